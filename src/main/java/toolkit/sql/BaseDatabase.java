package toolkit.sql;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import toolkit.util.TraceLog;

/**
 * Runs queries, statements, batches, transactions and prepared statements on the connection of a
 * DataConnectImpl. Every failure returns false, sets message and writes a TraceLog line.
 */
public class BaseDatabase implements DataTransationImpl, DataPreparedImpl {
	private DataConnectImpl dataConnect = null;
	private String userName = null;
	private String password = null;
	private String message = "";

	private Statement statement = null;
	private ResultSet resultSet = null;
	private PreparedStatement preparedStatement = null;
	/**
	 * Zero means no limit on the rows a query returns.
	 */
	private int maxRow = 0;
	private List<String> transationList = new ArrayList<String>();
	private boolean isTransation = false;

	/**
	 * No connection: open fails.
	 */
	public BaseDatabase() {
	}

	public BaseDatabase(String lookupName) {
		dataConnect = new PoolConnection(lookupName);
	}

	public BaseDatabase(String driverName, String url) {
		DriverConnection driverConnection = new DriverConnection(driverName, url);
		driverConnection.registerDriver();
		dataConnect = driverConnection;
	}

	public BaseDatabase(String driverName, String url,
		String userName, String password) {
		this(driverName, url);
		this.userName = userName;
		this.password = password;
	}

	/**
	 * Opens through the connection, with the user name and password when they were given.
	 */
	public boolean open() {
		if (dataConnect == null) {
			message = "did not set connection";
			TraceLog.logWarnning("BaseDatabase open():" + message);
			return false;
		}
		boolean isOpened = dataConnect.open(userName, password);
		message = dataConnect.getMessage();
		return isOpened;
	}

	/**
	 * Returns the open connection, or null when there is none.
	 */
	public Connection getDataConn() {
		if (dataConnect == null || !dataConnect.isOpen()) {
			return null;
		}
		return dataConnect.getDataConn();
	}

	/**
	 * Closes the result set, the statements and the connection; an open transaction ends with it.
	 */
	public boolean close() {
		isTransation = false;
		boolean isClosed = true;
		try {
			closeQuery();
			if (preparedStatement != null) {
				preparedStatement.close();
			}
		}
		catch (SQLException e) {
			isClosed = fail("close()", e);
		}
		preparedStatement = null;
		if (dataConnect != null && !dataConnect.close()) {
			message = dataConnect.getMessage();
			return false;
		}
		return isClosed;
	}

	public String getMessage() {
		return message;
	}

	public void setMaxRow(int maxRow) {
		this.maxRow = maxRow;
	}

	/**
	 * Runs a query and keeps its result set for getResultSet.
	 */
	public boolean query(String sqlStr) {
		Connection conn = openedConn("query()");
		if (conn == null) {
			return false;
		}
		try {
			closeQuery();
			statement = conn.createStatement();
			statement.setMaxRows(maxRow);
			resultSet = statement.executeQuery(sqlStr);
		}
		catch (SQLException e) {
			return fail("query()", e);
		}
		return true;
	}

	public ResultSet getResultSet() {
		return resultSet;
	}

	/**
	 * Runs a statement that returns no rows.
	 */
	public boolean execute(String sqlStr) {
		Connection conn = openedConn("execute()");
		if (conn == null) {
			return false;
		}
		try (Statement updateStatement = conn.createStatement()) {
			updateStatement.executeUpdate(sqlStr);
		}
		catch (SQLException e) {
			return fail("execute()", e);
		}
		return true;
	}

	public void addTransation(String transationStr) {
		transationList.add(transationStr);
	}

	public void clearTransation() {
		transationList.clear();
	}

	/**
	 * Sends the queued statements as one JDBC batch.
	 */
	public boolean executeBatch() {
		Connection conn = openedConn("executeBatch()");
		if (conn == null) {
			return false;
		}
		try (Statement batchStatement = conn.createStatement()) {
			for (String sqlStr : transationList) {
				batchStatement.addBatch(sqlStr);
			}
			batchStatement.executeBatch();
		}
		catch (SQLException e) {
			return fail("executeBatch()", e);
		}
		return true;
	}

