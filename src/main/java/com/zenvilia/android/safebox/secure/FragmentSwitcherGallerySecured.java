/*
 * Shows a grid of the subfolders of one base directory for a single gallery type ("videos",
 * "images" or "audios"), both read from the fragment arguments. On the first view of a type, every
 * file under the base directory is handed to the media scanner behind a progress dialog and a
 * per-type preference flag is set. The grid load is retried each second until the fragment is
 * attached. Later views load the grid at once. Each load lists the subfolders on a background
 * thread, builds one holder per folder with a thumbnail path, a MediaStore id and a count, and
 * installs a fresh adapter. Selections reported through updateCounter and toggleActionBarItems
 * drive an ActionMode whose delete action removes folders recursively and then reloads; the
 * floating button creates folders, and tapping one opens a child gallery activity.
 */
package com.zenvilia.android.safebox.secure;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.ActionMode;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvilia.android.safebox.ActivityMain;
import com.zenvilia.android.safebox.R;
import com.zenvilia.android.safebox.fragment.FragmentDashboard;
import com.zenvilia.android.safebox.preference.PrefsUtils;
import com.zenvilia.android.safebox.secure.binders.ParentDataHolder;
import com.zenvilia.android.safebox.secure.binders.PopulatorSecureGallery;
import com.zenvilia.android.safebox.secure.components.ActionBarController;
import com.zenvilia.android.safebox.secure.gallery.IParentGalleryClick;
import com.zenvilia.android.safebox.secure.manager.CacheManager;
import com.zenvilia.android.safebox.utils.Constants;
import com.zenvilia.android.safebox.utils.SingleMediaScanner;
import com.zenvilia.android.safebox.utils.Utils;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Displays the Grid view of Secured gallery folders of images, videos and audios
 */

public class FragmentSwitcherGallerySecured extends Fragment implements ActionBarController, IParentGalleryClick {
    private static final String TAG = FragmentSwitcherGallerySecured.class.getSimpleName();
    /**
     * Request codes passed to startActivityForResult by sendIntent, one per gallery type;
     * onActivityResult reloads the grid when any of them comes back with RESULT_OK.
     */
    public static final int REQ_VIDEO = 1;
    public static final int REQ_AUDIO = 2;
    public static final int REQ_IMAGE = 3;
    /**
     * Base directory from the arguments; folders are listed, created and scanned directly under
     * it.
     */
    private File mMainPath;

    //Layout objects
    private PopulatorSecureGallery mGallerypopulator;
    /**
     * Empty-state group; PopulateGallery shows it and hides the grid when the loaded folder list
     * is empty, and does the reverse otherwise.
     */
    private LinearLayout llNoList;
    private ImageView ivNoList;
    private TextView tvNoList;
    private FloatingActionButton fabAddFolder;
    private GridView mGalleryView;
    /**
     * Expected to be "videos", "images" or "audios". It is compared with equals in onCreateView,
     * so the arguments must supply it. Any other value gets no theming, no child activity and the
     * "hidden_images" adapter type.
     */
    private String mGalleryType;
    /**
     * Written by PopulateGallery on its background thread. The positions held in the adapter's
     * selection index into this list when DeleteFolderTask runs.
     */
    private ArrayList<ParentDataHolder> mFolders;
    private PrefsUtils mPrefs;
    /**
     * Null until toggleActionBarItems(true) starts a mode, so updateCounter and
     * toggleActionBarItems(false) expect it to be set.
     */
    private ActionMode mActionMode;
    /**
     * Positions kept as strings; DeleteFolderTask parses each one with Integer.parseInt.
     */
    private ArrayList<String> mSelectedIndices;

    /**
     * Created once per view and handed to every adapter that PopulateGallery builds.
     */
    private CacheManager mCacheManager = null;
    /**
     * Number of selected folders. Zero means no selection mode, and onResume uses a nonzero value
     * to restore multi-select.
     */
    public int mItemCounter = 0;

