/*
 * Lets callers set a BaseDatabase and convert a query's result by SQL string.
 */
package toolkit.xml;

import toolkit.sql.BaseDatabase;

public interface DataToXmlImpl
{
    public boolean toXml(String strSql);
    public void setDatabase(BaseDatabase database);
} //interface end
