/*
 * Opens the match screen with the Intents the app builds and checks its header, its five pages,
 * its menu and the way it hands off to other screens. open() starts the activity and waits until
 * the header shows or the activity finishes. The helpers then read the activity: page views
 * through the pager adapter, texts and drawable resource ids of views, rows found by their text,
 * and the next started Intent. The Config qualifier gives a very tall screen, so list rows are
 * laid out as child views that the loops can reach. Some tests first change shared state, such as
 * saved teams, the main activity's live scores or ActivityMain.appStarted.
 */
package com.sydarix.spain.match;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.sydarix.objects.ObjectPush;
import com.sydarix.objects.ObjectTeam;
import com.sydarix.spain.ActivityMain;
import com.sydarix.spain.AppTest;
import com.sydarix.spain.R;
import com.sydarix.spain.lite.ActivityCompLiteSpain;
import com.sydarix.spain.news.ActivityWebViewSpain;
import com.sydarix.spain.player.ActivityPlayerSpain;
import com.sydarix.spain.support.PushRegistry;
import com.sydarix.spain.team.ActivityTeamSpain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** The match screen, opened with the Intents the app builds (extra event_id, or push JSON as data). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp-normal")
public class MatchScreenTest extends AppTest {

    static Intent intent(String eventId) {
        // The event id travels as a String extra. The push test later adds data to this same
        // Intent.
        return new Intent(RuntimeEnvironment.getApplication(), ActivityMatchSpain.class).putExtra("event_id", eventId);
    }

    /** Starts the screen; as on a device, its first frame (which builds the pages) comes before the download's answer. */
    static ActivityMatchSpain open(Intent intent) {
        // A one-element array lets the lambda assign the activity, because a lambda cannot assign
        // a local variable.
        ActivityMatchSpain[] a = new ActivityMatchSpain[1];
        thenNetwork(() -> a[0] = Robolectric.buildActivity(ActivityMatchSpain.class, intent).setup().get());
        // Also stops waiting when the activity is finishing, which is how a missing match ends.
        // The result is not asserted, so a timeout returns the activity as it stands.
        waitFor(() -> a[0].findViewById(R.id.match_matchinfo).getVisibility() == View.VISIBLE || a[0].isFinishing());
        return a[0];
    }

