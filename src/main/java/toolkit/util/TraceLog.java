package toolkit.util;

import java.time.LocalDateTime;

/**
 * Writes trace lines, with time and level, to standard error.
 */
public class TraceLog {
	public static void log(String message) {
		write("INFO", message);
	}

	public static void logWarnning(String message) {
		write("WARN", message);
	}

	public static void logError(String message) {
		write("ERROR", message);
	}

	private static void write(String level, String message) {
		System.err.println(LocalDateTime.now() + " " + level + " " + message);
	}
}
