/*
 * Tests the competition tab of the main activity, reached by clicking a row of the drawer's
 * competition list, with data from the replacement server. open and click build or reuse the
 * activity and wait until the tab's teams page has loaded, which every test takes as the sign that
 * the tab is ready; the other pages are then awaited with shows or waitFor. The static helpers
 * (pick for list dialogs, row and tap for finding and clicking rows by text, shows and inOrder for
 * ordered text checks, started and image) are also used by CompLiteTest through a static import.
 * Tests cover each page's contents, the pickers, the stats arithmetic, favourites and
 * notifications, season history, menu and pull reloads, and offline use.
 */
package com.sydarix.spain.competition;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.*;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.sydarix.objects.ObjectTeam;
import com.sydarix.spain.ActivityMain;
import com.sydarix.spain.AppTest;
import com.sydarix.spain.R;
import com.sydarix.spain.match.ActivityMatchSpain;
import com.sydarix.spain.player.ActivityPlayerSpain;
import com.sydarix.spain.team.ActivityTeamSpain;
import com.sydarix.stub.ReplacementServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.*;

/** The competition tab of ActivityMain, opened from the drawer. */
@RunWith(RobolectricTestRunner.class)
public class CompetitionTabTest extends AppTest {

    /**
     * Set by open; comp is reassigned by click whenever the fragment tagged frag_comp is found.
     */
    ActivityMain main;
    FragmentComp_TabSpain comp;

    /** Starts the app and clicks the drawer row of a competition. */
    FragmentComp_TabSpain open(int row) {
        main = buildMain().setup().get();
        return click(row);
    }

    FragmentComp_TabSpain click(int row) {
        ((ViewGroup) main.findViewById(R.id.drawer_menu_competitions_container)).getChildAt(row).performClick();
        // The assignment inside the condition keeps comp current as the fragment appears; the tab
        // counts as ready only once the teams page has a view, its spinner is off and it shows
        // text.
        assertTrue(waitFor(() -> (comp = (FragmentComp_TabSpain) main.getSupportFragmentManager().findFragmentByTag("frag_comp")) != null
                && comp.teamsFragment.getView() != null && !refreshing(comp.teamsFragment.getView()) && !texts(comp.teamsFragment.getView()).isEmpty()));
        return comp;
    }

    void menu(int id) {
        // The menu id goes straight to the main activity's handler on a fake item, with no menu
        // shown.
        main.onOptionsItemSelected(new RoboMenuItem(id));
    }

    /**
     * Runs the action that opens a list dialog, takes the newest dialog as a MaterialDialog,
     * clicks its row at the given adapter position, and returns the dialog for further clicks.
     */
    static MaterialDialog pick(Runnable open, int row) {
        open.run();
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        RecyclerView rv = d.getRecyclerView();
        // A RecyclerView only binds rows near the visible area, so the row is scrolled to and its
        // view holder awaited before it is clicked.
        rv.scrollToPosition(row);
        assertTrue(waitFor(() -> rv.findViewHolderForAdapterPosition(row) != null));
        rv.findViewHolderForAdapterPosition(row).itemView.performClick();
        return d;
    }

    /**
     * Rows in a list share their ids, so the text picks one out; the first visible match wins.
     */
    static View row(View page, int id, String text) {
        return find(page, v -> v.getId() == id && texts(v).contains(text));
    }

    static void tap(View page, int id, String text) {
        // The failure message adds the page's texts, showing what was there when the row never
        // appeared.
        assertTrue(text + texts(page), waitFor(() -> row(page, id, text) != null));
        row(page, id, text).performClick();
    }

    /**
     * Walks the texts once, searching for each expected text only from the position after the
     * previous one.
     */
    static boolean inOrder(List<String> texts, String... expected) {
        int at = 0;
        for (String e : expected) {
            // at holds the index just past the last match. With texts [A, X, B] and expected A, B:
            // A sets at to 1, and B, found at index 1 of the tail [X, B], sets it to 1 + 1 + 1 =
            // 3.
            at = texts.subList(at, texts.size()).indexOf(e) + at + 1;
            if (at == 0) return false;
        }
        return true;
    }

    /** The page comes to show the texts in this order. */
    static void shows(View page, String... expected) {
        // waitFor gives up after 20 seconds, and the message then lists both the expected and the
        // actual texts.
        boolean shown = waitFor(() -> inOrder(texts(page), expected));
        assertTrue(Arrays.toString(expected) + " in " + texts(page), shown);
    }

