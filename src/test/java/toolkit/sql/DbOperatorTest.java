/*
 * Tests DbOperator and its connection classes, giving each test a fresh H2 in-memory database with
 * a person table. The helpers join the first column of each String[] row into one string, so a
 * single comparison checks both row order and row selection. The tests cover opening by driver,
 * reading with limits and ranges, record beans, automatic open and close, batches, transactions
 * and prepared statements.
 */
package toolkit.sql;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.PreparedStatement;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import toolkit.bean.RecordBeanImpl;

class DbOperatorTest {
	private static final String DRIVER = "org.h2.Driver";
	private static int dbCount = 0;
	private String url;
	private DbOperator db;

	public static class PersonBean implements RecordBeanImpl {
		final Map<String, String> values = new HashMap<String, String>();

		public void encape(String columnName, String value) {
			values.put(columnName, value);
		}
	}

	@BeforeEach
	void createTable() {
		// dbCount is static, so each test gets a new database name. DB_CLOSE_DELAY=-1 keeps each
		// database alive after closes, so a shared name would leak rows between tests and make the
		// create table fail.
		url = "jdbc:h2:mem:ops" + (dbCount++) + ";DB_CLOSE_DELAY=-1";
		db = new DbOperator(DRIVER, url);
		assertTrue(db.execute("create table person(id int primary key, name varchar(20))"), db.getMessage());
	}

	/**
	 * Rows ["1","a"] and ["2",""] give "12".
	 */
	private String ids(List rows) {
		StringBuilder ids = new StringBuilder();
		for (Object row : rows) {
			ids.append(((String[]) row)[0]);
		}
		return ids.toString();
	}

	private String queryIds() {
		assertTrue(db.query("select id from person order by id"), db.getMessage());
		return ids(db.toList());
	}

	@Test
	void driverConnectionOpensByUrlUserOrProperties() {
		DriverConnection conn = new DriverConnection(DRIVER, url);
		// Opening before registerDriver fails with the fixed message.
		assertFalse(conn.open());
		assertEquals("did not register driver or not set url", conn.getMessage());
		assertTrue(conn.registerDriver());
		assertTrue(conn.open());
		assertTrue(conn.isOpen());
		assertTrue(conn.close());
		assertFalse(conn.isOpen());
		// Empty user and password, and empty Properties, are expected to open too.
		assertTrue(conn.open("", ""));
		conn.close();
		assertTrue(conn.open(new Properties()));
		conn.close();

		// An empty driver name cannot be registered; an empty url registers but cannot open.
		assertFalse(new DriverConnection("", url).registerDriver());
		DriverConnection noUrl = new DriverConnection(DRIVER, "");
		assertTrue(noUrl.registerDriver());
		assertFalse(noUrl.open());
		assertEquals("did not register driver or not set url", noUrl.getMessage());
		assertFalse(new BaseDatabase().open());
		// This instance has a connection that was never opened, so query fails in openedConn with
		// "database is not open".
		BaseDatabase closed = new BaseDatabase(DRIVER, url);
		assertFalse(closed.query("select id from person"));
		assertEquals("database is not open", closed.getMessage());
		assertFalse(new DbOperator("no.such.Driver", url).open());
	}

	@Test
	void queryReadsRowsWithNullAsEmpty() {
		assertTrue(db.execute("insert into person values(1,'a'),(2,null),(3,'c'),(4,'d'),(5,'e')"));
		assertTrue(db.initResultSet("select id, name from person order by id"), db.getMessage());
		List rows = db.toList();
		assertEquals(5, rows.size());
		// Row 2's null name is read as an empty string.
		assertArrayEquals(new String[] {"2", ""}, (String[]) rows.get(1));
		// toList(4) gives "45", so a single start is 1-based and reads to the end; toList(2, 4)
		// gives "234", so both bounds are inclusive.
		assertEquals("45", ids(queryToList(4, 0)));
		assertEquals("234", ids(queryToList(2, 4)));

		// With the cap at 2, toList returns "12" and the message names the limit; toList(3) then
		// gives "34", with the cap counted from the start row.
		db.setMaxListSize(2);
		assertEquals("12", queryIds());
		assertTrue(db.getMessage().contains("2"));
		assertEquals("34", ids(queryToList(3, 0)));
		db.close();
	}

