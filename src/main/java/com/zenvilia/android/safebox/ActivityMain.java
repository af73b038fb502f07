/*
 * Hosts the vault's screens: the dashboard and one fragment per section, swapped in a single
 * container through replaceFragment, which also records the section on screen in mCurrentFragment.
 * The drawer's section entries and the dashboard tiles both end in showSection. Each section
 * entry's title carries a count read by updateCount from a hidden folder, the secure contacts or
 * the locked apps. Counts are read for every section on each resume, and for one section whenever
 * mFileVisibilityChangedListener is told of a change. The lock settings open only after the lock
 * is passed again, and a pattern lock's answer comes back through onActivityResult.
 */
package com.zenvilia.android.safebox;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;

import com.zenvilia.android.safebox.fragment.FragmentDashboard;
import com.zenvilia.android.safebox.listener.IFileVisibilityChangedListener;
import com.zenvilia.android.safebox.media.HideConstants;
import com.zenvilia.android.safebox.preference.PrefsUtils;
import com.zenvilia.android.safebox.secure.FragmentSecuredGalleryDoc;
import com.zenvilia.android.safebox.secure.FragmentSecuredGalleryImage;
import com.zenvilia.android.safebox.secure.FragmentSecuredGalleryVideo;
import com.zenvilia.android.safebox.secure.FragmentSwitcherGallerySecured;
import com.zenvilia.android.safebox.secure.gallery.contacts.FragmentSecuredContacts;
import com.zenvilia.android.safebox.secure.gallery.lockedapplication.FragmentInstalledApps;
import com.zenvilia.android.safebox.settings.ActivitySettingsLock;
import com.zenvilia.android.safebox.utils.Constants;
import com.zenvilia.android.safebox.utils.Utils;

import java.io.File;

import group.pals.android.lib.ui.lockpattern.LockPatternActivity;

/**
 * Home of the vault: hosts the dashboard and every section fragment, with a navigation drawer that
 * shows how many items each section holds.
 */