    static View page(ActivityMatchSpain a, int n) {
        // Returns the view of the fragment the adapter gives for position n. It is null if that
        // fragment has no view yet.
        return ((FragmentPagerAdapter) ((ViewPager) a.findViewById(R.id.pager_match)).getAdapter()).getItem(n).getView();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(ActivityMatchSpain a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static int icon(View root, int id) {
        // Gives the drawable's source resource id, so an icon can be compared with an R.drawable
        // constant.
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The first row of a list that shows the text. */
    static View row(View page, String text) {
        ViewGroup list = (ViewGroup) page.findViewById(R.id.list);
        // Only rows that exist as child views are searched. The tall screen qualifier is what lets
        // every row of these lists exist.
        for (int i = 0; i < list.getChildCount(); i++)
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    static Intent started(ActivityMatchSpain a, Class<?> c) {
        Intent i = shadowOf(a).getNextStartedActivity();
        // A null class skips the component check, for chooser and calendar Intents that name no
        // component.
        if (c != null) assertEquals(c.getName(), i.getComponent().getClassName());
        return i;
    }

    static void choose(int which) {
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Waits until the dialog has at least which+1 rows. If that never happens, getChildAt
        // returns null and the click fails the test.
        waitFor(() -> d.getRecyclerView().getChildCount() > which);
        d.getRecyclerView().getChildAt(which).performClick();
    }

    @Test
    public void openShowsHeaderAndFivePages() {
        PushRegistry prefs = new PushRegistry(RuntimeEnvironment.getApplication());
        HashMap<String, ObjectTeam> fav = new HashMap<>(), notif = new HashMap<>();
        fav.put("102", new ObjectTeam("Atletico Sur", "102"));
        notif.put("104", new ObjectTeam("Union Sierra", "104"));
        // Team 102 is saved as a favourite and 104 for notifications. The header must then show
        // the favourite mark on team 1 and the notification mark on team 2, and hide the other
        // two.
        prefs.saveFavoriteTeams(fav);
        prefs.saveNotificationTeams(notif);
        ActivityMatchSpain a = open(intent("140042"));
        View h = a.findViewById(R.id.match_matchinfo);
        assertEquals(View.VISIBLE, h.getVisibility());
        // Order: the two team names, the score split as "3", "-", "0", then the half-time score in
        // parentheses.
        assertEquals(Arrays.asList("Atletico Sur", "Union Sierra", "3", "-", "0", "(1-0)"), texts(h).subList(0, 6));
        assertEquals(View.INVISIBLE, h.findViewById(R.id.match_matchinfo_score1_penalty).getVisibility());
        assertEquals(View.VISIBLE, h.findViewById(R.id.match_matchinfo_team1_logo_fav).getVisibility());
        assertEquals(View.INVISIBLE, h.findViewById(R.id.match_matchinfo_team2_logo_fav).getVisibility());
        assertEquals(View.INVISIBLE, h.findViewById(R.id.match_matchinfo_team1_logo_notif).getVisibility());
        assertEquals(View.VISIBLE, h.findViewById(R.id.match_matchinfo_team2_logo_notif).getVisibility());
        assertNotNull(((ImageView) h.findViewById(R.id.match_matchinfo_team1_logo)).getDrawable());
        assertEquals(Arrays.asList("Info", "Lineups", "H2H", "Last games", "Table"), texts(a.findViewById(R.id.tabs_match)));
        // The ViewPager holds five pages as children, one for each tab title.
        assertEquals(5, ((ViewPager) a.findViewById(R.id.pager_match)).getChildCount());
        for (int n = 0; n < 5; n++) assertFalse("page " + n, texts(page(a, n)).isEmpty());
    }

    @Test
    public void penaltiesAndMissingMatch() {
        ActivityMatchSpain a = open(intent("142001"));
        View h = a.findViewById(R.id.match_matchinfo);
        // A penalty result adds penalty counts around the score, 4 before and 3 after, which makes
        // eight texts where the plain match has six.
        assertEquals(Arrays.asList("Real Norte", "CD Llano", "4", "2", "-", "2", "3", "(0-2)"), texts(h).subList(0, 8));
        a.onOptionsItemSelected(new RoboMenuItem(R.id.menu_match_share));
        // The share text puts the penalty score first and the regular score after it, with the
        // half-time score and the status.
        assertEquals("Real Norte vs CD Llano,penalty 4:3, 2:2,( 0:2 )\nstatus : After penalties",
                ((Intent) started(a, null).getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        ActivityMatchSpain missing = open(intent("999999"));
        // An unknown id makes the screen finish and toast no_data, rather than show an empty
        // header.
        assertTrue(missing.isFinishing());
        assertEquals(missing.getString(R.string.no_data), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void statusShowsCountdownMinuteOrStatus() {
        // The main activity loads live scores into the static ActivityMain.liveScoresByDate. The
        // live minute "67'" for 140042 is expected only after that map holds the match.
        buildMain().setup();
        waitFor(() -> ActivityMain.liveScoresByDate.containsKey(140042L));
        assertEquals("67'", text(open(intent("140042")), R.id.match_matchinfo_status));
        assertEquals("Finished", text(open(intent("140041")), R.id.match_matchinfo_status));

        ActivityMatchSpain a = open(intent("141043"));
        // Milliseconds from now until 21:00 today, the countdown match's kick-off time.
        long left = LocalDate.now().atTime(21, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli() - System.currentTimeMillis();
        waitFor(() -> text(a, R.id.match_matchinfo_status).length() > 0);
        String first = text(a, R.id.match_matchinfo_status);
        // Under 10 s, or already past, the countdown must read all zeros.
        if (left < 10000) {
            assertEquals("00:00:00", first);
        } else {
            String[] hms = first.split(":");
            long shown = Long.parseLong(hms[0]) * 3600 + Long.parseLong(hms[1]) * 60 + Long.parseLong(hms[2]);
            // Converts HH:MM:SS to seconds. For example, "02:15:40" is 2*3600+15*60+40 = 8140,
            // which must lie within 30 s of left/1000.
            assertTrue(first, Math.abs(shown - left / 1000) < 30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            // A plain string comparison works because the format has fixed-width, zero-padded
            // fields. After 3 s of main-looper time, "02:15:40" becomes about "02:15:37", which
            // sorts lower.
            assertTrue(first + " then " + text(a, R.id.match_matchinfo_status), text(a, R.id.match_matchinfo_status).compareTo(first) < 0);
        }
    }

    @Test
    public void infoPage() {
        ActivityMatchSpain a = open(intent("140042"));
        View info = page(a, 0);
        // News arrives separately from the match data, so the test waits for its container to fill
        // before reading the page.
        waitFor(() -> ((ViewGroup) info.findViewById(R.id.match__media_news_container)).getChildCount() > 0);
        View goal = row(info, "Hugo Navarro (Penalty) (3 - 0)");
        // A team-1 event reads minute then text and shows the team1 image. The team-2 card below
        // is mirrored, reading text then minute.
        assertEquals(Arrays.asList("67'", "Hugo Navarro (Penalty) (3 - 0)"), texts(goal));
        assertEquals(View.VISIBLE, goal.findViewById(R.id.timeline_team1image).getVisibility());
        assertEquals(Arrays.asList("Alvaro Navarro (Yellow card)", "24'"), texts(row(info, "Alvaro Navarro (Yellow card)")));
        assertEquals(View.VISIBLE, row(info, "Alvaro Navarro (Yellow card)").findViewById(R.id.timeline_team2image).getVisibility());
        String today = LocalDate.now().format(java.time.format.DateTimeFormatter.ofPattern("dd.MM.yyyy"));
        // The date is today's in dd.MM.yyyy followed by the 18:30 kick-off, so the fixture's match
        // date is expected to be today.
        assertTrue(texts(info).containsAll(Arrays.asList("Primera Division", today + " 18:30", "2nd half", "4", "Estadio Sur", "34322", "Spain")));
        ViewGroup news = (ViewGroup) info.findViewById(R.id.match__media_news_container);
        assertTrue(texts(news).contains("La Liga title race goes to the last matchdays"));

        goal.findViewById(R.id.container).performClick();
        Intent player = started(a, ActivityPlayerSpain.class);
        // The goal row opens the scorer's player screen with the team id, player id and name as
        // String extras.
        assertEquals(Arrays.asList("102", "10204", "Hugo Navarro"), Arrays.asList(player.getStringExtra("team_id"),
                player.getStringExtra("player_id"), player.getStringExtra("player_name")));
        news.getChildAt(0).findViewById(R.id.rss_main_container).performClick();
        assertEquals("http://localhost/news/1.html", started(a, ActivityWebViewSpain.class).getStringExtra("url"));
        info.findViewById(R.id.include_betting__league_click).performClick();
        // The league click opens a popup window, and find digs its ListView out of the content
        // view. Item 0 must open the competition screen for 140.
        ListView menu = (ListView) find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
        Intent table = started(a, ActivityCompLiteSpain.class);
        assertEquals("140 Primera Division", table.getStringExtra("ts_id") + " " + table.getStringExtra("ts_nm"));
    }

    /**
     * Depth-first search that returns the first ListView found, or null when there is none. A
     * matching child is searched twice, once to test it and once to return it.
     */
    static View find(View v) {
        if (v instanceof ListView) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            if (find(((ViewGroup) v).getChildAt(i)) != null) return find(((ViewGroup) v).getChildAt(i));
        return null;
    }

    @Test
    public void lineupsPage() {
        ActivityMatchSpain a = open(intent("140042"));
        View lineups = page(a, 1);
        assertEquals("Atletico Sur", text(lineups, R.id.cardViewTextView));
        assertTrue(texts(lineups).containsAll(Arrays.asList("Starting eleven", "Substitutes", "Coach", "Coach Sur")));
        // Row texts are shirt number, name, then event minutes, each with a trailing space.
        assertEquals(Arrays.asList("8", "Hugo Navarro", "29' ", "66' ", "67' "), texts(row(lineups, "Hugo Navarro")));
        lineups.findViewById(R.id.cardViewTextView).performClick();
        // Item 1 of the team dialog switches the lineup to the second team. The first team's
        // players must then be gone.
        choose(1);
        waitFor(() -> texts(lineups).contains("Alberto Ruiz"));
        assertEquals("Union Sierra", text(lineups, R.id.cardViewTextView));
        assertFalse(texts(lineups).contains("Hugo Navarro"));
        assertEquals(Arrays.asList("4", "Alvaro Navarro", "24' ", "60' "), texts(row(lineups, "Alvaro Navarro")));
        row(lineups, "Alberto Ruiz").performClick();
        Intent player = started(a, ActivityPlayerSpain.class);
        assertEquals(Arrays.asList("104", "10401", "Alberto Ruiz"), Arrays.asList(player.getStringExtra("team_id"),
                player.getStringExtra("player_id"), player.getStringExtra("player_name")));
    }

    @Test
    public void headToHeadPage() {
        ActivityMatchSpain a = open(intent("140042"));
        View h2h = page(a, 2);
        // The five head-to-head statistic values, in their view order.
        assertEquals(Arrays.asList("2", "0", "0", "3", "0"), Arrays.asList(text(h2h, R.id.match_stats_textview1_value),
                text(h2h, R.id.match_stats_textview2_value), text(h2h, R.id.match_stats_textview3_value),
                text(h2h, R.id.match_stats_textview4_value), text(h2h, R.id.match_stats_textview5_value)));
        assertEquals(R.drawable.ic_action_1, icon(h2h, R.id.last_games_match1));
        assertEquals(R.drawable.ic_action_1, icon(h2h, R.id.last_games_match2));
        assertTrue(texts(h2h).containsAll(Arrays.asList("H2H", "2 - 0", "0 - 1")));
        row(h2h, "2 - 0").findViewById(R.id.fixtures_child_main_holder).performClick();
        // A head-to-head row opens another match screen with that fixture's event id.
        assertEquals("1400420", started(a, ActivityMatchSpain.class).getStringExtra("event_id"));
    }

    @Test
    public void lastGamesPage() {
        ActivityMatchSpain a = open(intent("140042"));
        View last = page(a, 3);
        // Each team name is followed by five numbers, giving two groups of six texts.
        assertEquals(Arrays.asList("Atletico Sur", "1", "1", "1", "4", "4", "Union Sierra", "2", "0", "1", "4", "3"), texts(last).subList(0, 12));
        int[] icons = {R.id.last_games_match1, R.id.last_games_match2, R.id.last_games_match3, R.id.last_games_match1_2, R.id.last_games_match2_2, R.id.last_games_match3_2};
        // The first three icons belong to team 1 and the last three to team 2, one result drawable
        // for each recent match.
        int[] expected = {R.drawable.ic_action_d, R.drawable.ic_action_l, R.drawable.ic_action_w, R.drawable.ic_action_w, R.drawable.ic_action_w, R.drawable.ic_action_l};
        for (int i = 0; i < icons.length; i++) assertEquals("icon " + i, expected[i], icon(last, icons[i]));
        List<String> groups = new ArrayList<>();
        ListView list = (ListView) last.findViewById(R.id.list);
        int rows = 0;
        // Starts at index 1, so child 0 is never counted. A child with a fixture holder is a match
        // row; any other child is read as a group separator holding a team name.
        for (int i = 1; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.fixtures_child_main_holder) != null) rows++;
            else groups.add(text(list.getChildAt(i), R.id.live_separator_country_textview));
        }
        assertEquals(Arrays.asList("Atletico Sur", "Union Sierra"), groups);
        assertEquals(6, rows);
        assertTrue(texts(row(last, "1 - 1")).containsAll(Arrays.asList("Racing Puerto", "Atletico Sur")));
    }

    @Test
    public void tablePage() {
        ActivityMatchSpain a = open(intent("140042"));
        View table = page(a, 4);
        waitFor(() -> texts(table).contains("Racing Puerto"));
        List<String> lit = new ArrayList<>();
        ListView list = (ListView) table.findViewById(R.id.list);
        for (int i = 1; i < list.getChildCount(); i++) {
            View r = list.getChildAt(i).findViewById(R.id.standings_main_holder);
            // Highlighted rows use the gray selector background. Both match teams must be
            // highlighted, in table order.
            if (shadowOf(r.getBackground()).getCreatedFromResId() == R.drawable.background_gray_selector) lit.add(text(r, R.id.standings_team));
        }
        assertEquals(Arrays.asList("Union Sierra", "Atletico Sur"), lit);
        table.findViewById(R.id.cardViewTextView).performClick();
        // Item 1 of the dialog selects the live table. The wait ends once the order has flipped
        // and Atletico Sur is above Union Sierra.
        choose(1);
        waitFor(() -> texts(list).indexOf("Atletico Sur") < texts(list).indexOf("Union Sierra"));
        assertEquals("Live table", text(table, R.id.cardViewTextView));
        // Child 2 is the row checked for 7 points, and clicking it must open team 102.
        assertEquals("7", text(list.getChildAt(2), R.id.standings_pts));
        list.getChildAt(2).findViewById(R.id.standings_main_container).performClick();
        Intent team = started(a, ActivityTeamSpain.class);
        assertEquals("102 Atletico Sur", team.getStringExtra("team_id") + " " + team.getStringExtra("team_name"));
    }

    @Test
    public void logoOpensTeam() {
        ActivityMatchSpain a = open(intent("140042"));
        a.findViewById(R.id.match_matchinfo_team2_logo).performClick();
        Intent team = started(a, ActivityTeamSpain.class);
        assertEquals("104 Union Sierra", team.getStringExtra("team_id") + " " + team.getStringExtra("team_name"));
    }

    @Test
    public void menuAndPullToRefresh() throws Exception {
        ActivityMatchSpain a = open(intent("140042"));
        // n = -1 refreshes through the menu, and 0 to 4 pull each page in turn. Every refresh is
        // watched on page 0's SwipeRefreshLayout.
        for (int n = -1; n < 5; n++) {
            Object before = a.getMatchHeader().matchObject;
            if (n < 0) a.onOptionsItemSelected(new RoboMenuItem(R.id.menu_match_ref));
            else pull(page(a, n));
            SwipeRefreshLayout spinner = (SwipeRefreshLayout) page(a, 0).findViewById(R.id.activity_main_swipe_refresh_layout);
            assertTrue("refresh " + n, spinner.isRefreshing());
            // Passes only once the header holds a different matchObject (compared by reference)
            // and the spinner has stopped.
            assertTrue("refresh " + n, waitFor(() -> a.getMatchHeader().matchObject != before && !spinner.isRefreshing()));
        }
        a.onOptionsItemSelected(new RoboMenuItem(R.id.menu_match_calendar));
        Intent cal = started(a, null);
        long begin = LocalDate.now().atTime(18, 30).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        assertEquals("vnd.android.cursor.item/event", cal.getType());
        assertEquals("Atletico Sur - Union Sierra", cal.getStringExtra(CalendarContract.Events.TITLE));
        assertEquals(begin, cal.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        // The calendar event runs 120 minutes from kick-off: 120 * 60000 = 7,200,000 ms after
        // begin.
        assertEquals(begin + 120 * 60000, cal.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
        a.onOptionsItemSelected(new RoboMenuItem(R.id.menu_match_share));
        assertEquals("Atletico Sur vs Union Sierra, 3:0,( 1:0 )\nstatus : 2nd half",
                ((Intent) started(a, null).getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void pushOpensMatchAndBackGoesToMain() {
        // appStarted is false here, and after Back the screen must start ActivityMain.
        ActivityMain.appStarted = false;
        ObjectPush push = new ObjectPush(140043L, 1, "", "Racing Puerto", "Sporting Valle", "106", "105", "0", "1");
        // Push JSON in the Intent data wins over the event_id extra, so the header shows the
        // push's teams instead of match 140042.
        ActivityMatchSpain a = open(intent("140042").setData(Uri.parse(new Gson().toJson(push))));
        assertEquals("Racing Puerto", text(a, R.id.match_matchinfo_team1));
        a.onBackPressed();
        assertTrue(a.isFinishing());
        started(a, ActivityMain.class);

        // Data that is not valid JSON falls back to the extra's match. Up (android.R.id.home) then
        // just finishes the screen and starts nothing.
        ActivityMatchSpain plain = open(intent("140042").setData(Uri.parse("not json")));
        assertEquals("Atletico Sur", text(plain, R.id.match_matchinfo_team1));
        plain.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(plain.isFinishing());
        assertNull(shadowOf(plain).getNextStartedActivity());
    }
}