	/**
	 * Runs the queued statements all or nothing: commits when all succeed, else rolls back.
	 */
	public boolean executeTransation() {
		Connection conn = openedConn("executeTransation()");
		if (conn == null) {
			return false;
		}
		try {
			boolean autoCommit = conn.getAutoCommit();
			conn.setAutoCommit(false);
			try (Statement transationStatement = conn.createStatement()) {
				for (String sqlStr : transationList) {
					transationStatement.executeUpdate(sqlStr);
				}
				conn.commit();
			}
			catch (SQLException e) {
				conn.rollback();
				throw e;
			}
			finally {
				conn.setAutoCommit(autoCommit);
			}
		}
		catch (SQLException e) {
			return fail("executeTransation()", e);
		}
		return true;
	}

	/**
	 * Turns auto-commit off until transationEnd.
	 */
	public boolean transationBegin() {
		Connection conn = openedConn("transationBegin()");
		if (conn == null) {
			return false;
		}
		try {
			conn.setAutoCommit(false);
		}
		catch (SQLException e) {
			return fail("transationBegin()", e);
		}
		isTransation = true;
		return true;
	}

	/**
	 * Commits and turns auto-commit back on.
	 */
	public boolean transationEnd() {
		isTransation = false;
		Connection conn = openedConn("transationEnd()");
		if (conn == null) {
			return false;
		}
		try {
			conn.commit();
			conn.setAutoCommit(true);
		}
		catch (SQLException e) {
			return fail("transationEnd()", e);
		}
		return true;
	}

	public boolean isTransation() {
		return isTransation;
	}

	/**
	 * Prepares the statement on the open connection; the caller sets its parameters through
	 * getPreparedStatement.
	 */
	public boolean setPreparedStatement(String sqlStr) {
		Connection conn = openedConn("setPreparedStatement()");
		if (conn == null) {
			return false;
		}
		try {
			if (preparedStatement != null) {
				preparedStatement.close();
			}
			preparedStatement = conn.prepareStatement(sqlStr);
		}
		catch (SQLException e) {
			return fail("setPreparedStatement()", e);
		}
		return true;
	}

	public PreparedStatement getPreparedStatement() {
		return preparedStatement;
	}

	/**
	 * Runs the prepared statement as a query and keeps its result set for getResultSet.
	 */
	public boolean initPreparedResultSet() {
		if (!isPrepared("initPreparedResultSet()")) {
			return false;
		}
		try {
			closeQuery();
			preparedStatement.setMaxRows(maxRow);
			resultSet = preparedStatement.executeQuery();
		}
		catch (SQLException e) {
			return fail("initPreparedResultSet()", e);
		}
		return true;
	}

	/**
	 * Runs the prepared statement as an update.
	 */
	public boolean executePrepared() {
		if (!isPrepared("executePrepared()")) {
			return false;
		}
		try {
			preparedStatement.executeUpdate();
		}
		catch (SQLException e) {
			return fail("executePrepared()", e);
		}
		return true;
	}

	/**
	 * Returns the open connection, or null with message set when it is not open.
	 */
	private Connection openedConn(String caller) {
		Connection conn = getDataConn();
		if (conn == null) {
			message = "database is not open";
			TraceLog.logWarnning("BaseDatabase " + caller + ":" + message);
		}
		return conn;
	}

	private boolean isPrepared(String caller) {
		if (preparedStatement == null) {
			message = "did not set prepared statement";
			TraceLog.logWarnning("BaseDatabase " + caller + ":" + message);
			return false;
		}
		return true;
	}

	/**
	 * Closes the result set and statement of the last query; the prepared statement stays.
	 */
	private void closeQuery() throws SQLException {
		if (resultSet != null) {
			resultSet.close();
			resultSet = null;
		}
		if (statement != null) {
			statement.close();
			statement = null;
		}
	}

	private boolean fail(String caller, SQLException e) {
		message = e.getMessage();
		TraceLog.logError("BaseDatabase " + caller + " fail:" + message);
		return false;
	}
}
