/*
 * Host stand-in, not app code: under Robolectric the app has no native library folder, which
 * Fresco's SoLoader needs, so SoLoader is put in test mode before TheApp starts Fresco. The web
 * service address is settled first too (Host.startServer), as the app reads it once.
 */
package com.zenvilia.android.safebox.app;

import com.facebook.soloader.SoLoader;
import com.zenvilia.android.safebox.Host;

public class TestApp extends TheApp {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        Host.startServer();
        super.onCreate();
    }
}
