// Stand-in for the logging library that the files import as debug.log.Logger, which no
// registry here serves. Messages go to the printer set with setPrinter
// (none until then); LogPrinter prints through android.util.Log. A message is formatted with
// String.format only when arguments are given.
package debug.log;

import android.util.Log;

public final class Logger {

    /** Where the messages go. */
    public interface Printer {
        void print(int priority, String tag, String message, Throwable t);
    }

    /** Prints through android.util.Log. */
    public static class LogPrinter implements Printer {
        @Override
        public void print(int priority, String tag, String message, Throwable t) {
            if (t != null) {
                message = message == null ? Log.getStackTraceString(t) : message + "\n" + Log.getStackTraceString(t);
            }
            Log.println(priority, tag, message == null ? "null" : message);
        }
    }

    /** A logger that writes under a fixed tag. */
    public static final class Tagged {
        private final String tag;

        Tagged(String tag) {
            this.tag = tag;
        }

        public void debug(String message, Object... args) {
            write(Log.DEBUG, tag, message, args, null);
        }

        public void info(String message, Object... args) {
            write(Log.INFO, tag, message, args, null);
        }
    }

    private static volatile Printer printer;

    private Logger() {
    }

    public static void setPrinter(Printer p) {
        printer = p;
    }

    public static Tagged tag(String tag) {
        return new Tagged(tag);
    }

    public static void log(String message, Object... args) {
        write(Log.DEBUG, callerTag(), message, args, null);
    }

    public static void print(String message, Object... args) {
        write(Log.DEBUG, callerTag(), message, args, null);
    }

    public static void debug(String message, Object... args) {
        write(Log.DEBUG, callerTag(), message, args, null);
    }

    public static void logError(String message) {
        write(Log.ERROR, callerTag(), message, null, null);
    }

    public static void error(Throwable t) {
        write(Log.ERROR, callerTag(), null, null, t);
    }

    private static void write(int priority, String tag, String message, Object[] args, Throwable t) {
        Printer p = printer;
        if (p == null) {
            return;
        }
        if (message != null && args != null && args.length > 0) {
            message = String.format(message, args);
        }
        p.print(priority, tag, message, t);
    }

    /** The simple name of the class that called the public method. */
    private static String callerTag() {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        if (stack.length < 3) {
            return "Logger";
        }
        String name = stack[2].getClassName();
        name = name.substring(name.lastIndexOf('.') + 1);
        int inner = name.indexOf('$');
        return inner > 0 ? name.substring(0, inner) : name;
    }
}
