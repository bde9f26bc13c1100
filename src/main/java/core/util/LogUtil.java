/*
 * Writes a message to Android's debug log under the given tag.
 */
package core.util;

import android.util.Log;

/** Debug log of the PYW HTTP stack (request and reply text). */
public class LogUtil {

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
