/*
 * Runs a SQL query through a BaseDatabase and writes each result row as one element under a root
 * element (dataNode), with one attribute per column. toXml needs dataNode set; it calls query,
 * then calls appendNode once per row with a 1-based running count. It then closes the result set
 * and database and records the row total as RECORDCOUNT. Subclasses can override appendNode to
 * filter rows by that count, while recordCount still counts every row read. Failures give a false
 * return, with the reason left in message.
 */
package toolkit.xml;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import toolkit.sql.BaseDatabase;

/**
将数据库数据转换为xml数据的转换类。
只简单转换，执行SQL语句，将结果以xml的形式放在dataNode中：
<DATASET RECORDCOUNT="2">
  <ROW FIELD1="..." FIELD2="..."/>
  <ROW FIELD1="..." FIELD2="..."/>
</DATASET>
*/
public class DataToXml implements DataToXmlImpl
{

    private BaseDatabase database     = null;
    private int          maxRow       = 0;
    private String       message      = "";          //存储转换错误信息

    private String       rootNodeName = "DATASET";
    private String       rowNodeName  = "ROW";

    /**
     * DOM document used to create every row element; the root element is created from it but never
     * attached to it here.
     */
    private Document document;
    protected Element    dataNode     = null;   //根节点为DATASET子节点为ROW

    /**
     * Rows read by the last successful toXml, including rows a subclass chose not to append;
     * PageDataToXml derives its page count from it.
     */
    protected long       recordCount  = 0;

    //---------------------------------------------------
    /** construct
     */
    public DataToXml()
    {
        DocumentBuilderFactory factory;
        DocumentBuilder builder;
        try
        {
            factory = DocumentBuilderFactory.newInstance();
            builder = factory.newDocumentBuilder();
            document = builder.newDocument();
            dataNode = document.createElement(rootNodeName);
        }
        catch(Exception e)
        {
            message = e.getMessage();
            System.err.println("DataToXml():" + message);
        }
    } //function DataToXml() end

    public DataToXml(BaseDatabase database)
    {
        this();
        this.database = database;
    } //function end

    public DataToXml(BaseDatabase database,Document document)
    {
        this.document = document;
        try
        {
            dataNode = document.createElement(rootNodeName);
        }
        catch(Exception e)
        {
            message = e.getMessage();
            System.err.println("DataToXml():" + message);
        }
        this.database = database;
    } //function DataToXml(BaseDatabase database,Document document)

    public void setDocument(Document document)
    {
        this.document = document;
        try
        {
            dataNode = document.createElement(rootNodeName);
        }
        catch(Exception e)
        {
            message = e.getMessage();
            System.err.println("DataToXml setDocument():" + message);
        }
    } //function setDocument(Document document)

    public void setDatabase(BaseDatabase database)
    {
        this.database = database;
    } //function setDatabase(BaseDatabase database)

    public void setMaxRow(int maxRow)
    {
        this.maxRow = maxRow;
    } //function setMaxRow(int maxRow)

    public void setRowNodeName(String nodeName)
    {
        rowNodeName = nodeName;
    } //function setRowNodeName(String nodeName)

    public void setRootNodeName(String nodeName)
    {
        rootNodeName = nodeName;
        try
        {
            // Replaces dataNode with a new empty root, so rows added before are dropped from it;
            // if document is null the exception is caught and the old dataNode stays.
            dataNode = document.createElement(rootNodeName);
        }
        catch(Exception e)
        {
            message = e.getMessage();
            System.err.println("DataToXml setRootNodeName():" + message);
        }
    } //function setRootNodeName(String nodeName)

    public Element getDataNode()
    {
        return dataNode;
    } //function getDataNode()

    public String getMessage()
    {
        return message;
    } //function getMessage()


    //根据sqlStr查询,查询结果随databse变量返回
    protected boolean query(String sqlStr)
    {
        if(database == null)
        {
            message = "没有设置数据库连接!";
            return false;
        }
        database.setMaxRow(maxRow);

        if( !database.query(sqlStr) )
        {
            message = database.getMessage();
            return false;
        }

        return true;
    } //function query(String sqlStr)

    //本函数是要把结果转成Xml的
    //beAddedDoc如果相加的话doument要是已存在的Doument
    public boolean toXml(Document beAddedDoc,Element beAddedElement,String sqlStr)
    {
        // Rows go into the caller's element, and new elements are created from the caller's
        // document, which must own that element because DOM rejects appending nodes made by
        // another document.
        document = beAddedDoc;
        dataNode = beAddedElement;
        return toXml(sqlStr);
    } //funcion toXml(String sqlStr)

    public boolean toXml(String sqlStr)
    {
        if(dataNode == null)
        {
            message = "dataNode null.";
            return false;
        }
        if( !query(sqlStr) )
        {
            return false;
        }
        try
        {
            // Counts from 1, so the first row is appendNode(1); the count rises for every row
            // read, whether or not the row is appended.
            long curCount = 0l;
            while(database.getResultSet().next())
            {
                curCount++;
                appendNode(curCount);
            }
            recordCount = curCount;
        }
        catch(Exception e)
        {
            message = e.getMessage();
            System.err.println("DataToXml toXml():" + message);
            return false;
        }
        finally
        {
            // Runs on success and failure alike, releasing the result set and connection before
            // RECORDCOUNT is written.
            close();
        }
        dataNode.setAttribute("RECORDCOUNT","" + recordCount);
        return true;
    } //function toXml

    //提供int和long两种参数的重载
    protected void appendNode(int count) throws SQLException
    {
        appendNode((long)count);
    } //function appendNode(int count)

    protected void appendNode(long count) throws SQLException
    {
        // A row is silently skipped unless a document, database, connection and result set are all
        // present.
        if(document == null || database == null || database.getDataConn() == null || database.getResultSet() == null)
        {
            return ;
        }
        Element curNode = document.createElement(rowNodeName);
        ResultSetMetaData rsmd = database.getResultSet().getMetaData();
        String attrName, attrValue;
        for(int i = 1 ; i <= rsmd.getColumnCount() ; i++)
        {
            // Column names are upper-cased; if two columns share a name, setAttribute overwrites,
            // so the later column's value wins.
            attrName = rsmd.getColumnName(i).toUpperCase();
            //如果没有字段名用EXPR加上0-9999之间的随机数代替
            if(attrName.trim().equals(""))
            {
                // Math.floor returns a double, so the name looks like EXPR4821.0; two blank
                // columns can draw the same number and overwrite each other.
                attrName = "EXPR" + Math.floor(Math.random()*10000);
            }
            attrValue = database.getResultSet().getString(i);
            if(attrValue == null)
            attrValue = "";
            curNode.setAttribute(attrName,attrValue);
        }
        if(dataNode != null)
        dataNode.appendChild(curNode);
    } //function appendNode(long count)
    
    public void clear()
    {
        // Starts a new empty root without touching the old one; with no document, dataNode becomes
        // null and toXml then fails with "dataNode null.".
        if(document != null)
        dataNode=document.createElement(rootNodeName);
        else
        dataNode=null;
    }

    private void close()
    {
        try
        {
            if(database.getResultSet() != null)
            database.getResultSet().close();

            if(database != null)
            database.close();
        }
        catch(Exception e)
        {
            message = e.getMessage();
            System.err.println("DataToXml close():" + message);
        }
    } //function close()
} //class end
