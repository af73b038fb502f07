/*
 * Sets the action bar title and colour and the status bar colour for secured videos. It then
 * embeds a FragmentSwitcherGallerySecured in its own layout, pointed at the hidden video path with
 * the "videos" filter. The host must be ActivityMain, since the nested fragment is also stored in
 * its mCurrentFragment field.
 */
package com.zenvilia.android.safebox.secure;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.zenvilia.android.safebox.ActivityMain;
import com.zenvilia.android.safebox.R;
import com.zenvilia.android.safebox.media.HideConstants;
import com.zenvilia.android.safebox.utils.Constants;

public class FragmentSecuredGalleryVideo extends Fragment {

    public static FragmentSecuredGalleryVideo newInstance() {
        return new FragmentSecuredGalleryVideo();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_secured_gallery_switcher, null, false);
        if (((ActivityMain) getActivity()).getSupportActionBar() != null) {
            ((ActivityMain) getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.lable_secret_video));
            ((ActivityMain) getActivity()).getSupportActionBar().setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.color.dashboard_video));
        }

        //To set tint color to statusbar for API 21+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getActivity().getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(getActivity(), R.color.video_status_bar));
        }

        Fragment fragment = FragmentSwitcherGallerySecured.newInstance();
        Bundle bundle = new Bundle();
        // The nested fragment reads its base path and filter from these two argument keys.
        bundle.putString(Constants.DIRECTORY_BASE_PATH, HideConstants.HIDE_PATH_VIDEO);
        bundle.putString(Constants.EXTRA_FILE_FILTER, "videos");
        fragment.setArguments(bundle);
        ((ActivityMain) getActivity()).mCurrentFragment = fragment;

        // The child fragment manager ties the nested gallery's lifecycle to this fragment; replace
        // drops any fragment already in ll_gridHolder.
        getChildFragmentManager().beginTransaction().replace(R.id.ll_gridHolder, fragment).commit();

        return rootView;
    }
}
