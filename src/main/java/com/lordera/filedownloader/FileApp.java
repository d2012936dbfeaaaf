/*
 * Application subclass whose onCreate passes itself and a new com.a.a.a_2 to io.a.a.a.c.a.
 */
package com.lordera.filedownloader;

import android.app.Application;

public class FileApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        io.a.a.a.c.a(this, new com.a.a.a_2());
    }
}
