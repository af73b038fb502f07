/*
 * Gives each screen a handle on one LruCache of thumbnails keyed by string. The constructor looks
 * up RetainFragment by tag in the given FragmentManager and adds it if absent. It creates the
 * cache only when the fragment has none, so a recreated activity keeps using the cache the
 * retained fragment holds.
 */
package com.zenvilia.android.safebox.secure.manager;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.LruCache;

/**
 * Memory cache of gallery thumbnails. The cache lives in a retained fragment, so it outlives the
 * activity across configuration changes.
 */
public class CacheManager {

    private static final String TAG = CacheManager.class.getName();

    private final LruCache<String, Bitmap> mMemoryCache;

    public CacheManager(Context context, FragmentManager fragmentManager) {
        RetainFragment retainFragment = (RetainFragment) fragmentManager.findFragmentByTag(TAG);
        if (retainFragment == null) {
            retainFragment = new RetainFragment();
            // commitAllowingStateLoss avoids the exception commit throws after the state is saved.
            // The commit does not take effect at once, so this constructor keeps working with the
            // local fragment instance.
            fragmentManager.beginTransaction().add(retainFragment, TAG).commitAllowingStateLoss();
        }
        if (retainFragment.mCache == null) {
            // Example: a memory class of 64 MB gives 64 * 1024 / 8 = 8192 KB, room for about 32
            // thumbnails of 256 x 256 ARGB_8888 at 256 KB each.
            int memoryClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
            // An eighth of the app's heap, counted in kilobytes.
            retainFragment.mCache = new LruCache<String, Bitmap>(memoryClass * 1024 / 8) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    // Sizes are counted in KB to match the capacity; integer division counts a
                    // bitmap under 1 KB as 0.
                    return bitmap.getByteCount() / 1024;
                }
            };
        }
        mMemoryCache = retainFragment.mCache;
    }

    public Bitmap getBitmapFromMemCache(String key) {
        return mMemoryCache.get(key);
    }

    public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        // Null keys or bitmaps are skipped, since LruCache.put throws on null.
        if (key != null && bitmap != null) {
            mMemoryCache.put(key, bitmap);
        }
    }

    public static class RetainFragment extends Fragment {
        /**
         * Package-private so the CacheManager constructor can read and set it; it survives with
         * the retained fragment.
         */
        LruCache<String, Bitmap> mCache;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Retaining the instance keeps mCache through configuration changes of the activity.
            setRetainInstance(true);
        }
    }
}
