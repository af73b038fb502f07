/*
 * Wraps one File on external storage, for making its folder and for opening it to write. write
 * first tries a direct stream. When that open is refused, it inserts a media store row pointing at
 * the same path and writes through the content resolver instead.
 */
package com.zenvilia.android.safebox.kitkat.fileaccess;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A file on external storage that is written through the media store where a plain File write is
 * refused (secondary storage from KitKat on).
 */
public class MediaFile {

    private final ContentResolver mContentResolver;
    private final File mFile;

    public MediaFile(ContentResolver contentResolver, File file) {
        mContentResolver = contentResolver;
        mFile = file;
    }

    public boolean mkdir() {
        // True when the folder already exists, or when mkdirs made it along with any missing
        // parents; false otherwise, for example when a file of that name is in the way.
        return mFile.isDirectory() || mFile.mkdirs();
    }

    public OutputStream write(Context context) throws IOException {
        try {
            return new FileOutputStream(mFile);
        } catch (FileNotFoundException refused) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, mFile.getAbsolutePath());
            Uri uri = mContentResolver.insert(MediaStore.Files.getContentUri("external"), values);
            // The insert returned no row, so the original FileNotFoundException is rethrown
            // instead of returning a null stream.
            if (uri == null) {
                throw refused;
            }
            return mContentResolver.openOutputStream(uri);
        }
    }
}
