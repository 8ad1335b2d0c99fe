/*
 * Wraps the database base class so that each operation opens its own connection and closes it
 * afterward, unless auto open/close is turned off; on failure it copies the base class's message.
 * A successful query leaves the connection open, so the current result set can then be read with
 * toList. toList turns each row into a String array or, when a record bean is set, into a new
 * instance of that bean's class filled through its encape(column, value) method. maxListSize caps
 * how many rows one toList call returns. While the base class reports an open transaction,
 * autoClose keeps the connection open until transationEnd.
 */
package toolkit.sql;

import java.lang.reflect.Method;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import toolkit.bean.RecordBeanImpl;
import toolkit.util.Formator;
import toolkit.util.TraceLog;

public class DbOperator extends BaseDatabase {
	/**
	 * When true, autoOpen opens before each operation and the connection is closed afterward;
	 * close() sets this back to true.
	 */
	private boolean isAutoOpenClose = true;
	private String message = "";
	/**
	 * Row cap for toList; 0 disables the cap.
	 */
	private long maxListSize = 0;
	/**
	 * Only the class of this object is used: each row gets a fresh instance from its no-argument
	 * constructor.
	 */
	private RecordBeanImpl recordBean = null;

	public DbOperator() {
	}

	public DbOperator(String lookupName) {
		super(lookupName);
	}

	public DbOperator(String driverName, String url) {
		super(driverName, url);
	}

	public DbOperator(String driverName, String url,
		String userName, String password) {
		super(driverName, url, userName, password);
	}

	public void setAutoOpenClose(boolean isAutoOpenClose) {
		this.isAutoOpenClose = isAutoOpenClose;
	}

	public void setMaxListSize(long maxListSize) {
		this.maxListSize = maxListSize;
	}

	public String getMessage() {
		return message;
	}

	public void setRecordBean(RecordBeanImpl recordBean) {
		this.recordBean = recordBean;
	}

	public boolean initResultSet(String sqlStr) {
		return query(sqlStr);
	}

	/**
	 * Closes only on failure; on success the connection stays open so the result set can still be
	 * read by toList.
	 */
	public boolean query(String sqlStr) {
		autoOpen();
		if (!super.query(sqlStr)) {
			message = super.getMessage();
			autoClose();
			return false;
		}
		return true;
	}

	/**
	 * The finally block runs autoClose on both outcomes, so a connection inside an active
	 * transaction is not closed here.
	 */
	public boolean execute(String sqlStr) {
		autoOpen();
		try {
			if (super.execute(sqlStr)) {
				return true;
			}
			else {
				message = super.getMessage();
				return false;
			}
		}
		finally {
			autoClose();
		}
	}

	public boolean executeBatch() {
		autoOpen();
		try {
			if (super.executeBatch()) {
				return true;
			}
			else {
				message = super.getMessage();
				return false;
			}
		}
		finally {
			autoClose();
		}
	}

	public boolean executeTransation() {
		autoOpen();
		try {
			if (super.executeTransation()) {
				return true;
			}
			else {
				message = super.getMessage();
				return false;
			}
		}
		finally {
			autoClose();
		}
	}

	/**
	 * On success the connection is left open, so the following statements share the transaction;
	 * on failure it closes directly, without the transaction check that autoClose makes.
	 */
	public boolean transationBegin() {
		autoOpen();
		if (!super.transationBegin()) {
			message = super.getMessage();
			if (isAutoOpenClose()) {
				close();
			}
			return false;
		}
		return true;

	}

	/**
	 * Does not call autoOpen first; the finally block closes whether or not ending succeeded, when
	 * auto open/close is on.
	 */
	public boolean transationEnd() {
		try {
			if (super.transationEnd()) {
				return true;
			}
			else {
				message = super.getMessage();
				return false;
			}
		}
		finally {
			if (isAutoOpenClose()) {
				close();
			}
		}
	}

	public boolean isAutoOpenClose() {
		return isAutoOpenClose;
	}

	/**
	 * Because this re-enables auto open/close, a caller who turned it off must turn it off again
	 * after each explicit close.
	 */
	public boolean close() {
		setAutoOpenClose(true);
		return super.close();
	}

	/**
	 * Copies the base message right after opening, replacing any earlier text in message.
	 */
	protected void autoOpen() {
		if (isAutoOpenClose()) {
			open();
			message = super.getMessage();
		}
	}

	protected void autoClose() {
		if (!super.isTransation()) {
			if (isAutoOpenClose()) {
				close();
			}
		}
	}

