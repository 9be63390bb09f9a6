/*
 * Drives the main screen's news tab through Robolectric. Each test builds the main activity and
 * taps the drawer's news entry, then waits until both pages of the tab's pager, the news list and
 * the tweet list, have items and no running refresh. Steps that start loads are wrapped in
 * thenNetwork, and the test then polls with waitFor and reads rows, counts and headers through the
 * shared Ui helpers. The tests cover the source and account pickers, the menu's refresh and share,
 * pull-to-refresh on either page, result counts taken from the settings, and taps on a tweet with
 * several links or with no connection.
 */
package com.sydarix.spain.news;

import static com.sydarix.spain.news.Ui.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.sydarix.spain.ActivityMain;
import com.sydarix.spain.AppTest;
import com.sydarix.spain.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The news tab of the main screen, opened from the drawer's News entry. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class NewsTabTest extends AppTest {

    /**
     * The main activity of the current test. openNews or countsFollowTheSettings assigns it, and
     * page and drawerEntry read it, so one of those must run before any page is touched.
     */
    private ActivityMain activity;

    /**
     * The order is needed: the activity must exist before its drawer entry can be found, and
     * loaded must follow the tap so later assertions see both lists already filled.
     */
    private void openNews() {
        thenNetwork(() -> activity = buildMain().setup().get());
        drawerEntry(R.id.drawer_menu_news_container);
        loaded();
    }

    /** Taps an entry of the drawer (its open and close animations do not run here). */
    private void drawerEntry(int id) {
        // Wrapped in thenNetwork because a tap on a drawer entry can start loads for the screen it
        // opens.
        thenNetwork(() -> activity.findViewById(id).performClick());
    }

    /** Page 0 news, 1 twitter. */
    private View page(int position) {
        // getView stays null until the fragment has built its view, which is why loaded checks
        // each page for null before reading it.
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager_news);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(position).getView();
    }

    private void loaded() {
        // Polls until both pages exist, each list holds at least one item beside its header, and
        // neither spinner still runs. The null checks come first so the && chain stops before
        // count or refreshing reads a page that has no view yet.
        assertTrue(waitFor(() -> page(0) != null && page(1) != null && count(page(0)) > 0 && count(page(1)) > 0
                && !refreshing(page(0)) && !refreshing(page(1))));
    }

    private String header(int page) {
        // The joined texts of the page's header card, which shows the chosen source. For example
        // it is "[Marca]" after entry 1 of the news picker.
        return texts(page(page).findViewById(R.id.cardViewTextView)).toString();
    }

    @Test
    public void drawerNewsShowsLeagueNewsNewestFirstAndTheFirstAccount() {
        openNews();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("frag_news").isVisible());
        assertTrue(texts(activity.findViewById(R.id.toolbar_actionbar)).contains("News"));
        assertEquals("[News, Twitter]", texts(activity.findViewById(R.id.tabs_news)).toString());
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar_actionbar);
        activity.invalidateOptionsMenu();   // as the drawer does once closed
        // The menu is rebuilt after invalidateOptionsMenu, so the test waits for the refresh item
        // instead of reading the menu at once.
        assertTrue(waitFor(() -> toolbar.getMenu().findItem(R.id.menu_frag_news_refresh) != null));
        assertNotNull(toolbar.getMenu().findItem(R.id.menu_frag_news_share));

        // Row 0 is the list header "News", so entry i of the expected newest-first order sits at
        // row i + 1, and each such row must also show a relative age ending in "days ago".
        List<String> news = rows(page(0));
        assertEquals("News", news.get(0));
        String[] newestFirst = {"La Liga title race goes to the last matchdays", "Adrian Delgado leads the scorers",
            "Union Sierra injury update", "La Liga save of the week", "La Liga goal of the week vote",
            "La Liga player of the month", "La Liga referees meet", "La Liga coach of the month", "La Liga fair play table",
            "La Liga stadiums sold out"};
        for (int i = 0; i < newestFirst.length; i++) {
            assertTrue(news.toString(), news.get(i + 1).contains(newestFirst[i]) && news.get(i + 1).contains("days ago"));
        }
        // Ten items, with the header left out of the count.
        assertEquals(10, count(page(0)));

        List<String> tweets = rows(page(1));
        assertEquals("LaLiga", tweets.get(0));
        assertEquals(10, count(page(1)));
        // Skips the header row. Each row joins its texts with " | ", so the account's hashtag
        // comes first, followed by the tweet.
        for (String tweet : tweets.subList(1, tweets.size())) {
            assertTrue(tweet, tweet.contains("#LaLiga | "));
        }
    }

    @Test
    public void newsSourcePickerLoadsAFeedOrSearchesAgain() {
        openNews();
        // A tap on the header card opens the picker of news sources.
        page(0).findViewById(R.id.cardViewTextView).performClick();
        assertEquals("[Google News, Marca, AS, Mundo Deportivo, Sport]", dialogItems().toString());
        // Entry 1 of the five sources is a feed of two items. The wait on that count shows that
        // the feed has replaced the ten search results.
        thenNetwork(() -> pick(1));
        assertTrue(waitFor(() -> count(page(0)) == 2));
        assertEquals("[Marca]", header(0));
        assertTrue(rows(page(0)).get(1).contains("La Liga title race goes to the last matchdays"));
        tap(page(0), "Raul Serrano signs a new contract");
        // A row tap starts an activity whose Intent carries the article link in the "url" extra.
        assertEquals("http://localhost/news/marca-2.html", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));

        page(0).findViewById(R.id.cardViewTextView).performClick();
        // Entry 0 goes back to the search, so the count returns to the ten items of the opening
        // test.
        thenNetwork(() -> pick(0));
        assertTrue(waitFor(() -> count(page(0)) == 10));
        assertEquals("[Google News]", header(0));
    }

    @Test
    public void twitterAccountPickerLoadsThatAccount() {
        openNews();
        page(1).findViewById(R.id.cardViewTextView).performClick();
        assertEquals("[LaLiga, Marca, AS, Mundo Deportivo, Sport]", dialogItems().toString());
        // Entry 2 of the account list. The wait checks for the picked account's hashtag, because
        // the count alone would not tell the new tweets from the old.
        thenNetwork(() -> pick(2));
        assertTrue(waitFor(() -> rows(page(1)).toString().contains("#AS")));
        assertEquals("[AS]", header(1));
        assertEquals(2, count(page(1)));
        assertTrue(rows(page(1)).get(1).contains("#AS | Real Norte beat Deportivo Costa at home"));
    }

    @Test
    public void refreshReloadsWhatIsPickedAndShareSends() {
        openNews();
        page(0).findViewById(R.id.cardViewTextView).performClick();
        thenNetwork(() -> pick(1));
        page(1).findViewById(R.id.cardViewTextView).performClick();
        thenNetwork(() -> pick(2));
        // Both picks load at once, so the test waits for both lists before it checks refresh
        // against them.
        assertTrue(waitFor(() -> count(page(0)) == 2 && rows(page(1)).toString().contains("#AS")));

        // A refresh from the menu must put both pages into refreshing, not only the visible one.
        thenNetwork(() -> activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_frag_news_refresh)));
        assertTrue(refreshing(page(0)) && refreshing(page(1)));
        loaded();
        for (int p = 0; p < 2; p++) {
            // A final copy of p, because the lambda can only capture effectively final locals.
            int page = p;
            thenNetwork(() -> pull(page(page)));
            // A pull on either page also sets both pages refreshing.
            assertTrue(refreshing(page(0)) && refreshing(page(1)));
            loaded();
        }
        // After the menu refresh and the two pulls the picked sources are kept: two items of the
        // picked feed, and tweets of the picked account with none of the default account.
        assertEquals(2, count(page(0)));
        assertTrue(rows(page(0)).get(1).contains("La Liga title race goes to the last matchdays"));
        assertTrue(rows(page(1)).toString().contains("#AS") && !rows(page(1)).toString().contains("#LaLiga"));

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_frag_news_share));
        // The share item starts a chooser through the application. The send Intent is carried in
        // the chooser's EXTRA_INTENT.
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("La Liga", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Check this app", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void countsFollowTheSettings() {
        // Built here rather than through openNews, because this test opens the settings first.
        thenNetwork(() -> activity = buildMain().setup().get());
        drawerEntry(R.id.drawer_menu_settings_container);
        assertTrue(waitFor(() -> activity.findViewById(R.id.sett_container_news) != null));
        activity.findViewById(R.id.sett_container_news).performClick();
        // Entry 1 of each count dialog. The news choice is then stored as the string "20" under
        // "num_results_news".
        pick(1);
        activity.findViewById(R.id.sett_container_twitter).performClick();
        pick(1);
        assertEquals("20", activity.getSharedPreferences("spain_settings", Context.MODE_PRIVATE).getString("num_results_news", ""));

        drawerEntry(R.id.drawer_menu_news_container);
        loaded();
        // With the larger setting both lists grow past the ten items of the default: 12 news items
        // and 11 tweets.
        assertEquals(12, count(page(0)));
        assertEquals(11, count(page(1)));
    }

    @Test
    public void aTweetWithSeveralLinksAsksWhichAndOfflineTellsSo() {
        openNews();
        // A tweet with two links opens a dialog listing the links it carries, not the short ones
        // in its text, and starts nothing until an entry is picked.
        tap(page(1), "La Liga table before the next matchday: http://localhost/t/15 and the fixtures: http://localhost/t/16");
        assertEquals("[http://localhost/news/15, http://localhost/news/16]", dialogItems().toString());
        pick(1);
        assertEquals("http://localhost/news/16", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));

        // With no active network the app treats itself as offline. Each of the two taps then shows
        // a toast and starts no activity.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tap(page(0), "La Liga fair play table");
        tap(page(1), "La Liga fair play table.");
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(2, ShadowToast.shownToastCount());
    }
}
