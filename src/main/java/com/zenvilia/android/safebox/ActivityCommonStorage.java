package com.zenvilia.android.safebox;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListAdapter;

import com.zenvilia.android.safebox.filechooser.CustomListSingleOnly;
import com.zenvilia.android.safebox.filechooser.FolderBrowserActivity;

/**
 * Browses the folders of external storage and returns the open one, as a path in the extra
 * "restorePath", when its button is tapped.
 */
public class ActivityCommonStorage extends FolderBrowserActivity {

    public ActivityCommonStorage() {
        super(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        btnDone.setText(R.string.label_restore_here);
    }

    @Override
    protected ListAdapter createAdapter(String[] names, String parentFolder) {
        return new CustomListSingleOnly(this, names, parentFolder);
    }

    @Override
    protected void onDone() {
        setResult(RESULT_OK, new Intent().putExtra("restorePath", mFolder.getAbsolutePath()));
        finish();
    }
}