    /**
     * Reads the next Intent the activity started and compares its class and one string extra in a
     * single assertion, so a mismatch shows both.
     */
    static void started(Activity a, Class<?> cls, String key, String value) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(cls.getName() + " " + value, i.getComponent().getClassName() + " " + i.getStringExtra(key));
    }

    /**
     * Unlike AppTest.shown, this reads the drawable itself and does not resolve a state-list
     * drawable to its current state; the view must be an ImageView.
     */
    static int image(View v) {
        return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void drawerRowOpensTheCompetitionWithFivePages() {
        FragmentComp_TabSpain f = open(0);
        assertTrue(texts(main.findViewById(R.id.toolbar_actionbar)).contains("Primera Division"));
        // The tab strip's texts are the five page titles, in order.
        assertEquals(Arrays.asList("Table", "Fixtures", "Player stats", "Stats", "Teams"), texts(f.getView().findViewById(R.id.tabs_comp)));
        shows(f.standingFragment.getView(), "Table", "1", "9", "Deportivo Costa", "2", "6", "Union Sierra", "Racing Puerto");
        shows(f.fixturesFragment.getView(), "Matchday 4", "Deportivo Costa", "Real Norte", "Matchday 5");
        shows(f.topPlayersFragment.getView(), "Goals", "3", "Raul Serrano", "Atletico Sur");
        // 2.22 is goals per game: 20 goals over 9 matches.
        shows(f.dashboardFragment.getView(), "2.22");
        // The teams page's texts are exactly the six names, in alphabetical order.
        assertEquals(Arrays.asList("Atletico Sur", "Deportivo Costa", "Racing Puerto", "Real Norte", "Sporting Valle", "Union Sierra"),
                texts(f.teamsFragment.getView()));
    }

    /**
     * Counts how many of Deportivo Costa's five match badges are shown in the last/next table;
     * while that row is absent the count stays 0.
     */
    static int badges(View table) {
        View r = row(table, R.id.standings_last_next_main_container, "Deportivo Costa");
        int n = 0;
        for (int id : new int[] {R.id.standings_last_next_match1, R.id.standings_last_next_match2, R.id.standings_last_next_match3,
                R.id.standings_last_next_match4, R.id.standings_last_next_match5}) n += r != null && r.findViewById(id).isShown() ? 1 : 0;
        return n;
    }

    @Test
    public void tablePickerSwitchesTheTable() {
        View table = open(0).standingFragment.getView();
        View card = table.findViewById(R.id.cardViewTextView);
        // Picker rows 1 to 5 give the live, home, away, last-matches and next-matches tables, and
        // row 0 brings back the full table.
        pick(card::performClick, 1);
        shows(table, "Live table", "10", "Deportivo Costa", "7", "Atletico Sur", "Sporting Valle");
        pick(card::performClick, 2);
        shows(table, "Home", "Deportivo Costa", "Sporting Valle", "Atletico Sur");
        pick(card::performClick, 3);
        shows(table, "Away", "Deportivo Costa", "Union Sierra", "Atletico Sur");
        pick(card::performClick, 4);
        // Deportivo Costa has three last-match badges and two next-match badges.
        assertTrue(waitFor(() -> texts(table).get(0).equals("Last matches") && badges(table) == 3));
        pick(card::performClick, 5);
        assertTrue(waitFor(() -> texts(table).get(0).equals("Next matches") && badges(table) == 2));
        pick(card::performClick, 0);
        shows(table, "Table", "Deportivo Costa", "Union Sierra", "Atletico Sur");
    }

    @Test
    public void fixturesByMatchdayOpenOnThePlayedOneAndOpenTheMatch() {
        View page = open(0).fixturesFragment.getView();
        ExpandableListView list = (ExpandableListView) page.findViewById(R.id.list);
        shows(page, "Matchday 4");
        assertEquals("Matchday 4", texts(page).get(0)); // scrolled to the group at the count of played matchdays
        // Group index 3 is Matchday 4, since groups count from 0.
        assertTrue(list.isGroupExpanded(3));
        // Scrolling to the top brings matchday 1 into view, so its match row can be tapped.
        list.setSelection(0);
        shows(page, "Matchday 1", "1 - 0", "Real Norte", "Racing Puerto", "Atletico Sur", "Matchday 2");
        tap(page, R.id.fixtures_child_main_holder, "Racing Puerto");
        // The match row starts the match activity with that match's event id.
        started(main, ActivityMatchSpain.class, "event_id", "140011");
    }

    @Test
    public void playerStatPickerSwitchesAmongEightTypes() {
        View page = open(0).topPlayersFragment.getView();
        String[] first = {"Raul Serrano", "Alberto Herrera", "Alvaro Moreno", "Hugo Navarro", "Diego Castro", "Victor Castro", "Sergio Blanco", "Carlos Garrido"};
        int[] icon = {R.drawable.ic_action_star_full, R.drawable.ic_action_star_full, R.drawable.ic_action_x, R.drawable.ic_action_avatar,
                R.drawable.stats_bar_2, R.drawable.stats_bar_middle, R.drawable.ic_action_up_green, R.drawable.ic_action_down_red};
        String[] labels = main.getResources().getStringArray(R.array.dialog_player_types);
        // Each of the eight types is picked in turn; its label must head the page and the expected
        // player lead the list, with the type's icon on that player's row.
        for (int i = 0; i < 8; i++) {
            pick(page.findViewById(R.id.cardViewTextView)::performClick, i);
            String name = first[i];
            assertTrue(labels[i], waitFor(() -> row(page, R.id.topplayer_main_holder, name) != null));
            // Label and name are compared as one list, so a failure shows both.
            assertEquals(Arrays.asList(labels[i], name), Arrays.asList(texts(page).get(0), texts(page).get(2)));
            assertEquals(labels[i], icon[i], image(row(page, R.id.topplayer_main_holder, name).findViewById(R.id.topplayer_incident_image)));
        }
        tap(page, R.id.topplayer_main_holder, "Carlos Garrido");
        started(main, ActivityPlayerSpain.class, "player_id", "10104");
    }

    @Test
    public void statsPageIsComputedFromTheLeagueFile() {
        View page = open(0).dashboardFragment.getView();
        // From 9 matches, 6 home wins are 66%, 1 draw 11% and 2 away wins 22%, so percentages are
        // cut to whole numbers; averages are rounded, so 13 and 7 goals over 9 give 1.44 and 0.78.
        shows(page, "Matches (9)", "6 (66%)", "1 (11%)", "2 (22%)", "Goals (20)", "13 (65%)", "7 (35%)", "2.22", "1.44", "0.78",
                "Shutout games", "4 (44%)", "2:1           ( 4x      44%)", "Over 2.5 goals   ( 5x      55%)");
        View games = page.findViewById(R.id.include_teams_dashboard_statsgames_container);
        int[] w = {R.id.matchstats_bar1, R.id.matchstats_bar3, R.id.matchstats_bar2}; // home wins 6, away wins 2, draws 1
        // The widths of the home, away and draw bars overwrite their ids in the same array.
        for (int i = 0; i < 3; i++) w[i] = games.findViewById(w[i]).getLayoutParams().width;
        // With 6, 2 and 1 results, the home bar is three times the away bar and the away bar twice
        // the draw bar, each within 3 pixels of rounding.
        assertTrue(Math.abs(w[0] - 3 * w[1]) < 3 && Math.abs(w[1] - 2 * w[2]) < 3 && w[2] > 0);
        // a results bar is its count of the half width's share per game (9 games), not cut to whole pixels per game
        ViewGroup results = (ViewGroup) page.findViewById(R.id.include_teams_dashboard_resultscount_container);
        // Only direct children of the results container match, so the whole result row is found
        // rather than a text inside it.
        View r = find(results, v -> v.getParent() == results && texts(v).contains("2:1           ( 4x      44%)"));
        android.util.DisplayMetrics dm = new android.util.DisplayMetrics();
        main.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // For example, a 480-pixel-wide display gives (480 + 20) / 2 / 9 * 4 = 111.1, so the 2:1
        // bar, with 4 games, is 111 pixels wide.
        assertEquals((int) ((dm.widthPixels + 20) / 2.0 / 9 * 4), r.findViewById(R.id.stats_resultscount_bar).getLayoutParams().width);
    }

    @Test
    public void unreadableLeagueFileOnFirstLoadLeavesThePagesEmpty() throws Exception {
        main = buildMain().setup().get();
        // A temporary data folder holds a league file containing only an opening brace, and the
        // stub.data property below points at that folder.
        java.nio.file.Path data = java.nio.file.Files.createTempDirectory("stub-data");
        java.nio.file.Files.createDirectories(data.resolve("league"));
        java.nio.file.Files.write(data.resolve("league/primera"), "{".getBytes());
        System.setProperty("stub.data", data.toString());
        try {
            ((ViewGroup) main.findViewById(R.id.drawer_menu_competitions_container)).getChildAt(0).performClick();
            assertTrue(waitFor(() -> (comp = (FragmentComp_TabSpain) main.getSupportFragmentManager().findFragmentByTag("frag_comp")) != null
                    && comp.teamsFragment.getView() != null));
            // Refreshing loads the tab again while the broken file is in place; the teams page
            // must turn its spinner off and stay empty.
            menu(R.id.menu_frag_comp_refresh);
            assertTrue(refreshing(comp.teamsFragment.getView()));
            assertTrue(waitFor(() -> !refreshing(comp.teamsFragment.getView())));
            assertTrue(texts(comp.teamsFragment.getView()).isEmpty());
        } finally {
            // The property is cleared even when an assertion fails, so later tests read the normal
            // data.
            System.clearProperty("stub.data");
        }
    }

    static boolean called(String action) {
        // Searches the server's recorded requests for one with the given action and team 103, the
        // id that Deportivo Costa's row opens below.
        return ReplacementServer.calls().stream().anyMatch(c -> c.contains("action=" + action) && c.contains("team_id=103"));
    }

    @Test
    public void teamsPageOpensTeamsAndKeepsFavouritesAndNotifications() {
        // Clearing the recorded calls first means called only sees requests made by this test.
        ReplacementServer.clearCalls();
        View page = open(0).teamsFragment.getView();
        tap(page, R.id.container, "Deportivo Costa");
        started(main, ActivityTeamSpain.class, "team_id", "103");

        View star = row(page, R.id.container, "Deportivo Costa").findViewById(R.id.imageViewFavorite);
        assertEquals(R.drawable.ic_action_star_not, shown(star));
        star.performClick();
        assertEquals(R.drawable.ic_action_star_full, shown(row(page, R.id.container, "Deportivo Costa").findViewById(R.id.imageViewFavorite)));
        assertTrue(texts(main.findViewById(R.id.drawer_menu_teams_container)).contains("Deportivo Costa"));
        // A new activity built after the click still lists the favourite, so it outlives the first
        // activity.
        ActivityMain again = buildMain().setup().get();
        assertEquals(Arrays.asList("Deportivo Costa"), texts(again.findViewById(R.id.drawer_menu_teams_container)));

        View bell = row(page, R.id.container, "Deportivo Costa").findViewById(R.id.imageViewNotif);
        assertEquals(R.drawable.ic_action_active_not, shown(bell));
        // pick toggles row 0, row 2 is clicked, then OK: the saved team has goal and stop
        // notifications on and start off.
        MaterialDialog d = pick(bell::performClick, 0);
        d.getRecyclerView().findViewHolderForAdapterPosition(2).itemView.performClick();
        d.getActionButton(DialogAction.POSITIVE).performClick();
        ObjectTeam saved = main.appHelper.getNotificationTeams().get("103");
        assertTrue(saved.isNotifGoal && !saved.isNotifStart && saved.isNotifStop && bell.isSelected());
        assertEquals(R.drawable.ic_action_active, shown(bell));
        // Saving sends an ins request for team 103 in the background, so it is awaited.
        assertTrue(waitFor(() -> called("ins")));

        d = pick(bell::performClick, 0);
        // The dialog reopens with rows 0 and 2 checked, and pick's click on row 0 unchecks it,
        // leaving only 2.
        assertArrayEquals(new Integer[] {2}, d.getSelectedIndices());
        d.getRecyclerView().findViewHolderForAdapterPosition(2).itemView.performClick();
        d.getActionButton(DialogAction.POSITIVE).performClick();
        // With every type off, the team leaves the saved map and the bell is no longer selected; a
        // del request follows.
        assertFalse(main.appHelper.getNotificationTeams().containsKey("103") || bell.isSelected());
        assertTrue(waitFor(() -> called("del")));

        // Clicking the star again removes the favourite, which empties the drawer's team list.
        row(page, R.id.container, "Deportivo Costa").findViewById(R.id.imageViewFavorite).performClick();
        assertTrue(texts(main.findViewById(R.id.drawer_menu_teams_container)).isEmpty());
    }

    static boolean hasYear(View page, String year) {
        // True when any text starts like a dd.mm.year date, such as 12.08.2016 for 2016.
        return texts(page).stream().anyMatch(t -> t.matches("\\d\\d\\.\\d\\d\\." + year + ".*"));
    }

    @Test
    public void seasonHistoryReloadsAnEarlierSeasonAndBack() {
        View fixtures = open(0).fixturesFragment.getView();
        assertFalse(hasYear(fixtures, "2016"));
        // History row 1 loads a season with 2016 dates, and row 0 brings back the current one.
        pick(() -> menu(R.id.menu_frag_comp_history), 1);
        assertTrue(waitFor(() -> hasYear(fixtures, "2016")));
        pick(() -> menu(R.id.menu_frag_comp_history), 0);
        assertTrue(waitFor(() -> !hasYear(fixtures, "2016") && !refreshing(fixtures)));
        assertTrue(texts(fixtures).contains("Matchday 4"));
    }

    @Test
    public void menuAndPullReloadExpandCollapseAndShare() throws Exception {
        FragmentComp_TabSpain f = open(0);
        View[] pages = {f.standingFragment.getView(), f.fixturesFragment.getView(), f.topPlayersFragment.getView(),
                f.dashboardFragment.getView(), f.teamsFragment.getView()};
        menu(R.id.menu_frag_comp_refresh);
        // Refresh turns on all five pages' spinners at once.
        assertTrue(Arrays.stream(pages).allMatch(CompetitionTabTest::refreshing));
        assertTrue(waitFor(() -> Arrays.stream(pages).noneMatch(CompetitionTabTest::refreshing)));
        for (View p : pages) {
            ListView list = (ListView) p.findViewById(R.id.list);
            if (list != null) list.setSelection(0); // a list pulls only from its top
            // A page without a list passes at once; otherwise the first row must be at position 0
            // with its top not above the list.
            assertTrue(waitFor(() -> list == null || list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= 0));
            // pull calls the layout's listener directly, so the spinner must be on right after it
            // and off once the load ends.
            pull(p);
            assertTrue(refreshing(p));
            assertTrue(waitFor(() -> !refreshing(p)));
        }

        menu(R.id.menu_frag_comp_collapse);
        assertTrue(waitFor(() -> texts(pages[1]).equals(Arrays.asList("Matchday 1", "Matchday 2", "Matchday 3", "Matchday 4", "Matchday 5"))));
        menu(R.id.menu_frag_comp_expand);
        shows(pages[1], "Matchday 4", "Deportivo Costa", "Real Norte", "Matchday 5", "Real Norte");
        // Expanding also opens the first group again.
        assertTrue(((ExpandableListView) pages[1].findViewById(R.id.list)).isGroupExpanded(0));

        menu(R.id.menu_frag_comp_share);
        Intent send = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // Here the subject is La Liga, whereas the lite screen's share expects Primera Division.
        assertEquals(Intent.ACTION_SEND + " La Liga", send.getAction() + " " + send.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void standingRowOpensTheTeamAndBadgesOpenMatches() {
        View table = open(0).standingFragment.getView();
        tap(table, R.id.standings_main_container, "Union Sierra");
        started(main, ActivityTeamSpain.class, "team_id", "104");
        // Row 5 is the next-matches table; Deportivo Costa's first badge then opens match 140041.
        pick(table.findViewById(R.id.cardViewTextView)::performClick, 5);
        assertTrue(waitFor(() -> badges(table) == 2));
        row(table, R.id.standings_last_next_main_container, "Deportivo Costa").findViewById(R.id.standings_last_next_match1).performClick();
        started(main, ActivityMatchSpain.class, "event_id", "140041");
    }

    @Test
    public void rulesSeasonsCompetitionSwitchAndOffline() {
        FragmentComp_TabSpain f = open(0);
        // a season without a file leaves the data as it was
        View fixtures = f.fixturesFragment.getView();
        pick(() -> menu(R.id.menu_frag_comp_history), 2);
        assertTrue(waitFor(() -> !refreshing(fixtures)));
        assertTrue(texts(fixtures).contains("Matchday 4") && !hasYear(fixtures, "2015"));

        // the same competition again does not reload; another one drops the season
        pick(() -> menu(R.id.menu_frag_comp_history), 1);
        assertTrue(waitFor(() -> hasYear(fixtures, "2016")));
        ((ViewGroup) main.findViewById(R.id.drawer_menu_competitions_container)).getChildAt(0).performClick();
        // No waitFor is used here: a reload would turn the spinner on at once, so it must still be
        // off right after the click.
        assertFalse(refreshing(fixtures));
        click(1);
        assertTrue(texts(main.findViewById(R.id.toolbar_actionbar)).contains("Segunda Division"));
        // Row 1 is Segunda Division, whose teams include SD Rio; going back to row 0 must show its
        // teams and no 2016 dates.
        shows(f.teamsFragment.getView(), "SD Rio");
        click(0);
        assertTrue(waitFor(() -> texts(f.teamsFragment.getView()).contains("Real Norte") && !hasYear(fixtures, "2016")));

        // offline: a reload keeps the pages, a row only tells there is no connection
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        menu(R.id.menu_frag_comp_refresh);
        assertTrue(waitFor(() -> !refreshing(fixtures)));
        tap(f.teamsFragment.getView(), R.id.container, "Real Norte");
        // getNextStartedActivity returns null because the tap started nothing.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
    }
}
