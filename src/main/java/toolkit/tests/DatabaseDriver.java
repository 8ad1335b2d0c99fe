/*
 * Holds the JDBC connection constants (driver class, URL and credentials) that Database's
 * no-argument constructor hands to DbOperator.
 */
package toolkit.tests;

/**
* 访问数据库设置
*/

public interface DatabaseDriver
{
    //access的连接设置
    static final String DRIVERNAME = "sun.jdbc.odbc.JdbcOdbcDriver";
    static final String URL        = "jdbc:odbc:toolkit";
    static final String USERNAME   = "";
    static final String PASSWORD   = "";

    static final String DATABASENAME = "ACCESS";
}
