/*
 * Shows the subfolders of one base directory as a grid and lets the user create a folder through a
 * full-screen dialog, delete several folders at once through a contextual action bar, and open a
 * folder in a child activity. The base path and filter type come from the fragment arguments in
 * onCreateView. Each time something changes, loadLists rebuilds the mFolders list and a fresh
 * adapter from disk. Selection state lives in the adapter: the multi-choice listener toggles it,
 * DeleteFolderTask reads it in the background, and the task then reloads the grid on the main
 * thread.
 */
package com.zenvilia.android.safebox.secure;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvilia.android.safebox.ActivityMain;
import com.zenvilia.android.safebox.R;
import com.zenvilia.android.safebox.fragment.FragmentDashboard;
import com.zenvilia.android.safebox.secure.binders.SecuredDocGalleryAdapter;
import com.zenvilia.android.safebox.secure.gallery.documents.ActivitySecuredChildGalleryDoc;
import com.zenvilia.android.safebox.secure.model.MSecuredDirectory;
import com.zenvilia.android.safebox.utils.Constants;
import com.zenvilia.android.safebox.utils.Utils;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class FragmentSecuredGalleryDoc extends Fragment {
    private static final String TAG = FragmentSecuredGalleryDoc.class.getSimpleName();
    /**
     * Passed to startActivityForResult in sendIntent and matched in onActivityResult, so the grid
     * is reloaded only when the child document gallery returns RESULT_OK.
     */
    public static final int REQ_DOCUMENT = 4;   //Request code for Document - Secured Gallery
    /**
     * Replaced by a new list on every loadLists that finds the directory; item clicks index into
     * it by grid position, so it must stay in the same order as the adapter built from it.
     */
    private ArrayList<MSecuredDirectory> mFolders = new ArrayList<>();
    private SecuredDocGalleryAdapter mAdapter;
    /**
     * Directory whose immediate subfolders form the grid; it is set from the arguments in
     * onCreateView and is also the parent for folders created in the dialog.
     */
    private File mPath;
    /**
     * Compared against the documents filter constant, both to style the new-folder dialog and to
     * decide whether a tapped folder opens anything.
     */
    private String mFilterType = "";
    private TextView tvNoFolder;
    private LinearLayout llNoFolder;
    private FloatingActionButton fabAddFolder;
    private GridView lvResources;

    public FragmentSecuredGalleryDoc() {
    }

    public static FragmentSecuredGalleryDoc newInstance() {
        return new FragmentSecuredGalleryDoc();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_gllery_secured_doc, null, false);
        if (((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.lable_secret_documents));
            ((AppCompatActivity) getActivity()).getSupportActionBar().setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.color.dashboard_documents));
        }

        //To set tint color to statusbar for API 21+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getActivity().getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(getActivity(), R.color.document_status_bar));
        }

        // Both argument keys must be present: a missing bundle or base path throws here, and a
        // null filter would throw later at the equals calls in showAsPopup and sendIntent.
        mPath = new File(getArguments().getString(Constants.DIRECTORY_BASE_PATH));
        mFilterType = getArguments().getString(Constants.EXTRA_FILE_FILTER);

        tvNoFolder = (TextView) rootView.findViewById(R.id.tvNoList);
        llNoFolder = (LinearLayout) rootView.findViewById(R.id.flNoList);
        fabAddFolder = (FloatingActionButton) rootView.findViewById(R.id.fabAdd);
        fabAddFolder.setBackgroundTintList(ContextCompat.getColorStateList(getActivity(), R.color.dashboard_documents));
        fabAddFolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAsPopup();
            }
        });

        lvResources = (GridView) rootView.findViewById(R.id.listSecureFiles);
        lvResources.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // The position maps straight into mFolders because the adapter was built from that
                // same list in loadLists.
                sendIntent(mFolders.get(position).getSecureDirectoryPath(), mFolders.get(position).getSecureDirectoryName());
            }
        });

        //Setting listview to select multiple
        lvResources.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE_MODAL);
        // In modal multi-choice mode a long press starts an action mode; the listener hides the
        // add button while the mode is open, then shows it again and clears the adapter's
        // selection when the mode closes.
        lvResources.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                fabAddFolder.setVisibility(View.GONE);
                // Returning false tells the framework the menu needed no update, so the delete
                // item inflated in onCreateActionMode stays as it is.
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                fabAddFolder.setVisibility(View.VISIBLE);
                mAdapter.removeSelection();
            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                mode.getMenuInflater().inflate(R.menu.menu_delete_folder, menu);
                return true;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.delete_folder:
                        // Get the selected positions from the adapter
                        SparseBooleanArray selected = mAdapter.getSelectedIds();

                        //Async task for deleting files
                        new DeleteFolderTask().execute(selected);

                        // Finishing the mode runs onDestroyActionMode, which shows the add button
                        // again and calls removeSelection on the adapter.
                        mode.finish();
                        // This reload runs right after the task is started, so it can still list
                        // folders that are being deleted; onPostExecute reloads again once
                        // deletion has finished.
                        loadLists();  // To reload ListView with updated data
                        return true;
                    default:
                        return false;
                }
            }

            // Sets the title of the first menu item (the delete item) to the number of checked
            // cells, so checking a third folder shows 3. It also mirrors each change into the
            // adapter, and that adapter selection is what the delete action reads.
            @Override
            public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
                //Get Checked Item Count
                final int checkedCount = lvResources.getCheckedItemCount();
                //Set the CAB title according to selected item count
                mode.getMenu().getItem(0).setTitle(String.valueOf(checkedCount));
                //Toggle selection
                mAdapter.toggleSelection(position);
            }
        });

        // Initial fill of the grid; it needs mPath and the views above to be set first.
        loadLists();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the same title, action bar colour and status bar colour as onCreateView, so
        // they are restored whenever this fragment returns to the foreground.
        if (((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.lable_secret_documents));
            ((AppCompatActivity) getActivity()).getSupportActionBar().setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.color.dashboard_documents));
        }

        //To set tint color to statusbar for API 21+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getActivity().getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(getActivity(), R.color.document_status_bar));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // app icon in action bar clicked; go home
        switch (item.getItemId()) {
            // Up/home replaces this screen with the dashboard; the cast requires the host to be
            // ActivityMain.
            case android.R.id.home:
                Fragment frag = new FragmentDashboard();
                ((ActivityMain) getActivity()).replaceFragment(frag);
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Switches the grid out of multi-choice mode when the fragment is destroyed.
        if (lvResources != null) {
            lvResources.setChoiceMode(GridView.CHOICE_MODE_NONE);
        }
    }

    //AlertDialog for creating new folder.
    private void showAsPopup() {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_new_folder, null);
        final EditText etFolderName = (EditText) layout.findViewById(R.id.etDialogCreateNewFolder);
        Button btnCancel = (Button) layout.findViewById(R.id.btnDialogNewFolderCancel);
        Button btnCreate = (Button) layout.findViewById(R.id.btnDialogNewFolderCreate);

        final AlertDialog.Builder builder;
        // Only the documents filter gets the themed dialog and the coloured create button; any
        // other filter uses the activity's default dialog theme.
        if (mFilterType.equals(Constants.FILE_FILTER_DCOUMENTS)) {
            builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.DocumenTextLabelContacts));
            btnCreate.setTextColor(ContextCompat.getColor(getActivity(), R.color.dashboard_documents));
        } else {
            builder = new AlertDialog.Builder(getActivity());
        }

        builder.setView(layout);
        final AlertDialog alertDialog = builder.create();

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        btnCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is appended as typed, so base /x/Docs and input Tax give /x/Docs/Tax.
                // mkdir creates only that last level, so the base directory must already exist.
                File newFolder = new File(mPath.toString() + "/" + etFolderName.getText().toString());
                if (!newFolder.exists()) {
                    if (newFolder.mkdir()) {
                        // An empty .nomedia file tells Android's media scanner to skip the new
                        // folder's contents. If creating it fails, the stack trace is printed and
                        // the folder stays in place.
                        File nomedia = new File(newFolder, ".nomedia");
                        try {
                            nomedia.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // When the name already exists, toastHandler shows an error toast and nothing
                    // is created; the dialog still closes below.
                    toastHandler.sendEmptyMessage(0);
                }
                // The grid reloads on every create press, whether mkdir succeeded, failed or found
                // the folder already there.
                loadLists();
                alertDialog.dismiss();
            }
        });

        WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
        // No background dimming; together with the layout call below, the dialog window fills the
        // screen.
        lp.dimAmount = 0.0f;
        alertDialog.getWindow().setAttributes(lp);
        alertDialog.setCancelable(true);
        alertDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        alertDialog.show();
    }

    // populate list with directories from Secured gallery and also sort it by name.
    private void loadLists() {
        // Only directories count, so plain files lying in mPath are not shown.
        FileFilter directoryFilter = new FileFilter() {
            public boolean accept(File file) {
                return file.isDirectory();
            }
        };

        // listFiles returns null when mPath does not exist or is not a directory; in that case
        // nothing below runs and the grid keeps whatever it showed before.
        File tempDirectoryList[] = mPath.listFiles(directoryFilter);
        // Sorting is skipped for zero or one entry. compareTo on names is case-sensitive, so Zeta
        // sorts before alpha, for example.
        if (tempDirectoryList != null && tempDirectoryList.length > 1) {
            // Sorting by name
            Arrays.sort(tempDirectoryList, new Comparator<File>() {
                @Override
                public int compare(File file1, File file2) {
                    return file1.getName().compareTo(file2.getName());
                }
            });
        }

        if (tempDirectoryList != null) {
            //Arraylist for Listview folders names and path

            mFolders = new ArrayList<>();
            //Models class object
            MSecuredDirectory item;

            for (File aTempDirectoryList : tempDirectoryList) {
                item = new MSecuredDirectory();
                item.setSecureDirectoryPath(aTempDirectoryList.toString());
                item.setSecureDirectoryName(aTempDirectoryList.getName());
                // The file count is computed once per folder, on the main thread, during every
                // reload.
                item.setSecureDirectoryFileCount(String.valueOf(Utils.fileCount(aTempDirectoryList)));
                mFolders.add(item);
            }

            if (mFolders != null) {
                // A new adapter is created on each reload rather than refreshing the old one. With
                // no folders the grid is hidden and the create-a-folder message is shown instead.
                if (mFolders.size() > 0) {
                    //Set the adapter
                    mAdapter = new SecuredDocGalleryAdapter(getActivity(), R.layout.grid_row_gallery_secured_parent_item, mFolders, mFilterType);
                    lvResources.setAdapter(mAdapter);
                    llNoFolder.setVisibility(View.GONE);
                    lvResources.setVisibility(View.VISIBLE);
                } else {
                    lvResources.setVisibility(View.GONE);
                    tvNoFolder.setText(getString(R.string.msg_new_folder));
                    llNoFolder.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    //Start new intent to go to next Activity.
    private void sendIntent(String showPath, String parentFolder) {
        // Only the documents filter opens a child screen; for any other filter a tap does nothing.
        if (mFilterType.equals(Constants.FILE_FILTER_DCOUMENTS)) {
            Intent secureResources = new Intent(getActivity(), ActivitySecuredChildGalleryDoc.class);
            Bundle bundle = new Bundle();
            // The child activity receives the tapped folder as its own base path, with the
            // documents filter.
            bundle.putString(Constants.DIRECTORY_BASE_PATH, showPath);
            bundle.putString(Constants.EXTRA_FILE_FILTER, Constants.FILE_FILTER_DCOUMENTS);
            secureResources.putExtras(bundle);
            startActivityForResult(secureResources, REQ_DOCUMENT);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQ_DOCUMENT:
                if (resultCode == Activity.RESULT_OK) {
                    loadLists();
                }
                break;
        }
    }

    /*Async task to delete the selected folders.*/
    private class DeleteFolderTask extends AsyncTask<SparseBooleanArray, Void, Void> {
        ProgressDialog mProgressDialog;

        public DeleteFolderTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Initialize and setup progress dialog
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setTitle(getResources().getString(R.string.deleting));
            mProgressDialog.setMessage(getResources().getString(R.string.please_wait));
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.show();
        }

        @Override
        protected Void doInBackground(SparseBooleanArray... params) {
            SparseBooleanArray selected = params[0];
            // Walks the selection from its last entry down to the first. Only entries whose value
            // is true are deleted, and each key is used as a position into the adapter.
            for (int i = (selected.size() - 1); i >= 0; i--) {
                if (selected.valueAt(i)) {
                    MSecuredDirectory selectedItem = mAdapter.getItem(selected.keyAt(i));
                    File deleteFile = null;
                    if (selectedItem != null) {
                        deleteFile = new File(selectedItem.getSecureDirectoryPath());
                    }
                    // A path that no longer exists is skipped without error.
                    if (deleteFile != null && deleteFile.exists()) {
                        deleteFileOrFolder(deleteFile);
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Dismisses the progress dialog only if it is still showing, then rebuilds the grid
            // from disk so the deleted folders disappear.
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }

            // Reload the list
            loadLists();

            super.onPostExecute(aVoid);
        }

        /**
         * Permanently delete a file or folder.
         * If {@code fileOrDirectory} is a directory, then its
         * contents are deleted recursively first.
         *
         * @param fileOrDirectory the file or folder to delete
         * @return <tt>true</tt> if {@code fileOrDirectory} itself
         * was deleted, <tt>false</tt> otherwise.
         */
        private boolean deleteFileOrFolder(File fileOrDirectory) {
            // Children are removed first because File.delete fails on a directory that is not
            // empty. Each child's result is ignored, so one undeletable file makes the parent's
            // delete return false.
            if (fileOrDirectory.isDirectory()) {
                for (File f : fileOrDirectory.listFiles())
                    deleteFileOrFolder(f);
            }
            return fileOrDirectory.delete();
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment.
     * Message what 0 is the only case handled, and it shows the folder-already-exists toast.
     */
    final Handler toastHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                Utils.displayToast(getActivity(), getActivity().getResources().getString(R.string.dialog_newfolder_err_exist), true, true);
            }
        }
    };

}
