package toolkit.util;

/**
 * Formats values read from the database.
 */
public class Formator {
	/**
	 * Returns the string itself, or "" for null.
	 */
	public static String fill(String str) {
		if (str == null) {
			return "";
		}
		return str;
	}
}
