/*
 * Stand-in for the crash-reporting SDK's logger (not served by any registry): writes to android.util.Log.
 */
package io.a.a.a;

import android.util.Log;

public class l {

    public void a(String tag, String message) {
        Log.d(tag, message);
    }
}
