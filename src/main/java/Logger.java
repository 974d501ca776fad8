/**
 * Debugging class for multithreaded java programs.
 */
public class Logger {

    /**
     * Gates all output; set to false to silence logging.
     */
    static boolean debug = true;

    /**
     * Shows the log String prefixed with the calling object.
     * @param o The object that calls
     * @param s The text of the log entry
     */
    public static void log(Object o, String s) {
        if (debug) {
            System.out.println(o + ":::" + s);
        }
    }

    /**
     * Shows the log String.
     * @param s The text of the log entry
     */
    public static void log(String s) {
        if (debug) {
            System.out.println(s);
        }
    }

    /**
     * Prints the stack trace of the current thread.
     */
    public static void printStackTrace() {
        if (debug) {
            try {
                // Throwing and catching a fresh exception captures the trace of the current call
                // point.
                throw new Exception();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
