/*
 * Checks the live scores tab of the main activity under Robolectric. Each test starts ActivityMain
 * and waits for the first pager page's expandable list to fill with the server's rows. It then
 * works the spinner, menu, calendar, drawer or refresh timer, or feeds matches straight into the
 * tab. Pages are compared through rows(), which turns each visible header or match into its texts
 * joined by "|". Page 0 holds every group and page 1 a subset. Two static fields carry state
 * between calls: FragmentLive_TabSpain.selectedFilter and ActivityMain.currentDateString, which
 * decides the day a fetch asks for.
 */
package com.sydarix.spain.live;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.roomorama.caldroid.CaldroidFragment;
import com.sydarix.objects.ObjectLiveMatch;
import com.sydarix.objects.ObjectTeam;
import com.sydarix.spain.ActivityMain;
import com.sydarix.spain.AppTest;
import com.sydarix.spain.R;
import com.sydarix.spain.lite.ActivityCompLiteSpain;
import com.sydarix.spain.match.ActivityMatchSpain;
import com.sydarix.spain.support.PushRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import hirondelle.date4j.DateTime;

/** The live scores tab, from the app's start, against the replacement server's data. */
@RunWith(RobolectricTestRunner.class)
public class LiveTabTest extends AppTest {

    /**
     * Group header texts as the list shows them: country and competition joined by "-".
     */
    static final String PRIMERA = "Spain-Primera Division", SEGUNDA = "Spain-Segunda Division",
            PREMIER = "England-Premier League", COPA = "Spain-Copa del Rey";
    /**
     * Expected match rows: score (or kick-off time when not started), status, home team, away
     * team; C1 carries one more text before its status.
     */
    static final String P1 = "0 - 0|FT|Deportivo Costa|Real Norte", P2 = "3 - 0|67'|Atletico Sur|Union Sierra",
            P3 = "0 - 1|HT|Racing Puerto|Sporting Valle", S1 = "1 - 1|FT|SD Rio|CD Llano",
            S2 = "2 - 2|34'|UD Isla|CF Monte", S3 = "21:00|CE Campo|AD Bahia",
            E1 = "3 - 2|FT|North City|River United", E2 = "20:45|Harbour Town|Hill Rovers",
            C1 = "4 - 3|2 - 2|AET|Real Norte|CD Llano", C2 = "1 - 0|HT|Atletico Sur|UD Isla",
            C3 = "20:00|Deportivo Costa|SD Rio", C4 = "0 - 2|55'|Union Sierra|CF Monte",
            X1 = "1 - 1|78'|Forest Athletic|Bridge Wanderers", X2 = "- - -|PP|Castle FC|Lake Albion";
    /** The other day's rows, all groups open. */
    static final List<String> OTHER = Arrays.asList(COPA, C1, C2, C3, C4, PREMIER, X1, X2);
    /** Any day but today: the server answers its second stored day. */
    static final String OTHER_DAY = "2030-01-02";

    /**
     * Set by start() and read by end(); tests that build the activity some other way leave it
     * null, so end() skips them.
     */
    ActivityController<ActivityMain> controller;
    ActivityMain activity;

    @Before
    public void reset() {
        // The filter is static, so a spinner choice or direct assignment in one test would
        // otherwise leak into the next.
        FragmentLive_TabSpain.selectedFilter = 0;
    }

