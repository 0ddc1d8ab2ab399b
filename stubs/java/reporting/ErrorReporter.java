// Stand-in for the crash-reporting SDK's ErrorReporter: no server; writes reports to android.util.Log.
package reporting;

import android.util.Log;

public class ErrorReporter {
    public static final ErrorReporter INSTANCE = new ErrorReporter();

    public static ErrorReporter getInstance() {
        return INSTANCE;
    }

    public void report(Throwable t) {
        Log.e("ErrorReporter", "report", t);
    }

    public void recordException(Throwable t) {
        Log.e("ErrorReporter", "recordException", t);
    }
}
