/*
 * Drives the Settings tab the way a user would and checks what each entry leaves behind: stored
 * preferences, dialogs and the Intents it starts. openSettings builds the main activity, opens the
 * drawer, picks Settings and waits for the tab, and every test begins with it. The helpers read
 * the results back: the latest dialog, the shared preferences file, and the next Intent recorded
 * on the activity's shadow, unwrapped from a chooser where needed. The store-link test also
 * registers fake activities, so that the app's choice between an app link and a web link can be
 * seen.
 */
package com.sydarix.spain.main;

import static com.sydarix.spain.main.MainScreenTest.clickItem;
import static com.sydarix.spain.main.MainScreenTest.drawerSettles;
import static com.sydarix.spain.main.MainScreenTest.openDrawer;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.sydarix.spain.ActivityMain;
import com.sydarix.spain.AppTest;
import com.sydarix.spain.R;
import com.sydarix.stub.ReplacementServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

/** The settings tab (drawer's Settings) and its share. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTest {

    /** Starts the app and opens Settings from the drawer, as a person does. */
    static ActivityMain openSettings() {
        ActivityMain.imageExtension = ".png";
        // Clears the stub server's recorded calls, so a later check such as the rate test's
        // contains only sees calls made after this point.
        ReplacementServer.clearCalls();
        ActivityMain a = buildMain().setup().get();
        openDrawer(a);
        a.findViewById(R.id.drawer_menu_settings_container).performClick();
        // The drawer must have closed, since the settings menu's Share only appears on the toolbar
        // after that.
        assertTrue(drawerSettles(a, false));
        assertTrue(waitFor(() -> a.findViewById(R.id.sett_container_news) != null));
        return a;
    }

    /**
     * Clicks a settings entry and casts the newest dialog; the cast fails the test if the entry
     * showed some other kind of dialog.
     */
    static MaterialDialog dialogOf(ActivityMain a, int entry) {
        a.findViewById(entry).performClick();
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * String.valueOf turns any stored type into text, so a stored boolean reads as "true" and a
     * missing key reads as "null". Mode 0 is the private mode.
     */
    static String prefs(String key) {
        Context c = RuntimeEnvironment.getApplication();
        return String.valueOf(c.getSharedPreferences(c.getString(R.string.shared_name), 0).getAll().get(key));
    }

    /**
     * Each call takes the next recorded start off the shadow's queue, so calling it twice returns
     * two successive starts.
     */
    static Intent started(ActivityMain a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /** The Intent a chooser offers. */
    static Intent chosen(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    static void assertView(String url, Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }

    @Test
    public void resultCountsAreChosenInDialogsAndKept() {
        ActivityMain a = openSettings();
        TextView news = (TextView) a.findViewById(R.id.sett_container_news_selection);
        TextView tweets = (TextView) a.findViewById(R.id.sett_container_twitter_selection);
        // Both counts start at "10", which is item 0 in each dialog.
        assertEquals("10", news.getText().toString());
        assertEquals("10", tweets.getText().toString());

        MaterialDialog d = dialogOf(a, R.id.sett_container_news);
        assertEquals(0, d.getSelectedIndex());
        // Picking item 2 must show and store "30". Reopening the dialog must then preselect index
        // 2, which proves the choice was kept and not only displayed.
        clickItem(d, 2);
        assertEquals("30", news.getText().toString());
        assertEquals("30", prefs("num_results_news"));
        assertEquals(2, dialogOf(a, R.id.sett_container_news).getSelectedIndex());

        d = dialogOf(a, R.id.sett_container_twitter);
        assertEquals(0, d.getSelectedIndex());
        clickItem(d, 4);
        assertEquals("70", tweets.getText().toString());
        assertEquals("70", prefs("num_results_twitter"));
        assertEquals(4, dialogOf(a, R.id.sett_container_twitter).getSelectedIndex());
    }

    @Test
    public void rateRecordsItTellsTheServerAndOpensTheStore() {
        ActivityMain a = openSettings();
        a.findViewById(R.id.sett_container_rate).performClick();
        assertEquals("true", prefs("app_rated"));
        // The rate entry opens the store by its app scheme. This test installs no handlers, so
        // nothing decides between the store and the web page here.
        assertView("market://details?id=com.sydarix.spain", started(a));
        // The server call comes back asynchronously, so the test waits for it rather than checking
        // right away.
        assertTrue(waitFor(() -> ReplacementServer.calls().contains("rate?pkg=com.sydarix.spain")));
    }

    @Test
    public void shareSendsTheShareText() {
        ActivityMain a = openSettings();
        a.findViewById(R.id.sett_container_share).performClick();
        Intent send = chosen(started(a));
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Check this app", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("La Liga", send.getStringExtra(Intent.EXTRA_SUBJECT));

        // the settings menu's Share (shown once the drawer closed on the settings tab)
        Toolbar toolbar = (Toolbar) a.findViewById(R.id.toolbar_actionbar);
        assertTrue(waitFor(() -> toolbar.getMenu().findItem(R.id.menu_frag_settings_share) != null));
        // Fires the menu item through the menu itself. The action returns true only when a handler
        // took it, and it must give the same share text as the list entry.
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.menu_frag_settings_share, 0));
        send = chosen(started(a));
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Check this app", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void contactPrivacyAndAboutDialogsOpen() {
        ActivityMain a = openSettings();
        MaterialDialog contact = dialogOf(a, R.id.sett_container_contact);
        assertEquals("Contact", contact.getTitleView().getText().toString());
        contact.findViewById(R.id.sett_dialog_contact_email).performClick();
        Intent mail = chosen(started(a));
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getScheme());
        assertEquals("contact@publisher.example", mail.getData().getSchemeSpecificPart());
        assertEquals("Spain Football Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // Choosing email dismisses the contact dialog. The web entry is then clicked on the same,
        // now hidden, view.
        assertFalse(contact.isShowing());
        contact.findViewById(R.id.sett_dialog_contact_web).performClick();
        assertView("https://publisher.example", started(a));

        MaterialDialog privacy = dialogOf(a, R.id.sett_container_privacy);
        assertTrue(privacy.isShowing());
        assertEquals("Privacy policy", privacy.getTitleView().getText().toString());
        // texts(...).get(0) is the first text in the custom view, which must be the whole privacy
        // resource string.
        assertEquals(a.getString(R.string.privacy_text), texts(privacy.getCustomView()).get(0));
        MaterialDialog about = dialogOf(a, R.id.sett_container_about);
        assertTrue(about.isShowing());
        assertEquals("About", about.getTitleView().getText().toString());
        assertEquals(a.getString(R.string.about_text), texts(about.getCustomView()).get(0));
    }

    /**
     * Registers a fake activity under org.example.<name> that takes VIEW Intents for one scheme.
     * CATEGORY_DEFAULT is required because implicit startActivity Intents only resolve to filters
     * that declare it.
     */
    static void install(ShadowPackageManager pm, String name, String scheme) {
        ComponentName c = new ComponentName("org.example." + name, "org.example." + name + ".Main");
        pm.addActivityIfNotPresent(c);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        pm.addIntentFilterForActivity(c, filter);
    }

    @Test
    public void storeLinksOpenTheStoreOrElseTheWebPage() throws Exception {
        ActivityMain a = openSettings();
        // Intents only start when an installed activity takes them; at first only a browser is there
        Application app = RuntimeEnvironment.getApplication();
        // With activity checking on, starting an Intent that no registered activity resolves
        // throws instead of being recorded, and that is what makes the app fall back to the web
        // URL.
        shadowOf(app).checkActivities(true);
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        install(pm, "browser", "https");
        a.findViewById(R.id.sett_container_more_apps).performClick();
        assertView("https://play.google.com/store/apps/developer?id=ExamplePublisher", started(a));
        a.findViewById(R.id.sett_container_cocktails).performClick();
        assertView("https://play.google.com/store/apps/details?id=com.example.drinks", started(a));

        // Once a handler for the market scheme exists, the same two clicks must switch to market
        // links.
        install(pm, "store", "market");
        a.findViewById(R.id.sett_container_more_apps).performClick();
        assertView("market://search?q=pub:ExamplePublisher", started(a));
        a.findViewById(R.id.sett_container_cocktails).performClick();
        assertView("market://details?id=com.example.drinks", started(a));
    }
}
