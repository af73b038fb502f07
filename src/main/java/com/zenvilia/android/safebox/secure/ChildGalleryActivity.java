/*
 * Base screen for a grid of one folder's files, with a selection mode. onCreate binds the views
 * and a CacheManager. A subclass fills mFiles and calls showFiles with a gallery type, which
 * installs a PopulatorChildGallery adapter and shows either the grid or the empty layout. Through
 * the ActionBarController calls, toggleActionBarItems(true) opens the action mode and
 * updateCounter tracks each selection change. The menu item passes a copy of the selected
 * positions to onSelectionAction and ends the mode. onDestroyActionMode then resets the counter,
 * the add button and the adapter's selection.
 */
package com.zenvilia.android.safebox.secure;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.zenvilia.android.safebox.R;
import com.zenvilia.android.safebox.secure.binders.ChildDataHolder;
import com.zenvilia.android.safebox.secure.binders.PopulatorChildGallery;
import com.zenvilia.android.safebox.secure.components.ActionBarController;
import com.zenvilia.android.safebox.secure.manager.CacheManager;

import java.util.ArrayList;

/**
 * A grid of the files of one folder. A long press starts the selection mode, whose menu item acts
 * on the selected positions.
 */
abstract class ChildGalleryActivity extends AppCompatActivity implements ActionBarController {

    protected GridView mGalleryView;
    protected LinearLayout llNoList;
    protected FloatingActionButton fabAdd;
    protected PopulatorChildGallery mGalleryPopulator;
    protected ArrayList<ChildDataHolder> mFiles = new ArrayList<>();
    protected CacheManager mCacheManager;
    private ActionMode mActionMode;
    /**
     * Number of selected items as tracked through the ActionBarController calls; 0 means no action
     * mode is open, and onDestroyActionMode sets it back to 0 however the mode ends.
     */
    private int mItemCounter = 0;

    /**
     * The menu of the selection mode, and what its item does with the selected positions.
     */
    protected abstract int getSelectionMenu();

    protected abstract void onSelectionAction(ArrayList<String> selectedPositions);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_secured_gallery_view);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        mCacheManager = new CacheManager(this, getSupportFragmentManager());
        llNoList = (LinearLayout) findViewById(R.id.flNoList);
        mGalleryView = (GridView) findViewById(R.id.gv_gallery);
        fabAdd = (FloatingActionButton) findViewById(R.id.fabAdd);
    }

    /**
     * Builds a new adapter over mFiles and installs it, so it must run after onCreate has bound
     * the views and created the cache. The empty layout and the grid swap visibility by whether
     * mFiles is empty at call time: with 0 files llNoList is VISIBLE and the grid GONE.
     */
    protected void showFiles(String galleryType) {
        mGalleryPopulator = new PopulatorChildGallery(this, R.layout.grid_row_gallery_child_item,
                galleryType, mFiles, mCacheManager);
        mGalleryView.setAdapter(mGalleryPopulator);
        llNoList.setVisibility(mFiles.isEmpty() ? View.VISIBLE : View.GONE);
        mGalleryView.setVisibility(mFiles.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate just finishes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void updateCounter(boolean value) {
        // Each true adds one and each false removes one, and reaching 0 ends the mode. Example:
        // with 2 selected, two false calls give 1 (title "1") and then 0, which finishes the mode.
        mItemCounter += value ? 1 : -1;
        if (mItemCounter < 1) {
            mActionMode.finish();
        } else {
            mActionMode.setTitle(String.valueOf(mItemCounter));
        }
    }

    @Override
    public void toggleActionBarItems(boolean action) {
        // A mode opens only when nothing is counted yet, and the first item is counted here as 1.
        // A second true while a mode is open does nothing.
        if (action && mItemCounter == 0) {
            mItemCounter = 1;
            mActionMode = startActionMode(mActionCallback);
            mActionMode.setTitle(String.valueOf(mItemCounter));
        } else if (!action && mActionMode != null) {
            mActionMode.finish();
        }
    }

    private final ActionMode.Callback mActionCallback = new ActionMode.Callback() {
        // Visibility of fabAdd from before the mode hid it; it is restored on exit, so a subclass
        // that keeps the button hidden stays that way.
        private int mFabVisibility;

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(getSelectionMenu(), menu);
            mFabVisibility = fabAdd.getVisibility();
            fabAdd.setVisibility(View.GONE);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // false: the menu inflated in onCreateActionMode does not change while the mode is
            // open.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // The selection is copied before finish, because ending the mode clears the adapter's
            // selected list in onDestroyActionMode.
            onSelectionAction(new ArrayList<>(mGalleryPopulator.getSelectedItemList()));
            mode.finish();
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Runs however the mode ends (action item, back, or toggleActionBarItems(false)), so
            // the counter, the button and the adapter selection are reset together.
            // notifyDataSetChanged redraws the cells without selection marks.
            mItemCounter = 0;
            fabAdd.setVisibility(mFabVisibility);
            mGalleryPopulator.clearSelectedItemList();
            mGalleryPopulator.setMultiSelectionEnabled(false);
            mGalleryPopulator.notifyDataSetChanged();
        }
    };
}
