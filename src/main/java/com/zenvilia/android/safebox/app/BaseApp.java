/*
 * An abstract Application that, on process start, sets up Fresco image loading with a bitmap
 * memory cache configured from the ActivityManager and then stores itself in a static field. It
 * also holds an error dialog class that other code can set and read.
 */
package com.zenvilia.android.safebox.app;

import android.app.ActivityManager;
import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.zenvilia.android.safebox.dialog.BaseDialog;
import com.zenvilia.android.safebox.secure.manager.LollipopBitmapMemoryCacheParamsSupplier;

public abstract class BaseApp extends Application {

    private static BaseApp baseApp;

    private Class<? extends BaseDialog> errorDialogClass;

    @Override
    public void onCreate() {
        super.onCreate();
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(getApplicationContext())
                .setBitmapMemoryCacheParamsSupplier(new LollipopBitmapMemoryCacheParamsSupplier(activityManager))
                .build();
        Fresco.initialize(this, config);
        // Assigned only after Fresco is set up; getBaseApp returns null until onCreate has run.
        baseApp = this;
    }


    public static BaseApp getBaseApp() {
        return baseApp;
    }


    public Class<? extends BaseDialog> getErrorDialogClass() {
        return errorDialogClass;
    }

    public void setErrorDialogClass(Class<? extends BaseDialog> errorDialogClass) {
        this.errorDialogClass = errorDialogClass;
    }
}
