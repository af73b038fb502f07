package com.zenvilia.android.safebox.filechooser;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvilia.android.safebox.R;
import com.zenvilia.android.safebox.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Browses external storage and returns the checked files, as an ArrayList of File in the extra
 * "upload". A tap on a folder opens it, a tap on a file checks or unchecks it, and Back goes up.
 */
public class FileSelectionActivity extends AppCompatActivity {
    private static final String FILES_TO_UPLOAD = "upload";

    private final File mRoot = new File(Utils.getExternalStoragePath());
    private File mFolder = mRoot;
    private String[] mNames;
    private final ArrayList<File> mSelected = new ArrayList<>();
    private TextView tvHeader;
    private ListView lvFiles;
    private Button btnDone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_select);
        tvHeader = (TextView) findViewById(R.id.tvHeader);
        lvFiles = (ListView) findViewById(R.id.list);
        lvFiles.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        lvFiles.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                File file = new File(mFolder, mNames[position]);
                if (file.isDirectory()) {
                    showFolder(file);
                } else if (!mSelected.remove(file)) {
                    mSelected.add(file);
                }
                updateDone();
            }
        });
        btnDone = (Button) findViewById(R.id.btnDone);
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putExtra(FILES_TO_UPLOAD, mSelected));
                finish();
            }
        });
        showFolder(mRoot);
        updateDone();
    }

    /**
     * Lists the folders and then the files of a folder, each by name, leaving out hidden ones.
     */
    private void showFolder(File folder) {
        mFolder = folder;
        tvHeader.setText(folder.getAbsolutePath());
        ArrayList<String> folders = new ArrayList<>();
        ArrayList<String> files = new ArrayList<>();
        File[] children = folder.listFiles();
        if (children != null) {
            Arrays.sort(children);
            for (File child : children) {
                if (!child.isHidden()) {
                    (child.isDirectory() ? folders : files).add(child.getName());
                }
            }
        }
        folders.addAll(files);
        mNames = folders.toArray(new String[0]);
        lvFiles.setAdapter(new CustomList(this, mNames, folder.getAbsolutePath()));
        for (int i = 0; i < mNames.length; i++) {
            lvFiles.setItemChecked(i, mSelected.contains(new File(folder, mNames[i])));
        }
    }

    private void updateDone() {
        btnDone.setText(getString(R.string.label_hide_selected, mSelected.size()));
        btnDone.setEnabled(!mSelected.isEmpty());
    }

    @Override
    public void onBackPressed() {
        if (mFolder.equals(mRoot)) {
            super.onBackPressed();
        } else {
            showFolder(mFolder.getParentFile());
        }
    }
}