public class ActivityMain extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    private static final String TAG = ActivityMain.class.getSimpleName();
    /**
     * Request code of the pattern check; onActivityResult opens the lock settings only for this
     * code together with RESULT_OK.
     */
    private static final int REQUEST_SETTINGS_PATTERN = 2;

    /**
     * Drawer entries of the sections, indexed by the Constants.FILE_TYPE_* values.
     */
    private static final int[] SECTION_ITEMS = {R.id.nav_home, R.id.nav_contacts, R.id.nav_videos,
            R.id.nav_audios, R.id.nav_images, R.id.nav_documents, R.id.nav_apps};
    /**
     * Titles of the same entries, in the same order as SECTION_ITEMS, so updateCount can rebuild a
     * title from the label at the same index.
     */
    private static final int[] SECTION_LABELS = {R.string.nav_home, R.string.nav_contacts, R.string.nav_videos,
            R.string.nav_audios, R.string.nav_images, R.string.nav_documents, R.string.apps};

    /**
     * The section on screen; Home in the action bar is handed to it.
     */
    public Fragment mCurrentFragment;

    /**
     * Told the section (Constants.FILE_TYPE_*) whose content changed, so that its count is read
     * again.
     */
    public IFileVisibilityChangedListener mFileVisibilityChangedListener = new IFileVisibilityChangedListener() {
        @Override
        public void onVisibilityChanged(int visibility) {
            // The int passed is a section type, not a view visibility, and it goes straight to
            // updateCount, so a type that has no count changes nothing.
            updateCount(visibility);
        }
    };

    private DrawerLayout mDrawerLayout;
    private NavigationView mNavigationView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Utils.createDirectory(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Shows the Home button that onOptionsItemSelected routes either to the drawer or to the
        // section on screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mNavigationView = (NavigationView) findViewById(R.id.nav_view);
        mNavigationView.setNavigationItemSelectedListener(this);
        // Each create starts on the dashboard, and goes through replaceFragment so that
        // mCurrentFragment is set along with it.
        replaceFragment(new FragmentDashboard());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The loop covers every integer between FILE_TYPE_CONTACT and FILE_TYPE_APPS; a value with
        // no case in updateCount is skipped there.
        for (int type = Constants.FILE_TYPE_CONTACT; type <= Constants.FILE_TYPE_APPS; type++) {
            updateCount(type);
        }
    }

    public void replaceFragment(Fragment fragment) {
        // mCurrentFragment is set at once, while commit only schedules the swap;
        // onOptionsItemSelected compares against this field to tell whether a section replaced
        // itself.
        mCurrentFragment = fragment;
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    /**
     * Marks the drawer entry of a section (Constants.FILE_TYPE_*) as the current one, and reads its
     * count again when asked to.
     */
    public void updateNavigationDrawer(long id, boolean refreshCount) {
        // id is cast to int and used as an index into SECTION_ITEMS, so it must be one of the
        // Constants.FILE_TYPE_* values; the dashboard passes FILE_TYPE_HOME with refreshCount
        // false.
        mNavigationView.setCheckedItem(SECTION_ITEMS[(int) id]);
        if (refreshCount) {
            updateCount((int) id);
        }
    }

    /**
     * Reads the count for one section and writes it into that section's drawer title. Videos,
     * audios, images and documents are counted from their hidden folders, contacts from the secure
     * contacts, and apps as the number of locked packages.
     */
    private void updateCount(int type) {
        int count;
        switch (type) {
            case Constants.FILE_TYPE_CONTACT:
                count = Utils.countSecureContacts(this);
                break;
            case Constants.FILE_TYPE_VIDEOS:
                count = Utils.fileCount(new File(HideConstants.HIDE_PATH_VIDEO));
                break;
            case Constants.FILE_TYPE_AUDIOS:
                count = Utils.fileCount(new File(HideConstants.HIDE_PATH_AUDIO));
                break;
            case Constants.FILE_TYPE_IMAGES:
                count = Utils.fileCount(new File(HideConstants.HIDE_PATH_IMAGE));
                break;
            case Constants.FILE_TYPE_DOCUMENTS:
                count = Utils.fileCount(new File(HideConstants.HIDE_PATH_OTHER));
                break;
            case Constants.FILE_TYPE_APPS:
                count = PrefsUtils.getLockedApps(this).size();
                break;
            default:
                // Home and any other value have no count, so the title is left as it is.
                return;
        }
        // The whole title is rebuilt from its label each time, so a repeated call replaces the
        // count rather than appending to it; for example, the label Images with a count of 4 gives
        // "Images (4)".
        mNavigationView.getMenu().findItem(SECTION_ITEMS[type])
                .setTitle(getString(SECTION_LABELS[type]) + " (" + count + ")");
    }

    /**
     * Opens a section, by its Constants.FILE_TYPE_* value, in place of the current one.
     */
    public void showSection(int type) {
        Fragment fragment;
        // Only the audios and documents sections receive arguments, a base hidden folder and a
        // file filter; the other sections are created without any.
        Bundle args = new Bundle();
        switch (type) {
            case Constants.FILE_TYPE_CONTACT:
                fragment = new FragmentSecuredContacts();
                break;
            case Constants.FILE_TYPE_VIDEOS:
                fragment = FragmentSecuredGalleryVideo.newInstance();
                break;
            case Constants.FILE_TYPE_AUDIOS:
                fragment = FragmentSwitcherGallerySecured.newInstance();
                args.putString(Constants.DIRECTORY_BASE_PATH, HideConstants.HIDE_PATH_AUDIO);
                args.putString(Constants.EXTRA_FILE_FILTER, "audios");
                fragment.setArguments(args);
                break;
            case Constants.FILE_TYPE_IMAGES:
                fragment = FragmentSecuredGalleryImage.newInstance();
                break;
            case Constants.FILE_TYPE_DOCUMENTS:
                fragment = FragmentSecuredGalleryDoc.newInstance();
                args.putString(Constants.DIRECTORY_BASE_PATH, HideConstants.HIDE_PATH_OTHER);
                args.putString(Constants.EXTRA_FILE_FILTER, Constants.FILE_FILTER_DCOUMENTS);
                fragment.setArguments(args);
                break;
            case Constants.FILE_TYPE_APPS:
                fragment = new FragmentInstalledApps();
                break;
            default:
                // Home and any unknown type fall back to the dashboard.
                fragment = new FragmentDashboard();
                break;
        }
        replaceFragment(fragment);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // The drawer closes whichever entry was chosen.
        mDrawerLayout.closeDrawer(GravityCompat.START);
        int id = item.getItemId();
        // A section entry's index in SECTION_ITEMS is its section type, so a match gives the
        // argument for showSection; returning true lets the drawer show that entry as selected.
        for (int type = 0; type < SECTION_ITEMS.length; type++) {
            if (SECTION_ITEMS[type] == id) {
                showSection(type);
                return true;
            }
        }
        if (id == R.id.nav_settings) {
            openSettings();
        } else if (id == R.id.nav_feedback) {
            startActivity(new Intent(this, ActivityFeedback.class));
        } else if (id == R.id.nav_whats_new) {
            startActivity(new Intent(this, ActivityWhatNew.class));
        } else if (id == R.id.nav_help) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.HELP_URL)));
        }
        // The other entries open screens and return false, so none of them is shown as the
        // selected entry.
        return false;
    }

    /**
     * The lock settings open only after the current secret is given again.
     */
    private void openSettings() {
        // Lock type 1 asks for the password and 2 for the pattern; any other value, including 0
        // and the PIN type 3, opens the PIN screen.
        switch (new PrefsUtils(this).getCurrentLockTypeInt()) {
            case 1:
                startLogin(ActivityUserLoginPass.class);
                break;
            case 2:
                Intent intent = new Intent(LockPatternActivity.ACTION_COMPARE_PATTERN, null, this, LockPatternActivity.class);
                // The stored pattern is passed in for LockPatternActivity to compare against, and
                // its answer comes back under REQUEST_SETTINGS_PATTERN.
                intent.putExtra(LockPatternActivity.EXTRA_PATTERN, Utils.retrivePattern(this).toCharArray());
                startActivityForResult(intent, REQUEST_SETTINGS_PATTERN);
                break;
            default:
                startLogin(ActivityUserLoginPin.class);
                break;
        }
    }

    private void startLogin(Class<?> loginScreen) {
        Intent intent = new Intent(this, loginScreen);
        // The login screen carries INSTANCE_OF_SETTINGS under EXTRA_INSTANCE_OF. It is started
        // plainly, not for a result, so this activity gets nothing back from it.
        intent.putExtra(Constants.EXTRA_INSTANCE_OF, Constants.INSTANCE_OF_SETTINGS);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SETTINGS_PATTERN && resultCode == RESULT_OK) {
            // Only a successful pattern comparison opens the lock settings; a cancelled or failed
            // comparison leaves the user on this screen.
            startActivity(new Intent(this, ActivitySettingsLock.class));
        }
    }

    /**
     * Home opens the drawer on the dashboard; in a section it is handed to the section, which goes
     * back to the dashboard (or is taken there when it does not handle Home itself).
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The section is kept in a local so that, once it has handled Home, a change in
            // mCurrentFragment shows whether it already moved elsewhere through replaceFragment.
            Fragment section = mCurrentFragment;
            if (section instanceof FragmentDashboard) {
                mDrawerLayout.openDrawer(GravityCompat.START);
            } else {
                section.onOptionsItemSelected(item);
                if (mCurrentFragment == section) {
                    // For example, a section that ignores Home leaves mCurrentFragment unchanged,
                    // so the dashboard is placed here. A section that called replaceFragment
                    // itself is not replaced a second time.
                    replaceFragment(new FragmentDashboard());
                }
            }
            // Home is consumed in both cases, so the superclass never sees it.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Ad stand-in: this build has no ad network, so no ad is shown.
     */
    public void displayAds(int delayMillis) {
        Log.d(TAG, "No ad network in this build; ad after " + delayMillis + " ms skipped");
    }
}
