/*
 * Drives the competition-lite activity. showTable reaches it as a user does, from a live group's
 * league popup, and returns the Intent that was started. open builds the activity from an Intent
 * while its downloads are held, then lets them run one at a time and waits until the player and
 * live-table pages are loaded. The tests check the four pages' contents and live arrows, the
 * player stat picker, and the menu's refresh, collapse, expand, share, up and back actions, using
 * helpers statically imported from CompetitionTabTest.
 */
package com.sydarix.spain.competition;

import static com.sydarix.spain.competition.CompetitionTabTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.ListView;

import com.sydarix.spain.ActivityMain;
import com.sydarix.spain.AppTest;
import com.sydarix.spain.R;
import com.sydarix.spain.lite.ActivityCompLiteSpain;
import com.sydarix.spain.live.FragmentLive_TabSpain;
import com.sydarix.spain.lite.FragmentCompLite_TabSpain;
import com.sydarix.spain.player.ActivityPlayerSpain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.util.*;

/** The competition-lite screen, opened from the live tab's "show table" popup. */
@RunWith(RobolectricTestRunner.class)
public class CompLiteTest extends AppTest {

    /**
     * Both fields are filled by open and hold the activity and its tab fragment for the rest of
     * the test.
     */
    ActivityCompLiteSpain lite;
    FragmentCompLite_TabSpain tabs;

    /** From the app's start: the league icon of a live group, "Show table". */
    Intent showTable() {
        // The filter is a static field, so a value left by an earlier test could change which
        // groups the live tab shows.
        FragmentLive_TabSpain.selectedFilter = 0; // static: all matches
        ActivityMain main = buildMain().setup().get();
        View live = main.findViewById(R.id.container);
        // The group header is found by its league text; the wait covers the live download.
        assertTrue(waitFor(() -> row(live, R.id.live_separator_layout, "Spain-Primera Division") != null));
        row(live, R.id.live_separator_layout, "Spain-Primera Division").findViewById(R.id.live_separator_league_click).performClick();
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        // The click opens the popup as the newest window, so the last window view is searched for
        // its list.
        ListView popup = (ListView) find(windows.get(windows.size() - 1), v -> v instanceof ListView);
        assertTrue(waitFor(() -> popup.getChildCount() > 0));
        assertEquals(Arrays.asList("Show table"), texts(popup));
        // Clicking the only item starts the lite activity; Robolectric records the Intent instead
        // of starting it, and it is read from the main activity's shadow.
        popup.performItemClick(popup.getChildAt(0), 0, 0);
        return shadowOf(main).getNextStartedActivity();
    }

    void open(Intent intent) {
        // On a device start, resume and showing the window are one step, so the first layout (which makes the pages)
        // comes before any load's result; Robolectric runs the looper between the steps, so the loads wait for it.
        // The held loads run one after another, so the table arrives before the fixtures: the fixtures page opens at the
        // current matchday only when the table is there (with the fixtures first it opens at matchday 1, as the app says).
        thenNetwork(() -> {
            lite = Robolectric.buildActivity(ActivityCompLiteSpain.class, intent).setup().get();
            tabs = (FragmentCompLite_TabSpain) lite.getSupportFragmentManager().findFragmentByTag("frag_comp_lite_tabs");
            // This wait runs the looper while the downloads are still held, so the pages are laid
            // out before any data arrives.
            assertTrue(waitFor(() -> tabs.topPlayersFragment.getView() != null));
        }, AsyncTask.SERIAL_EXECUTOR);
        // The held loads only run after thenNetwork returns, so both spinners must stop and the
        // live table must show text before any page is read.
        assertTrue(waitFor(() -> !refreshing(tabs.topPlayersFragment.getView())
                && !refreshing(tabs.liveStandingsFragment.getView()) && !texts(tabs.liveStandingsFragment.getView()).isEmpty()));
    }

    void open() {
        // Opens the lite screen straight from an Intent with the same two extras that showTable's
        // Intent carries, skipping the main activity.
        open(new Intent(RuntimeEnvironment.getApplication(), ActivityCompLiteSpain.class).putExtra("ts_id", "140").putExtra("ts_nm", "Primera Division"));
    }

    void menu(int id) {
        // The menu id goes straight to the activity's handler on a fake item, with no menu shown.
        lite.onOptionsItemSelected(new RoboMenuItem(id));
    }

    /**
     * Returns the drawable of a team's live-table indicator, or 0 when it is hidden; Android
     * resource ids are never 0, so 0 cannot be mistaken for a drawable.
     */
    static int arrow(View table, String team) {
        View i = row(table, R.id.standings_main_container, team).findViewById(R.id.standings_live_indicator);
        return i.getVisibility() == View.VISIBLE ? image(i) : 0;
    }

