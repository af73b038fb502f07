/*
 * Base for the gallery grid adapters. getCount reports whatever setItemCount stored, and
 * getItem/getItemId return the position itself. loadBitmap tags the view with a key built from the
 * type and the path or id. It then serves a bitmap from the CacheManager memory cache, or shows a
 * placeholder and starts a ThumbnailTask on the thread pool. The task turns a media store id into
 * a path if needed and decodes a downsampled image or a video thumbnail. It caches the result and
 * sets it only if the view still carries the same key.
 */
package com.zenvilia.android.safebox.secure.binders;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.widget.BaseAdapter;

import com.zenvilia.android.safebox.R;
import com.zenvilia.android.safebox.secure.components.RecyclingImageView;
import com.zenvilia.android.safebox.secure.manager.CacheManager;

import java.lang.ref.WeakReference;

/**
 * Base of the gallery grid adapters (each inflates its own row layout): holds the gallery type and the item count, and fills
 * thumbnails from the memory cache or, off the main thread, from the media file.
 */
public abstract class DataAdapter extends BaseAdapter {

    /**
     * Target side in pixels for image thumbnails; decodeImage doubles the sample size only while
     * both sides stay at least this large.
     */
    private static final int THUMBNAIL_SIZE = 256;

    private final Context mContext;
    private final String mGalleryType;
    private final CacheManager mCacheManager;
    /**
     * 0 until setItemCount is called; the grid shows exactly this many cells.
     */
    private int mItemCount;

    public DataAdapter(Context context, int resource, String galleryType, CacheManager cacheManager) {
        mContext = context;
        mGalleryType = galleryType;
        mCacheManager = cacheManager;
    }

    public void setItemCount(int count) {
        mItemCount = count;
    }

    @Override
    public int getCount() {
        return mItemCount;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public String getGallerytype() {
        return mGalleryType;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Shows the thumbnail of the image or video at path, or of the media store row id when there
     * is no path. Audio shows its folder icon.
     */
    public void loadBitmap(String type, String path, long id, RecyclingImageView imageView) {
        // The type is matched by its suffix: a type ending in "audios" gets an icon and no task,
        // one ending in "videos" gets a video thumbnail, and any other is decoded as an image.
        if (type.endsWith("audios")) {
            imageView.setImageResource(R.drawable.ic_folder_audio);
            return;
        }
        boolean isVideo = type.endsWith("videos");
        // A non-empty path is used, otherwise the id. For example, type "x_videos" with no path
        // and id 42 gives "x_videos:42". The type prefix keeps an image and a video with the same
        // id apart.
        String key = type + ":" + (path != null && path.length() > 0 ? path : String.valueOf(id));
        // Tagging before the cache lookup lets a pending task for a recycled view see that the
        // view now stands for another key and leave it alone.
        imageView.setTag(key);
        Bitmap cached = mCacheManager.getBitmapFromMemCache(key);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        // The placeholder replaces whatever a recycled view still showed, until the task delivers.
        imageView.setImageResource(isVideo ? R.drawable.ic_file_video : R.drawable.ic_folder_image);
        // THREAD_POOL_EXECUTOR lets several thumbnails decode in parallel instead of one after
        // another on AsyncTask's serial default executor.
        new ThumbnailTask(imageView, key, isVideo, path, id).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Reads the DATA column (file path) of the row whose _ID equals id. It returns null when the
     * cursor is null or there is no such row, and closes the cursor in either case.
     */
    private String mediaPath(boolean isVideo, long id) {
        Uri uri = isVideo ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = mContext.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA},
                MediaStore.MediaColumns._ID + " = ?", new String[]{String.valueOf(id)}, null);
        String path = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        return path;
    }

    private static Bitmap decodeImage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions, without pixels, so the sample size can be
        // chosen before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // Example: a 4000 x 3000 image passes at 2 (2000 x 1500), 4 (1000 x 750) and 8 (500 x
        // 375), but 16 would give 250 < 256, so it decodes at 500 x 375. An image with either side
        // under 512 decodes at full size.
        while (options.outWidth / (options.inSampleSize * 2) >= THUMBNAIL_SIZE
                && options.outHeight / (options.inSampleSize * 2) >= THUMBNAIL_SIZE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    private class ThumbnailTask extends AsyncTask<Void, Void, Bitmap> {
        /**
         * A weak reference, so a running task does not keep a discarded view alive.
         */
        private final WeakReference<RecyclingImageView> mImageView;
        private final String mKey;
        private final boolean mIsVideo;
        private final String mPath;
        private final long mId;

        ThumbnailTask(RecyclingImageView imageView, String key, boolean isVideo, String path, long id) {
            mImageView = new WeakReference<>(imageView);
            mKey = key;
            mIsVideo = isVideo;
            mPath = path;
            mId = id;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            // A non-empty path is used as is. Otherwise only a positive id is looked up, and a
            // missing path returns null, which leaves the placeholder in place.
            String path = (mPath != null && mPath.length() > 0) ? mPath : (mId > 0 ? mediaPath(mIsVideo, mId) : null);
            if (path == null) {
                return null;
            }
            return mIsVideo ? ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND)
                    : decodeImage(path);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (bitmap == null) {
                return;
            }
            // Cached even when the view is gone, so the next bind for this key hits the cache.
            mCacheManager.addBitmapToMemoryCache(mKey, bitmap);
            RecyclingImageView imageView = mImageView.get();
            // The tag check drops the bitmap for a view that was reused for another item in the
            // meantime.
            if (imageView != null && mKey.equals(imageView.getTag())) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }
}
