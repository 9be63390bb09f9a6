/*
 * Checks ActivityMain's drawer navigation, Back handling, start-up teams download and version
 * check, push registration, and reload after the team screen. Tests build the activity through
 * AppTest helpers and talk to ReplacementServer, which serves stub data and records register
 * calls. Static state on ActivityMain and the server's call log is reset before each test. Helpers
 * wait on AsyncTask's pool and serial executor, the main looper, and the drawer's slide, because
 * the app's work is asynchronous.
 */
package com.sydarix.spain.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gcm.GCMRegistrar;
import com.sydarix.objects.ObjectTeam;
import com.sydarix.spain.ActivityMain;
import com.sydarix.spain.AppTest;
import com.sydarix.spain.R;
import com.sydarix.spain.support.PushRegistry;
import com.sydarix.spain.team.ActivityTeamSpain;
import com.sydarix.stub.ReplacementServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicBoolean;

/** The main screen's drawer, Back, start-up download, push registration, reload on return. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppTest {

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    @Before
    public void reset() {
        // These statics survive between tests in one process, so each test starts from the values
        // the app begins with.
        ActivityMain.imageExtension = ".png";
        ActivityMain.needsReload = false;
        ReplacementServer.clearCalls();
    }

    static ActivityMain start() {
        // setup() runs create, start, resume and visible in order.
        return buildMain().setup().get();
    }

    /** Lets the drawer's slide run frame by frame (computeScroll is what each drawn frame calls). */
    static boolean drawerSettles(Activity a, boolean open) {
        DrawerLayout d = (DrawerLayout) a.findViewById(R.id.drawer);
        return waitFor(() -> {
            // computeScroll moves the drawer's slide forward one step per poll until it reaches
            // the wanted state.
            d.computeScroll();
            return d.isDrawerOpen(GravityCompat.START) == open;
        });
    }

    /** Opens the drawer with the toolbar's menu button, as a person does. */
    static void openDrawer(ActivityMain a) {
        // The first ImageButton in the toolbar is the navigation button that opens the drawer.
        find(a.toolbar, v -> v instanceof ImageButton).performClick();
        assertTrue(drawerSettles(a, true));
    }

    /** The colour a drawer entry's background shows in its present state. */
    static int background(View entry) {
        // getCurrent returns the drawable for the entry's present state (such as selected), whose
        // colour is compared.
        return ((ColorDrawable) entry.getBackground().getCurrent()).getColor();
    }

    /** Waits until the app's tasks on AsyncTask's thread pool have run, and their results are shown. */
    static void poolTasksDone() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // The pool is idle once no thread is busy and its queue is empty; idling the looper then
        // runs the post-execute steps on the UI thread.
        assertTrue(waitFor(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the tasks the app queued on AsyncTask's serial executor so far have run. */
    static void serialTasksDone() {
        AtomicBoolean ran = new AtomicBoolean();
        // The serial executor runs tasks in queue order, so this marker runs only after all
        // earlier ones.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> ran.set(true));
        assertTrue(waitFor(ran::get));
    }

    static List<String> drawerTexts(Activity a) {
        return texts(a.getFragmentManager().findFragmentById(R.id.fragment_drawer).getView());
    }

    static void shows(ActivityMain a, String tag, String title) {
        assertTrue(tag, waitFor(() -> {
            // Visible means added, not hidden and with a view shown.
            Fragment f = a.getSupportFragmentManager().findFragmentByTag(tag);
            return f != null && f.isVisible();
        }));
        // the live tab shows its filter spinner in place of a title
        assertEquals(title, title == null ? null : a.getSupportActionBar().getTitle().toString());
        assertEquals(title == null, a.spinner.getVisibility() == View.VISIBLE);
    }

    /** Clicks row i of a dialog's list. */
    static void clickItem(MaterialDialog d, int i) {
        // The dialog's RecyclerView lays out its rows later, so the wait ensures row i exists
        // before the click.
        assertTrue(waitFor(() -> d.getRecyclerView().getChildCount() > i));
        d.getRecyclerView().getChildAt(i).performClick();
    }

    @Test
    public void drawerEntriesOpenTheirTabs() {
        HashMap<String, ObjectTeam> favourites = new HashMap<>();
        for (String[] t : new String[][] {{"Union Sierra", "104"}, {"Real Norte", "101"}, {"Atletico Sur", "102"}}) {
            favourites.put(t[1], new ObjectTeam(t[0], t[1]));
        }
        new PushRegistry(app()).saveFavoriteTeams(favourites);
        ActivityMain a = start();
        // Teams appear in name order whatever order the map gives.
        assertEquals(Arrays.asList("Live", "News", "Primera Division", "Segunda Division", "Atletico Sur",
                "Real Norte", "Union Sierra", "Settings", "About", "Exit"), drawerTexts(a));
        ViewGroup comps = (ViewGroup) a.findViewById(R.id.drawer_menu_competitions_container);
        ViewGroup teams = (ViewGroup) a.findViewById(R.id.drawer_menu_teams_container);
        // the crests come from the server, replacing the shield shown while they load
        for (View row : new View[] {comps.getChildAt(0), comps.getChildAt(1), teams.getChildAt(2)}) {
            ImageView icon = (ImageView) row.findViewById(R.id.item_drawer_row_icon);
            assertTrue(waitFor(() -> icon.getDrawable().getClass().getSimpleName().equals("PicassoDrawable")));
        }
        assertTrue(a.findViewById(R.id.drawer_menu_live_container).isSelected());

        // Each entry with the fragment tag and title it should show; About opens the settings
        // fragment with the Settings title too.
        Object[][] entries = {
                {a.findViewById(R.id.drawer_menu_news_container), "frag_news", "News"},
                {comps.getChildAt(1), "frag_comp", "Segunda Division"},
                {teams.getChildAt(0), "frag_team", "Atletico Sur"},
                {a.findViewById(R.id.drawer_menu_settings_container), "frag_settings", "Settings"},
                {a.findViewById(R.id.drawer_menu_about_container), "frag_settings", "Settings"},
                {a.findViewById(R.id.drawer_menu_live_container), "frag_live_tabs", null}};
        openDrawer(a);
        for (Object[] e : entries) {
            View entry = (View) e[0];
            entry.performClick();
            shows(a, (String) e[1], (String) e[2]);
            for (Object[] other : entries) {
                assertEquals(other[0] == entry, ((View) other[0]).isSelected());
                // Exactly the clicked entry is selected and coloured differently from an entry
                // that is never clicked.
                assertEquals(other[0] == entry, background((View) other[0]) != background(comps.getChildAt(0)));
            }
            // Each click must also close the drawer before the next one.
            assertTrue((String) e[1], drawerSettles(a, false));
        }
        // Entries outside the table must stay unselected throughout.
        assertFalse(comps.getChildAt(0).isSelected() || teams.getChildAt(1).isSelected());
        assertFalse(a.isFinishing());
        a.findViewById(R.id.drawer_menu_exit_container).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void backClosesAnOpenDrawerElseLeaves() {
        ActivityMain a = start();
        // The drawer starts closed.
        assertTrue(drawerSettles(a, false));
        openDrawer(a);
        // The first Back closes the open drawer without finishing; the second finishes the
        // activity.
        a.onBackPressed();
        assertTrue(drawerSettles(a, false));
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void startupDownloadSavesTheTeamsData() {
        ActivityMain a = start();
        // The download runs in the background, so the wait covers the first saved value.
        assertTrue(waitFor(() -> "RealNorte".equals(a.appHelper.getTwitterName("101"))));
        assertEquals("Union Sierra", a.appHelper.getNewsName("104"));
        assertEquals("http://localhost/rss/team_102.xml", a.appHelper.getTeamNewsUrl("102"));
        // Once every task has run, a prompt or extension change would have appeared.
        poolTasksDone();
        // the server's version (10) is the installed one and hide-images names 9: no prompt, images stay
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(".png", ActivityMain.imageExtension);
    }

    @Test
    public void startupWithoutTheTeamsDataKeepsGoing() throws Exception {
        // a data server that lacks the teams data file (the download is tried twice, then dropped)
        Path data = Paths.get(System.getProperty("stub.data", "stubs/data")).toAbsolutePath();
        Path lacking = Files.createTempDirectory("stub-data");
        try (DirectoryStream<Path> all = Files.newDirectoryStream(data)) {
            for (Path p : all) {
                // Links every entry except "data" into a temporary directory, so the server lacks
                // only that file.
                if (!p.getFileName().toString().equals("data")) Files.createSymbolicLink(lacking.resolve(p.getFileName()), p);
            }
        }
        System.setProperty("stub.data", lacking.toString());
        try {
            ActivityMain a = start();
            poolTasksDone();
            // The teams data never arrived, yet the app must not prompt, change extensions or
            // finish.
            assertNull(a.appHelper.getTwitterName("101"));
            assertNull(ShadowDialog.getLatestDialog());
            assertEquals(".png", ActivityMain.imageExtension);
            assertFalse(a.isFinishing());
        } finally {
            // Restores the property and removes the links; Files.delete on a link removes the
            // link, not its target.
            System.setProperty("stub.data", data.toString());
            try (DirectoryStream<Path> links = Files.newDirectoryStream(lacking)) {
                for (Path p : links) Files.delete(p);
            }
            Files.delete(lacking);
        }
    }

    @Test
    public void olderInstallPromptsUpdateAndHidesImagesOfItsVersion() {
        // installed versionCode 9: the server's 10 is newer, and its hide-images entry is 9
        PackageInfo info = shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName());
        // Both the int and long version codes are set, so either read gives 9.
        info.versionCode = 9;
        info.setLongVersionCode(9);
        ActivityMain a = start();
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog));
        MaterialDialog prompt = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Update available", prompt.getTitleView().getText().toString());
        // The server's hide-images version matches the install, so the static extension switches
        // at once.
        assertEquals(".abc", ActivityMain.imageExtension);
        prompt.getActionButton(DialogAction.POSITIVE).performClick();
        Intent store = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The positive button opens the store page for the app's package.
        assertEquals("market://details?id=com.sydarix.spain", store.getDataString());

        // from then on crests are asked for with the switched extension and fail: the shield stays
        ActivityController<ActivityMain> again = buildMain().create();
        ImageView icon = (ImageView) again.get().findViewById(R.id.drawer_menu_competitions_container)
                .findViewById(R.id.item_drawer_row_icon);
        Object placeholder = icon.getDrawable();
        again.start().resume().visible();
        assertTrue(waitFor(() -> icon.getDrawable() != placeholder));
        // The drawable changes from the placeholder but not to a Picasso-loaded crest, since the
        // ".abc" request fails.
        assertNotEquals("PicassoDrawable", icon.getDrawable().getClass().getSimpleName());
    }

    @Test
    public void pushRegistrationSubscribesTheDefaultTeamsOnce() {
        ActivityMain first = start();
        String regId = GCMRegistrar.getRegistrationId(first);
        assertFalse(regId.isEmpty());
        serialTasksDone();
        // The first start only obtains a registration id; the server gets no calls.
        assertEquals(0, ReplacementServer.calls().size());

        ActivityMain second = start();
        // The second start subscribes team -1, then teams 101 and 102, each recorded as path and
        // query.
        assertTrue(waitFor(() -> ReplacementServer.calls().size() == 3));
        String pre = "register?action=ins&reg_id=" + regId + "&team_id=";
        assertEquals(Arrays.asList(pre + "-1&pkg=com.sydarix.spain", pre + "101&pkg=com.sydarix.spain",
                pre + "102&pkg=com.sydarix.spain"), ReplacementServer.calls());
        HashMap<String, ObjectTeam> notif = second.appHelper.getNotificationTeams();
        // Teams 101 and 102 are saved for notifications with goal, start and stop alerts on.
        assertEquals(2, notif.size());
        for (String id : new String[] {"101", "102"}) {
            ObjectTeam t = notif.get(id);
            assertTrue(id, t.isNotifGoal && t.isNotifStart && t.isNotifStop);
        }

        start();
        serialTasksDone();
        // A third start sends nothing more, so the subscription happens once.
        assertEquals(3, ReplacementServer.calls().size());
    }

    @Test
    public void returningFromTheTeamScreenReloadsTheTeams() {
        ActivityController<ActivityMain> main = buildMain().setup();
        ActivityMain a = main.get();
        // Team 104 is not a favourite yet.
        assertFalse(drawerTexts(a).contains("Union Sierra"));
        // the team screen is opened with the extras the app's team rows put in
        Intent intent = new Intent(a, ActivityTeamSpain.class).putExtra("team_id", "104").putExtra("team_name", "Union Sierra");
        // The main screen is paused and stopped as when another screen covers it.
        main.pause().stop();
        ActivityController<ActivityTeamSpain> team = Robolectric.buildActivity(ActivityTeamSpain.class, intent).setup();
        // the dashboard's star and bell answer once the team's fixtures have arrived and filled it
        assertTrue(waitFor(() -> texts(team.get().findViewById(R.id.include_teams_dashboard_name)).contains("Union Sierra")));
        // The star makes the team a favourite; the bell opens the notification dialog, whose first
        // item is chosen and confirmed.
        team.get().findViewById(R.id.image_view_favorite_container).performClick();
        team.get().findViewById(R.id.image_view_notif_container).performClick();
        MaterialDialog notif = (MaterialDialog) ShadowDialog.getLatestDialog();
        clickItem(notif, 0);
        notif.getActionButton(DialogAction.POSITIVE).performClick();
        // The team screen flags the main screen for reload through this static.
        assertTrue(ActivityMain.needsReload);
        team.pause().stop().destroy();
        // Returning must reload teams and notification settings into the drawer and maps, then
        // clear the flag.
        main.restart().start().resume();
        assertTrue(drawerTexts(a).contains("Union Sierra"));
        assertTrue(a.teams.containsKey("104"));
        assertTrue(a.teamNotifications.get("104").isNotifGoal);
        assertFalse(ActivityMain.needsReload);
    }
}
