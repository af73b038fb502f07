/*
 * Hosts the app-lock list inside ActivityMain, casting its host activity to that type in several
 * places. On creation it marks the apps entry in the navigation drawer and sets the action-bar
 * title and color. When its view is created it builds an AppAdapter, which starts loading at once,
 * and shows permission hints that depend on the Android version. onLoadComplete re-attaches the
 * adapter after loading, a row click toggles the lock, and pause and destroy are forwarded to the
 * adapter. A scroll listener asks the activity to show ads after a randomly chosen number of touch
 * scrolls.
 */
package com.zenvilia.android.safebox.secure.gallery.lockedapplication;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvilia.android.safebox.ActivityMain;
import com.zenvilia.android.safebox.R;
import com.zenvilia.android.safebox.preference.PrefsUtils;
import com.zenvilia.android.safebox.utils.Constants;

import java.util.Random;

public class FragmentInstalledApps extends Fragment implements AppAdapter.OnEventListener, AdapterView.OnItemClickListener {

    PrefsUtils mPrefs;
    AppAdapter mAdapter;
    ListView mListView;
    RelativeLayout adViewParent;
    LinearLayout llInstructions;
    TextView tvInstructionAppUsage, tvInstructionSet, tvInstructionForMi, tvInstructionDrawOverApps;
    /**
     * Set in onViewCreated to 1, 2 or 3, and compared against mScrollCount when the list comes to
     * rest.
     */
    private int mRandomNo = 0;
    private int mScrollCount = 0;
    private AbsListView.OnScrollListener mListScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Counts only the start of each finger drag. Fling and idle states do not add to the
            // count.
            if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                mScrollCount++;
            } else {
                // Ads show only when the list is idle and the count equals the random number
                // exactly. With mRandomNo 2, the end of the second drag triggers it once, and
                // later drags pass that value and never match again.
                if (scrollState == SCROLL_STATE_IDLE && mScrollCount == mRandomNo) {
                    ((ActivityMain) (getActivity())).displayAds(1000);
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((ActivityMain) (getActivity())).updateNavigationDrawer(Constants.FILE_TYPE_APPS, true);

        if (((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.apps));
            ((AppCompatActivity) getActivity()).getSupportActionBar().setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.color.dashboard_apps));
        }
        beforeinit();
    }

    private void beforeinit() {
        mPrefs = new PrefsUtils(getActivity());
    }


    private void setInstructions() {
        // Below Lollipop all four hints are hidden. On API 21 and 22 three hints show without the
        // draw-over-apps one, and from Marshmallow on all four show.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            tvInstructionAppUsage.setVisibility(View.GONE);
            tvInstructionSet.setVisibility(View.GONE);
            tvInstructionForMi.setVisibility(View.GONE);
            tvInstructionDrawOverApps.setVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
            tvInstructionSet.setVisibility(View.VISIBLE);
            tvInstructionAppUsage.setVisibility(View.VISIBLE);
            tvInstructionForMi.setVisibility(View.VISIBLE);
            tvInstructionDrawOverApps.setVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            tvInstructionSet.setVisibility(View.VISIBLE);
            tvInstructionAppUsage.setVisibility(View.VISIBLE);
            tvInstructionDrawOverApps.setVisibility(View.VISIBLE);
            tvInstructionForMi.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_installed_application, null, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // nextInt(3) returns 0 to 2, so adding 1 gives 1, 2 or 3.
        mRandomNo = new Random().nextInt((3 - 1) + 1) + 1;
        initView(view);
    }

    private void initView(View view) {
        adViewParent = (RelativeLayout) view.findViewById(R.id.lock_ad_container);
        mListView = (ListView) view.findViewById(R.id.gridApplicationList);
        // Creating the adapter starts the background load and its dialog right away. This fragment
        // is passed as the weak reference the load checks before it finishes.
        mAdapter = new AppAdapter(getActivity(), ((ActivityMain) getActivity()).mFileVisibilityChangedListener, this);
        mAdapter.setOnEventListener(this);
        tvInstructionAppUsage = (TextView) view.findViewById(R.id.tvInstructionAppUsage);
        tvInstructionSet = (TextView) view.findViewById(R.id.tvInstructionSet);
        tvInstructionForMi = (TextView) view.findViewById(R.id.tvInstructionForMi);
        tvInstructionDrawOverApps = (TextView) view.findViewById(R.id.tvInstructionDrawOverApps);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mListView.setOnScrollListener(mListScrollListener);

        setInstructions();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismisses the loading dialog so it is not left showing while the fragment is paused.
        mAdapter.handeOnPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a load that is still running, so its results are not delivered after the
        // fragment is destroyed.
        if (mAdapter != null) {
            mAdapter.onDestroyApp();
        }
    }

    @Override
    public void onLoadComplete() {
        if (mAdapter != null) {
            // Setting the same adapter again makes the list rebuild its rows from the newly loaded
            // items.
            mListView.setAdapter(mAdapter);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Follows the same path as the row's toggle button, so tapping anywhere on the row flips
        // the lock.
        final MApplication item = (MApplication) mAdapter.getItem(position);
        mAdapter.toggle(item);
    }
}
