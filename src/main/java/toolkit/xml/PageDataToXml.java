/*
 * Restricts DataToXml's output to one page of rows by overriding appendNode, which toXml calls
 * with each row's 1-based count; rows outside the page are read but not added. After a successful
 * conversion it adds PAGENO, PAGESIZE and TOTALPAGE to the root element, the last derived from the
 * total rows read.
 */
package toolkit.xml;

import java.sql.SQLException;

import org.w3c.dom.Document;

import toolkit.sql.BaseDatabase;

/**
 * 按照某一页把数据库数据转换成xml，转换值返回数据节点
 * pagesize设置后，读取结果集相应的记录，并产生xml
 * 把相应的页信息放在节点属性里,最后再加上总页数
 */
public class PageDataToXml extends DataToXml
{
    private long   pageNo   = 1;
    private long   pageSize = 20;

    public PageDataToXml()
    {
        super();
    }
    
    public PageDataToXml( BaseDatabase database )
    {
        super(database);
    }
    
    public PageDataToXml( BaseDatabase database , Document document )
    {
        super(database,document);
    }
    
    public void setPageNo(int num)
    {
        setPageNo((long)num);
    }
    
    /**
     * Non-positive values are ignored, keeping the previous page.
     */
    public void setPageNo(long num)
    {
        if( num > 0 )
        this.pageNo=num;
    }

    public void setPageSize(int num)
    {
        setPageSize((long)num);
    }
    
    public void setPageSize(long num)
    {
        if( num > 0 )
            this.pageSize=num;    
    }
    
    public boolean toXml( String sqlStr )
    {
        if( super.toXml(sqlStr) )
        {
            dataNode.setAttribute("PAGENO","" + pageNo);
            dataNode.setAttribute("PAGESIZE","" + pageSize);
            long totalPage = recordCount;
            if(pageSize != 0)
                totalPage = (recordCount+pageSize-1)/pageSize;
            dataNode.setAttribute("TOTALPAGE","" + totalPage);
            return true;
        }
        return false;
    }
    
    protected boolean canAppend( int count ) 
    {
        return canAppend((long)count);
    } 
    
    protected boolean canAppend( long count )
    {
        // Accepts counts from min+1 to pageSize*pageNo; for pageNo 2 and pageSize 20, min is 20
        // and max is 41, so rows 21 to 40 pass.
        long min = pageSize*(pageNo-1);
        long max = pageSize*pageNo+1;
        return (count > min &&
              count < max );
    }

    protected void appendNode(int count) throws SQLException
    {
        appendNode((long)count);
    }
    
    protected void appendNode( long count ) throws SQLException
    {
        if( canAppend(count) )
        {
            super.appendNode(count);
        }
    } //function appendNode
}
