package chang.pin.jie.util.process;

import android.util.Log;

/**
 * Logs a failed matting, tagged with who saw it.
 */
public final class ProcessLogger {

    public static void log(Object source, String msg) {
        Log.e("ProcessHelper", source.getClass().getName() + ": " + msg);
    }
}
