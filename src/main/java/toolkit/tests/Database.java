/*
 * Builds a DbOperator from the DatabaseDriver constants by default, or from a given driver and
 * URL.
 */
package toolkit.tests;

import toolkit.sql.DbOperator;

/**
* Access数据库操作类
*/

public class Database extends DbOperator implements DatabaseDriver
{

    public Database()
    {
        super(DRIVERNAME,URL,USERNAME,PASSWORD);
    }
    
    public Database(String driverName,String url)
    {
        super(driverName,url);
    }
}