    /**
     * Returns a fragment with no arguments. The caller must attach a bundle holding the base path
     * and the file filter before the view is created, because onCreateView reads both.
     */
    public static FragmentSwitcherGallerySecured newInstance() {
        return new FragmentSwitcherGallerySecured();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_secured_gallery_view, container, false);

        // Without arguments both fields stay null, and the type checks below would then fail on
        // equals.
        Bundle args = getArguments();
        if( args != null ){//To get the main path and intended gallery type
            this.mMainPath = new File(args.getString(Constants.DIRECTORY_BASE_PATH));
            this.mGalleryType = args.getString(Constants.EXTRA_FILE_FILTER);
        }
        mPrefs = new PrefsUtils(getActivity());
        // The cache manager is bound to the hosting activity's support fragment manager and lives
        // as long as this view.
        mCacheManager = new CacheManager(getActivity(),getActivity().getSupportFragmentManager());
        this.llNoList = (LinearLayout) rootView.findViewById(R.id.flNoList);// For No Lists available state
        this.tvNoList = (TextView) rootView.findViewById(R.id.tvNoList);
        this.ivNoList = (ImageView) rootView.findViewById(R.id.flImage);
        this.fabAddFolder = (FloatingActionButton) rootView.findViewById(R.id.fabAdd);
        // The floating button opens the new-folder dialog themed after the gallery type.
        this.fabAddFolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAsPopup();
            }
        });
        this.mGalleryView = (GridView) rootView.findViewById(R.id.gv_gallery);
        // This must follow the floating button lookup so the tint reaches the button. Below, a set
        // refreshed flag loads the grid at once. Otherwise refreshResources starts the scan and
        // returns true, and loadHidden then schedules the load. Example: on the first visit to
        // images the flag is false, refreshResources returns true, and loadHidden schedules the
        // grid load.
        setFloatingActionColor();   //Set colors for floating action button
        //Check if Videos & audios and images are enumerated else load resources from external storage.
        if( mGalleryType.equals("videos") && mPrefs.getBoolean(R.string.pref_key_video_refreshed, R.bool.pref_def_refreshed)){
            populateGallery();
        }else if( mGalleryType.equals("images") && mPrefs.getBoolean(R.string.pref_key_images_refreshed, R.bool.pref_def_refreshed)){
            populateGallery();
        }else if( mGalleryType.equals("audios") && mPrefs.getBoolean( R.string.pref_key_audio_refreshed, R.bool.pref_def_refreshed)){
            populateGallery();
        }else if( refreshResources(this.mMainPath)){
            loadHidden();
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplied on every resume so the status bar, action bar title and drawer reflect this
        // type again after another screen changed them.
        setFloatingActionColor();  //Set colors for floating action button

        // With a nonzero counter the adapter is put back into multi-select and redrawn.
        // toggleActionBarItems(true) starts a mode only when the counter is zero, so here it
        // leaves the counter unchanged.
        if (mItemCounter > 0){
            toggleActionBarItems(true);
            this.mGallerypopulator.setMultiSelectionEnabled(true);
            this.mGallerypopulator.notifyDataSetChanged();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A fragment that is gone for good stops waiting to load its grid.
        mLoadHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Each of the three request codes reloads the grid only on RESULT_OK, so a cancelled child
     * screen leaves the current grid in place; unknown codes are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQ_VIDEO:
                if( resultCode == android.app.Activity.RESULT_OK){
                    populateGallery();
                }
                break;
            case REQ_AUDIO:
                if( resultCode == android.app.Activity.RESULT_OK){
                    populateGallery();
                }
                break;
            case REQ_IMAGE:
                if( resultCode == android.app.Activity.RESULT_OK){
                    populateGallery();
                }
                break;
            default:
                break;

        }
    }

    /**
     * Home replaces this screen with a new dashboard through ActivityMain, so the host must be
     * that activity. The superclass result is still returned for every item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                final FragmentDashboard fragmentDashboard=new FragmentDashboard();
                ((ActivityMain)getActivity()).replaceFragment(fragmentDashboard);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * True adds one selection and false removes one. Falling below 1 finishes the mode, whose
     * onDestroyActionMode resets the counter to zero and clears the adapter's selection. Otherwise
     * the first menu item shows the count. Example: at 2 a false call gives 1 and the title "1";
     * another false call gives 0 and finishes the mode.
     */
    @Override
    public void updateCounter(boolean value) {
        if (value) {//Check for increment or decrement
            mItemCounter++;
        }else{
            mItemCounter--;
        }

        if (mItemCounter < 1){
            mActionMode.finish();
        }else{
            mActionMode.getMenu().getItem(0).setTitle(String.valueOf(mItemCounter));
        }
    }

    /**
     * True at a zero counter sets the counter to 1 and starts the mode titled "1", so the first
     * selection is counted here rather than in updateCounter. True with a nonzero counter does
     * nothing. False finishes the running mode, which calls back into onDestroyActionMode.
     */
    @Override
    public void toggleActionBarItems(boolean action) {
        if( this.mItemCounter == 0 && action){
            this.mItemCounter = 1;
            this.mActionMode = this.getActivity().startActionMode(mActionCallback);
            this.mActionMode.getMenu().getItem(0).setTitle(String.valueOf(mItemCounter));
        }
        if (!action){
            this.mActionMode.finish();
        }
    }

    /**
     * Returns to single selection: the counter is zeroed, the adapter forgets its selected
     * positions and redraws, and then the mode is finished. onDestroyActionMode runs this whenever
     * a mode ends.
     */
    public void resetActionbar(){
        this.mItemCounter = 0;
        this.mGallerypopulator.clearSelectedItemList();
        this.mGallerypopulator.setMultiSelectionEnabled(false);
        this.mGallerypopulator.notifyDataSetInvalidated();
        this.toggleActionBarItems(false);
    }

    /**
     * Load the Folder while the resources is being refreshed in background
     */
    private void loadHidden(){
        // Retries every 1000 ms until the fragment is attached, then loads the grid once. It keeps
        // rescheduling for as long as the fragment stays detached, until it is destroyed.
        mLoadHandler.postDelayed( new Runnable() {
            public void run() {
                if (getActivity() != null) {
                    populateGallery();
                }else{
                    loadHidden();
                }
            }
        }, 1000);
    }

    /**
     * Starts an asynchronous populating action
     */
    private void populateGallery(){
        // Each call builds a fresh task because an AsyncTask instance can run only once. Tasks
        // started with execute() run one after another on AsyncTask's default serial executor.
        new PopulateGallery().execute();
    }

    /*
    * Shows the dialog for creating a new folder, themed after the gallery type.
    */
    private void showAsPopup() {
        // Inflated with no parent because the dialog supplies the window that hosts the view.
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_new_folder, null);
        final EditText etFolderName = (EditText) layout.findViewById(R.id.etDialogCreateNewFolder);
        Button btnCancel = (Button) layout.findViewById(R.id.btnDialogNewFolderCancel);
        Button btnCreate = (Button) layout.findViewById(R.id.btnDialogNewFolderCreate);
        AlertDialog.Builder builder;

        // Each known type gets its own dialog theme and create-button colour. Any other type falls
        // back to the activity's default theme with the button colour unchanged.
        if (this.mGalleryType.equals("videos")) {
            builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.VideoTextLabelContacts));
            btnCreate.setTextColor(ContextCompat.getColor(getActivity(),R.color.dashboard_video));
        }else if (this.mGalleryType.equals("audios")) {
            builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AudioTextLabelContacts));
            btnCreate.setTextColor(ContextCompat.getColor(getActivity(),R.color.dashboard_audio));
        } else if (this.mGalleryType.equals("images")) {
            builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.ImageTextLabelContacts));
            btnCreate.setTextColor(ContextCompat.getColor(getActivity(),R.color.dashboard_image));
        } else {
            builder = new AlertDialog.Builder(getActivity());
        }

        builder.setView(layout);
        final AlertDialog alertDialog = builder.create();

        //Set up clicks for dialog interface
        btnCancel.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        btnCreate.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The typed name is appended to the base path as it is. An empty name yields
                // "base/", which File resolves to the base directory itself; that exists, so the
                // "already exists" toast appears.
                File file = new File(mMainPath.toString() + "/" + etFolderName.getText().toString());
                if( !file.exists() ){           //To check if the folder already exists or not
                    // mkdir creates one level only, so it returns false when a parent is missing,
                    // and nothing is shown then. A new folder receives an empty .nomedia file,
                    // which tells the Android media scanner to skip that directory.
                    if( file.mkdir() ){        //To create folder if File not exists
                        File noMediaFile = new File(file,".nomedia");
                        try {
                            noMediaFile.createNewFile();
                        }catch(IOException e){
                            e.printStackTrace();
                        }
                    }
                }else{
                    // The toast goes through toastHandler as message 0, the only message it
                    // handles.
                    toastHandler.sendEmptyMessage(0);
                }
                // The reload and dismissal happen in every case: created, already existing or
                // failed.
                populateGallery();
                alertDialog.dismiss();
            }
        });

        //Remove the dimming behind the dialog box
        WindowManager.LayoutParams lparam=alertDialog.getWindow().getAttributes();
        lparam.dimAmount=0.0f;
        alertDialog.getWindow().setAttributes(lparam);
        alertDialog.setCancelable(true);
        alertDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        alertDialog.show();
    }

    /**
     * Runs the delayed grid loads of loadHidden.
     */
    private final Handler mLoadHandler = new Handler();

    /**
     * Shows a toast when the folder to be created already exists
     */
    private final Handler toastHandler = new Handler() {
        public void handleMessage(Message msg) {
            if( msg.what == 0){
                Utils.displayToast(getActivity(),getActivity().getResources().getString(R.string.dialog_newfolder_err_exist), true,true);
            }
        }
    };

    /*
    * Load the base secured folders for the grid
    */
    private ArrayList<ParentDataHolder> loadLists() {
        //Create FileFilter to list only the displayable folders
        FileFilter directoryFilter = new FileFilter() {
            public boolean accept(File file) {
                return file.isDirectory();
            }
        };
        //Create File object from the file filter
        File[] tempDirectoryList = mMainPath.listFiles(directoryFilter);
        //Sort File based on name
        if (tempDirectoryList != null && tempDirectoryList.length > 1) {
            Arrays.sort(tempDirectoryList, new Comparator<File>() {
                public int compare(File object1, File object2) {
                    return object1.getName().compareTo(object2.getName());
                }
            });
        }

        ArrayList<ParentDataHolder> directoryList = new ArrayList<ParentDataHolder>();
        if( tempDirectoryList != null ) {        //Check if any folder present in the directory
            String thumbPath;
            for (File file : tempDirectoryList) {       //For each file in the file list
                // "0" is the id kept when no media row matches the thumbnail path.
                String resource = "0";
                thumbPath = "";
                if (file.isDirectory()) {
                    // The thumbnail is the entry at index 1 of the folder's unsorted listing,
                    // which may be a file or a subfolder. Example: a folder with 3 entries uses
                    // listFile[1], while a folder with 0 or 1 entries gets an empty thumbnail
                    // path.
                    File[] listFile = file.listFiles();
                    if( listFile.length > 1) {
                        thumbPath = listFile[1].getAbsolutePath();
                    }else{
                        thumbPath = "";
                    }
                }

                final String[] projection = {
                        MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns._ID
                };
                // The path is wrapped in % for LIKE, so the row only has to contain it. Any % or _
                // inside the path also acts as a wildcard.
                final String selection = MediaStore.Files.FileColumns.DATA + " like ? ";
                // Holders are only added while the fragment is attached. A detach during the loop
                // skips the remaining folders, so a fully detached run returns an empty list.
                if (getActivity() != null && getActivity().getContentResolver() != null ) {
                    if ( MediaStore.Files.getContentUri("external")  != null) {
                        // Looks up a media row whose path contains the thumbnail path. The row's
                        // _ID becomes the holder's id, and "0" is kept when no row matches.
                        // An empty thumbnail path would match every row, so it is not looked up.
                        final Cursor cursor = thumbPath.isEmpty() ? null : getActivity().getContentResolver().query(MediaStore.Files.getContentUri("external"), projection,
                                selection, new String[]{"%" + thumbPath + "%"}, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            int column_thumbnail_data = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID);
                            cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);
                            resource = cursor.getString(column_thumbnail_data);
                        }
                        if (cursor != null) {
                            cursor.close();
                        }

                        ParentDataHolder tempObject = new ParentDataHolder();        //Model Object
                        tempObject.setPath(file.getAbsolutePath());
                        tempObject.setThumbnailPath(thumbPath);
                        tempObject.setFolderName(file.getName());
                        tempObject.setCount(Utils.fileCount(file));
                        tempObject.setId(resource);
                        directoryList.add(tempObject);
                    }
                }
            }
        }

        return directoryList;
    }

    /*
    * Iterate through the resources and scan the resources for populating in the directory
    */
    private boolean refreshResources(File parentDir) {

        // The dialog stays shown while every file under parentDir is handed to the media scanner
        // in the background. Returns false for a null directory, an unknown type, or a type whose
        // flag is already set.
        if( parentDir != null ){
            // Created and shown before the type checks; only the scan started by scanInBackground
            // dismisses it.
            final ProgressDialog	pDialog	=	new	ProgressDialog(getActivity());
            pDialog.setMessage(getResources().getString(R.string.please_wait));
            pDialog.setIndeterminate(true);
            pDialog.show();
            // These checks mirror the ones in onCreateView with the flags negated, so a scan
            // starts only for a known type whose refreshed flag is still false.
            if( mGalleryType.equals("videos") && !mPrefs.getBoolean(R.string.pref_key_video_refreshed, R.bool.pref_def_refreshed)){
                scanInBackground(parentDir, pDialog, R.string.pref_key_video_refreshed);
                return true;
            }else if( mGalleryType.equals("images") && !mPrefs.getBoolean(R.string.pref_key_images_refreshed, R.bool.pref_def_refreshed)){
                scanInBackground(parentDir, pDialog, R.string.pref_key_images_refreshed);
                return true;
            }else if( mGalleryType.equals("audios") && !mPrefs.getBoolean( R.string.pref_key_audio_refreshed, R.bool.pref_def_refreshed)){
                scanInBackground(parentDir, pDialog, R.string.pref_key_audio_refreshed);
                return true;
            }
        }
        return false;
    }

    /**
     * Scans off the main thread, then writes the type's flag, so later views of this type skip
     * straight to populateGallery, and dismisses the dialog. The grid's load waits for the scan,
     * as both run on AsyncTask's serial executor.
     */
    private void scanInBackground(final File parentDir, final ProgressDialog pDialog, final int refreshedKey) {
        // The application context is captured on the UI thread before the task starts. It outlives
        // the activity and is used for every scanner call.
        final Context context = getActivity().getApplicationContext();
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                iterateFile(context, parentDir);
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // The flag is written even when the screen went away during the scan, so that type
                // is not rescanned later.
                mPrefs.put(refreshedKey, true).apply();
                // A screen recreated during the scan has already lost the dialog's window.
                if (getActivity() != null) {
                    pDialog.dismiss();
                }
            }
        }.execute();
    }

    /*
    * Iterate the folder content recursively and refresh the resources.
    */
    private void iterateFile(Context context, File fileOrDirectory) {

        // Depth-first walk: directories are only descended into, and each plain file, including
        // .nomedia files, gets its own SingleMediaScanner.
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles())
                iterateFile(context, child);
        }else{
            new SingleMediaScanner(context, fileOrDirectory);
        }
    }

    /**
     * For each known type this sets the status bar colour from Lollipop on, the floating button
     * tint, and the action bar title and background. It also tells ActivityMain which type is
     * showing. The host must be an AppCompatActivity and an ActivityMain, and other types change
     * nothing.
     */
    private void setFloatingActionColor(){
        if ( mGalleryType.equals("videos")) {
            //For status bar color on Lollipop and above devices
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {  // Lollipop specific call
                Window window = getActivity().getWindow();
                // clear FLAG_TRANSLUCENT_STATUS flag:
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for setStatusBarColor to take
                // effect, and translucent status is cleared so the colour is not drawn over.
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                // finally change the color
                window.setStatusBarColor(ContextCompat.getColor(getActivity(), R.color.video_status_bar));
            }

            // The button can be null when this runs before onCreateView has looked it up.
            if ( fabAddFolder != null){
                fabAddFolder.setBackgroundTintList(ContextCompat.getColorStateList(getActivity(),R.color.dashboard_video));
            }

            if (((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
                //Set the title Bar background color and Text
                ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.lable_secret_video));
                ((AppCompatActivity) getActivity()).getSupportActionBar().setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.color.dashboard_video));
                ((ActivityMain) getActivity()).updateNavigationDrawer(Constants.FILE_TYPE_VIDEOS, false);   // Current Fragment attached to navigation drawer.
                ((ActivityMain) getActivity()).mFileVisibilityChangedListener.onVisibilityChanged(Constants.FILE_TYPE_VIDEOS);     //Notify root view on current live activity with navigation menu
            }
        }
        else if ( mGalleryType.equals("audios")) {
            //For status bar color on Lollipop and above devices
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {  // Lollipop specific call
                Window window = getActivity().getWindow();
                // clear FLAG_TRANSLUCENT_STATUS flag:
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                // finally change the color
                window.setStatusBarColor(ContextCompat.getColor(getActivity(), R.color.audio_status_bar));
            }
            if ( fabAddFolder != null){
                fabAddFolder.setBackgroundTintList(ContextCompat.getColorStateList(getActivity(),R.color.dashboard_audio));
            }

            if (((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
                //Set the title Bar background color and Text
                ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.lable_secret_audio));
                ((AppCompatActivity) getActivity()).getSupportActionBar().setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.color.dashboard_audio));
                ((ActivityMain) getActivity()).updateNavigationDrawer(Constants.FILE_TYPE_AUDIOS, false);   // Current Fragment attached to navigation drawer.
                ((ActivityMain) getActivity()).mFileVisibilityChangedListener.onVisibilityChanged(Constants.FILE_TYPE_AUDIOS);
            }
        }
        else if ( mGalleryType.equals("images")) {
            //For status bar color on Lollipop and above devices
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {  // Lollipop specific call
                Window window = getActivity().getWindow();
                // clear FLAG_TRANSLUCENT_STATUS flag:
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                // finally change the color
                window.setStatusBarColor(ContextCompat.getColor(getActivity(), R.color.image_status_bar));
            }
            if ( fabAddFolder != null){
                fabAddFolder.setBackgroundTintList(ContextCompat.getColorStateList(getActivity(),R.color.dashboard_image));
            }

            if (((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
                //Set the title Bar background color and Text
                ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.lable_secret_images));
                ((AppCompatActivity) getActivity()).getSupportActionBar().setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.color.dashboard_image));
                ((ActivityMain) getActivity()).updateNavigationDrawer(Constants.FILE_TYPE_IMAGES, false);   // Current Fragment attached to navigation drawer.
                ((ActivityMain) getActivity()).mFileVisibilityChangedListener.onVisibilityChanged(Constants.FILE_TYPE_IMAGES);
            }
        }
    }

    /**
     * Opens the child gallery with the folder path, the type and the parent folder name as extras,
     * using the request code for that type so onActivityResult can reload. System.gc is only a
     * request to the runtime. Unknown types open nothing.
     */
    @Override
    public void sendIntent(String showPath, String parentFolder) {
        System.gc();
        if( this.mGalleryType.equals("videos")){

            final Intent intVideo = new Intent(getActivity(), ActivitySecuredChildGallery.class);
            final Bundle videoBundle = new Bundle();
            videoBundle.putString("extra_secured_gallery_path", showPath);
            videoBundle.putString("extra_secured_gallery_type", "videos");
            videoBundle.putString("extra_secured_directory", parentFolder);
            intVideo.putExtras(videoBundle);
            startActivityForResult(intVideo,REQ_VIDEO);

        }else if( this.mGalleryType.equals("audios")){

            final Intent intAudio = new Intent(getActivity(), ActivitySecuredChildGallery.class);
            final Bundle audioBundle = new Bundle();
            audioBundle.putString("extra_secured_gallery_path", showPath);
            audioBundle.putString("extra_secured_gallery_type", "audios");
            audioBundle.putString("extra_secured_directory", parentFolder);
            intAudio.putExtras(audioBundle);
            startActivityForResult(intAudio,REQ_AUDIO);

        }else if( this.mGalleryType.equals("images") ){
            final Intent intent = new Intent(getActivity(), ActivitySecuredChildGallery.class);
            final Bundle imagebundle = new Bundle();
            imagebundle.putString("extra_secured_gallery_path", showPath);
            imagebundle.putString("extra_secured_gallery_type", "images");
            imagebundle.putString("extra_secured_directory", parentFolder);
            intent.putExtras(imagebundle);
            startActivityForResult(intent, REQ_IMAGE);
        }
    }

    /**
     * Shared by every selection mode that toggleActionBarItems starts. Its destroy callback is the
     * one place where a finished mode resets the selection state.
     */
    private ActionMode.Callback mActionCallback = new ActionMode.Callback() {

        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                mode.getMenuInflater().inflate(R.menu.menu_delete_folder, menu);
                return true;
            }

        // The floating button is hidden for as long as a selection mode is showing. Returning
        // false reports that the menu was not changed.
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                fabAddFolder.setVisibility(View.GONE);
                return false;
            }

        // Delete takes the adapter's selected positions and hands them to DeleteFolderTask. Any
        // other item returns false, leaving it unhandled.
        public boolean onActionItemClicked(ActionMode mode,MenuItem item) {
            switch (item.getItemId()) {
                case R.id.delete_folder:
                    mSelectedIndices = mGallerypopulator.getSelectedItemList();
                    new DeleteFolderTask().execute(mSelectedIndices);
                    break;
                default:
                    return false;
            }
            return true;
        }
            // Runs whenever the mode ends, whether from the back button, updateCounter or
            // DeleteFolderTask; it restores the button and clears the selection.
            public void	onDestroyActionMode(ActionMode mode) {
                fabAddFolder.setVisibility(View.VISIBLE);
                resetActionbar();
                }

    };

    /**
     * onPreExecute and onPostExecute run on the UI thread, and doInBackground on a worker. Each
     * run replaces mFolders and installs a brand-new adapter, so any selection held by the old
     * adapter is lost.
     */
    private class PopulateGallery extends AsyncTask<Void,Void,ArrayList<ParentDataHolder>>{

        ProgressDialog mProgressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setMessage(getResources().getString(R.string.label_loading_please_wait));
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.show();
        }

        @Override
        protected ArrayList<ParentDataHolder> doInBackground(Void... params) {
            //Load the base secured folders for the grid
            mFolders = loadLists();
            return mFolders;
        }

        @Override
        protected void onPostExecute(ArrayList<ParentDataHolder> parentDataHolders) {
            super.onPostExecute(parentDataHolders);
            //Collect and clear memory
            System.gc();
            if( getActivity() != null) {
                // This default adapter type is kept when the gallery type is not one of the three
                // known values.
                String galleryType = "hidden_images";
                //For each mode picks up the required adapter type and empty state look
                if( mGalleryType.equals("videos") ){
                    galleryType = "hidden_videos";
                    ivNoList.setImageResource(R.drawable.ic_folder_video);
                    tvNoList.setText(R.string.msg_new_folder);
                    tvNoList.setTextColor(ContextCompat.getColor(getActivity(),R.color.dashboard_video));
                }else if( mGalleryType.equals("audios")) {
                    galleryType = "hidden_audios";
                    ivNoList.setImageResource(R.drawable.ic_folder_audio);
                    tvNoList.setText(R.string.msg_new_folder);
                    tvNoList.setTextColor(ContextCompat.getColor(getActivity(),R.color.dashboard_audio));
                } else if ( mGalleryType.equals("images")) {
                    galleryType = "hidden_images";
                    ivNoList.setImageResource(R.drawable.ic_folder_image);
                    tvNoList.setText(R.string.msg_new_folder);
                    tvNoList.setTextColor(ContextCompat.getColor(getActivity(),R.color.dashboard_image));
                }
                //Add Items to Grid View
                mGallerypopulator = new PopulatorSecureGallery(getActivity(),
                        FragmentSwitcherGallerySecured.this, FragmentSwitcherGallerySecured.this,
                        R.layout.grid_row_gallery_secured_parent_item, mFolders, galleryType,mCacheManager);

                mGalleryView.setAdapter(mGallerypopulator);

                // Exactly one of the grid and the empty-state group is visible after each load.
                if( mFolders !=null && mFolders.size() > 0  ){       //If Gallery is not empty
                    llNoList.setVisibility(View.GONE);
                    mGalleryView.setVisibility(View.VISIBLE);
                }else{
                    mGalleryView.setVisibility(View.GONE);
                    llNoList.setVisibility(View.VISIBLE);
                }
            }
            // The dialog is dismissed whether or not the fragment was still attached, so it never
            // outlives the load.
            if( mProgressDialog != null && mProgressDialog.isShowing()){
                mProgressDialog.dismiss();
            }
        }
    }
    /**
     * Deletes the folders at the given positions in mFolders on a worker thread, then ends
     * selection mode and reloads the grid.
     */
    private class DeleteFolderTask extends AsyncTask< ArrayList<String>,Void,Void> {

        ProgressDialog mProgressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setTitle(getResources().getString(R.string.deleting));
            mProgressDialog.setMessage(getResources().getString(R.string.please_wait));
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.show();
        }

        @Override
        protected Void doInBackground( ArrayList<String>... params) {
            ArrayList<String> selected = params[0];
            // Walks the selection from its last entry to its first. Each entry must parse as an
            // integer within mFolders' range. Example: ["0","2"] deletes mFolders.get(2) first and
            // then mFolders.get(0).
            for( int i = selected.size()-1; i >= 0  ; i--){
                int pos = Integer.parseInt(selected.get(i));
                ParentDataHolder item = mFolders.get(pos);
                File directory = null;
                if( item != null ){
                    directory = new File(item.getPath());
                }
                if(directory != null){
                    if (directory.exists()) {
                        deleteFileOrFolder( directory );
                    }
                }
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {

            if( mProgressDialog != null && mProgressDialog.isShowing()){
                mProgressDialog.dismiss();
            }
            // Finishing the mode runs onDestroyActionMode, which resets the counter and the
            // adapter. The reload then builds a new adapter from the folders that remain on disk.
            mActionMode.finish();
            populateGallery();
            super.onPostExecute(result);
        }

        /**
         * Delete the file or the folder with its content recursively.
         */
        private boolean deleteFileOrFolder(File fileOrDirectory) {
            // Children are deleted before their directory because File.delete fails on a non-empty
            // directory. The children's results are not checked; the returned value reflects only
            // the top-level delete.
            if (fileOrDirectory.isDirectory())
                for (File child : fileOrDirectory.listFiles())
                    deleteFileOrFolder(child);
            return fileOrDirectory.delete();
        }
    }
}
