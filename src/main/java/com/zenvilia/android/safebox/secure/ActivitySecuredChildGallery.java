/*
 * Shows the hidden files of one folder and lets them be opened, added to or restored. onCreate
 * reads the folder, the gallery type and the title from the intent extras, and populateGallery
 * lists the folder. The add button starts ActivityImportGallery for a result with this folder as
 * the destination, and on RESULT_OK the list is read again. The selection action restores each
 * chosen file through the database handler, exports the database and re-reads the folder. Both the
 * import and the restore set RESULT_OK, so the caller learns the folder changed.
 */
package com.zenvilia.android.safebox.secure;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenvilia.android.safebox.R;
import com.zenvilia.android.safebox.database.DataBaseHandler;
import com.zenvilia.android.safebox.database.DbBackupRestore;
import com.zenvilia.android.safebox.filechooser.FileOpen;
import com.zenvilia.android.safebox.secure.binders.ChildDataHolder;
import com.zenvilia.android.safebox.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The hidden files of one folder of the images, videos or audios gallery. Files open on tap, the
 * add button imports more, and the selection mode restores files to their recorded folders.
 */
public class ActivitySecuredChildGallery extends ChildGalleryActivity {
    private static final int REQUEST_IMPORT = 1;

    private String mPath;
    private String mGalleryType;
    private DataBaseHandler mDataBaseHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // Absolute path of the hidden folder; the listing, the imports and the restores all work
        // on it.
        mPath = extras.getString("extra_secured_gallery_path");
        // images and videos are checked by name, and any other value is treated as audio on
        // restore; the value is also handed to the import screen.
        mGalleryType = extras.getString("extra_secured_gallery_type");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(extras.getString("extra_secured_directory"));
        }
        mDataBaseHandler = new DataBaseHandler(this);
        fabAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivitySecuredChildGallery.this, ActivityImportGallery.class);
                intent.putExtra("extra_gallery_type", mGalleryType);
                intent.putExtra("extra_secured_gallery_path", mPath);
                startActivityForResult(intent, REQUEST_IMPORT);
            }
        });
        populateGallery();
    }

    /**
     * Lists the files of the folder by name, leaving out ".nomedia" and sub folders.
     */
    private void populateGallery() {
        // A new list on each read, so a reload after an import or a restore drops rows for files
        // that have left the folder.
        mFiles = new ArrayList<>();
        File[] files = new File(mPath).listFiles();
        if (files != null) {
            // Sorted by path, which orders the files by name within the one folder.
            Arrays.sort(files);
            for (File file : files) {
                // isFile excludes sub folders, and .nomedia, the Android marker that keeps a
                // folder out of the media scan, is not listed.
                if (file.isFile() && !file.getName().equals(".nomedia")) {
                    ChildDataHolder holder = new ChildDataHolder();
                    holder.setMediapath(file.getAbsolutePath());
                    // Hidden files have no media store row, so "0" is stored where imported files
                    // carry their row id.
                    holder.setThumbnailData("0");
                    mFiles.add(holder);
                }
            }
        }
        // The mode name is the gallery type prefixed with hidden_, for example hidden_images for
        // the images gallery.
        showFiles("hidden_" + mGalleryType);
    }

    /**
     * Previewing an image and playing a media file both end in the same open.
     */
    public void gotoPreview(int position) {
        open(position);
    }

    public void gotoPlayer(int position) {
        open(position);
    }

    private void open(int position) {
        try {
            FileOpen.openFile(this, new File(mFiles.get(position).getMediaPath()));
        } catch (IOException e) {
            Utils.displayToast(this, getString(R.string.msg_failure_unable_to_open_file), true, true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMPORT && resultCode == RESULT_OK) {
            // The result is set before the reload, so the caller learns the folder changed even if
            // the user leaves at once.
            setResult(RESULT_OK);
            populateGallery();
        }
    }

    @Override
    protected int getSelectionMenu() {
        return R.menu.menu_remove_file;
    }

    /**
     * Restore: each selected file goes back to the folder recorded when it was hidden.
     */
    @Override
    protected void onSelectionAction(ArrayList<String> selectedPositions) {
        for (String position : selectedPositions) {
            // Positions index into mFiles as it stood when the selection was made; the list is
            // rebuilt only after the loop, so the indexes stay valid throughout.
            File file = new File(mFiles.get(Integer.parseInt(position)).getMediaPath());
            try {
                if (mGalleryType.equals("images")) {
                    // Each restore is given the file's name and its current hidden path; the
                    // folder it returns to comes from the record made when it was hidden.
                    mDataBaseHandler.restoreSecureImages(file.getName(), file.getAbsolutePath());
                } else if (mGalleryType.equals("videos")) {
                    mDataBaseHandler.restoreSecureVideo(file.getName(), file.getAbsolutePath());
                } else {
                    mDataBaseHandler.restoreSecureAudio(file.getName(), file.getAbsolutePath());
                }
            } catch (Exception e) {
                // A failure is printed and the loop moves on, so one bad file does not stop the
                // others from being restored.
                e.printStackTrace();
            }
        }
        DbBackupRestore.exportDB();
        setResult(RESULT_OK);
        // Unlike the import screen, this one stays open and re-reads the folder, so files that
        // left it drop out of the list.
        populateGallery();
    }
}
