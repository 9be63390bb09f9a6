/*
 * Exercises the data layer without screens. It covers PushRegistry downloading and keeping the
 * teams data, saving favourite and notification teams, and parsing tweet JSON from a timeline and
 * a search request, plus NewsRssHandler reading a news search feed. Each persistence check builds
 * a second PushRegistry on the same context. The values it returns must therefore come from what
 * the first registry stored, not from that instance's fields.
 */
package com.sydarix.spain.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.sydarix.objects.ObjectRssItem;
import com.sydarix.objects.ObjectTeam;
import com.sydarix.objects.ObjectTweet;
import com.sydarix.spain.AppTest;
import com.sydarix.spain.news.NewsRssHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.SAXParserFactory;

/** The data layer against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class PushRegistryTest extends AppTest {

    /**
     * The application context shared by every registry the tests build.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void downloadsTheGzippedTeamsDataAndKeepsIt() {
        final PushRegistry registry = new PushRegistry(context);
        // DownloadTask is an inner class, so it is created through the registry. It runs with an
        // empty stream array, and the test polls until team 101's account name can be read.
        registry.new DownloadTask().execute(new InputStream[] {});
        assertTrue(waitFor(() -> registry.getTwitterName("101") != null));
        PushRegistry later = new PushRegistry(context);
        assertEquals("RealNorte", later.getTwitterName("101"));
        assertEquals("Atletico Sur", later.getNewsName("102"));
        assertEquals("http://localhost/rss/team_101.xml", later.getTeamNewsUrl("101"));
        // Team 103 has no account in the downloaded data, so the lookup gives null.
        assertEquals(null, later.getTwitterName("103"));
    }

    @Test
    public void favouriteAndNotificationTeamsSurviveANewInstance() {
        PushRegistry registry = new PushRegistry(context);
        assertTrue(registry.getFavoriteTeams().isEmpty());
        HashMap<String, ObjectTeam> teams = new HashMap<String, ObjectTeam>();
        ObjectTeam team = new ObjectTeam("Real Norte", "101");
        // Turns on one notification flag so the check below shows that the flags are stored along
        // with the name and id.
        team.isNotifGoal = true;
        teams.put("101", team);
        registry.saveFavoriteTeams(teams);
        // Saving an empty map is checked as well: the later registry must report an empty set of
        // notification teams.
        registry.saveNotificationTeams(new HashMap<String, ObjectTeam>());

        PushRegistry later = new PushRegistry(context);
        assertEquals("Real Norte", later.getFavoriteTeams().get("101").getName());
        assertTrue(later.getFavoriteTeams().get("101").isNotifGoal);
        assertTrue(later.getNotificationTeams().isEmpty());
    }

    @Test
    public void parsesTheTweetsTheServerAnswers() {
        PushRegistry registry = new PushRegistry(context);
        // Fetch, then parse. count=2 in the query yields exactly two tweets.
        ArrayList<ObjectTweet> timeline = registry.parseTweets(registry.fetchTweetJson(
                "https://api.twitter.com/1.1/statuses/user_timeline.json?screen_name=RealNorte&count=2"));
        assertEquals(2, timeline.size());
        assertTrue(timeline.get(0).getUser().getName().length() > 0);
        // Dates come out as day name, two-digit day, month and four-digit year.
        assertTrue(timeline.get(0).getDateCreated().matches("\\w{3}, \\d\\d \\w{3} \\d{4} .*"));

        ArrayList<ObjectTweet> found = registry.parseTweets(registry.fetchTweetJson(
                "https://api.twitter.com/1.1/search/tweets.json?q=Matchday&count=50"));
        assertFalse(found.isEmpty());
        for (ObjectTweet tweet : found) {
            assertTrue(tweet.getText().toLowerCase().contains("matchday"));
        }
        // Found tweets carry their links in a list apart from the text.
        assertFalse(found.get(0).getListUrl().isEmpty());

        // A resource that does not exist parses to an empty list instead of throwing.
        assertTrue(registry.parseTweets(registry.fetchTweetJson("http://localhost/missing.json")).isEmpty());
    }

    @Test
    public void readsTheNewsSearchRss() throws Exception {
        ArrayList<ObjectRssItem> items = new ArrayList<ObjectRssItem>();
        XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
        reader.setContentHandler(new NewsRssHandler(items));
        // num=3 in the query caps the results, hence the check for at most three items. The
        // handler appends each parsed item to the list it was given.
        reader.parse(new InputSource(new URL("http://news.google.com/news?hl=es&q=Real+Norte&num=3").openStream()));
        assertFalse(items.isEmpty());
        assertTrue(items.size() <= 3);
        for (ObjectRssItem item : items) {
            assertTrue(item.getTitle().length() > 0);
            assertTrue(item.getLink().startsWith("http"));
            assertTrue(item.getDate().length() > 0);
        }
    }
}
