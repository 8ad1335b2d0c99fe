package toolkit.bean;

/**
 * A record bean that DbOperator fills with one row: encape is called once per column.
 */
public interface RecordBeanImpl {
	public void encape(String columnName, String value);
}
