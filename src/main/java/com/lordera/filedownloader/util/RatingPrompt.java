/*
 * Keeps a launch count in private SharedPreferences under its own file, so the count outlives the
 * process until resetRating puts it back to zero.
 */
package com.lordera.filedownloader.util;

import android.content.Context;
import android.content.SharedPreferences;

// 统计启动次数，达到次数后提示用户评分
public final class RatingPrompt {

    private static final String PREFS_NAME = "rating_prompt";
    private static final String KEY_LAUNCH_COUNT = "launch_count";
    private static final int LAUNCHES_BEFORE_PROMPT = 5;

    private RatingPrompt() {
    }

    /** Counts this launch; answers whether the launches have reached the threshold. */
    public static boolean shouldShowRating(Context context) {
        SharedPreferences prefs = prefs(context);
        // The first call reads the default 0 and stores 1. The fifth stores 5 and returns true,
        // and every later call returns true until a reset.
        int launches = prefs.getInt(KEY_LAUNCH_COUNT, 0) + 1;
        // apply writes to disk later but updates the in-memory preferences at once, so the next
        // call already sees the new count.
        prefs.edit().putInt(KEY_LAUNCH_COUNT, launches).apply();
        return launches >= LAUNCHES_BEFORE_PROMPT;
    }

    /** Starts counting the launches again from zero. */
    public static void resetRating(Context context) {
        // After this, the next shouldShowRating call stores 1 and returns false.
        prefs(context).edit().putInt(KEY_LAUNCH_COUNT, 0).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
