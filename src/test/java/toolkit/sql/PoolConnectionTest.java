/*
 * Checks that DbOperator, built from a lookup name, runs statements and queries through the bound
 * data source. Also checks that PoolConnection opens when given an explicit context factory class
 * and fails on an empty or unbound name.
 */
package toolkit.sql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * simple-jndi, set up by jndi.properties in the test resources, stands in for the application
 * server's naming service; jdbc/toolkit is an H2 in-memory DataSource.
 */
class PoolConnectionTest {

	@Test
	void dbOperatorRunsThroughTheJndiDataSource() {
		DbOperator db = new DbOperator("jdbc/toolkit");
		// There is no explicit open; execute opens and closes the connection itself.
		assertTrue(db.execute("create table pooled(id int)"), db.getMessage());
		assertTrue(db.execute("insert into pooled values(1)"));
		assertTrue(db.query("select id from pooled"));
		assertEquals("1", ((String[]) db.toList().get(0))[0]);
		db.close();
	}

	@Test
	void poolConnectionOpensByContextFactoryAndRefusesBadNames() {
		PoolConnection conn = new PoolConnection("org.osjava.sj.SimpleJndiContextFactory", "jdbc/toolkit");
		assertTrue(conn.open(), conn.getMessage());
		assertTrue(conn.close());

		// An empty name fails with a fixed message. An unbound name fails with the naming
		// service's own text, so only a non-null message is checked.
		PoolConnection noName = new PoolConnection("");
		assertFalse(noName.open());
		assertEquals("did not set lookup name", noName.getMessage());
		PoolConnection unbound = new PoolConnection("jdbc/missing");
		assertFalse(unbound.open());
		assertNotNull(unbound.getMessage());
	}
}
