/*
 * Contract to begin and end a transaction, queue SQL strings, clear the queue and execute it.
 */
package toolkit.sql;

public interface DataTransationImpl {
  public boolean transationBegin();

  public boolean transationEnd();

  public void addTransation(String transationStr);

  public void clearTransation();

  public boolean executeTransation();
}
