/*
 * Tests DataToXml and PageDataToXml on a five-row person table whose second name is null. Each
 * record becomes one row element, with its column values as attributes under upper-cased column
 * names. The root element carries the record count, and for pages the paging figures as well.
 */
package toolkit.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import toolkit.sql.DbOperator;

class DataToXmlTest {
	private DbOperator db;

	@BeforeEach
	void createTable() {
		db = new DbOperator("org.h2.Driver", "jdbc:h2:mem:xml;DB_CLOSE_DELAY=-1");
		// The database name is fixed and DB_CLOSE_DELAY=-1 keeps it alive, so the table is dropped
		// before each test.
		db.execute("drop table if exists person");
		db.execute("create table person(id int, name varchar(20))");
		assertTrue(db.execute("insert into person values(1,'a'),(2,null),(3,'c'),(4,'d'),(5,'e')"), db.getMessage());
	}

	/**
	 * Joins the ID attribute of each row element, for example "12345".
	 */
	private String ids(NodeList rows) {
		StringBuilder ids = new StringBuilder();
		for (int i = 0; i < rows.getLength(); i++) {
			ids.append(((Element) rows.item(i)).getAttribute("ID"));
		}
		return ids.toString();
	}

	@Test
	void toXmlGivesOneRowPerRecord() {
		DataToXml xml = new DataToXml(db);
		assertTrue(xml.toXml("select id, name from person order by id"), xml.getMessage());
		Element data = xml.getDataNode();
		assertEquals("DATASET", data.getTagName());
		assertEquals("5", data.getAttribute("RECORDCOUNT"));
		NodeList rows = data.getElementsByTagName("ROW");
		assertEquals("12345", ids(rows));
		// A null column still yields its attribute, with an empty value.
		assertTrue(((Element) rows.item(1)).hasAttribute("NAME"));
		assertEquals("", ((Element) rows.item(1)).getAttribute("NAME"));
	}

	@Test
	void toXmlFillsTheCallersElementWithItsNames() throws Exception {
		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element people = document.createElement("PEOPLE");
		DataToXml xml = new DataToXml(db);
		xml.setRowNodeName("PERSON");
		// setMaxRow(2) limits the rows read, so RECORDCOUNT reports 2, not 5.
		xml.setMaxRow(2);
		// Rows go into the caller's element, under the chosen row name.
		assertTrue(xml.toXml(document, people, "select id from person order by id"));
		assertEquals("12", ids(people.getElementsByTagName("PERSON")));
		assertEquals("2", people.getAttribute("RECORDCOUNT"));

		DataToXml renamed = new DataToXml(db);
		renamed.setRootNodeName("LIST");
		assertTrue(renamed.toXml("select id from person"));
		assertEquals("LIST", renamed.getDataNode().getTagName());

		// Without a database, toXml fails and sets a message.
		DataToXml noDatabase = new DataToXml();
		assertFalse(noDatabase.toXml("select id from person"));
		assertFalse(noDatabase.getMessage().isEmpty());
	}

	@Test
	void pageDataToXmlHoldsOnlyItsPage() {
		PageDataToXml page = new PageDataToXml(db);
		page.setPageNo(2);
		page.setPageSize(2);
		assertTrue(page.toXml("select id from person order by id"), page.getMessage());
		Element data = page.getDataNode();
		// Page 2 of size 2 holds ids 3 and 4, while RECORDCOUNT keeps all 5 records and TOTALPAGE
		// is 5 / 2 rounded up, which is 3.
		assertEquals("34", ids(data.getElementsByTagName("ROW")));
		assertEquals("5", data.getAttribute("RECORDCOUNT"));
		assertEquals("2", data.getAttribute("PAGENO"));
		assertEquals("2", data.getAttribute("PAGESIZE"));
		assertEquals("3", data.getAttribute("TOTALPAGE"));
	}
}
