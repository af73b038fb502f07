/*
 * Builds an import grid of the device's media folders from MediaStore. For images and videos it
 * maps each bucket name to one media id; for audios it maps each folder name to an AudioSet
 * holding a file path, an id and the folder path. onCreateView picks the content URI and
 * projection from the "arguments" argument and stores them in static fields. populateGallery then
 * runs the matching query and hands the map to PopulatorImportGallery with a CacheManager.
 * readGallery clears the static URI and projection after each query, so they must be set again
 * before it runs.
 */
package com.zenvilia.android.safebox.secure;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.zenvilia.android.safebox.R;
import com.zenvilia.android.safebox.secure.binders.PopulatorImportGallery;
import com.zenvilia.android.safebox.secure.manager.CacheManager;

import java.io.File;
import java.util.TreeMap;

public class FragmentSwitcherGalleryImport extends Fragment {
    public static final String ARGS = "arguments";
    private String mGalleryType;
    /**
     * Static, so every instance shares it; onCreateView sets it and readGallery sets it back to
     * null once its cursor has been read.
     */
    private static Uri mGalleryUri = null;
    private static String[] mProjection = null;
    private TreeMap<String, Object> mFolders;
    private GridView mGalleryView;
    private CacheManager mCacheManager = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_import_gallery_view, container, false);
        // The argument must be present; its string form selects the media type.
        mGalleryType = getArguments().get(ARGS).toString();
        mCacheManager = new CacheManager(getActivity(), getActivity().getSupportFragmentManager());

        if (mGalleryType.equals("images")) {
            mGalleryUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            mProjection = new String[]{
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                    MediaStore.Images.Media._ID
            };
        } else if (mGalleryType.equals("videos")) {
            mGalleryUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            mProjection = new String[]{
                    MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                    MediaStore.Video.Media._ID
            };
        } else {
            // Any other type sets only the audio URI; no projection is needed because the audio
            // path in populateGallery runs its own query with its own columns.
            mGalleryUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        }

        mGalleryView = (GridView) rootView.findViewById(R.id.gv_gallery);
        populateGallery();

        return rootView;
    }

    private void populateGallery() {
        if (!mGalleryType.equals("audios")) {
            mFolders = readGallery(getActivity());
        } else {
            mFolders = getAllDirectoriesWithAudios(getActivity());
        }

        System.gc();

        final PopulatorImportGallery galleryMainAdapter = new PopulatorImportGallery(getActivity(), R.layout.grid_row_gallery_import_parent_item, mFolders, mGalleryType, mCacheManager);

        mGalleryView.setAdapter(galleryMainAdapter);
    }


    /**
     * Reads every row into a TreeMap, which keeps one value per key and returns keys in name
     * order. Each bucket name therefore ends up with the id of its last row: rows Camera 5 then
     * Camera 9 leave Camera mapped to 9.
     */
    public static TreeMap<String, Object> readGallery(Activity activity) {
        TreeMap<String, Object> listOfAllImages = new TreeMap<>();
        Cursor cursor = activity.getContentResolver().query(mGalleryUri, mProjection, null, null, null);

        if (cursor != null) {
            int column_thumbnail_data = cursor.getColumnIndexOrThrow(mProjection[1]);
            int column_index_folder_name = cursor.getColumnIndexOrThrow(mProjection[0]);
            while (cursor.moveToNext()) {
                listOfAllImages.put(cursor.getString(column_index_folder_name), cursor.getString(column_thumbnail_data));
            }
            mGalleryUri = null;
            cursor.close();
            mProjection = null;
        }
        return listOfAllImages;
    }


    public static TreeMap<String, Object> getAllDirectoriesWithAudios(Activity activity) {
        TreeMap<String, Object> folderPathList;
        String path = null;
        String tempPath = null;
        String resourceId = null;

        //Selecting only the _ID and PATH(_DATA).
        String[] systemFileColumns = {MediaStore.Audio.Media.DATA, MediaStore.Audio.Media._ID};
        // Newest additions come first, so when several files share a folder the last put wins, and
        // that is the oldest file.
        String sortOrder = MediaStore.Audio.Media.DATE_ADDED + " DESC";

        Cursor myCursor = activity.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, systemFileColumns, null, null, sortOrder);

        // A null cursor makes this method return null rather than an empty map.
        if (myCursor == null) {
            folderPathList = null;
        } else {
            myCursor.moveToFirst();
            int count = myCursor.getCount();
            folderPathList = new TreeMap<>();
            for (int value = 0; value < count; value++) {
                path = myCursor.getString(0);
                resourceId = myCursor.getString(1);

                if (path != null && !path.isEmpty()) {
                    path = path.trim();
                    // Splits off the folder: /sdcard/Music/a.mp3 gives tempPath /sdcard/Music and
                    // folderName Music. Folders containing .nomedia are left out. Keys are only
                    // the last path segment, so two folders with the same name share one entry.
                    int index = path.lastIndexOf("/");
                    tempPath = path.substring(0, index);
                    File folders = new File(tempPath, ".nomedia");
                    if (!folders.exists()) {
                        String folderName = tempPath.substring(tempPath.lastIndexOf("/") + 1, tempPath.length());
                        AudioSet audio = new AudioSet();
                        audio.thumbPath = path;
                        audio.resourceId = resourceId;
                        audio.folderPath = tempPath;
                        folderPathList.put(folderName, audio);
                    }
                }
                myCursor.moveToNext();
            }
            myCursor.close();
        }
        return folderPathList;
    }

    /**
     * Holder that getAllDirectoriesWithAudios fills directly through its package-level fields; the
     * getters give read access to the same values.
     */
    public static class AudioSet {
        String resourceId;
        String thumbPath;
        String folderPath;

        public AudioSet() {
        }

        public String getResourceId() {
            return resourceId;
        }

        public String getThumbPath() {
            return thumbPath;
        }

        public String getFolderPath() {
            return folderPath;
        }
    }
}
