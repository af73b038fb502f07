/*
 * Host stand-in, not app code: the device's media store (authority "media"), which Robolectric
 * lacks. Before each query it indexes the files under external storage as the media scanner would
 * (folders holding ".nomedia" and hidden folders left out), keeping each file's id while the file
 * stays, with its path, bucket (folder) name, date added and media type; the query then runs on
 * that index for the files, images, audio or video table the URI names.
 */
package com.zenvilia.android.safebox;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class MediaStoreProvider extends ContentProvider {

    private static final String[] IMAGES = {"jpg", "jpeg", "png", "gif", "bmp", "webp"};
    private static final String[] AUDIO = {"mp3", "wav", "amr", "ogg", "m4a", "aac", "flac"};
    private static final String[] VIDEO = {"mp4", "3gp", "mkv", "avi", "mpg", "mpeg", "webm", "flv"};

    private SQLiteDatabase mIndex;

    @Override
    public boolean onCreate() {
        mIndex = SQLiteDatabase.create(null);
        // Only these five columns exist, so a projection or selection naming any other MediaStore
        // column fails here; the platform's tables have many more.
        mIndex.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE, "
                + "bucket_display_name TEXT, date_added INTEGER, media_type INTEGER)");
        return true;
    }

    private static int mediaType(File file) {
        String name = file.getName().toLowerCase(Locale.ROOT);
        String extension = name.substring(name.lastIndexOf('.') + 1);
        String[][] kinds = {IMAGES, AUDIO, VIDEO};
        int[] types = {MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE, MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO,
                MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO};
        for (int kind = 0; kind < kinds.length; kind++) {
            for (String known : kinds[kind]) {
                if (known.equals(extension)) {
                    return types[kind];
                }
            }
        }
        return MediaStore.Files.FileColumns.MEDIA_TYPE_NONE;
    }

    private static void scan(File folder, List<File> found) {
        if (new File(folder, ".nomedia").exists()) {
            return;
        }
        File[] children = folder.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.getName().startsWith(".")) {
                continue;
            }
            if (child.isDirectory()) {
                scan(child, found);
            } else {
                found.add(child);
            }
        }
    }

    /** Brings the index in line with the files on storage. */
    private void index() {
        List<File> found = new ArrayList<>();
        scan(Environment.getExternalStorageDirectory(), found);
        Set<String> paths = new HashSet<>();
        for (File file : found) {
            paths.add(file.getAbsolutePath());
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
            values.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, file.getParentFile().getName());
            values.put(MediaStore.MediaColumns.DATE_ADDED, file.lastModified() / 1000);
            values.put(MediaStore.Files.FileColumns.MEDIA_TYPE, mediaType(file));
            mIndex.insertWithOnConflict("files", null, values, SQLiteDatabase.CONFLICT_IGNORE);
        }
        Cursor indexed = mIndex.query("files", new String[]{MediaStore.MediaColumns.DATA}, null, null, null, null, null);
        while (indexed.moveToNext()) {
            if (!paths.contains(indexed.getString(0))) {
                mIndex.delete("files", MediaStore.MediaColumns.DATA + " = ?", new String[]{indexed.getString(0)});
            }
        }
        indexed.close();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        index();
        List<String> segments = uri.getPathSegments();
        // A trailing row id is not read, so an item URI returns every row of its type, not the one
        // row the platform gives.
        String table = segments.size() > 1 ? segments.get(1) : "";
        int type = table.equals("images") ? MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
                : table.equals("audio") ? MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO
                : table.equals("video") ? MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO : -1;
        if (type != -1) {
            List<String> args = new ArrayList<>();
            args.add(String.valueOf(type));
            if (selectionArgs != null) {
                for (String arg : selectionArgs) {
                    args.add(arg);
                }
            }
            selection = MediaStore.Files.FileColumns.MEDIA_TYPE + " = ?" + (selection != null ? " AND (" + selection + ")" : "");
            selectionArgs = args.toArray(new String[0]);
        }
        return mIndex.query("files", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        // Always null, where the platform gives the URI's MIME type.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Writes change nothing here: insert gives null, delete and update give 0, where the
        // platform changes its tables.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