    /** Ends the activity, which stops its live timer. */
    @After
    public void end() {
        // The timer test destroys the activity itself; the isDestroyed check keeps it from being
        // destroyed twice.
        if (controller != null && !activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    /** Starts the app as the host does and waits until the All page shows its rows. */
    void start() {
        controller = Robolectric.buildActivity(ActivityMain.class).setup();
        activity = controller.get();
        // The page fragment, its view and its rows appear at different times, so every part is
        // checked inside the wait.
        assertTrue(waitFor(() -> list(0) != null && list(0).getVisibility() == View.VISIBLE && rows(0).size() > 0));
    }

    FragmentLive_TabSpain tab() {
        // The same tag MainScreenTest uses to find the live tab.
        return (FragmentLive_TabSpain) activity.getSupportFragmentManager().findFragmentByTag("frag_live_tabs");
    }

    Fragment page(int i) {
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>" in the
        // tab's child fragment manager.
        return tab().getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager_live + ":" + i);
    }

    ExpandableListView list(int i) {
        Fragment f = page(i);
        // Null until the page exists and has inflated its view, so waits that call this keep
        // polling instead of failing.
        return f == null || f.getView() == null ? null : (ExpandableListView) f.getView().findViewById(R.id.list);
    }

    /** What a page's list shows: each group's header, then its rows if it is open (texts joined by "|"). */
    List<String> rows(int i) {
        // Builds views straight from the adapter rather than reading the list's children, so rows
        // scrolled off screen are counted too.
        ExpandableListView list = list(i);
        ExpandableListAdapter a = list.getExpandableListAdapter();
        List<String> out = new ArrayList<>();
        for (int g = 0; g < a.getGroupCount(); g++) {
            out.add(String.join("|", texts(a.getGroupView(g, list.isGroupExpanded(g), null, list))));
            // Children count only for expanded groups, so collapsed groups give just their header,
            // e.g. [PRIMERA, SEGUNDA, PREMIER] after collapse-all.
            for (int c = 0; list.isGroupExpanded(g) && c < a.getChildrenCount(g); c++) {
                out.add(String.join("|", texts(a.getChildView(g, c, c == a.getChildrenCount(g) - 1, null, list))));
            }
        }
        return out;
    }

    void menu(int id) {
        // Sends the item to the activity's options-menu handler, as a tap in the toolbar would.
        shadowOf(activity).clickMenuItem(id);
    }

    static Field field(Object o, String name) throws Exception {
        // getDeclaredField searches only the object's own class, not its superclasses.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** Waits until the AsyncTasks queued on the serial executor so far have run. */
    static void serialTasksDone() {
        AtomicBoolean ran = new AtomicBoolean();
        // The serial executor runs tasks one at a time in queue order, so this marker runs only
        // after every task queued before it.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> ran.set(true));
        assertTrue(waitFor(ran::get));
    }

    /**
     * Depth-first search that returns the first view of the type in pre-order, or null.
     */
    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), type);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    @Test
    public void startShowsMatchesByCompetitionFavouritesFirst() {
        HashMap<String, ObjectTeam> favourites = new HashMap<>();
        ObjectTeam team = new ObjectTeam();
        team.setId("101");
        team.setName("Real Norte");
        favourites.put("101", team);
        // Team 101 is the away side of P1, so P1 should appear in a favourites group ahead of the
        // competitions.
        new PushRegistry(RuntimeEnvironment.getApplication()).saveFavoriteTeams(favourites);
        start();
        String fav = activity.getString(R.string.teams_favorite);
        // P1 is listed twice: once under the favourites header and again in its own competition.
        assertEquals(Arrays.asList(fav, P1, PRIMERA, P1, P2, P3, SEGUNDA, S1, S2, S3, PREMIER, E1, E2), rows(0));
        assertEquals(Arrays.asList(fav, P1, PRIMERA, P1, P2, P3, SEGUNDA, S1, S2, S3), rows(1));
        assertTrue(texts(list(0)).containsAll(Arrays.asList(fav, "Deportivo Costa", "0 - 0", "FT")));
    }

    @Test
    public void statusFilterShowsOnlyThatStatusOnBothPages() {
        start();
        // From the expected rows, position 1 keeps matches in play (67', HT, 34'), 2 finished ones
        // (FT) and 3 those not yet started (kick-off time); the filter applies to both pages.
        activity.spinner.setSelection(1);
        assertTrue(waitFor(() -> rows(0).size() == 5));
        assertEquals(Arrays.asList(PRIMERA, P2, P3, SEGUNDA, S2), rows(0));
        assertEquals(Arrays.asList(PRIMERA, P2, P3, SEGUNDA, S2), rows(1));
        activity.spinner.setSelection(2);
        assertTrue(waitFor(() -> rows(0).size() == 6));
        assertEquals(Arrays.asList(PRIMERA, P1, SEGUNDA, S1, PREMIER, E1), rows(0));
        assertEquals(Arrays.asList(PRIMERA, P1, SEGUNDA, S1), rows(1));
        activity.spinner.setSelection(3);
        assertTrue(waitFor(() -> rows(0).size() == 4));
        assertEquals(Arrays.asList(SEGUNDA, S3, PREMIER, E2), rows(0));
        assertEquals(Arrays.asList(SEGUNDA, S3), rows(1));
        activity.spinner.setSelection(0);
        // Back to all: 3 headers plus 8 matches, with no favourites group in this test.
        assertTrue(waitFor(() -> rows(0).size() == 11));
    }

