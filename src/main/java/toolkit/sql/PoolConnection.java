/*
 * Obtains a connection from a DataSource looked up by name through JNDI, optionally building the
 * initial context from a factory class name held in contextParam. open returns true at once if a
 * connection is already open, and fails without any lookup when no lookup name is set. The naming
 * context is closed after each attempt. Errors are logged, kept in message, and reported as false
 * rather than thrown.
 */
package toolkit.sql;

import java.sql.Connection;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

import toolkit.util.TraceLog;

public class PoolConnection implements DataConnectImpl {

  private Connection dataConn = null;
  private String message = "";

  protected String lookupName = "";
  /**
   * When non-empty, passed as the java.naming.factory.initial environment property; when empty,
   * the default InitialContext is used.
   */
  protected String contextParam = "";

  public PoolConnection() {
  }

  public PoolConnection(String lookupName) {
    this.lookupName = lookupName;
  }

  public PoolConnection(String contextParam, String lookupName) {
    this.contextParam = contextParam;
    this.lookupName = lookupName;
  }

  public void setLookupName(String lookupName) {
    this.lookupName = lookupName;
  }

  public void setContextParam(String contextParam) {
    this.contextParam = contextParam;
  }

  public boolean open() {
    return open(null, null);
  }

  public boolean open(String username, String password) {
    Context initialContext = null;

    if (isOpen())return true;

    if (lookupName == null || lookupName.equals("")) {
      message = "did not set lookup name";
      TraceLog.logWarnning("PoolConnection open():" + message);
      return false;
    }

    try {
      if (contextParam != null && !contextParam.equals("")) {
        Hashtable parms = new Hashtable();
        parms.put("java.naming.factory.initial", contextParam);
        initialContext = new InitialContext(parms);
        TraceLog.log(
            "PoolConnection open():contextParam=" + contextParam);
      }else {
        initialContext = new InitialContext();
      }
      TraceLog.log("PoolConnection open():lookupName=" + lookupName);

      // The lookup result is cast to DataSource; any other bound type throws, and open returns
      // false.
      DataSource dataSource = (DataSource)initialContext.lookup(
          lookupName);

      // Credentials are passed only when both are non-null; if one is missing, the call falls back
      // to the no-argument getConnection.
      if (!(username == null || password == null)) {
        dataConn = dataSource.getConnection(username, password);
      }else {
        dataConn = dataSource.getConnection();
      }
      TraceLog.log("PoolConnection open() success.");
    }catch (Exception e) {
      message = e.getMessage();
      TraceLog.logError("PoolConnection open() fail:" + message);
      return false;
    }finally {
      if (initialContext != null) {
        try {
          initialContext.close();
        }catch (Exception e) {
          message = e.getMessage();
          TraceLog.logError("PoolConnection open():" + message);
          return false;
        }
      }
    }
    return true;
  }

  public Connection getDataConn() {
    return dataConn;
  }

  public boolean close() {
    if (isOpen()) {
      try {
        dataConn.close();
      }catch (Exception e) {
        message = e.getMessage();
        TraceLog.logError("PoolConnection close():" + message);
        return false;
      }
    }
    return true;
  }

  /**
   * A failure while checking isClosed is logged and treated as not open, so the next open attempts
   * a fresh lookup.
   */
  public boolean isOpen() {
    try {
      if (dataConn == null || dataConn.isClosed())
        return false;
      else
        return true;
    }catch (Exception e) {
      message = e.getMessage();
      TraceLog.logError("PoolConnection isOpen():" + message);
      return false;
    }
  }

  public String getMessage() {
    return message;
  }

}