    @Test
    public void showTableOpensFourPagesWithLiveArrows() {
        Intent intent = showTable();
        // Joining both extras into one string lets one assertion check the id and the name
        // together.
        assertEquals("140 Primera Division", intent.getStringExtra("ts_id") + " " + intent.getStringExtra("ts_nm"));
        open(intent);
        assertTrue(texts(lite.findViewById(R.id.toolbar_actionbar)).contains("Primera Division"));
        assertEquals(Arrays.asList("Table", "Live table", "Fixtures", "Player stats"), texts(tabs.getView().findViewById(R.id.tabs_comp_lite)));
        // The texts must come in this order, with any others allowed in between.
        shows(tabs.standingsFragment.getView(), "9", "Deportivo Costa", "6", "Union Sierra", "Atletico Sur");
        View live = tabs.liveStandingsFragment.getView();
        // In the live table Atletico Sur and Sporting Valle now come before Union Sierra, the
        // reverse of the table page, which the green and red arrows below match.
        shows(live, "10", "Deportivo Costa", "7", "Atletico Sur", "Sporting Valle", "Union Sierra");
        // a team playing now: arrow from its table place to its live place
        assertEquals(0, arrow(live, "Deportivo Costa"));
        assertEquals(R.drawable.ic_action_up_green, arrow(live, "Atletico Sur"));
        assertEquals(R.drawable.ic_action_down_red, arrow(live, "Union Sierra"));
        assertEquals(R.drawable.ic_action_neutral, arrow(live, "Racing Puerto"));
        // Matchday 3, with its 0 - 1 result, is followed by Matchday 4 in the list texts.
        shows(tabs.fixturesFragment.getView(), "Matchday 3", "0 - 1", "Real Norte", "Union Sierra", "Matchday 4");
        shows(tabs.topPlayersFragment.getView(), "Goals", "3", "Raul Serrano");
    }

    @Test
    public void statPickerReloadsThePlayers() {
        open();
        View page = tabs.topPlayersFragment.getView();
        View card = page.findViewById(R.id.cardViewTextView);
        String[] labels = lite.getResources().getStringArray(R.array.dialog_player_types_lite);
        String[] first = {"Raul Serrano", "Diego Castro", "Victor Castro", "Sergio Blanco", "Carlos Garrido"};
        int[] icon = {R.drawable.ic_action_star_full, R.drawable.stats_bar_2, R.drawable.stats_bar_middle, R.drawable.ic_action_up_green, R.drawable.ic_action_down_red};
        // Types are picked from last to first, so the loop ends on type 0, whose leading player is
        // tapped afterwards.
        for (int i = 4; i >= 0; i--) {
            pick(card::performClick, i);
            String name = first[i];
            // Index 0 of the page texts is the picker label and index 2 the leading player's name;
            // the wait also makes sure the row exists for the icon lookup below.
            assertTrue(labels[i], waitFor(() -> row(page, R.id.topplayer_main_holder, name) != null && texts(page).get(2).equals(name)));
            assertEquals(labels[i], texts(page).get(0));
            assertEquals(icon[i], image(row(page, R.id.topplayer_main_holder, name).findViewById(R.id.topplayer_incident_image)));
        }
        tap(page, R.id.topplayer_main_holder, "Raul Serrano");
        // The tapped row starts the player activity with the player's id as a string extra.
        started(lite, ActivityPlayerSpain.class, "player_id", "10205");
    }

    @Test
    public void menuRefreshesExpandsCollapsesSharesAndUpAndBackClose() {
        open();
        View[] pages = {tabs.standingsFragment.getView(), tabs.liveStandingsFragment.getView(), tabs.fixturesFragment.getView(), tabs.topPlayersFragment.getView()};
        menu(R.id.menu_frag_comp_refresh);
        // Refresh turns on the spinners of the table, fixtures and player pages at once; the live
        // table's spinner is only awaited below.
        assertTrue(refreshing(pages[0]) && refreshing(pages[2]) && refreshing(pages[3]));
        assertTrue(waitFor(() -> Arrays.stream(pages).noneMatch(CompetitionTabTest::refreshing)));

        menu(R.id.menu_frag_comp_collapse);
        // Collapsed, the fixtures page shows nothing but its five matchday headers.
        assertTrue(waitFor(() -> texts(pages[2]).equals(Arrays.asList("Matchday 1", "Matchday 2", "Matchday 3", "Matchday 4", "Matchday 5"))));
        menu(R.id.menu_frag_comp_expand);
        // Expanding brings matchday 3's matches back into the texts.
        shows(pages[2], "Matchday 3", "Real Norte", "Union Sierra");

        menu(R.id.menu_frag_comp_share);
        // Share starts a chooser, so the ACTION_SEND Intent sits inside the chooser's
        // EXTRA_INTENT.
        Intent send = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND + " Primera Division", send.getAction() + " " + send.getStringExtra(Intent.EXTRA_SUBJECT));

        // Up and back are each checked on their own activity, since the first one is already
        // finishing after up.
        menu(android.R.id.home);
        assertTrue(lite.isFinishing());
        open();
        lite.onBackPressed();
        assertTrue(lite.isFinishing());
    }
}
