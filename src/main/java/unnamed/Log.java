/*
 * Writes leveled messages to standard error, adding a stack trace when one is given.
 */
package unnamed;

public class Log {

	/**
	 * With this default of 2, info and error print nothing and only warn writes; setLevel(1) or
	 * lower enables all three.
	 */
	private static int level = 2;

	public static void setLevel(int level) {
		Log.level = level;
	}

	public static void info(String s) {
		if (level <= 1) {
			log(s, 1, null);
		}
	}

	public static void error(String s, Throwable t) {
		if (level <= 1) {
			log(s, 1, t);
		}
	}

	public static void warn(String s, Throwable t) {
		if (level <= 4) {
			log(s, 4, t);
		}
	}

	private static void log(String s, int level, Throwable t) {
		if (s == null) {
			s = "";
		}
		System.err.print("[");
		System.err.print(level);
		System.err.print("] ");
		System.err.println(s);
		if (t != null) {
			t.printStackTrace();
		}
	}
}
