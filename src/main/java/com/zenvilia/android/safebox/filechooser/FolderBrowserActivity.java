/*
 * Base of the storage pickers: it lists one folder of external storage at a time, starting from
 * its root, and leaves the adapter, the file taps and the button's action to subclasses.
 * showFolder sets mFolder and mNames, whose order matches the list rows, and the tap handler
 * relies on that to turn a position into a File. A folder tap goes down one level, Back goes up to
 * the root, and Back at the root closes the screen.
 */
package com.zenvilia.android.safebox.filechooser;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvilia.android.safebox.R;
import com.zenvilia.android.safebox.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Browses external storage from its root: a tap on a folder opens it, Back goes up, and the button
 * under the list acts on what was chosen. Hidden entries are left out.
 */
public abstract class FolderBrowserActivity extends AppCompatActivity {

    /**
     * The highest folder the user can reach; Back stops here.
     */
    private final File mRoot = new File(Utils.getExternalStoragePath());
    private final boolean mWithFiles;
    protected File mFolder = mRoot;
    /**
     * Names of the rows now shown, in row order, so list position n is mNames[n].
     */
    protected String[] mNames;
    protected ListView lvFiles;
    protected Button btnDone;
    private TextView tvHeader;

    /**
     * @param withFiles whether files are listed after the folders
     */
    protected FolderBrowserActivity(boolean withFiles) {
        mWithFiles = withFiles;
    }

    protected abstract ListAdapter createAdapter(String[] names, String parentFolder);

    protected abstract void onDone();

    /**
     * Does nothing unless it is overridden. It is reached only when files are listed, because with
     * mWithFiles false no file rows exist.
     */
    protected void onFileClick(File file) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_select);
        tvHeader = (TextView) findViewById(R.id.tvHeader);
        lvFiles = (ListView) findViewById(R.id.list);
        lvFiles.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Built from the current folder and the row's name, which is why mNames must match
                // the adapter's rows.
                File file = new File(mFolder, mNames[position]);
                if (file.isDirectory()) {
                    showFolder(file);
                } else {
                    onFileClick(file);
                }
            }
        });
        btnDone = (Button) findViewById(R.id.btnDone);
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDone();
            }
        });
        // Called last, after the views it fills have been found; subclasses can use lvFiles and
        // btnDone once super.onCreate returns.
        showFolder(mRoot);
    }

    /**
     * Lists the folders and then, when asked for, the files of a folder, each by name.
     */
    protected void showFolder(File folder) {
        mFolder = folder;
        tvHeader.setText(folder.getAbsolutePath());
        ArrayList<String> folders = new ArrayList<>();
        ArrayList<String> files = new ArrayList<>();
        // listFiles returns null when the folder cannot be read or is not a folder, and the list
        // then comes out empty.
        File[] children = folder.listFiles();
        if (children != null) {
            // File.compareTo orders by path, so names sort lexicographically and case-sensitively:
            // "Zeta" comes before "alpha". Folders and files each keep this order.
            Arrays.sort(children);
            for (File child : children) {
                // isHidden leaves out names that start with a dot; for example, DCIM, .thumbs and
                // a.txt give DCIM and a.txt when files are listed, and DCIM alone when they are
                // not.
                if (!child.isHidden()) {
                    (child.isDirectory() ? folders : files).add(child.getName());
                }
            }
        }
        if (mWithFiles) {
            folders.addAll(files);
        }
        mNames = folders.toArray(new String[0]);
        lvFiles.setAdapter(createAdapter(mNames, folder.getAbsolutePath()));
    }

    @Override
    public void onBackPressed() {
        // File.equals compares paths, so going up stops exactly at mRoot, and Back from there
        // leaves the screen.
        if (mFolder.equals(mRoot)) {
            super.onBackPressed();
        } else {
            showFolder(mFolder.getParentFile());
        }
    }
}