	/**
	 * Positions count from 1. With maxListSize 10, the eleventh row stops the loop, sets message
	 * to a fixed notice naming the cap, and the ten rows are returned. Any exception discards the
	 * rows and returns null.
	 */
	public List toList() {
		List list = new ArrayList();
		ResultSet resultSet = super.getResultSet();
		try {
			long recordPos = 0;
			while (resultSet.next()) {
				recordPos++;
				if (!isOutOfRange(recordPos)) {
					list.add(encapData(resultSet));
				}
				else {
					message = "\u8bb0\u5f55\u96c6\u8d85\u51fa\u8bb8\u53ef\u6570\u91cf\uff0c\u53ea\u53d6" + maxListSize +
						"\u6761\u8bb0\u5f55";
					return list;
				}
			}
		}
		catch (Exception e) {
			list = null;
		}
		return list;
	}

	/**
	 * Rows before startRecordPos are skipped, and the cap counts from the start row. With start 5
	 * and cap 10, rows 5 to 14 are returned and the loop stops on row 15, where the count is 11.
	 */
	public List toList(long startRecordPos) {
		List list = new ArrayList();
		ResultSet resultSet = super.getResultSet();
		try {
			long recordPos = 0;
			while (resultSet.next()) {
				recordPos++;
				if (recordPos >= startRecordPos) {

					if (!isOutOfRange(recordPos - startRecordPos + 1)) {
						list.add(encapData(resultSet));
					}
					else {
						message = "\u8bb0\u5f55\u96c6\u8d85\u51fa\u8bb8\u53ef\u6570\u91cf\uff0c\u53ea\u53d6" + maxListSize +
							"\u6761\u8bb0\u5f55";
						return list;
					}
				}
			}
		}
		catch (Exception e) {
			list = null;
		}
		return list;
	}

	/**
	 * Both bounds are inclusive and 1-based. With start 3 and end 7, rows 3 to 7 are returned and
	 * the loop breaks on row 8 without reading further; the cap can end the list earlier.
	 */
	public List toList(long startRecordPos, long endRecordPos) {
		List list = new ArrayList();
		ResultSet resultSet = super.getResultSet();
		try {
			long recordPos = 0;
			while (resultSet.next()) {
				recordPos++;
				if (recordPos >= startRecordPos) {
					if (recordPos <= endRecordPos) {
						if (!isOutOfRange(recordPos - startRecordPos + 1)) {
							list.add(encapData(resultSet));
						}
						else {
							message = "\u8bb0\u5f55\u96c6\u8d85\u51fa\u8bb8\u53ef\u6570\u91cf\uff0c\u53ea\u53d6" +
								maxListSize + "\u6761\u8bb0\u5f55";
							return list;
						}
					}
					else {
						break;
					}
				}
			}
		}
		catch (Exception e) {
			list = null;
		}
		return list;
	}

	private boolean isOutOfRange(long count) {
		if (maxListSize != 0) {
			if (count > maxListSize) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Reads the column count from the base class's current result set. Any SQL or reflection error
	 * is logged and null is returned, and the toList methods add that null as the row.
	 */
	private Object encapData(ResultSet resultSet) throws NoSuchMethodException {
		int totalColumn = 0;
		ResultSetMetaData metaData = null;
		try {
			metaData = super.getResultSet().getMetaData();
			totalColumn = metaData.getColumnCount();
		}
		catch (SQLException e) {
			TraceLog.logError(e.getMessage());
			return null;
		}
		if (isDefaultEncape()) {
			String[] record = null;
			try {
				record = new String[totalColumn];
				for (int i = 1; i <= totalColumn; i++) {
					// JDBC columns start at 1, so column i goes to array index i - 1.
					record[i - 1] = Formator.fill(resultSet.getString(i)).trim();
				}
			}
			catch (SQLException e) {
				TraceLog.logError(e.getMessage());
				record = null;
			}
			return record;

		}
		else {
			try {
				// The bean class needs a public no-argument constructor and a public
				// encape(String, String) method; if either is missing, the catch returns null.
				Class beanClass = recordBean.getClass();
				Object beanObject = beanClass.newInstance();

				// bean setter: encape(String columnName, String value)
				Method method = beanClass.getMethod("encape", String.class, String.class);

				for (int i = 1; i <= totalColumn; i++) {
					method.invoke(beanObject, metaData.getColumnName(i),
						Formator.fill(resultSet.getString(i)).trim());
				}
				return beanObject;
			}
			catch (Exception e) {
				TraceLog.logError("Encape error" + e.getMessage());
				return null;
			}
		}
	}

	private boolean isDefaultEncape() {
		if (recordBean == null) {
			return true;
		}
		return false;
	}
}
