/*
 * Lists the device media of one folder so the user can hide some of it. onCreate reads the folder,
 * the gallery type and the hidden destination from the intent, readMedia fills mFiles from the
 * media store, and showFiles displays them. On the selection action, each chosen file is hidden
 * into the destination and, when that succeeds, recorded by name and original folder in the table
 * for its type. The database is then exported, and the screen closes with RESULT_OK, which lets
 * ActivityImportGallery close too.
 */
package com.zenvilia.android.safebox.secure;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.zenvilia.android.safebox.R;
import com.zenvilia.android.safebox.database.DataBaseHandler;
import com.zenvilia.android.safebox.database.DbBackupRestore;
import com.zenvilia.android.safebox.secure.binders.ChildDataHolder;
import com.zenvilia.android.safebox.utils.Utils;

import java.io.File;
import java.util.ArrayList;

/**
 * The media of one device folder (a bucket name for images and videos, a folder path for audios).
 * The selection mode hides the selected files in the destination folder and records where each
 * came from.
 */
public class ActivityImportChildGallery extends ChildGalleryActivity {

    private String mGalleryType;
    private String mDestination;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // For images and videos this is a bucket name rather than a path, so getName leaves it
        // unchanged. For audios it is a path, and getName gives its last part; for example,
        // /sdcard/Music gives Music.
        String folder = getIntent().getStringExtra("extra_gallery_folder");
        mGalleryType = getIntent().getStringExtra("extra_gallery_type");
        mDestination = getIntent().getStringExtra("extra_secured_gallery_path");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(new File(folder).getName());
        }
        // This screen only picks files, so the add button is hidden.
        fabAdd.setVisibility(View.GONE);
        readMedia(folder);
        // Must come after readMedia, so that mFiles is already filled when the list is shown.
        showFiles(mGalleryType);
    }

    private void readMedia(String folder) {
        Uri uri;
        String selection;
        String[] args;
        if (mGalleryType.equals("audios")) {
            uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            // Audios are matched by path prefix: folder + "/%" covers every file under the folder,
            // sub folders included, and the loop below narrows that down.
            selection = MediaStore.MediaColumns.DATA + " like ?";
            args = new String[]{folder + "/%"};
        } else {
            uri = mGalleryType.equals("videos") ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            // Images and videos are matched by bucket name. The Images constant serves both, since
            // the video column has the same name.
            selection = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?";
            args = new String[]{folder};
        }
        // Rows come newest first by date added. Column 0 is the file path and column 1 the media
        // row id.
        Cursor cursor = getContentResolver().query(uri,
                new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns._ID},
                selection, args, MediaStore.MediaColumns.DATE_ADDED + " DESC");
        if (cursor == null) {
            // Without a cursor no rows are added, and the list is shown empty.
            return;
        }
        while (cursor.moveToNext()) {
            String path = cursor.getString(0);
            // An audio folder lists its own files only, not those of its sub folders.
            if (mGalleryType.equals("audios") && !new File(path).getParent().equals(folder)) {
                // For example, with folder /sdcard/Music, the file /sdcard/Music/Live/a.mp3
                // matches the LIKE but has a different parent, so it is skipped.
                continue;
            }
            ChildDataHolder holder = new ChildDataHolder();
            holder.setMediapath(path);
            // The media row id is kept as the holder's thumbnail data.
            holder.setThumbnailData(cursor.getString(1));
            mFiles.add(holder);
        }
        cursor.close();
    }

    @Override
    protected int getSelectionMenu() {
        return R.menu.menu_hide_file;
    }

    /**
     * Hide: each selected file moves into the destination, with its original folder recorded.
     */
    @Override
    protected void onSelectionAction(ArrayList<String> selectedPositions) {
        DataBaseHandler dataBaseHandler = new DataBaseHandler(this);
        for (String position : selectedPositions) {
            // Positions arrive as strings and index into mFiles, the list on screen.
            File file = new File(mFiles.get(Integer.parseInt(position)).getMediaPath());
            // A record is written only when hiding succeeded, so a failed move leaves no database
            // row; the original parent folder kept here is where a restore sends the file back.
            if (Utils.hideMediaFile(this, file.getAbsolutePath(), mDestination, file.getName())) {
                if (mGalleryType.equals("images")) {
                    dataBaseHandler.insertSecretImages(file.getName(), file.getParent(), "0", "0");
                } else if (mGalleryType.equals("videos")) {
                    dataBaseHandler.insertVideoFile(file.getName(), file.getParent(), "0", "0");
                } else {
                    // Any type other than images or videos is recorded as audio.
                    dataBaseHandler.inserAudioFiles(file.getName(), file.getParent(), "0", "0");
                }
            }
        }
        // Exported once after the loop, not once per file.
        DbBackupRestore.exportDB();
        setResult(RESULT_OK);
        // Finishing with RESULT_OK lets ActivityImportGallery finish as well and pass the success
        // on.
        finish();
    }
}
