/*
 * Wraps calls to the io.display.sdk entry point for one activity. Construction passes an app id,
 * runs canShowAd, and keeps the returned placement object in ad; release does nothing.
 */
package com.lordera.filedownloader;

import android.app.Activity;
import android.content.Context;

import io.display.sdk.a.c_2;

class AdManager {
    public c_2 ad;

    AdManager(Activity activity) {
        // 初始化
        io.display.sdk.a_2.b().a(activity, "YOUR_APP_ID");
        canShowAd(activity);
        ad = io.display.sdk.a_2.b().b(activity, "YOUR_PLACEMENT_ID_1");
    }

    boolean canShowAd(Activity activity) {
        return io.display.sdk.a_2.b().a((Context) activity, "YOUR_PLACEMENT_ID_2");
    }

    void release() {
    }
}
