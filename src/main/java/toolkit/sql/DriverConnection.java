/*
 * Opens a JDBC connection through DriverManager once registerDriver has loaded the driver class.
 * open refuses until that load has succeeded and a non-empty url is set, and returns true at once
 * if a connection is already open. Failures are logged and their text kept in message, which
 * registerDriver and open clear on success. Outcomes are reported as booleans rather than thrown.
 */
package toolkit.sql;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Properties;

import toolkit.util.TraceLog;

public class DriverConnection implements DataConnectImpl{

	private Connection dataConn = null;
	private String message = "";

	protected String driverName = "";
	protected String url = "";
	/**
	 * Set only by a successful registerDriver; setDriverName does not reset it, so a later name
	 * change keeps the earlier registration state.
	 */
	private boolean isRegister = false;

	public DriverConnection() {
	}

	public DriverConnection(String driverName,String url) {
		this.driverName = driverName;
		this.url = url;
	}


	public void setDriverName(String driverName) {
		this.driverName = driverName;
	}

	public void setUrl(String url) {
		this.url = url;
	}


  public boolean registerDriver(){
  	if (driverName==null||driverName.equals("")){
      message = "did not defined driverName";
      TraceLog.logWarnning("DriverConnection registerDriver():"+message);
    	return false;
    }

    try{
    	// Loading the class lets a JDBC driver register itself with DriverManager.
    	Class.forName(driverName);
      isRegister = true;
      TraceLog.log("DriverConnection registerDriver() success.");
    }catch (Exception e){
      message = e.getMessage();
      TraceLog.logError("DriverConnection registerDriver() fail:"+message);
      return false;
    }

    message = "";
    return true;
  }

	public boolean open(){
    return open(null,null);
  }

  public boolean open(String username,String password){
		return open(null,username,password);
	}

	public boolean open(Properties info){
		return open(info,null,null);
	}

  /**
   * A Properties object takes precedence over credentials. Credentials are used only when both are
   * non-null; otherwise only the url is passed.
   */
  private boolean open(Properties info,String username,String password){
    if (isOpen()) return true;

    if(!canOpen()) return false;

		try{
			if(info!=null) {
        dataConn = DriverManager.getConnection(url,info);
      }else {
        if(username!=null&&password!=null) {
  				dataConn = DriverManager.getConnection(url, username, password);
        }else{
          dataConn = DriverManager.getConnection(url);
        }
      }
      TraceLog.log("DriverConnection open() success: url="+url+",username="+username);
    }catch(Exception e){
      message = e.getMessage();
      TraceLog.logError("DriverConnection open() fail:"+message);
      TraceLog.log("DriverConnection open():url="+url+",username="+username);
      return false;
		}

    message = "";
    return true;
  }

	public Connection getDataConn() {
		return dataConn;
  }

  /**
   * Returns true when nothing is open, so calling close twice still succeeds.
   */
  public boolean close(){
  	if (isOpen()){
    	try{
      	dataConn.close();
      }catch (Exception e){
        message = e.getMessage();
        TraceLog.logError("DriverConnection close():"+message);
      	return false;
      }
    }
    return true;
  }

  public String getMessage() {
    return message;
  }


  private boolean canOpen(){
		if ((!isRegister)||(url==null||url.equals("")) ){
			message = "did not register driver or not set url";
      TraceLog.logError("DriverConnection canOpen():"+message);
      return false;
		}
    return true;
  }

  /**
   * A failure while checking isClosed is logged and treated as not open, which lets open try a new
   * connection.
   */
  public boolean isOpen(){
  	try{
    	if (dataConn==null||dataConn.isClosed())
        return false;
      else
        return true;
    }catch (Exception e) {
      message=e.getMessage();
      TraceLog.logError("DriverConnection isOpen():"+message);
      return false;
    }
  }

}
