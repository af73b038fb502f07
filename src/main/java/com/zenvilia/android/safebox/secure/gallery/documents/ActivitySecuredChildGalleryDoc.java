/*
 * Shows the files hidden in one folder, lets the user add more files to it, and restores chosen
 * ones. The folder comes from the DIRECTORY_BASE_PATH extra, and loadList rescans it and rebuilds
 * the adapter after each change. Adding runs from the FAB through a storage permission check to
 * FileSelectionActivity (request 0), then ImportSecureFile moves each file in and records its
 * origin in DataBaseHandler. Restoring starts in the list's multi-choice action mode and runs
 * through ExportSecureFile; when a stored original folder is gone, a dialog lets the user pick a
 * new folder in ActivityCommonStorage and the work finishes in onActivityResult.
 */
package com.zenvilia.android.safebox.secure.gallery.documents;

import android.Manifest.permission;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvilia.android.safebox.ActivityCommonStorage;
import com.zenvilia.android.safebox.R;
import com.zenvilia.android.safebox.database.DataBaseHandler;
import com.zenvilia.android.safebox.database.DbBackupRestore;
import com.zenvilia.android.safebox.filechooser.FileOpen;
import com.zenvilia.android.safebox.filechooser.FileSelectionActivity;
import com.zenvilia.android.safebox.utils.Constants;
import com.zenvilia.android.safebox.utils.Utils;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class ActivitySecuredChildGalleryDoc extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String TAG = "ActivitySecureFiles";
    /**
     * Request code for the runtime storage permission prompt.
     */
    private static final int REQUEST_GALLERY_READ = 100;
    /**
     * Extra key under which the picker's result carries the chosen files.
     */
    private static final String FILES_TO_UPLOAD = "upload";
    /**
     * Request code for picking a new restore folder in ActivityCommonStorage.
     */
    private static final int REQUEST_RESTORE_FILE = 101;
    ListView lvDocument;
    TextView tvEmptyLabel;
    Context mContext;
    Toolbar mToolbar;
    FloatingActionButton fabAddFile;
    List<MDocument> mPrivateDocumentList = new ArrayList<MDocument>();
    LinearLayout llEmptyView;
    SecretDocumentAdapter mDocumentAdapter;
    ProgressDialog mProgressDialog;
    /**
     * Set once an import or restore has run; onBackPressed turns it into RESULT_OK.
     */
    boolean isImported = false;
    DataBaseHandler mDataBaseHandler;
    /**
     * Read from the intent in beforeinit; listing, importing and restoring all use this folder.
     */
    File mFilePath;
    /**
     * Selection captured by ExportSecureFile and kept so the restore-folder result can act on the
     * same positions.
     */
    SparseBooleanArray selected;
    RelativeLayout adViewParent;
    /**
     * Overwritten for each imported file, so onPostExecute acts on the last file's value.
     */
    boolean haveToShowToast;
    /**
     * Cleared by ExportSecureFile when a chosen file has no existing original folder; reset in its
     * onPreExecute.
     */
    boolean allRestorePathExist = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secure_files);
        mContext = this;
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        mToolbar.setTitleTextColor(ContextCompat.getColor(ActivitySecuredChildGalleryDoc.this, R.color.white));
        getSupportActionBar().setTitle(getResources().getString(R.string.lable_secret_documents));
        getSupportActionBar().setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.color.dashboard_documents));
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Colouring the status bar needs API 21; older versions keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(ActivitySecuredChildGalleryDoc.this, R.color.document_status_bar));
        }
        // beforeinit, init and afterinit run in this order because loadList at the end needs both
        // mFilePath and the bound views.
        beforeinit();

    }

    private void beforeinit() {
        mDataBaseHandler = new DataBaseHandler(mContext);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String path = bundle.getString(Constants.DIRECTORY_BASE_PATH);
            if (path != null) {
                mFilePath = new File(path);
            }
        }
        init();
    }


    private void init() {
        adViewParent = (RelativeLayout)findViewById(R.id.lock_ad_container);
        ImageView ivFlImage = (ImageView) findViewById(R.id.flImage);
        ivFlImage.setImageResource(R.drawable.ic_no_document);
        llEmptyView = (LinearLayout) findViewById(R.id.flNoList);
        tvEmptyLabel = (TextView) findViewById(R.id.tvNoList);
        lvDocument = (ListView) findViewById(R.id.listSecureFiles);
        // Modal multiple choice: a long press opens the action mode handled by
        // multiChoiceModeListener, while plain taps still reach onItemClick.
        lvDocument.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        lvDocument.setOnItemClickListener(this);
        lvDocument.setMultiChoiceModeListener(multiChoiceModeListener);
        fabAddFile = (FloatingActionButton) findViewById(R.id.fabAdd);
        fabAddFile.setOnClickListener(this);
        afterinit();
    }

    private void afterinit() {
        fabAddFile.setBackgroundTintList(ContextCompat.getColorStateList(mContext, R.color.dashboard_documents));
        loadList();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (lvDocument != null) {
            // Switching choice mode off also finishes an action mode that is still open.
            lvDocument.setChoiceMode(ListView.CHOICE_MODE_NONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow acts like Back so onBackPressed can set the result.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 0 is the file picker; the whole list goes to ImportSecureFile, and the loop
        // after it only logs the paths.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            ArrayList<File> files = (ArrayList<File>) data.getSerializableExtra(FILES_TO_UPLOAD);
            new ImportSecureFile().execute(files);
            for (File file : files) {
                String uri = file.getAbsolutePath();
                Log.i(TAG, "File Name : " + uri);
            }
        } else if (requestCode == REQUEST_RESTORE_FILE && resultCode == RESULT_OK && data != null) {

            try {
                // Holds the folder the user chose in ActivityCommonStorage.
                String restorePath = data.getStringExtra("restorePath");
                if (restorePath != null) {
                    // Keys of the saved selection are list positions, looked up in the adapter
                    // that was current when the restore began.
                    for (int i = 0; i < selected.size(); i++) {
                        MDocument selecteditem = mDocumentAdapter.getItem(selected.keyAt(i));
                        // An item already restored to its original folder is no longer hidden here.
                        if (selecteditem != null && new File(selecteditem.getSecureFilePath()).exists()) {
                            // The source is rebuilt from mFilePath plus the file name, and the
                            // file moves to restorePath under the same name.
                            Utils.unHideMediaFile(mContext,mFilePath.toString() + "/" + selecteditem.getSecureFileName(), restorePath, selecteditem.getSecureFileName());
                        } else {
                            Log.e("onActivityResult: ", "failed");
                        }
                    }
                    // Rescan so the files just restored leave the list.
                    loadList();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void loadList() {
        // Cleared first so each rescan replaces rather than appends.
        mPrivateDocumentList.clear();
        FileFilter directoryFilter = new FileFilter() {
            public boolean accept(File file) {
                // Keeps plain files only and drops any whose URI contains ".nomedia", so
                // subfolders and that marker file are not listed.
                boolean isDirectory = file.isFile() && !(Uri.fromFile(file).toString()).contains(".nomedia");
                return isDirectory;
            }
        };

        // listFiles returns null when the folder cannot be read; the list then stays empty and the
        // empty view shows.
        File[] tempDirectoryList = mFilePath.listFiles(directoryFilter);
        // Sorted by name in case-sensitive String order, e.g. "Zeta.pdf" comes before "alpha.pdf".
        if (tempDirectoryList != null && tempDirectoryList.length > 1) {
            Arrays.sort(tempDirectoryList, new Comparator<File>() {
                @Override
                public int compare(File object1, File object2) {
                    return ((File) object1).getName().compareTo(((File) object2).getName());
                }
            });
        }
        if (tempDirectoryList != null) {
            for (File file : tempDirectoryList) {
                MDocument fileInfo = new MDocument();
                fileInfo.setSecureFilePath(file.toString());
                fileInfo.setSecureFileName(file.getName());
                mPrivateDocumentList.add(fileInfo);
                Log.d(TAG, "FILE : " + file);
                Log.d(TAG, "FILE NAME : " + file.getName());
            }
        }
        if (mPrivateDocumentList != null) {
            if (mPrivateDocumentList.size() > 0) {
                // A new adapter is built on every load, so its selection starts empty each time.
                mDocumentAdapter = new SecretDocumentAdapter(mContext, R.layout.list_row_secure_file, mPrivateDocumentList);
                lvDocument.setAdapter(mDocumentAdapter);
                llEmptyView.setVisibility(View.GONE);
                lvDocument.setVisibility(View.VISIBLE);
            } else {
                // An empty folder hides the list and shows the document-coloured empty message
                // instead.
                lvDocument.setVisibility(View.GONE);
                tvEmptyLabel.setText(getString(R.string.msg_info_no_documents));
                tvEmptyLabel.setTextColor(ContextCompat.getColor(ActivitySecuredChildGalleryDoc.this, R.color.dashboard_documents));
                llEmptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fabAdd:
                askForGalleryReadPermission();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The position indexes mPrivateDocumentList, the same list that backs the adapter.
        String path = mPrivateDocumentList.get(position).getSecureFilePath();
        Log.d(TAG, "Video Path : " + path);
        try {
            // An IOException from FileOpen.openFile becomes a failure toast.
            FileOpen.openFile(mContext, new File(mPrivateDocumentList.get(position).getSecureFilePath()));
        } catch (IOException e) {
            Utils.displayToast(mContext, getResources().getString(R.string.msg_failure_unable_to_open_file), true, true);
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_GALLERY_READ:
                // An empty grantResults, as from a cancelled request, counts as denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getGallery();
                } else {
                    Utils.displayToast(mContext, getString(R.string.label_gallery_permission), true, true);
                }
                break;
        }
    }

    private void askForGalleryReadPermission() {
        // The runtime check applies from API 23; on older versions the picker opens straight away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Write access is requested because imports move files out of their source folder.
            if (ContextCompat.checkSelfPermission(this, permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_GALLERY_READ);
            } else {
                getGallery();
            }
        } else {
            getGallery();
        }

    }

    private void getGallery() {
        Intent intAddUser = new Intent(this, FileSelectionActivity.class);
        // Request code 0 matches the picker branch of onActivityResult.
        startActivityForResult(intAddUser, 0);
    }


    /**
     * Moves each picked file into mFilePath off the UI thread behind a progress dialog, then
     * reloads the list.
     */
    public class ImportSecureFile extends AsyncTask<ArrayList<File>, Void, ArrayList<File>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setMessage(getResources().getString(R.string.importing_please_wait));
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.show();
        }

        @Override
        protected ArrayList<File> doInBackground(ArrayList<File>... params) {
            ArrayList<File> resultArray = params[0];
            for (File file : resultArray) {
                String uri = file.getAbsolutePath();
                Log.i("Files", "File Name : " + uri.toString());
                String fileName = file.getName();
                // From KitKat, only files whose path lies under primary external storage are
                // moved; any other file sets haveToShowToast and stays where it is.
                String pathCheck = Environment.getExternalStorageDirectory().getAbsolutePath();
                // The target starts with the file's own name and is renamed below while that name
                // is taken.
                File newFile = new File(mFilePath.toString(), fileName);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    if (uri.contains(pathCheck)) {
                        haveToShowToast = false;
                        // A name clash is resolved before the extension, e.g. "report.pdf" to
                        // "report_Copy.pdf", "a.tar.gz" to "a.tar_Copy.gz", "notes" to
                        // "notes_Copy", and again while the new name is taken too, e.g.
                        // "report_Copy_Copy.pdf".
                        while (newFile.exists()) {
                            if (fileName.lastIndexOf(".") != -1) {
                                String[] filenameArray = fileName.split("\\.");
                                String extension = filenameArray[filenameArray.length - 1];
                                fileName = fileName.substring(0, fileName.lastIndexOf(".")) + "_Copy." + extension;
                            } else {
                                fileName = fileName + "_Copy";
                            }
                            newFile = new File(mFilePath, fileName);
                        }
                        // The final fileName is used, so any copy suffix is what gets stored in
                        // the database too.
                        boolean flag = Utils.moveFile(mContext, uri.toString(), mFilePath.toString(), fileName);
                        if (flag) {
                            // Recorded only after a successful move; file.toString() gives the
                            // original full path, of which secureLog keeps the folder, and mode
                            // and type are both "0".
                            secureLog(fileName, file.toString(), "0", "0");
                        }

                    } else {
                        haveToShowToast = true;
                    }
                } else {

                    // Before KitKat, every file is moved with the same renaming and no storage
                    // check.
                    haveToShowToast = false;
                    while (newFile.exists()) {
                        if (fileName.lastIndexOf(".") != -1) {
                            String[] filenameArray = fileName.split("\\.");
                            String extension = filenameArray[filenameArray.length - 1];
                            fileName = fileName.substring(0, fileName.lastIndexOf(".")) + "_Copy." + extension;
                        } else {
                            fileName = fileName + "_Copy";
                        }
                        newFile = new File(mFilePath, fileName);
                    }
                    boolean flag = Utils.moveFile(mContext, uri.toString(), mFilePath.toString(), fileName);
                    if (flag) {
                        secureLog(fileName, file.toString(), "0", "0");
                    }
                }
            }
            // The input list comes back unchanged; onPostExecute does not use it.
            return resultArray;
        }

        @Override
        protected void onPostExecute(ArrayList<File> result) {
            super.onPostExecute(result);
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            if (haveToShowToast) {
                Utils.displayToast(mContext, "Unable to hide file due to android limitations", true, true);
            } else {
                // The database is exported only when haveToShowToast ended false, that is when the
                // last file was movable.
                DbBackupRestore.exportDB();
                isImported = true;
            }
            // Reloads in both cases so files that did move appear.
            loadList();
        }
    }

    /**
     * Stores the name with the original folder, e.g. fPath "/sdcard/Docs/a.pdf" gives
     * "/sdcard/Docs"; an empty path or one without "/" gives "".
     */
    private void secureLog(String fName, String fPath, String fMode, String fType) {
        String newFPath = "";
        if (fPath != null && fPath.length() > 0) {
            int endIndex = fPath.lastIndexOf("/");
            if (endIndex != -1) {
                newFPath = fPath.substring(0, endIndex);
            }
        }
        Log.d(TAG, "Substring File Path : " + newFPath);
        mDataBaseHandler.insertSecretDocuments(fName, newFPath, fMode, fType);
    }

    /**
     * Drives the contextual action bar: it shows the check count in the title, mirrors each change
     * into the adapter's selection and starts a restore.
     */
    AbsListView.MultiChoiceModeListener multiChoiceModeListener =
            new AbsListView.MultiChoiceModeListener() {
                public void onItemCheckedStateChanged(ActionMode mode, int position,
                                                      long id, boolean checked) {
                    // Here you can perform updates to the CAB due to
                    // an item being selected or deselected
                    int checkedcount = lvDocument.getCheckedItemCount();
                    // The count is read from the ListView after the change, so a third tick shows
                    // 3 in the placeholder string.
                    mode.setTitle(getResources().getString(R.string.item_selected_place_holder, String.valueOf(checkedcount)));
                    // The adapter's selection, not the ListView's, is what the restore action
                    // reads.
                    mDocumentAdapter.toggleSelection(position);
                }

                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    MenuInflater inflater = mode.getMenuInflater();
                    inflater.inflate(R.menu.menu_remove_file, menu);
                    // Returning true shows the bar with the restore menu.
                    return true;
                }

                @Override
                public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
                    // Here you can perform updates to the CAB due to
                    // an invalidate() request
                    return false;
                }

                public boolean onActionItemClicked(ActionMode mode,
                                                   MenuItem item) {
                    boolean result = true;
                    switch (item.getItemId()) {
                        case R.id.restore:
                            // The selection is handed to ExportSecureFile before mode.finish()
                            // triggers onDestroyActionMode.
                            SparseBooleanArray selected = mDocumentAdapter
                                    .getSelectedIds();
                            new ExportSecureFile().execute(selected);
                            mode.finish();
                            isImported = true;
                            break;

                        default:
                            // False leaves other items to default handling.
                            result = false;
                            break;
                    }
                    return result;
                }

                // Called when the user exits the action mode
                public void onDestroyActionMode(ActionMode mode) {
                    // Clears the adapter's selection whenever the bar closes, by a restore or by
                    // Back.
                    mDocumentAdapter.removeSelection();
                }
            };

    /**
     * Restores the chosen files through DataBaseHandler in the background, then reloads the list
     * or asks for a new folder.
     */
    public class ExportSecureFile extends AsyncTask<SparseBooleanArray, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Reset on each run so an earlier failure does not carry over.
            allRestorePathExist = true;
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setMessage(getResources().getString(R.string.restoring_please_wait));
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.show();
        }

        @Override
        protected Void doInBackground(SparseBooleanArray... params) {
            // Saved in the activity field so onActivityResult can revisit these positions after
            // the folder prompt.
            selected = params[0];
            // Walks from the last key to the first, and only entries marked true are restored.
            for (int i = selected.size() - 1; i >= 0; i--) {
                if (selected.valueAt(i)) {
                    MDocument selecteditem = mDocumentAdapter
                            .getItem(selected.keyAt(i));
                    if (selecteditem != null) {
                        try {
                            // restoreSecureDocuments runs only when the database reports that the
                            // file's stored original folder exists.
                            boolean isFileExist = mDataBaseHandler.restorePathExistOrNot(selecteditem.getSecureFileName());
                            if (isFileExist) {
                                mDataBaseHandler.restoreSecureDocuments(selecteditem.getSecureFileName(),selecteditem.getSecureFilePath());
                            } else {
                                // One missing folder is enough to show the new-path prompt
                                // afterwards.
                                allRestorePathExist = false;
                            }
                        } catch (Exception e) {
                            // A failing item is printed and skipped; the remaining items still
                            // run.
                            e.printStackTrace();
                        }
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The database is exported before the UI branch, for full and partial restores alike.
            DbBackupRestore.exportDB();
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            // With a missing folder the reload waits for the user's choice in the dialog.
            if(!allRestorePathExist){
                restoreToNewPath();
            }else {
                loadList();
            }
            super.onPostExecute(result);
        }

    }

    /**
     * Offers a restore into a folder the user picks, or a plain reload on Cancel.
     */
    private void restoreToNewPath() {
        new AlertDialog.Builder(ActivitySecuredChildGalleryDoc.this).setMessage("Unable to restore at original path . Do you want to restore at new path ?")
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The items restored to their original folder leave the list.
                        loadList();
                    }
                })
                .setPositiveButton("Restore at new Path", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(ActivitySecuredChildGalleryDoc.this, ActivityCommonStorage.class);
                        intent.putExtra("type", 5);
                        // REQUEST_RESTORE_FILE routes the chosen folder back to the restore branch
                        // of onActivityResult.
                        startActivityForResult(intent, REQUEST_RESTORE_FILE);
                    }
                }).create().show();
    }

    @Override
    public void onBackPressed() {
        // RESULT_OK is set only when isImported is true; otherwise the default result stands.
        if (isImported) {
            setResult(Activity.RESULT_OK);
        }
        super.onBackPressed();

    }
}
