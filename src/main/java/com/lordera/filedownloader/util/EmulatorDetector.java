/*
 * Utility with only static members: check tests Build properties and, on a match, posts work to a
 * Handler; on other devices nothing is scheduled.
 */
package com.lordera.filedownloader.util;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;

// 检测模拟器：是模拟器时延迟执行 onEmulator，为 null 时关闭 Activity
public final class EmulatorDetector {

    private EmulatorDetector() {
    }

    public static void check(final Activity activity, long delayMillis, final Runnable onEmulator) {
        if (!isEmulator()) {
            return;
        }
        // new Handler() binds to the calling thread's looper, so check must run on a thread that
        // has one, such as the main thread.
        new Handler().postDelayed(onEmulator != null ? onEmulator : new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        }, delayMillis);
    }

    private static boolean isEmulator() {
        // One matching property is enough to count as an emulator.
        return Build.FINGERPRINT.startsWith("generic")
            || Build.HARDWARE.contains("goldfish")
            || Build.HARDWARE.contains("ranchu")
            || Build.MODEL.contains("sdk")
            || Build.MODEL.contains("Emulator")
            || Build.PRODUCT.contains("sdk");
    }
}
