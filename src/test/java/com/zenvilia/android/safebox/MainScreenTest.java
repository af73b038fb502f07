/*
 * Exercises ActivityMain after a PIN install: the dashboard it opens on, with the four default
 * hidden folders and the dial file, and the six section tiles and matching drawer entries with
 * their fragments, titles and toolbar colours. It also covers the home button back to the
 * dashboard, the settings entry guarded by the PIN or pattern login, the feedback, what's new and
 * help entries, and the contacts count in the drawer. openMain idles the main looper after setup,
 * so that posted fragment work has run before any assertion.
 */
package com.zenvilia.android.safebox;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvilia.android.safebox.fragment.FragmentDashboard;
import com.zenvilia.android.safebox.media.HideConstants;
import com.zenvilia.android.safebox.secure.FragmentSecuredGalleryDoc;
import com.zenvilia.android.safebox.secure.FragmentSecuredGalleryImage;
import com.zenvilia.android.safebox.secure.FragmentSecuredGalleryVideo;
import com.zenvilia.android.safebox.secure.FragmentSwitcherGallerySecured;
import com.zenvilia.android.safebox.secure.gallery.contacts.FragmentSecuredContacts;
import com.zenvilia.android.safebox.secure.gallery.lockedapplication.FragmentInstalledApps;
import com.zenvilia.android.safebox.settings.ActivitySettingsLock;
import com.zenvilia.android.safebox.utils.Constants;
import com.zenvilia.android.safebox.utils.EncryptionUtil;
import com.zenvilia.android.safebox.utils.Utils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private Context mApp;

    @Before
    public void setUp() {
        mApp = Screens.installWithPin();
    }

    private static ActivityMain openMain() {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        Host.idle();
        return main;
    }

    /**
     * The fragment in the container is the section on screen.
     */
    private static Fragment shown(ActivityMain main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * A section counts as shown when its fragment class, action bar title and toolbar colour all
     * match; the toolbar background is expected to be a ColorDrawable.
     */
    private void assertSection(ActivityMain main, Class<? extends Fragment> section, int title, int colour) {
        assertTrue(section.isInstance(shown(main)));
        assertEquals(mApp.getString(title), main.getSupportActionBar().getTitle());
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        assertEquals(ContextCompat.getColor(mApp, colour), ((ColorDrawable) toolbar.getBackground()).getColor());
    }

    @Test
    public void opensOnTheDashboardWithTheHiddenFoldersMade() throws Exception {
        ActivityMain main = openMain();
        assertTrue(shown(main) instanceof FragmentDashboard);
        // Each default folder sits under HIDE_PATH_MAIN with a .nomedia file; the folder name is
        // the assertion message, so a failure names it.
        for (String folder : new String[]{"Images/My Images", "Videos/My Videos", "Audios/My Audio", "Others/My Files"}) {
            assertTrue(folder, new File(HideConstants.HIDE_PATH_MAIN + folder, ".nomedia").exists());
        }
        // Opening main writes the dial file with the default code, encrypted with the package
        // name.
        JSONObject dial = new JSONObject(Utils.readDialFile());
        assertEquals("#1234", EncryptionUtil.decrypt(mApp.getPackageName(), dial.getString("code")));
    }

    @Test
    public void tilesAndDrawerEntriesOpenTheirSections() {
        ActivityMain main = openMain();
        // The five arrays are parallel, so index i pairs a tile, its drawer entry, fragment, title
        // and colour; audios are expected to show FragmentSwitcherGallerySecured.
        int[] tiles = {R.id.tileContacts, R.id.tileVideos, R.id.tileAudios, R.id.tileImages, R.id.tileDocuments, R.id.tileApps};
        int[] entries = {R.id.nav_contacts, R.id.nav_videos, R.id.nav_audios, R.id.nav_images, R.id.nav_documents, R.id.nav_apps};
        Class<?>[] sections = {FragmentSecuredContacts.class, FragmentSecuredGalleryVideo.class, FragmentSwitcherGallerySecured.class,
                FragmentSecuredGalleryImage.class, FragmentSecuredGalleryDoc.class, FragmentInstalledApps.class};
        int[] titles = {R.string.lable_secret_contact, R.string.lable_secret_video, R.string.lable_secret_audio,
                R.string.lable_secret_images, R.string.lable_secret_documents, R.string.apps};
        int[] colours = {R.color.dashboard_contact, R.color.dashboard_video, R.color.dashboard_audio,
                R.color.dashboard_image, R.color.dashboard_documents, R.color.dashboard_apps};
        for (int i = 0; i < tiles.length; i++) {
            // Each round goes home, opens the section by tile, goes home again, then opens it from
            // the drawer, so both routes start from the dashboard.
            Screens.openDrawerEntry(main, R.id.nav_home);
            assertTrue(shown(main) instanceof FragmentDashboard);
            main.findViewById(tiles[i]).performClick();
            Host.idle();
            assertSection(main, sections[i].asSubclass(Fragment.class), titles[i], colours[i]);
            Screens.openDrawerEntry(main, R.id.nav_home);
            Screens.openDrawerEntry(main, entries[i]);
            assertSection(main, sections[i].asSubclass(Fragment.class), titles[i], colours[i]);
        }
    }

    @Test
    public void homeInASectionGoesBackToTheDashboard() {
        ActivityMain main = openMain();
        for (int tile : new int[]{R.id.tileImages, R.id.tileAudios, R.id.tileContacts}) {
            main.findViewById(tile).performClick();
            Host.idle();
            // The toolbar's home item, android.R.id.home, is sent straight to
            // onOptionsItemSelected.
            main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
            Host.idle();
            assertTrue(shown(main) instanceof FragmentDashboard);
        }
    }

    @Test
    public void settingsAskForThePinFirst() {
        ActivityMain main = openMain();
        // Settings open behind the registered lock: the PIN login starts with the settings marker
        // extra and, after the right PIN, moves on to ActivitySettingsLock.
        Screens.openDrawerEntry(main, R.id.nav_settings);
        Activity login = Host.next(main);
        assertTrue(login instanceof ActivityUserLoginPin);
        assertEquals(Constants.INSTANCE_OF_SETTINGS, login.getIntent().getIntExtra(Constants.EXTRA_INSTANCE_OF, 0));
        Screens.typePin(login, "1234");
        assertTrue(Host.next(login) instanceof ActivitySettingsLock);
    }

    @Test
    public void settingsAskForThePatternFirst() {
        // With a pattern lock, the same entry goes through the pattern screen; after back,
        // settings are expected as the next screen started from main.
        Utils.registerWithPattern(mApp, "c8c0b24a15dc8bbfd411427973574695230458f0", null);
        ActivityMain main = openMain();
        Screens.openDrawerEntry(main, R.id.nav_settings);
        Activity pattern = Host.next(main);
        for (String key : new String[]{"1", "4", "7", "8", "9", "Confirm"}) {
            Host.tap(pattern, key);
        }
        Host.back(pattern);
        assertTrue(Host.next(main) instanceof ActivitySettingsLock);
    }

    @Test
    public void feedbackWhatsNewAndHelpOpen() {
        ActivityMain main = openMain();
        // Feedback and what's new open their own screens, while help sends HELP_URL out as an
        // ACTION_VIEW intent.
        Screens.openDrawerEntry(main, R.id.nav_feedback);
        assertTrue(Host.next(main) instanceof ActivityFeedback);
        Screens.openDrawerEntry(main, R.id.nav_whats_new);
        Activity whatsNew = Host.next(main);
        assertTrue(whatsNew instanceof ActivityWhatNew);
        // The what's new text is compared exactly, including the line break between heading and
        // body.
        assertEquals("Hidden icon\nHide the app icon and open Safe Box by dialling your code.",
                ((TextView) whatsNew.findViewById(R.id.tv_new_v_eight_one)).getText().toString());
        Screens.openDrawerEntry(main, R.id.nav_help);
        Intent help = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        assertEquals(Uri.parse(Constants.HELP_URL), help.getData());
    }

    @Test
    public void contactsCountGrowsWhenAContactIsAdded() {
        ActivityMain main = openMain();
        // The drawer title carries the contact count in brackets.
        assertEquals("Contacts (0)", Screens.drawerTitle(main, R.id.nav_contacts));
        main.findViewById(R.id.tileContacts).performClick();
        Host.idle();
        // The add button opens a chooser whose add-new button opens the form; submitting the form
        // adds Ann.
        main.findViewById(R.id.fabAddContacts).performClick();
        Host.idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnAddNewContact).performClick();
        Host.idle();
        android.app.Dialog form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.etContactName)).setText("Ann");
        ((EditText) form.findViewById(R.id.etContactNumber)).setText("555 0100");
        form.findViewById(R.id.btnAddNewContact).performClick();
        // The drawer count is expected to be refreshed within 500 ms of main-looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("Contacts (1)", Screens.drawerTitle(main, R.id.nav_contacts));
    }
}