	private List queryToList(long start, long end) {
		assertTrue(db.query("select id from person order by id"));
		// An end of 0 selects the one-argument toList.
		return end == 0 ? db.toList(start) : db.toList(start, end);
	}

	@Test
	void recordBeanGivesOneFilledBeanPerRow() {
		db.execute("insert into person values(1,'a'),(2,null)");
		// With a record bean set, toList is expected to return one filled bean per row; H2
		// upper-cases unquoted column names, hence the "NAME" key.
		db.setRecordBean(new PersonBean());
		assertTrue(db.query("select id, name from person order by id"));
		List beans = db.toList();
		db.close();
		assertEquals(2, beans.size());
		assertEquals("a", ((PersonBean) beans.get(0)).values.get("NAME"));
		assertEquals("", ((PersonBean) beans.get(1)).values.get("NAME"));
	}

	@Test
	void executeOpensAndClosesUnlessKeptOpen() {
		// execute opens and closes on its own, so no connection remains. After
		// setAutoOpenClose(false) and open, the connection stays until close.
		assertTrue(db.execute("insert into person values(1,'a')"));
		assertNull(db.getDataConn());
		db.setAutoOpenClose(false);
		assertTrue(db.open());
		assertTrue(db.execute("insert into person values(2,'b')"));
		assertNotNull(db.getDataConn());
		db.close();
		assertNull(db.getDataConn());
		assertEquals("12", queryIds());

		// The H2 error text names the missing table in upper case.
		assertFalse(db.execute("insert into nowhere values(1)"));
		assertTrue(db.getMessage().contains("NOWHERE"));
	}

	@Test
	void batchRunsTheQueuedStatements() {
		db.addTransation("insert into person values(1,'a')");
		db.addTransation("insert into person values(2,'b')");
		assertTrue(db.executeBatch(), db.getMessage());
		db.clearTransation();
		// A batch with an empty queue still succeeds.
		assertTrue(db.executeBatch());
		assertEquals("12", queryIds());
	}

	@Test
	void transationIsAllOrNothing() {
		db.addTransation("insert into person values(1,'a')");
		// The duplicate primary key fails the second insert, so the first is rolled back and the
		// table stays empty.
		db.addTransation("insert into person values(1,'again')");
		assertFalse(db.executeTransation());
		assertFalse(db.getMessage().isEmpty());
		assertEquals("", queryIds());

		db.clearTransation();
		// Between transationBegin and transationEnd, execute leaves the connection open; the test
		// expects none after transationEnd.
		assertTrue(db.transationBegin());
		assertTrue(db.execute("insert into person values(7,'g')"));
		assertNotNull(db.getDataConn());
		assertTrue(db.transationEnd());
		assertNull(db.getDataConn());
		assertEquals("7", queryIds());
	}

	@Test
	void preparedStatementTakesParameters() throws Exception {
		// Preparing needs an open connection, so it fails before open.
		assertFalse(db.setPreparedStatement("select id from person"));
		assertTrue(db.open());
		assertTrue(db.setPreparedStatement("insert into person values(?, ?)"));
		PreparedStatement insert = db.getPreparedStatement();
		for (int id = 1; id <= 3; id++) {
			insert.setInt(1, id);
			insert.setString(2, "p" + id);
			assertTrue(db.executePrepared(), db.getMessage());
		}
		// Re-preparing closes the previous statement. With id > 1, the rows are p2 and p3; ids
		// reads the first column, here the names.
		assertTrue(db.setPreparedStatement("select name from person where id > ? order by id"));
		db.getPreparedStatement().setInt(1, 1);
		assertTrue(db.initPreparedResultSet());
		assertEquals("p2p3", ids(db.toList()));
		db.close();
		// close drops the prepared statement, so executePrepared fails afterwards.
		assertFalse(db.executePrepared());
	}
}
