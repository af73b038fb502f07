/*
 * Robolectric tests for the documents section. They set up real files under the hidden folder root
 * or external storage, drive the section's lists, dialogs and file chooser, and then check the
 * files on disk, the restore records in DataBaseHandler and the labels shown. Rows are clicked or
 * checked by position through small helpers, and selection bar actions are tapped by their titles
 * through Host.tap. The hide helper runs the chooser flow once from an open hidden folder, so
 * several tests share it.
 */
package com.zenvilia.android.safebox;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.AbsListView;
import android.widget.EditText;

import com.zenvilia.android.safebox.database.DataBaseHandler;
import com.zenvilia.android.safebox.filechooser.FileSelectionActivity;
import com.zenvilia.android.safebox.media.HideConstants;
import com.zenvilia.android.safebox.secure.gallery.documents.ActivitySecuredChildGalleryDoc;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The documents section: hidden folders, import through the file chooser, restore and opening.
 */
@RunWith(RobolectricTestRunner.class)
public class DocumentsTest {

    /**
     * Context from the setup helper, used to open the database.
     */
    private Context mApp;

    @Before
    public void setUp() {
        mApp = Screens.installWithPin();
    }

    private static AbsListView list(Activity screen, int id) {
        return screen.findViewById(id);
    }

    private static void click(AbsListView list, int position) {
        // Uses the row's child view, so the position must be on screen.
        list.performItemClick(list.getChildAt(position), position, position);
        Host.idle();
    }

    /** Selects items of a multiple choice list, then taps the action of the selection bar. */
    private static void selectAndTap(Activity screen, AbsListView list, String action, int... positions) {
        for (int position : positions) {
            // All rows are checked and then processed before the action is looked up by its title.
            list.setItemChecked(position, true);
        }
        Host.idle();
        Host.tap(screen, action);
    }

    private static Activity openFolder(ActivityMain main, int position) {
        // Returns the screen that the folder tap started.
        click(list(main, R.id.listSecureFiles), position);
        return Host.next(main);
    }