    @Test
    public void refreshMenuAndPullReload() throws Exception {
        start();
        // A refresh fetches the day in currentDateString, so switching it makes the next reload
        // show the other day's rows.
        String today = ActivityMain.currentDateString;
        ActivityMain.currentDateString = OTHER_DAY;
        menu(R.id.menu_frag_livescore_refresh);
        assertTrue(waitFor(() -> rows(0).get(0).equals(COPA)));
        // Restored before the pull, so that reload brings back today's rows starting with PRIMERA.
        ActivityMain.currentDateString = today;
        // A pull ends in the layout's listener once its spinner animation has run (which needs drawn frames).
        pull(page(0).getView());
        assertTrue(waitFor(() -> rows(0).get(0).equals(PRIMERA)));
    }

    @Test
    public void calendarPickLoadsThatDay() {
        start();
        menu(R.id.menu_frag_livescore_calendar);
        assertTrue(waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("CALDROID_DIALOG_FRAGMENT") != null));
        CaldroidFragment calendar = (CaldroidFragment) activity.getSupportFragmentManager().findFragmentByTag("CALDROID_DIALOG_FRAGMENT");
        assertTrue(waitFor(() -> calendar.getFragments() != null && calendar.getFragments().get(0).getGridView() != null));
        // Caldroid reuses NUMBER_OF_PAGES grid fragments in turn, so the pager position modulo
        // that count picks the grid on screen.
        GridView grid = calendar.getFragments().get(calendar.getDateViewPager().getCurrentItem() % CaldroidFragment.NUMBER_OF_PAGES).getGridView();
        // Picks a day other than today: cell 1 if the grid starts on today, else cell 0, so the
        // server answers with its other stored day.
        int p = ((DateTime) grid.getAdapter().getItem(0)).isSameDayAs(DateTime.today(TimeZone.getDefault())) ? 1 : 0;
        grid.performItemClick(grid.getChildAt(p), p, p);
        assertTrue(waitFor(() -> rows(0).equals(OTHER)));
        // The pick must also store the chosen day as YYYY-MM-DD for later fetches.
        assertEquals(((DateTime) grid.getAdapter().getItem(p)).format("YYYY-MM-DD"), ActivityMain.currentDateString);
        assertEquals(Arrays.asList(COPA, C1, C2, C3, C4), rows(1));
        // The dialog must be dismissed once a day is picked.
        assertFalse(calendar.isAdded());
    }

    @Test
    public void collapseAndExpandAllKeptOnUpdates() {
        start();
        menu(R.id.menu_frag_livescore_collapse);
        // Collapse-all leaves only headers on both pages.
        assertEquals(Arrays.asList(PRIMERA, SEGUNDA, PREMIER), rows(0));
        assertEquals(Arrays.asList(PRIMERA, SEGUNDA), rows(1));
        ActivityMain.currentDateString = OTHER_DAY;
        menu(R.id.menu_frag_livescore_refresh);
        // The reload keeps groups collapsed, so the other day shows just its two headers.
        assertTrue(waitFor(() -> rows(0).equals(Arrays.asList(COPA, PREMIER))));
        menu(R.id.menu_frag_livescore_expand);
        assertEquals(OTHER, rows(0));
        assertEquals(Arrays.asList(COPA, C1, C2, C3, C4), rows(1));
        // Formatting the current date gives today's day string, so this refresh reloads today.
        ActivityMain.currentDateString = ActivityMain.dateFormat.format(new Date());
        menu(R.id.menu_frag_livescore_refresh);
        // Expanded state also survives: 11 rows on page 0 and 8 (2 headers, 6 matches) on page 1.
        assertTrue(waitFor(() -> rows(0).size() == 11));
        assertEquals(8, rows(1).size());
    }

    @Test
    public void rowOpensMatchOrTellsOffline() {
        start();
        // Child 0 is the PRIMERA header, so child 1 is the first match row, P1.
        View row = list(0).getChildAt(1);
        assertEquals(P1, String.join("|", texts(row)));
        row.performClick();
        Intent match = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityMatchSpain.class.getName(), match.getComponent().getClassName());
        assertEquals("140041", match.getStringExtra("event_id"));
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the click must start nothing and show the no-connection toast
        // instead.
        shadowOf(cm).setActiveNetworkInfo(null);
        row.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.no_connection), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leagueIconOpensTable() {
        start();
        // The header's league icon opens a popup whose only item shows the table.
        list(0).getChildAt(0).findViewById(R.id.live_separator_league_click).performClick();
        // Robolectric records the latest popup window on the application; its list is found inside
        // the content view.
        ListView popup = find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), ListView.class);
        assertTrue(waitFor(() -> popup.getChildCount() > 0));
        assertEquals(Arrays.asList(activity.getString(R.string.show_table)), texts(popup));
        popup.performItemClick(popup.getChildAt(0), 0, 0);
        Intent table = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityCompLiteSpain.class.getName(), table.getComponent().getClassName());
        assertEquals("140", table.getStringExtra("ts_id"));
        // The table gets the competition id and the name without its country prefix.
        assertEquals("Primera Division", table.getStringExtra("ts_nm"));
    }

    @Test
    public void shareSendsTheAppsShareText() {
        start();
        menu(R.id.menu_frag_livescore_share);
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = (Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(activity.getString(R.string.share_check_this_app), send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(activity.getString(R.string.live_games), send.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void drawerLiveShowsTheTabAgain() {
        start();
        // The drawer lives in the framework fragment manager, not the support one.
        View drawer = activity.getFragmentManager().findFragmentById(R.id.fragment_drawer).getView();
        drawer.findViewById(R.id.drawer_menu_settings_container).performClick();
        assertTrue(waitFor(() -> tab().isHidden()));
        // Leaving the live tab must hide the filter spinner.
        assertEquals(View.GONE, activity.spinner.getVisibility());
        drawer.findViewById(R.id.drawer_menu_live_container).performClick();
        assertTrue(waitFor(() -> !tab().isHidden()));
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("frag_settings").isHidden());
        assertEquals(View.VISIBLE, activity.spinner.getVisibility());
        List<String> toolbar = texts(activity.findViewById(R.id.toolbar_actionbar));
        // The spinner's "All" must show in the toolbar, and the settings title must be gone.
        assertTrue(toolbar.contains("All"));
        assertFalse(toolbar.contains(activity.getString(R.string.settings)));
        assertEquals(11, rows(0).size());
    }

    @Test
    public void timerFetchesAtMost25sApartAndStopsWithTheView() throws Exception {
        start();
        FragmentLive_TabSpain tab = tab();
        // Kept so it can be checked as cancelled after the view is destroyed.
        Timer timer = (Timer) field(tab, "refreshTimer").get(tab);
        // RefreshTask is a non-static inner class, so its constructor takes the enclosing tab.
        Constructor<?> task = Class.forName(FragmentLive_TabSpain.class.getName() + "$RefreshTask").getDeclaredConstructor(FragmentLive_TabSpain.class);
        task.setAccessible(true);
        // The first manual run comes right after the start-up fetch, so under the 25 s spacing it
        // must not fetch, and page 0 keeps today's PRIMERA first.
        ActivityMain.currentDateString = OTHER_DAY;
        ((TimerTask) task.newInstance(tab)).run();
        shadowOf(Looper.getMainLooper()).idle(); // the timer posts the fetch to the UI thread
        // Drains any fetch task, then the main looper again so a result would have been shown
        // before the check.
        serialTasksDone();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PRIMERA, rows(0).get(0));
        // Moving the last fetch 25000 ms back makes the next run fetch, bringing in the other
        // day's rows.
        field(tab, "lastFetchTime").set(tab, System.currentTimeMillis() - 25000);
        ((TimerTask) task.newInstance(tab)).run();
        assertTrue(waitFor(() -> rows(0).equals(OTHER)));
        controller.pause().stop().destroy();
        // Destroying the view must clear the field and cancel the timer; scheduling on a cancelled
        // Timer throws IllegalStateException.
        assertNull(field(tab, "refreshTimer").get(tab));
        try {
            timer.schedule(new TimerTask() {
                public void run() {
                }
            }, 1000);
            fail("timer still running");
        } catch (IllegalStateException cancelled) {
        }
    }

    /** Rotation: the activity is made again, and its live tab with it. */
    @Test
    public void recreatedMainScreenShowsTheLiveTabAgain() {
        // buildMain comes from AppTest; recreate() then tears the activity down and makes a new
        // one, as a rotation does.
        ActivityController<ActivityMain> main = buildMain().setup();
        activity = main.get();
        assertTrue(waitFor(() -> list(0) != null && rows(0).size() > 0));
        activity = main.recreate().get();
        // The new activity must build its own tab and show all 11 rows again.
        assertTrue(waitFor(() -> list(0) != null && list(0).getVisibility() == View.VISIBLE && rows(0).size() == 11));
    }

    @Test
    public void groupingStatusAndFeaturedRules() {
        start();
        // Gson reads this lenient JSON with unquoted keys and single-quoted strings; team names
        // get "1" or "2" appended, so "A" gives A1 and A2.
        String m = "{eID:%d,tsID:%d,cFK:%d,ttID:%d,cNM:'%s',tsNm:'%s',t1ID:%d,t2ID:%d,t1NM:'%s1',t2NM:'%s2',sts:'%s',time:'18:00',t1R:'%s',t2R:'%s',stsG:'%s'}";
        // Match 1 has empty status and no score, 2 status AB and 1-0, 3 status CA in Spain, and 4
        // has ttID 140 and status 12 with 2-2.
        String json = "[" + String.format(m, 1, 5, 11, 1, "World", "Cup", 11, 12, "A", "A", "", "-", "-", "")
                + "," + String.format(m, 2, 5, 11, 1, "World", "Cup", 21, 22, "B", "B", "AB", "1", "0", "1-0")
                + "," + String.format(m, 3, 7, 34, 1, "Spain", "Liga", 31, 32, "C", "C", "CA", "-", "-", "")
                + "," + String.format(m, 4, 5, 11, 140, "World", "Cup", 41, 42, "D", "D", "12", "2", "2", "2-2") + "]";
        ArrayList<ObjectLiveMatch> matches = new Gson().fromJson(json, new TypeToken<ArrayList<ObjectLiveMatch>>() {}.getType());
        tab().groupMatches(matches);
        tab().showFilteredGames(false);
        String a = "18:00|A1|A2", b = "1 - 0|AB|B1|B2", c = "- - -|CA|C1|C2", d = "2 - 2|12'|D1|D2";
        // Matches 1 and 2 share one "Cup" group, while match 4 gets its own despite the same tsID
        // and cFK; only the Spain group shows its country prefix.
        assertEquals(Arrays.asList("Cup", a, b, "Spain-Liga", c, "Cup", d), rows(0));
        // Page 1 keeps the Spain group and match 4's group but drops the first Cup group.
        assertEquals(Arrays.asList("Spain-Liga", c, "Cup", d), rows(1));
        FragmentLive_TabSpain.selectedFilter = 1;
        tab().showFilteredGames(false);
        // Filter 1 keeps only b and d, which now appear under a single Cup header.
        assertEquals(Arrays.asList("Cup", b, d), rows(0));
        assertEquals(Arrays.asList("Cup", d), rows(1));
        // Expected statics after grouping: event id to sts for every match, and each team id of a
        // match with non-empty stsG to that stsG.
        HashMap<Long, String> scores = new HashMap<>(), notes = new HashMap<>();
        scores.put(1L, "");
        scores.put(2L, "AB");
        scores.put(3L, "CA");
        scores.put(4L, "12");
        notes.put(21L, "1-0");
        notes.put(22L, "1-0");
        notes.put(41L, "2-2");
        notes.put(42L, "2-2");
        assertEquals(scores, ActivityMain.liveScoresByDate);
        assertEquals(notes, ActivityMain.liveNotesByDate);
        ExpandableListView list = list(0);
        // With filter 1 still set, group 0 holds b then d, so child 0 has status AB (red) and
        // child 1 the minute 12' (green).
        TextView abandoned = (TextView) list.getExpandableListAdapter().getChildView(0, 0, false, null, list).findViewById(R.id.live_match_status);
        TextView minute = (TextView) list.getExpandableListAdapter().getChildView(0, 1, true, null, list).findViewById(R.id.live_match_status);
        assertEquals(activity.getResources().getColor(R.color.font_red_54), abandoned.getCurrentTextColor());
        assertEquals(activity.getResources().getColor(R.color.font_green_54), minute.getCurrentTextColor());
    }
}
