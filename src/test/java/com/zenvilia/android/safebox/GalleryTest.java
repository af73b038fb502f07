/*
 * Drives the images, videos and audios sections of ActivityMain: the hidden-folder grid with
 * per-folder file counts, creating and deleting hidden folders, and moving a device file into a
 * hidden folder, opening it in a viewer and restoring it. Each test starts from
 * Screens.installWithPin, and places files on the emulated external storage with Screens.file
 * before the section opens. The helpers cell, cells, openFolder and importFirstFile reach grid
 * children by position, so they depend on the order in which the adapters list folders and files.
 */
package com.zenvilia.android.safebox;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.zenvilia.android.safebox.database.DBHelper;
import com.zenvilia.android.safebox.media.HideConstants;
import com.zenvilia.android.safebox.secure.ActivityImportChildGallery;
import com.zenvilia.android.safebox.secure.ActivityImportGallery;
import com.zenvilia.android.safebox.secure.ActivitySecuredChildGallery;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The images, videos and audios sections: hidden folders, import, restore and opening files.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    /**
     * Application context from installWithPin, used for colours and for reading the hide-list
     * database.
     */
    private Context mApp;

    @Before
    public void setUp() {
        mApp = Screens.installWithPin();
    }

    /** The labels of the cells a grid shows. */
    private static List<String> cells(Activity screen, int label) {
        return Screens.labels((GridView) screen.findViewById(R.id.gv_gallery), label);
    }

    /**
     * getChildAt indexes laid-out children, so this reaches the cells currently on screen, which
     * in these small grids are all of them.
     */
    private static View cell(Activity screen, int position, int view) {
        GridView grid = screen.findViewById(R.id.gv_gallery);
        return grid.getChildAt(position).findViewById(view);
    }

    @Test
    public void sectionListsItsFoldersWithTheirCounts() throws IOException {
        Screens.file(new File(HideConstants.HIDE_PATH_IMAGE, "Trips"), "beach.jpg");
        // A photo elsewhere on the device is no hidden folder's thumbnail.
        Screens.file(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera"), "cat.jpg");
        ActivityMain main = Screens.openSection(R.id.tileImages);
        // Labels are the folder name with its file count in brackets: the default My Images comes
        // first with 0, and Trips shows 1 because the camera photo is counted in no hidden folder.
        assertEquals(Arrays.asList("My Images(0)", "Trips(1)"), cells(main, R.id.tv_folder));
        // The empty default folder's thumbnail is expected to carry the tag "hidden_images:0", not
        // anything taken from cat.jpg.
        assertEquals("hidden_images:0", cell(main, 0, R.id.iv_thumbnail).getTag());
    }

    @Test
    public void folderIsAddedOnceAndDeletedWithItsFiles() throws IOException {
        // Old holds one file, so the delete below must remove a non-empty folder together with its
        // contents.
        File old = Screens.file(new File(HideConstants.HIDE_PATH_IMAGE, "Old"), "a.jpg");
        ActivityMain main = Screens.openSection(R.id.tileImages);
        // The same name is submitted twice: the first round creates Trips, and the second must be
        // refused with the already-exists toast, leaving a single Trips entry.
        for (int time = 0; time < 2; time++) {
            main.findViewById(R.id.fabAdd).performClick();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            // The dialog's create button is tinted with the images section colour.
            assertEquals(ContextCompat.getColor(mApp, R.color.dashboard_image),
                    ((TextView) dialog.findViewById(R.id.btnDialogNewFolderCreate)).getCurrentTextColor());
            ((EditText) dialog.findViewById(R.id.etDialogCreateNewFolder)).setText("Trips");
            dialog.findViewById(R.id.btnDialogNewFolderCreate).performClick();
            // Runs the posted creation and grid refresh before the dialog is opened again.
            Host.idle();
        }
        Screens.assertToast(R.string.dialog_newfolder_err_exist);
        // A new hidden folder gets a .nomedia file so that media scanners skip it.
        assertTrue(new File(HideConstants.HIDE_PATH_IMAGE, "Trips/.nomedia").exists());
        // Expected order: the default folder, then Old, then Trips.
        assertEquals(Arrays.asList("My Images(0)", "Old(1)", "Trips(0)"), cells(main, R.id.tv_folder));

        // Position 1 is Old; the long press opens the menu whose Delete entry must remove the
        // folder on disk as well as its grid cell.
        cell(main, 1, R.id.imgLayout).performLongClick();
        Host.idle();
        Host.tap(main, "Delete");
        assertFalse(old.getParentFile().exists());
        assertEquals(Arrays.asList("My Images(0)", "Trips(0)"), cells(main, R.id.tv_folder));
    }

    /** The folder that FragmentSwitcherGallerySecured lists at a position, opened. */
    private static Activity openFolder(ActivityMain main, int position) {
        cell(main, position, R.id.imgLayout).performClick();
        return Host.next(main);
    }

    /** Imports the first file of a device folder into the hidden folder shown, and comes back. */
    private static void importFirstFile(Activity hiddenFolder, String deviceFolder) {
        // The add button leads to the device-folder picker. Each test places a single device file,
        // so the given folder is expected to be the only one listed.
        hiddenFolder.findViewById(R.id.fabAdd).performClick();
        Activity deviceFolders = Host.next(hiddenFolder);
        assertTrue(deviceFolders instanceof ActivityImportGallery);
        assertEquals(Arrays.asList(deviceFolder), cells(deviceFolders, R.id.tv_folder));
        cell(deviceFolders, 0, R.id.tv_folder).performClick();
        Activity deviceFiles = Host.next(deviceFolders);
        assertTrue(deviceFiles instanceof ActivityImportChildGallery);
        // A long press selects the file and opens the menu that holds Hide; the two backs return
        // to the hidden folder.
        cell(deviceFiles, 0, R.id.baseItemLayout).performLongClick();
        Host.idle();
        Host.tap(deviceFiles, "Hide");
        Host.back(Host.back(deviceFiles));
    }

    /**
     * Returns the original folder recorded in the hide-list table for a file name, or null when
     * there is no row; import is expected to add the row and restore to delete it.
     */
    private String recordedFolder(String name) {
        android.database.Cursor record = new DBHelper(mApp).getReadableDatabase().query(DBHelper.FILE_HIDE_LIST_TABLE,
                new String[]{DBHelper.F_PATH}, DBHelper.F_NAME + " = ?", new String[]{name}, null, null, null);
        // moveToFirst is false on an empty cursor, which yields null.
        String folder = record.moveToFirst() ? record.getString(0) : null;
        record.close();
        return folder;
    }

    /**
     * Shared flow for one media type: place a device file, import it into the section's first
     * hidden folder, check the viewer intent, then restore it. The first folder must start empty
     * for the counts below to hold.
     */
    private void assertImportOpenRestore(int tile, String deviceFolder, String name, String viewerType) throws IOException {
        File original = Screens.file(new File(Environment.getExternalStorageDirectory(), deviceFolder), name);
        ActivityMain main = Screens.openSection(tile);
        Activity hiddenFolder = openFolder(main, 0);
        assertTrue(hiddenFolder instanceof ActivitySecuredChildGallery);
        assertEquals(0, ((GridView) hiddenFolder.findViewById(R.id.gv_gallery)).getAdapter().getCount());

        // Import must move rather than copy: the device file disappears, and its original parent
        // path is recorded so that restore can put it back.
        importFirstFile(hiddenFolder, original.getParentFile().getName());
        assertFalse(original.exists());
        assertEquals(original.getParent(), recordedFolder(name));
        assertEquals(1, ((GridView) hiddenFolder.findViewById(R.id.gv_gallery)).getChildCount());

        cell(hiddenFolder, 0, R.id.baseItemLayout).performClick();
        // A plain tap hands the hidden file to an external viewer through ACTION_VIEW with the
        // MIME type expected for its kind; a data path under HIDE_PATH_MAIN shows the file now
        // lives in the hidden tree.
        Intent viewer = shadowOf(hiddenFolder).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals(viewerType, viewer.getType());
        File hidden = new File(viewer.getData().getPath());
        assertTrue(hidden.getPath().startsWith(HideConstants.HIDE_PATH_MAIN));

        cell(hiddenFolder, 0, R.id.baseItemLayout).performLongClick();
        Host.idle();
        // Restore moves the file back to its recorded folder, removes the hidden copy and its
        // record, and leaves the grid empty.
        Host.tap(hiddenFolder, "Restore");
        assertTrue(original.exists());
        assertFalse(hidden.exists());
        assertEquals(null, recordedFolder(name));
        assertEquals(0, ((GridView) hiddenFolder.findViewById(R.id.gv_gallery)).getAdapter().getCount());
    }

    @Test
    public void imageIsImportedOpenedAndRestored() throws IOException {
        assertImportOpenRestore(R.id.tileImages, "DCIM/Camera", "beach.jpg", "image/jpeg");
    }

    @Test
    public void videoIsImportedPlayedAndRestored() throws IOException {
        assertImportOpenRestore(R.id.tileVideos, "Movies", "party.mp4", "video/*");
    }

    @Test
    public void audioIsImportedPlayedAndRestored() throws IOException {
        // The file sits in a nested device folder, so the picker is expected to list Band, the
        // file's direct parent, rather than Music.
        assertImportOpenRestore(R.id.tileAudios, "Music/Band", "song.mp3", "audio/x-wav");
    }
}