    @Test
    public void foldersAreListedAddedOnceAndDeleted() throws IOException {
        // One file seeded in a Bills folder makes that folder's label show a count of 1.
        Screens.file(new File(HideConstants.HIDE_PATH_OTHER, "Bills"), "gas.pdf");
        ActivityMain main = Screens.openSection(R.id.tileDocuments);
        // Creates Taxes twice. The second try must fail with the already-exists toast and add no
        // second folder.
        for (int time = 0; time < 2; time++) {
            main.findViewById(R.id.fabAdd).performClick();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.etDialogCreateNewFolder)).setText("Taxes");
            dialog.findViewById(R.id.btnDialogNewFolderCreate).performClick();
            Host.idle();
        }
        Screens.assertToast(R.string.dialog_newfolder_err_exist);
        AbsListView folders = list(main, R.id.listSecureFiles);
        // Each label is the folder name with its file count in brackets, sorted by name. My Files
        // is listed although the test never creates it.
        assertEquals(Arrays.asList("Bills(1)", "My Files(0)", "Taxes(0)"), Screens.labels(folders, R.id.tv_folder));

        // Deleting rows 0 and 2 removes Bills with its file, and Taxes, leaving only My Files.
        selectAndTap(main, folders, "Delete", 0, 2);
        assertFalse(new File(HideConstants.HIDE_PATH_OTHER, "Bills").exists());
        assertEquals(Arrays.asList("My Files(0)"), Screens.labels(list(main, R.id.listSecureFiles), R.id.tv_folder));
    }

    /** Hides the one file of a device folder into the hidden folder shown, through the file chooser. */
    private static void hide(Activity folder, String deviceFolder, String name) {
        folder.findViewById(R.id.fabAdd).performClick();
        Activity chooser = Host.next(folder);
        assertTrue(chooser instanceof FileSelectionActivity);
        AbsListView files = list(chooser, R.id.list);
        // Opens the device folder by finding its row by label, then expects it to hold only the
        // named file.
        click(files, Screens.labels(files, R.id.txt).indexOf(deviceFolder));
        assertEquals(Arrays.asList(name), Screens.labels(list(chooser, R.id.list), R.id.txt));
        click(list(chooser, R.id.list), 0);
        Host.tap(chooser, "Hide selected (1)");
        // Going back from the chooser returns to the folder screen, whose list the callers check
        // next.
        Host.back(chooser);
    }

    @Test
    public void chosenDocumentsAreHiddenOpenedAndRestored() throws IOException {
        File report = Screens.file(new File(Environment.getExternalStorageDirectory(), "Documents"), "report.pdf");
        ActivityMain main = Screens.openSection(R.id.tileDocuments);
        Activity folder = openFolder(main, 0);
        assertTrue(folder instanceof ActivitySecuredChildGalleryDoc);

        hide(folder, "Documents", "report.pdf");

        // The file moves into the open hidden folder, My Files, keeping its name, and a restore
        // record is stored under that name.
        File hidden = new File(HideConstants.HIDE_PATH_OTHER, "My Files/report.pdf");
        assertFalse(report.exists());
        assertTrue(hidden.exists());
        assertTrue(new DataBaseHandler(mApp).restorePathExistOrNot("report.pdf"));
        AbsListView documents = list(folder, R.id.listSecureFiles);
        assertEquals(Arrays.asList("report.pdf"), Screens.labels(documents, R.id.txt));
        // The main screen is resumed by hand before its drawer count is read, which then shows one
        // document.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        assertEquals("Documents (1)", Screens.drawerTitle(main, R.id.nav_documents));

        click(documents, 0);
        // Opening the PDF starts a viewer intent with the PDF type, pointing at the hidden file
        // itself.
        Intent viewer = shadowOf(folder).getNextStartedActivity();
        assertEquals("application/pdf", viewer.getType());
        assertEquals(hidden.getPath(), viewer.getData().getPath());

        // Because a record exists, restore moves the file back to its first path and drops the
        // record.
        selectAndTap(folder, documents, "Restore", 0);
        assertTrue(report.exists());
        assertFalse(hidden.exists());
        assertFalse(new DataBaseHandler(mApp).restorePathExistOrNot("report.pdf"));
    }

    @Test
    public void documentWithoutARecordIsRestoredWhereTheUserChooses() throws IOException {
        // The file is placed straight in the hidden folder, so the database holds no restore path
        // for it.
        File hidden = Screens.file(new File(HideConstants.HIDE_PATH_OTHER, "My Files"), "notes.doc");
        new File(Environment.getExternalStorageDirectory(), "Restored").mkdirs();
        ActivityMain main = Screens.openSection(R.id.tileDocuments);
        Activity folder = openFolder(main, 0);

        // No activity is registered for this file, so opening it shows the no-app toast.
        click(list(folder, R.id.listSecureFiles), 0);
        Screens.assertToast(R.string.file_open_no_app_found);

        // Without a record, restore asks first. Confirming opens a folder picker, where the test
        // picks Restored and restores the file there.
        selectAndTap(folder, list(folder, R.id.listSecureFiles), "Restore", 0);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity storage = Host.next(folder);
        AbsListView folders = list(storage, R.id.list);
        click(folders, Screens.labels(folders, R.id.txt).indexOf("Restored"));
        Host.tap(storage, "Restore here");
        Host.back(storage);
        assertFalse(hidden.exists());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Restored/notes.doc").exists());
    }

    @Test
    public void documentWhoseNameAndCopyNameAreTakenIsHiddenUnderAnotherName() throws IOException {
        // report.pdf and report_Copy.pdf are both taken, so hiding a third report.pdf appends
        // _Copy again to give report_Copy_Copy.pdf. The restore record uses that new name.
        File hiddenFolder = new File(HideConstants.HIDE_PATH_OTHER, "My Files");
        Screens.file(hiddenFolder, "report.pdf");
        Screens.file(hiddenFolder, "report_Copy.pdf");
        Screens.file(new File(Environment.getExternalStorageDirectory(), "Documents"), "report.pdf");
        Activity folder = openFolder(Screens.openSection(R.id.tileDocuments), 0);
        hide(folder, "Documents", "report.pdf");
        assertEquals(Arrays.asList("report.pdf", "report_Copy.pdf", "report_Copy_Copy.pdf"),
                Screens.labels(list(folder, R.id.listSecureFiles), R.id.txt));
        assertTrue(new DataBaseHandler(mApp).restorePathExistOrNot("report_Copy_Copy.pdf"));
    }
}
