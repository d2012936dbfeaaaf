/*
 * Stand-in for the crash-reporting SDK's entry point (not served by any registry): only the members
 * that FileApp and com.a.a.c.z call. Starting it only logs; its logger writes to android.util.Log.
 */
package io.a.a.a;

import android.content.Context;

public class c {

    private static final l logger = new l();

    public static void a(Context context, Object... kits) {
        logger.a("CrashReporting", "Started with " + kits.length + " kit(s)");
    }

    public static l h() {
        return logger;
    }
}
