/*
 * Runs the library end to end on an H2 in-memory database: it creates a table, inserts five rows
 * through a prepared statement on an explicitly opened connection, reads them back with query and
 * toList, and prints page 2 as XML. DB_CLOSE_DELAY=-1 keeps the in-memory database alive between
 * connections, so the table survives each close.
 */
package toolkit.example;

import java.sql.PreparedStatement;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import toolkit.sql.DbOperator;
import toolkit.xml.PageDataToXml;

/**
 * The library's example: fills a table of an in-memory H2 database through a prepared statement,
 * prints the rows that toList reads, then the XML of page 2 from PageDataToXml.
 */
public class Example {
	public static void main(String[] args) throws Exception {
		DbOperator db = new DbOperator("org.h2.Driver", "jdbc:h2:mem:example;DB_CLOSE_DELAY=-1");
		db.execute("create table book(id int, title varchar(40))");
		String[] titles = {"Journey to the West", "Water Margin", "The Scholars", "Fortress Besieged", "Rickshaw Boy"};
		// setPreparedStatement prepares on the open connection and fails when none is open, so
		// open must come first.
		db.open();
		db.setPreparedStatement("insert into book values(?, ?)");
		PreparedStatement insert = db.getPreparedStatement();
		for (int i = 0; i < titles.length; i++) {
			// JDBC parameters are 1-based; id i + 1 numbers the titles 1 to 5.
			insert.setInt(1, i + 1);
			insert.setString(2, titles[i]);
			db.executePrepared();
		}
		// close also closes the prepared statement and the connection.
		db.close();

		db.query("select id, title from book order by id");
		for (Object row : db.toList()) {
			// Each row is a String[] of column values in select order, printed like "1 | Journey
			// to the West".
			System.out.println(String.join(" | ", (String[]) row));
		}
		db.close();

		PageDataToXml page = new PageDataToXml(db);
		// Page 2 of size 2 holds ids 3 and 4, The Scholars and Fortress Besieged.
		page.setPageNo(2);
		page.setPageSize(2);
		// toXml reports failure by returning false, with the reason in getMessage.
		if (!page.toXml("select id, title from book order by id")) {
			throw new IllegalStateException(page.getMessage());
		}
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		transformer.transform(new DOMSource(page.getDataNode()), new StreamResult(System.out));
	}
}
