/*
 * Checks that Database, built with no arguments or from DatabaseDriver's constants, creates, fills
 * and reads a table through the jdbc:odbc driver.
 */
package toolkit.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * Runs through stubs/sun/jdbc/odbc/JdbcOdbcDriver, the stand-in for the JDBC-ODBC bridge.
 */
class DatabaseTest {

	@Test
	void accessDatabaseRunsThroughTheBridge() {
		Database db = new Database();
		assertTrue(db.execute("create table item(name varchar(10))"), db.getMessage());
		assertTrue(db.execute("insert into item values('pen')"));
		assertTrue(db.query("select name from item"));
		assertEquals("pen", ((String[]) db.toList().get(0))[0]);
		db.close();
		// The driver maps each name to one H2 database kept for the JVM's life, so the table
		// created above is expected to still exist.
		assertTrue(new Database(DatabaseDriver.DRIVERNAME, DatabaseDriver.URL).execute("insert into item values('ink')"));
	}
}
