package com.zenvilia.android.safebox;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvilia.android.safebox.filechooser.CustomListSingleOnly;
import com.zenvilia.android.safebox.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Browses the folders of external storage and returns the chosen one, as a path in the extra
 * "restorePath". A tap opens a folder, Back goes up, and the button chooses the open folder.
 */
public class ActivityCommonStorage extends AppCompatActivity {

    private final File mRoot = new File(Utils.getExternalStoragePath());
    private File mFolder = mRoot;
    private String[] mNames;
    private TextView tvHeader;
    private ListView lvFolders;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_select);
        tvHeader = (TextView) findViewById(R.id.tvHeader);
        lvFolders = (ListView) findViewById(R.id.list);
        lvFolders.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showFolder(new File(mFolder, mNames[position]));
            }
        });
        Button btnDone = (Button) findViewById(R.id.btnDone);
        btnDone.setText(R.string.label_restore_here);
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putExtra("restorePath", mFolder.getAbsolutePath()));
                finish();
            }
        });
        showFolder(mRoot);
    }

    private void showFolder(File folder) {
        mFolder = folder;
        tvHeader.setText(folder.getAbsolutePath());
        ArrayList<String> folders = new ArrayList<>();
        File[] children = folder.listFiles();
        if (children != null) {
            Arrays.sort(children);
            for (File child : children) {
                if (child.isDirectory() && !child.isHidden()) {
                    folders.add(child.getName());
                }
            }
        }
        mNames = folders.toArray(new String[0]);
        lvFolders.setAdapter(new CustomListSingleOnly(this, mNames, folder.getAbsolutePath()));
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
