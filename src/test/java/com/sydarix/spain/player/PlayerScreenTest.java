/*
 * Tests the player screen with the two kinds of Intent that start it. One carries a team, an id
 * and a name with an empty "player" extra; the other also carries the player as JSON taken from a
 * squad file. The count that thenNetwork returns shows which loads start: one (the squad) for the
 * first kind and two (news and tweets) for the second. The screen has info, news and tweet pages.
 * The tests check each page's content, the activities that rows start, refresh and share from the
 * menu, pulls, closing by up or back, and closing on an unknown player.
 */
package com.sydarix.spain.player;

import static com.sydarix.spain.news.Ui.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sydarix.objects.ObjectPlayer;
import com.sydarix.spain.AppTest;
import com.sydarix.spain.R;
import com.sydarix.spain.news.ActivityWebViewSpain;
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

import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

/** The player screen, opened with the Intents the squad page and the top-player rows build. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class PlayerScreenTest extends AppTest {

    /**
     * Assigned by open; page and loaded read it.
     */
    private ActivityPlayerSpain activity;

    /** As a top-player row, an incident or a lineup row starts it: no player object. */
    private static Intent byName(String team, String id, String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityPlayerSpain.class);
        // An empty "player" string, rather than a missing extra, marks a start without a player
        // object.
        intent.putExtra("player", "");
        intent.putExtra("team_id", team);
        intent.putExtra("player_id", id);
        intent.putExtra("player_name", name);
        return intent;
    }

    /** As the squad page starts it: the player object as JSON. */
    private static Intent fromSquad(int index) throws Exception {
        // Parses the squad of team 102 from a JSON file under the working directory. index picks
        // the player; 4 is the player whose profile the info test checks.
        List<ObjectPlayer> squad = new Gson().fromJson(new FileReader("stubs/data/team_sq/102"),
                new TypeToken<ArrayList<ObjectPlayer>>() {}.getType());
        // The id and name are taken from the parsed object, so these extras agree with the JSON
        // added next.
        Intent intent = byName("102", String.valueOf(squad.get(index).getId()), squad.get(index).getNm());
        intent.putExtra("player", new Gson().toJson(squad.get(index)));
        return intent;
    }

    private int open(Intent intent) {
        // Returns thenNetwork's count, which the tests compare with the number of loads they
        // expect.
        return thenNetwork(() -> activity = Robolectric.buildActivity(ActivityPlayerSpain.class, intent).setup().get());
    }

    /** Page 0 info, 1 news, 2 twitter. */
    private View page(int position) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager_player);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(position).getView();
    }

    private void loaded() {
        // Only the news and tweet lists and the tweet page's spinner are awaited. Each test checks
        // the info page by its texts.
        assertTrue(waitFor(() -> count(page(1)) > 0 && count(page(2)) > 0 && !refreshing(page(2))));
    }

    @Test
    public void opensByNameFromATopPlayerRow() {
        assertEquals(1, open(byName("102", "10205", "Raul Serrano")));   // the squad first
        assertTrue(texts(activity.findViewById(R.id.toolbar_actionbar)).contains("Raul Serrano"));
        assertTrue(waitFor(() -> texts(page(0)).contains("Forward")));
        assertEquals("[Info, News, Twitter]", texts(activity.findViewById(R.id.tabs_player)).toString());
        loaded();
    }

    @Test
    public void infoPageShowsProfileTeamsAndStatsAndOpensATeam() throws Exception {
        open(fromSquad(4));
        View info = page(0);
        // Waits for the stats label, which shows that the stats part of the info page has been
        // drawn.
        assertTrue(waitFor(() -> texts(info).contains("Appearances")));
        List<String> shown = texts(info);
        // The first six texts come in a fixed order. Text 6, the age, depends on today's date, so
        // only its two-digit form is checked.
        assertEquals(List.of("Raul Serrano", "Forward", "2001/05/20", "70 kg", "182 cm", "Spain"), shown.subList(0, 6));
        assertTrue(shown.get(6).matches("\\d\\d years"));
        assertTrue(shown.containsAll(List.of("Atletico Sur", "2021/07/01 - ", "Deportivo Costa", "2018/07/01 - 2021/06/30")));
        ImageView photo = (ImageView) info.findViewById(R.id.player_profile_image);
        // Picasso puts its own drawable class in the view once an image has loaded, so the class
        // name shows that the photo arrived.
        assertTrue(waitFor(() -> photo.getDrawable().getClass().getSimpleName().equals("PicassoDrawable")));   // loaded
        String stats = rows(info).toString();
        assertTrue(stats, stats.contains("Primera Division - 2023/2024 | Atletico Sur, Appearances | 3, Goals | 3, Minutes | 255"));
        assertTrue(stats, stats.contains("Primera Division - 2022/2023 | Atletico Sur, Appearances | 30, Goals | 1"));

        View team = info.findViewById(R.id.player_profile_teams);
        ((android.view.ViewGroup) team).getChildAt(1).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityTeamSpain.class.getName(), started.getComponent().getClassName());
        assertEquals("103", started.getStringExtra("team_id"));
        assertEquals("Deportivo Costa", started.getStringExtra("team_name"));
    }

    @Test
    public void newsPageShowsThePlayersNewsNewestFirstAndOpensAnItem() throws Exception {
        open(fromSquad(4));
        loaded();
        List<String> rows = rows(page(1));
        // This list has no header row, so row 0 is already the first news item.
        assertEquals(rows.toString(), 2, rows.size());
        assertTrue(rows.get(0).contains("Raul Serrano wants to stay"));
        assertTrue(rows.get(1).contains("Raul Serrano signs a new contract | Raul Serrano of Atletico Sur has signed until 2028."));
        // The row begins with a relative age, and its parts are joined with " | ".
        assertTrue(rows.get(1).matches("\\d+ days ago \\| .*"));

        tap(page(1), "Raul Serrano signs a new contract");
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityWebViewSpain.class.getName(), web.getComponent().getClassName());
        assertEquals("http://localhost/news/3.html", web.getStringExtra("url"));
    }

    @Test
    public void twitterPageShowsTweetsOnThePlayerAndOpensALink() throws Exception {
        open(fromSquad(4));
        loaded();
        String rows = rows(page(2)).toString();
        // Each tweet row begins with the hashtag of the account that posted it, then the tweet
        // text.
        assertTrue(rows, rows.contains("#Marca | Raul Serrano signs a new contract http://localhost/t/2"));
        assertTrue(rows, rows.contains("#Fan club | Great goal by Raul Serrano today"));

        tap(page(2), "#Marca");
        assertEquals("http://localhost/news/2", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
        // A tweet without links starts no activity and opens no dialog.
        tap(page(2), "#Fan club");   // no link: nothing opens
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void refreshReloadsShareSendsUpAndBackClose() throws Exception {
        open(fromSquad(4));
        loaded();
        // A refresh from the menu reports three loads, one for each page, and puts all three pages
        // into refreshing.
        assertEquals(3, thenNetwork(() -> activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_frag_default_refresh))));
        assertTrue(refreshing(page(0)) && refreshing(page(1)) && refreshing(page(2)));
        loaded();
        for (int p = 0; p < 3; p++) {
            int page = p;
            // A pull on any of the three pages also reloads all of them.
            assertEquals(3, thenNetwork(() -> pull(page(page))));
            loaded();
        }
        assertTrue(texts(page(0)).contains("Raul Serrano"));

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_frag_default_share));
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Raul Serrano", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Check this app", share.getStringExtra(Intent.EXTRA_TEXT));

        // Up finishes the activity. A new screen is then opened so that back can be checked on an
        // activity that is not already finishing.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
        open(fromSquad(4));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPlayerObjectSkipsTheSquadAndAnUnknownNameCloses() throws Exception {
        // A start with a player object needs no squad, so it reports two loads instead of one.
        assertEquals(2, open(fromSquad(0)));   // news and tweets only
        assertTrue(texts(page(0)).contains("Victor Moreno"));

        open(byName("102", "0", "Nobody Known"));
        // An id of "0" matches no player, and the screen shows a toast and finishes itself.
        // waitFor is needed because this happens once the loads have answered.
        assertTrue(waitFor(() -> activity.isFinishing()));
        assertEquals("No data available", ShadowToast.getTextOfLatestToast());
    }
}
