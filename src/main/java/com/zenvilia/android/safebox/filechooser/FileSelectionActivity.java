/*
 * Lets the user pick files across folders of external storage. FolderBrowserActivity lists the
 * folders and moves between them, while mSelected keeps the chosen files across folder changes.
 * Each folder shown has its rows checked from mSelected, each file tap toggles that file in
 * mSelected, and the button shows the count and returns the list.
 */
package com.zenvilia.android.safebox.filechooser;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zenvilia.android.safebox.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Browses external storage and returns the checked files, as an ArrayList of File in the extra
 * "upload". A tap on a file checks or unchecks it.
 */
public class FileSelectionActivity extends FolderBrowserActivity {
    private static final String FILES_TO_UPLOAD = "upload";

    private final ArrayList<File> mSelected = new ArrayList<>();

    public FileSelectionActivity() {
        super(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Multiple-choice mode lets several rows stay checked at once.
        lvFiles.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        // super.onCreate has already listed the root, so only the button remains to be set; with
        // nothing chosen it reads zero and is disabled.
        updateDone();
    }

    @Override
    protected ListAdapter createAdapter(String[] names, String parentFolder) {
        return new CustomList(this, names, parentFolder);
    }

    @Override
    protected void showFolder(File folder) {
        super.showFolder(folder);
        // Every row is set to match mSelected, so a file chosen earlier is checked again on
        // return, and any row left checked by a folder tap is cleared.
        for (int i = 0; i < mNames.length; i++) {
            lvFiles.setItemChecked(i, mSelected.contains(new File(folder, mNames[i])));
        }
    }

    @Override
    protected void onFileClick(File file) {
        // remove returns false when the file was not yet chosen, so one tap adds it and the next
        // removes it; the list never holds a file twice.
        if (!mSelected.remove(file)) {
            mSelected.add(file);
        }
        updateDone();
    }

    private void updateDone() {
        btnDone.setText(getString(R.string.label_hide_selected, mSelected.size()));
        btnDone.setEnabled(!mSelected.isEmpty());
    }

    @Override
    protected void onDone() {
        // ArrayList is Serializable, so the whole list travels in the result intent.
        setResult(RESULT_OK, new Intent().putExtra(FILES_TO_UPLOAD, mSelected));
        finish();
    }
}
