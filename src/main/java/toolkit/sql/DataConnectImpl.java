package toolkit.sql;

import java.sql.Connection;

/**
 * Contract for a connection source that BaseDatabase opens, reads and closes.
 */
public interface DataConnectImpl {
	public boolean open();

	public boolean open(String username, String password);

	public boolean close();

	public boolean isOpen();

	public Connection getDataConn();

	public String getMessage();
}
