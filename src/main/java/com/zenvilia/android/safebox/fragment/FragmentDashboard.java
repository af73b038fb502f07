/*
 * Builds the dashboard, where each tile opens its section through ActivityMain.showSection. Each
 * time the view is made, the action bar title and colors are set back to the app's own, and the
 * Home drawer entry is checked.
 */
package com.zenvilia.android.safebox.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvilia.android.safebox.ActivityMain;
import com.zenvilia.android.safebox.R;
import com.zenvilia.android.safebox.utils.Constants;

/**
 * The first screen of ActivityMain: one tile per section.
 */
public class FragmentDashboard extends Fragment {

    /**
     * Parallel to SECTIONS: the tile at index i opens the section type at index i, so both arrays
     * must keep the same length and order.
     */
    private static final int[] TILES = {R.id.tileContacts, R.id.tileVideos, R.id.tileAudios,
            R.id.tileImages, R.id.tileDocuments, R.id.tileApps};
    private static final int[] SECTIONS = {Constants.FILE_TYPE_CONTACT, Constants.FILE_TYPE_VIDEOS,
            Constants.FILE_TYPE_AUDIOS, Constants.FILE_TYPE_IMAGES, Constants.FILE_TYPE_DOCUMENTS,
            Constants.FILE_TYPE_APPS};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_dashboard, container, false);
        // The fragment works only inside ActivityMain, whose showSection and
        // updateNavigationDrawer it calls.
        final ActivityMain activity = (ActivityMain) getActivity();
        for (int i = 0; i < TILES.length; i++) {
            // Copied into a final local on each pass, so each click listener keeps its own section
            // type.
            final int section = SECTIONS[i];
            rootView.findViewById(TILES[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.showSection(section);
                }
            });
        }
        activity.getSupportActionBar().setTitle(R.string.app_name);
        activity.getSupportActionBar().setBackgroundDrawable(ContextCompat.getDrawable(activity, R.color.colorPrimary));
        // setStatusBarColor exists only from API 21, so older versions keep their status bar as it
        // is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, R.color.colorPrimaryDark));
        }
        // false because Home has no count to read; only its drawer entry is checked.
        activity.updateNavigationDrawer(Constants.FILE_TYPE_HOME, false);
        return rootView;
    }
}
