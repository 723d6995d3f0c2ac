/*
 * Static logger that prints to standard error a bracketed severity number, the message, and the
 * stack trace of any throwable. The level starts at INFO and nothing here changes it, so debug
 * messages are suppressed and error messages always print.
 */
package unnamed;

/**
 * Trivial and portable logging implementation.
 */
public class Log {
	public static final int DEBUG = 1;
	public static final int INFO = 2;
	public static final int ERROR = 4;
	
	private static int level = INFO;
	
	public static void debug(String message) {
		if (level <= DEBUG) log(message, DEBUG, null);
	}
	
	public static void error(String message, Throwable t) {
		if (level <= ERROR) log(message, ERROR, t);
	}
	
	/**
	 * A null message is printed as an empty one, so the output reads "[severity] " followed by
	 * nothing.
	 */
	private static void log(String message, int severity, Throwable t) {
		if (message==null) message = "";
		if (t!=null) new StringBuffer(message).append("\n").append(t.toString()).toString();
		
		System.err.print("[");
		System.err.print(severity);
		System.err.print("] ");
		System.err.println(message);
		
		if (t!=null) t.printStackTrace();
	}
}
