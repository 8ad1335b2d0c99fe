/*
 * Contract to prepare SQL, expose the PreparedStatement, load its result set and execute it, with
 * boolean success.
 */
package toolkit.sql;

import java.sql.PreparedStatement;

public interface DataPreparedImpl {
  public boolean setPreparedStatement(String sqlStr);

  public PreparedStatement getPreparedStatement();

  public boolean initPreparedResultSet();

  public boolean executePrepared();
}
