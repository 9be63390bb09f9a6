/*
 * Tests the team screen and the main screen's team tab. open starts the main activity and waits
 * until it has downloaded the teams data. It then starts the team screen with the Intent the app
 * builds and waits until all six pages are loaded. openTab instead saves favourites, starts the
 * main activity and taps a drawer row. Static helpers read pages, expandable groups, dialogs and
 * rows, and reloads checks that the menu's refresh and a pull on each page put every page into
 * refreshing. ReplacementServer's call log, cleared before each test, lets tests check subscribe
 * and unsubscribe requests.
 */
package com.sydarix.spain.team;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.sydarix.objects.ObjectTeam;
import com.sydarix.spain.ActivityMain;
import com.sydarix.spain.AppTest;
import com.sydarix.spain.R;
import com.sydarix.spain.match.ActivityMatchSpain;
import com.sydarix.spain.news.ActivityWebViewSpain;
import com.sydarix.spain.player.ActivityPlayerSpain;
import com.sydarix.spain.support.PushRegistry;
import com.sydarix.stub.ReplacementServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The team tab of the main screen (drawer row of a favourite team) and the team screen, with their six pages. */
@RunWith(RobolectricTestRunner.class)
public class TeamTest extends AppTest {

    /**
     * Controller of the main activity built by open. It is kept so the favourite test can pause,
     * stop, restart and resume that activity.
     */
    ActivityController<ActivityMain> main;

    @Before
    public void reset() {
        // These static fields outlive a test, so each test resets them first. needsReload must
        // start false so the notification test can show that a removal sets it.
        ActivityMain.imageExtension = ".png";
        ActivityMain.needsReload = false;
        ReplacementServer.clearCalls();
    }

    static PushRegistry prefs() {
        // A new registry on each call, so every read reflects what is stored and not an earlier
        // instance's state.
        return new PushRegistry(RuntimeEnvironment.getApplication());
    }

    /** Starts the app (it downloads the teams data), then the team screen with the Intent the app builds. */
    View open(String id, String name) {
        main = buildMain().setup();
        // The main activity downloads the teams data at start. A readable account name for team
        // 101 shows that the download has finished.
        assertTrue(waitFor(() -> prefs().getTwitterName("101") != null));
        Intent i = new Intent(main.get(), ActivityTeamSpain.class).putExtra("team_id", id).putExtra("team_name", name);
        // Assigned here; started and the tests read it.
        a = Robolectric.buildActivity(ActivityTeamSpain.class, i).setup().get();
        View pager = a.findViewById(R.id.pager_team);
        assertTrue(waitFor(() -> loaded(pager)));
        return pager;
    }

    ActivityTeamSpain a;

    /**
     * Takes the pager's k-th child view and relies on all six pages being attached. loaded checks
     * for six children before it calls this.
     */
    static View page(View pager, int k) { return ((ViewPager) pager).getChildAt(k); }

    /** Every page shows data and none is refreshing. */
    static boolean loaded(View pager) {
        // A missing pager or one with fewer than six attached pages is not loaded yet.
        if (pager == null || ((ViewPager) pager).getChildCount() < 6) return false;
        // Each page needs no running spinner and at least two texts, so a page that shows only its
        // header still counts as empty.
        for (int k = 0; k < 6; k++) if (refreshing(page(pager, k)) || texts(page(pager, k)).size() < 2) return false;
        // The info page must also show its competition label with the place, containing " ,#" as
        // in "Primera Division ,#5", and a squad average ending in " kg", so both its table data
        // and its squad data have arrived.
        return texts(page(pager, 0)).stream().anyMatch(t -> t.contains(" ,#")) && texts(page(pager, 0)).stream().anyMatch(t -> t.endsWith(" kg"));
    }

    /** The menu's refresh, then a pull on each page (it ends in the layout's listener), each reloads every page. */
    static void reloads(View pager, Runnable menu) {
        // p = -1 stands for the menu action and 0 to 5 for a pull on that page. After each of
        // these seven triggers all six pages must be refreshing, then loaded again before the next
        // trigger.
        for (int p = -1; p < 6; p++) {
            if (p < 0) menu.run();
            else pull(page(pager, p));
            for (int k = 0; k < 6; k++) assertTrue("page " + k + " after " + p, refreshing(page(pager, k)));
            assertTrue(waitFor(() -> loaded(pager)));
        }
    }

