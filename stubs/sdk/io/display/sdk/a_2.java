/*
 * Stand-in for the ad SDK's entry point (not served by any registry): only the members that
 * AdManager calls. It shows no ads; once started it hands out a plain ad object for a placement.
 */
package io.display.sdk;

import android.app.Activity;
import android.content.Context;

import io.display.sdk.a.c_2;

public class a_2 {

    private static final a_2 a = new a_2();

    private String appId;

    public static a_2 b() {
        return a;
    }

    /** Starts the SDK for the app. */
    public void a(Activity activity, String appId) {
        this.appId = appId;
    }

    /** Shows the placement's ad where there is one: the stand-in has none. */
    public boolean a(Context context, String placementId) {
        return false;
    }

    /** The placement's ad, or null before the SDK is started. */
    public c_2 b(Context context, String placementId) {
        return appId == null ? null : new c_2();
    }
}
