package com.zenvilia.android.safebox.secure.manager;

import android.app.ActivityManager;

import com.facebook.common.internal.Supplier;
import com.facebook.common.util.ByteConstants;
import com.facebook.imagepipeline.cache.MemoryCacheParams;

/**
 * Sizes Fresco's bitmap memory cache from the memory class of the device: a quarter of the heap an
 * app may use.
 */
public class LollipopBitmapMemoryCacheParamsSupplier implements Supplier<MemoryCacheParams> {

    private static final int MAX_CACHE_ENTRIES = 256;

    private final ActivityManager mActivityManager;

    public LollipopBitmapMemoryCacheParamsSupplier(ActivityManager activityManager) {
        mActivityManager = activityManager;
    }

    @Override
    public MemoryCacheParams get() {
        int maxCacheSize = (int) Math.min((long) mActivityManager.getMemoryClass() * ByteConstants.MB / 4,
                Integer.MAX_VALUE);
        return new MemoryCacheParams(maxCacheSize, MAX_CACHE_ENTRIES, maxCacheSize,
                Integer.MAX_VALUE, Integer.MAX_VALUE);
    }
}