    static Intent share(Activity a, int item) {
        a.onOptionsItemSelected(new RoboMenuItem(item));
        // Sharing starts a chooser through the application; the send Intent is its EXTRA_INTENT.
        Intent send = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    static String text(View root, int id) { return ((TextView) root.findViewById(id)).getText().toString(); }

    /** The visible view of the given id that shows a text starting with the given one. */
    static View row(View root, int id, String text) {
        // Matches a view by id whose texts include one starting with the prefix, so "Real Norte
        // beat" finds a row whose full title is longer.
        return find(root, v -> v.getId() == id && texts(v).stream().anyMatch(t -> t.startsWith(text)));
    }

    static MaterialDialog dialog() { return (MaterialDialog) ShadowDialog.getLatestDialog(); }

    static void pick(MaterialDialog d, int i) {
        // Waits until the dialog's list has drawn item i, then clicks it. Idling the main looper
        // runs the work the click posts before the test reads any state.
        assertTrue(waitFor(() -> d.getRecyclerView().getChildCount() > i));
        d.getRecyclerView().getChildAt(i).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Group label, then the texts of each row, as the expandable list draws them. */
    static List<String> group(View page, int g) {
        // Views are built through the adapter rather than read from the list's children, so
        // collapsed groups are read too.
        ExpandableListView list = (ExpandableListView) page.findViewById(R.id.list);
        ExpandableListAdapter ad = list.getExpandableListAdapter();
        List<String> out = new ArrayList<>(texts(ad.getGroupView(g, false, null, list)));
        // Each child row's texts are joined with spaces, so a group of n rows with a one-text
        // label gives a list of n + 1 strings.
        for (int c = 0; c < ad.getChildrenCount(g); c++) out.add(String.join(" ", texts(ad.getChildView(g, c, false, null, list))));
        return out;
    }

    Intent started(Class<?> cls) {
        // Reads the next activity the team screen started and requires it to target cls.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return i;
    }

    @Test
    public void opensTitledWithSixLoadedPages() {
        open("101", "Real Norte");
        assertTrue(texts(a.findViewById(R.id.toolbar_actionbar)).contains("Real Norte"));
        assertEquals(asList("Info", "Fixtures", "Table", "Squad", "News", "Twitter"), texts(a.findViewById(R.id.tabs_team)));
    }

    @Test
    public void infoPageShowsMatchesPlaceFormAndSquadAverages() {
        View info = page(open("101", "Real Norte"), 0);
        // The label joins the competition and the team's place with " ,#".
        assertEquals("Primera Division ,#5", text(info, R.id.include_teams_dashboard_cometition));
        assertEquals(asList("1", "0", "2", "1", "4"), texts(info.findViewById(R.id.match_stats_values)));
        assertEquals("74 kg", text(info, R.id.player_metrics_weight_value));
        assertEquals("184 cm", text(info, R.id.player_metrics_height_value));
        assertTrue(text(info, R.id.player_metrics_age_value).matches("\\d+ years"));
        ViewGroup last = (ViewGroup) info.findViewById(R.id.include_teams_dashboard_lastmatches_container);
        ViewGroup next = (ViewGroup) info.findViewById(R.id.include_teams_dashboard_futurematches_container);
        assertEquals(5, last.getChildCount());
        assertTrue(texts(last.getChildAt(4)).contains("CD Llano"));
        assertEquals(1, next.getChildCount());
        assertTrue(texts(next.getChildAt(0)).containsAll(asList("Real Norte", "Atletico Sur")));
        // form, most recent first: cup win, draw, two defeats, win
        int[] form = {R.drawable.ic_action_w, R.drawable.ic_action_d, R.drawable.ic_action_l, R.drawable.ic_action_l, R.drawable.ic_action_w};
        ViewGroup icons = (ViewGroup) info.findViewById(R.id.last_games_match1).getParent();
        // getCreatedFromResId gives the drawable resource each form icon came from; the icons are
        // compared in order, most recent first.
        for (int k = 0; k < 5; k++) assertEquals(form[k], shadowOf(((ImageView) icons.getChildAt(k)).getDrawable()).getCreatedFromResId());
        // The one upcoming match and the first of the last five each open the match screen with
        // that match's event id.
        next.getChildAt(0).performClick();
        assertEquals("140051", started(ActivityMatchSpain.class).getStringExtra("event_id"));
        last.getChildAt(0).performClick();
        assertEquals("140011", started(ActivityMatchSpain.class).getStringExtra("event_id"));
    }

    @Test
    public void favouriteIsListedByTheDrawerAfterResumeAndRestart() {
        View fav = page(open("103", "Deportivo Costa"), 0).findViewById(R.id.image_view_favorite_container);
        assertFalse(fav.isSelected());
        assertEquals(R.drawable.ic_action_star_not, shown(fav));
        // The main activity is stopped before the tap. The drawer must then list the new favourite
        // after restart and resume, and a newly built main activity must list it too, so it is
        // read from storage.
        main.pause().stop();
        fav.performClick();
        assertTrue(fav.isSelected());
        assertEquals(R.drawable.ic_action_star_full, shown(fav));
        a.onBackPressed();
        main.restart().start().resume();
        assertTrue(texts(main.get().findViewById(R.id.drawer_menu_teams_container)).contains("Deportivo Costa"));
        ActivityMain again = buildMain().setup().get();
        assertTrue(texts(again.findViewById(R.id.drawer_menu_teams_container)).contains("Deportivo Costa"));
        // A second tap clears the favourite in both the view and storage.
        fav.performClick();
        assertFalse(fav.isSelected() || prefs().getFavoriteTeams().containsKey("103"));
    }

    static boolean called(String action, String team) {
        // True when any logged call is a register request with that action and a team_id parameter
        // for the team, e.g. action "ins" and team "103".
        return ReplacementServer.calls().stream().anyMatch(c -> c.startsWith("register?action=" + action) && c.contains("team_id=" + team));
    }

    @Test
    public void notificationChoiceIsSavedSubscribedOnceAndRemoved() {
        View notif = page(open("103", "Deportivo Costa"), 0).findViewById(R.id.image_view_notif_container);
        assertEquals(R.drawable.ic_action_active_not, shown(notif));
        notif.performClick();
        MaterialDialog d = dialog();
        assertEquals("[Goal, Start, Stop]", d.getItems().toString());
        // Picks Goal and Stop, indices 0 and 2, and leaves Start off before confirming.
        pick(d, 0);
        pick(d, 2);
        d.getActionButton(DialogAction.POSITIVE).performClick();
        ObjectTeam t = prefs().getNotificationTeams().get("103");
        assertTrue(t.isNotifGoal && !t.isNotifStart && t.isNotifStop && notif.isSelected());
        assertEquals(R.drawable.ic_action_active, shown(notif));
        // The first choice sends an "ins" register call. The log is cleared after it, so later
        // checks see only new calls.
        assertTrue(waitFor(() -> called("ins", "103")));
        ReplacementServer.clearCalls();

        notif.performClick();
        d = dialog();
        // Reopening the dialog preselects the saved choices.
        assertEquals(asList(0, 2), asList(d.getSelectedIndices()));
        // Adds Start to the stored choice.
        pick(d, 1);
        d.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(prefs().getNotificationTeams().get("103").isNotifStart);

        notif.performClick();
        d = dialog();
        // Each pick toggles an entry. With all three on after the second round, three picks turn
        // all off, and an empty choice removes the team.
        for (int k = 0; k < 3; k++) pick(d, k);
        d.getActionButton(DialogAction.POSITIVE).performClick();
        assertFalse(prefs().getNotificationTeams().containsKey("103") || notif.isSelected());
        assertEquals(R.drawable.ic_action_active_not, shown(notif));
        assertTrue(waitFor(() -> called("del", "103")));
        // No "ins" call since the log was cleared: changing a choice that already exists does not
        // subscribe again.
        assertFalse(called("ins", "103"));
        // The removal also marks the main screen for reload.
        assertTrue(ActivityMain.needsReload);
    }

    @Test
    public void fixturesPageGroupsByCompetitionAndResult() {
        View page = page(open("101", "Real Norte"), 1);
        List<String> labels = new ArrayList<>();
        // Seven groups: the two competitions, then All, Wins, Draws, Defeats and Upcoming.
        for (int g = 0; g < 7; g++) labels.add(group(page, g).get(0));
        assertEquals(asList("Copa del Rey", "Primera Division", "All", "Wins", "Draws", "Defeats", "Upcoming"), labels);
        // Each group's size is its row count plus its label. All holds 6 matches, the 1 cup and 5
        // league matches, and those split as 2 wins, 1 draw, 2 defeats and 1 upcoming.
        int[] sizes = {1, 5, 6, 2, 1, 2, 1};
        for (int g = 0; g < 7; g++) assertEquals(sizes[g] + 1, group(page, g).size());
        // judged from Real Norte's side, home or away
        assertTrue(group(page, 3).get(1).contains("Racing Puerto") && group(page, 3).get(2).contains("CD Llano"));
        assertTrue(group(page, 4).get(1).contains("Deportivo Costa"));
        assertTrue(group(page, 5).get(1).contains("Sporting Valle") && group(page, 5).get(2).contains("Union Sierra"));
        assertTrue(group(page, 6).get(1).contains("Atletico Sur"));
        row(page, R.id.fixtures_child_main_holder, "Atletico Sur").performClick();
        assertEquals("140051", started(ActivityMatchSpain.class).getStringExtra("event_id"));
    }

    static int color(View v) {
        // getCurrent picks the drawable the selector background shows in the view's present state,
        // here a plain color.
        return ((ColorDrawable) v.getBackground().getCurrent()).getColor();
    }

    @Test
    public void tablePickerSwitchesCompetitionHighlightsTeamAndOpensRows() {
        View page = page(open("101", "Real Norte"), 2);
        TextView header = (TextView) page.findViewById(R.id.cardViewTextView);
        assertEquals("Primera Division", header.getText().toString());
        // The team's own row has the selector's normal gray, and another team's row has a
        // different color, so the team is highlighted.
        int gray = a.getResources().getColor(R.color.background_gray_selector_normal);
        assertEquals(gray, color(row(page, R.id.standings_main_holder, "Real Norte")));
        assertNotEquals(gray, color(row(page, R.id.standings_main_holder, "Union Sierra")));

        header.performClick();
        assertEquals("[Copa del Rey, Primera Division]", dialog().getItems().toString());
        // Entry 0 switches the table to the cup. Cup teams then appear and a league-only team is
        // gone.
        pick(dialog(), 0);
        assertEquals("Copa del Rey", header.getText().toString());
        assertTrue(waitFor(() -> texts(page).contains("UD Isla") && !refreshing(page)));
        assertFalse(texts(page).contains("Racing Puerto"));
        // A table row opens the team screen of that row's team.
        row(page, R.id.standings_main_container, "UD Isla").performClick();
        Intent i = started(ActivityTeamSpain.class);
        assertEquals("112", i.getStringExtra("team_id"));
        assertEquals("UD Isla", i.getStringExtra("team_name"));
    }

    @Test
    public void squadPageGroupsPlayersAndOpensThePlayer() {
        View page = page(open("101", "Real Norte"), 3);
        // Each squad row joins the player's name and nationality with a space.
        assertEquals(asList("Goalkeeper", "Marcos Vidal Spain"), group(page, 0));
        assertEquals(asList("Defender", "Victor Castro Spain", "Sergio Blanco Spain"), group(page, 1));
        assertEquals("Midfielder", group(page, 2).get(0));
        assertEquals("Forward", group(page, 3).get(0));
        row(page, R.id.fragment_teams_squad_item_main_holder, "Marcos Vidal").performClick();
        Intent i = started(ActivityPlayerSpain.class);
        assertEquals("10101", i.getStringExtra("player_id"));
        assertEquals("Marcos Vidal", i.getStringExtra("player_name"));
        assertEquals("101", i.getStringExtra("team_id"));
        // The "player" extra carries the player as JSON, with the name under the "nm" key.
        assertTrue(i.getStringExtra("player").contains("\"nm\":\"Marcos Vidal\""));
    }

    @Test
    public void newsPageSearchesThenSwitchesToTheTeamFeed() {
        View page = page(open("101", "Real Norte"), 4);
        List<String> t = texts(page);
        int i1 = t.indexOf("La Liga title race goes to the last matchdays"), i2 = t.indexOf("Real Norte beat Deportivo Costa at home");
        // Requiring i1 >= 0 and i1 < i2 < the third index also fails when the second or third
        // title is missing, since indexOf then returns -1.
        assertTrue(i1 >= 0 && i1 < i2 && i2 < t.indexOf("Copa del Rey: Real Norte against CD Llano")); // newest first
        row(page, R.id.rss_main_container, "Real Norte beat").performClick();
        assertEquals("http://localhost/news/2.html", started(ActivityWebViewSpain.class).getStringExtra("url"));

        TextView header = (TextView) page.findViewById(R.id.cardViewTextView);
        header.performClick();
        assertEquals("[Google News, Team news]", dialog().getItems().toString());
        // Entry 1 switches to the team's own feed, whose items link to team-specific pages.
        pick(dialog(), 1);
        assertEquals("Team news", header.getText().toString());
        assertTrue(waitFor(() -> !refreshing(page)));
        row(page, R.id.rss_main_container, "La Liga title race").performClick();
        assertEquals("http://localhost/news/team_101-1.html", started(ActivityWebViewSpain.class).getStringExtra("url"));
    }

    @Test
    public void twitterPageOpensTheLinkOrAsksWhich() {
        View page = page(open("101", "Real Norte"), 5);
        // Two tweets carry the team's hashtag.
        assertEquals(2, texts(page).stream().filter("#Real Norte"::equals).count());
        row(page, R.id.rss_main_container, "Matchday! Real Norte").performClick();
        assertEquals("http://localhost/news/10", started(ActivityWebViewSpain.class).getStringExtra("url"));
        // A tweet with two links starts nothing; it opens a dialog listing both, and the pick
        // starts the web view with the chosen one.
        row(page, R.id.rss_main_container, "Thank you").performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals("[http://localhost/news/11, http://localhost/news/15]", dialog().getItems().toString());
        pick(dialog(), 1);
        assertEquals("http://localhost/news/15", started(ActivityWebViewSpain.class).getStringExtra("url"));
    }

    @Test
    public void refreshReloadsEveryPageShareSendsAndUpAndBackClose() throws Exception {
        View pager = open("101", "Real Norte");
        // Runs the full check: the menu refresh, then a pull on each page, each one reloading all
        // six pages.
        reloads(pager, () -> a.onOptionsItemSelected(new RoboMenuItem(R.id.menu_frag_default_refresh)));
        Intent send = share(a, R.id.menu_frag_default_share);
        assertEquals("Real Norte", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The shared text is the app's string resource, while the subject is the team's name.
        assertEquals(a.getString(R.string.share_check_this_app), send.getStringExtra(Intent.EXTRA_TEXT));

        assertFalse(a.isFinishing());
        a.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(a.isFinishing());
        // A second screen from the same Intent, so back is checked on an activity that is not
        // already finishing.
        ActivityTeamSpain b = Robolectric.buildActivity(ActivityTeamSpain.class, a.getIntent()).setup().get();
        b.onBackPressed();
        assertTrue(b.isFinishing());
    }

    /**
     * The main activity built by openTab; tap reads it.
     */
    ActivityMain m;

    /** Starts the app with these favourites and taps the drawer row of the first. */
    View openTab(String... idsAndNames) {
        // The arguments alternate id and name. The map is keyed by id and holds ObjectTeam(name,
        // id), and an odd count throws when idsAndNames[i + 1] is read.
        HashMap<String, ObjectTeam> fav = new HashMap<>();
        for (int i = 0; i < idsAndNames.length; i += 2) fav.put(idsAndNames[i], new ObjectTeam(idsAndNames[i + 1], idsAndNames[i]));
        prefs().saveFavoriteTeams(fav);
        m = buildMain().setup().get();
        // Taps the row of the first team, whose name is the second argument.
        return tap(idsAndNames[1]);
    }

    View tap(String team) {
        View rows = m.findViewById(R.id.drawer_menu_teams_container);
        // Matches only direct children of the drawer's container, so the click goes to the row
        // rather than to a text view inside it.
        find(rows, v -> v.getParent() == rows && texts(v).contains(team)).performClick();
        // Also waits for the info page to name the tapped team, since after a switch the pager can
        // still hold the previous team's loaded pages.
        assertTrue(waitFor(() -> loaded(m.findViewById(R.id.pager_team))
                && team.equals(text(page(m.findViewById(R.id.pager_team), 0), R.id.include_teams_dashboard_name))));
        return m.findViewById(R.id.pager_team);
    }

    @Test
    public void drawerRowOpensTheTabAndASecondTeamReplacesIt() {
        View pager = openTab("101", "Real Norte", "102", "Atletico Sur");
        assertTrue(texts(m.findViewById(R.id.toolbar_actionbar)).contains("Real Norte"));
        assertEquals(asList("Info", "Fixtures", "Table", "Squad", "News", "Twitter"), texts(m.findViewById(R.id.tabs_team)));
        assertTrue(texts(page(pager, 3)).contains("Marcos Vidal") && texts(page(pager, 5)).contains("#Real Norte"));

        // The same pager is returned: switching teams reuses it and replaces its content.
        assertSame(pager, tap("Atletico Sur"));
        assertTrue(waitFor(() -> texts(page(pager, 5)).contains("#Atletico Sur") && texts(page(pager, 3)).contains("Victor Moreno")));
        assertTrue(texts(m.findViewById(R.id.toolbar_actionbar)).contains("Atletico Sur"));
        // The second team sits third in the league.
        assertEquals("Primera Division ,#3", text(page(pager, 0), R.id.include_teams_dashboard_cometition));
        assertFalse(texts(page(pager, 3)).contains("Marcos Vidal") || texts(page(pager, 5)).contains("#Real Norte"));
        assertTrue(texts(page(pager, 4)).contains("Raul Serrano signs a new contract"));
    }

    @Test
    public void infoPageInTheTabChangesTheMainScreensTeams() {
        View pager = openTab("101", "Real Norte");
        View info = page(pager, 0);
        View fav = info.findViewById(R.id.image_view_favorite_container);
        // openTab saved the team as a favourite, so the star starts selected. A click removes the
        // team from the drawer and storage at once, and a second click restores its drawer row.
        assertTrue(fav.isSelected());
        fav.performClick();
        assertFalse(texts(m.findViewById(R.id.drawer_menu_teams_container)).contains("Real Norte") || prefs().getFavoriteTeams().containsKey("101"));
        fav.performClick();
        assertTrue(texts(m.findViewById(R.id.drawer_menu_teams_container)).contains("Real Norte"));

        // the main screen's notification teams: a first choice subscribes, an empty one unsubscribes
        View notif = info.findViewById(R.id.image_view_notif_container);
        // Entry 1 is Start. The choice lands in the activity's teamNotifications map and in
        // storage, and it sends an "ins" call.
        notif.performClick();
        MaterialDialog d = dialog();
        pick(d, 1);
        d.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(m.teamNotifications.get("101").isNotifStart && prefs().getNotificationTeams().containsKey("101"));
        assertTrue(waitFor(() -> called("ins", "101")));
        notif.performClick();
        d = dialog();
        assertEquals(asList(1), asList(d.getSelectedIndices()));
        // Unticking the only choice leaves none, which removes the team from both places and sends
        // a "del" call.
        pick(d, 1);
        d.getActionButton(DialogAction.POSITIVE).performClick();
        assertFalse(m.teamNotifications.containsKey("101") || prefs().getNotificationTeams().containsKey("101"));
        assertTrue(waitFor(() -> called("del", "101")));
    }

    @Test
    public void pickersMenuAndPullsWorkInTheTab() throws Exception {
        View pager = openTab("101", "Real Norte");
        // The table picker and the news picker also work inside the tab; entry 0 of the table
        // picker shows the cup.
        page(pager, 2).findViewById(R.id.cardViewTextView).performClick();
        pick(dialog(), 0);
        assertTrue(waitFor(() -> texts(page(pager, 2)).contains("UD Isla")));
        View news = page(pager, 4);
        news.findViewById(R.id.cardViewTextView).performClick();
        pick(dialog(), 1);
        assertTrue(waitFor(() -> !refreshing(news)));
        row(news, R.id.rss_main_container, "La Liga title race").performClick();
        assertEquals("http://localhost/news/team_101-1.html", shadowOf(m).getNextStartedActivity().getStringExtra("url"));

        // The tab uses its own menu item ids, not the team screen's.
        reloads(pager, () -> m.onOptionsItemSelected(new RoboMenuItem(R.id.menu_frag_team_refresh)));
        // In the tab the share subject is the app's news search query string, not the team's name.
        assertEquals(m.getString(R.string.str_google_news_search_query), share(m, R.id.menu_frag_team_share).getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void teamWithoutAccountOrFeedSearchesTweetsAndKeepsTheNews() {
        View pager = openTab("103", "Deportivo Costa");
        // Team 103 has no account, so its tweet page holds tweets of several accounts.
        assertTrue(texts(page(pager, 5)).containsAll(asList("#Fan club", "#AS")));
        View news = page(pager, 4);
        news.findViewById(R.id.cardViewTextView).performClick();
        // Entry 1 of the news picker. Since this team has no feed of its own, the search results
        // stay, and a row from them still opens.
        pick(dialog(), 1);
        assertTrue(waitFor(() -> !refreshing(news)));
        row(news, R.id.rss_main_container, "Real Norte beat").performClick();
        assertEquals("http://localhost/news/2.html", shadowOf(m).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void offlineTapsOnlyTellThereIsNoConnection() {
        View pager = openTab("101", "Real Norte");
        // With no active network, each tap below shows the no-connection toast instead of a dialog
        // or a new screen.
        shadowOf((ConnectivityManager) m.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        String none = m.getString(R.string.no_connection);
        page(pager, 0).findViewById(R.id.image_view_notif_container).performClick();
        row(page(pager, 2), R.id.standings_main_container, "Union Sierra").performClick();
        row(page(pager, 4), R.id.rss_main_container, "Real Norte beat").performClick();
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(m).getNextStartedActivity());
        // Three taps give three toasts and no dialog or started activity.
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals(none, ShadowToast.getTextOfLatestToast());
        // an offline reload ends the refresh of every page
        m.onOptionsItemSelected(new RoboMenuItem(R.id.menu_frag_team_refresh));
        // Even offline, the reload must end the refresh on the pages it started; the first three
        // pages are awaited.
        assertTrue(waitFor(() -> !refreshing(page(pager, 0)) && !refreshing(page(pager, 1)) && !refreshing(page(pager, 2))));
    }

    @Test
    public void aReloadOverrunByATeamChangeDropsItsResults() {
        View pager = openTab("101", "Real Norte", "102", "Atletico Sur");
        List<Runnable> reload = new ArrayList<>();
        // The second argument collects the reload's pending answers as Runnables instead of
        // delivering them.
        thenNetwork(() -> m.onOptionsItemSelected(new RoboMenuItem(R.id.menu_frag_team_refresh)), reload::add);
        tap("Atletico Sur");
        reload.forEach(Runnable::run); // the reload's answers come after the new team's
        // Idling runs the UI work that the late answers posted before the assertions read the
        // pages.
        shadowOf(Looper.getMainLooper()).idle();
        // The tweet and news pages show the second team and none of the first, so the late answers
        // of the earlier reload were dropped.
        assertTrue(texts(page(pager, 5)).contains("#Atletico Sur") && texts(page(pager, 4)).contains("Raul Serrano signs a new contract"));
        assertFalse(texts(page(pager, 5)).contains("#Real Norte") || texts(page(pager, 4)).contains("Real Norte beat Deportivo Costa at home"));
    }
}
