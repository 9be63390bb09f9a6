/*
 * Hosts a two-tab pager holding a news list and a tweet list, and loads both with background
 * tasks. onCreateView builds the child fragments and the adapter, then starts a tweet load and a
 * Google News load at the same time. loadTab switches the news tab between the search feed at
 * position 0 and a plain RSS feed taken from dialog_news_values. loadTwitterAccount rebuilds the
 * timeline request for another account, and refresh repeats both loads for the current choices.
 * Each task marks its fragment as refreshing before it starts and hands over its list on the UI
 * thread when it ends.
 */
package com.sydarix.spain.news;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import com.astuetz.PagerSlidingTabStrip;
import com.sydarix.objects.ObjectRssItem;
import com.sydarix.objects.ObjectTweet;
import com.sydarix.spain.ActivityMain;
import com.sydarix.spain.R;
import com.sydarix.spain.a.fragment.Fragment_ParentSpain;
import com.sydarix.spain.support.AppConstants;
import com.sydarix.spain.support.RssItemDateComparator;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class FragmentNews_TabSpain extends Fragment_ParentSpain
{
    private FragmentNewsNewsSpain newsFragment;
    private FragmentNewsTwitterSpain twitterFragment;
    /**
     * The last timeline request built; refresh reuses it, so a reload stays on the account chosen
     * most recently.
     */
    private String twitterUrl = "";
    private Spinner spinner;
    private PagerSlidingTabStrip tabStrip = null;
    private ViewPager viewPager = null;
    private NewsPagerAdapter pagerAdapter = null;
    /**
     * An index picked in a child fragment's chooser is used here to select the matching value.
     */
    private String[] twitterValues;
    private String[] newsValues;

    public static FragmentNews_TabSpain newInstance()
    {
        return new FragmentNews_TabSpain();
    }

    /**
     * 0 means the search feed; any other value indexes newsValues.
     */
    private int currentTab = 0;
    /**
     * Set only for positions other than 0, so it keeps the last RSS feed even after switching back
     * to tab 0.
     */
    private String newsFeedValue = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle args)
    {
        View view = inflater.inflate(R.layout.widget_pager_news, container, false);

        // The URL built at the end of this method uses twitterValues[0], so this array must be
        // non-empty.
        this.twitterValues = getResources().getStringArray(R.array.dialog_twitter_values);
        this.newsValues = getResources().getStringArray(R.array.dialog_news_values);
        // Created once here, and the adapter returns these same instances, so the tasks below
        // write into the fragments the pager shows.
        this.newsFragment = FragmentNewsNewsSpain.newInstance(AppConstants.modeMain, AppConstants.sectionNews);
        this.twitterFragment = FragmentNewsTwitterSpain.newInstance(AppConstants.modeMain, AppConstants.sectionNews);
        this.viewPager = (ViewPager) view.findViewById(R.id.pager_news);
        this.tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.tabs_news);
        // Taken from ActivityMain; this screen only hides it, in setupActionBar.
        this.spinner = ((ActivityMain) getActivity()).spinner;
        pagerAdapter = new NewsPagerAdapter(getChildFragmentManager());
        // Converts 4 dp to pixels for the current screen; at density 2.0 this gives 8.0, cast to 8
        // px.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        // There are only two pages, so a limit of 3 keeps both fragments attached whichever tab is
        // shown.
        viewPager.setOffscreenPageLimit(3);

        this.viewPager.setAdapter(pagerAdapter);
        this.viewPager.setPageMargin(pageMargin);
        // The tab strip reads titles and the page count from the adapter, so the adapter must be
        // set first.
        this.tabStrip.setViewPager(viewPager);
        setupActionBar();

        this.twitterUrl = "https://api.twitter.com/1.1/statuses/user_timeline.json?screen_name="+ twitterValues[0] + "&count=" + screenHelper.getTwitterResultsCount();
        // THREAD_POOL_EXECUTOR lets the tweet load and the news load run at the same time, not one
        // after the other.
        new TweetLoadTask(twitterUrl).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        new NewsLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        return view;
    }

    public void refresh()
    {
        // Reuses the stored twitterUrl, so the account and tweet count are those from the last
        // build and are not read again.
        new TweetLoadTask(twitterUrl).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // Going through loadTab keeps the same feed: the search feed for tab 0,
        // newsValues[currentTab] otherwise.
        loadTab(this.currentTab);
    }


    /**
     * position must be within newsValues when it is not 0. For example, 2 loads newsValues[2]
     * through RssLoadTask, while 0 ignores newsValues and queries Google News again. Both kinds of
     * task write to newsFragment, so when two are running the one that finishes last decides what
     * is shown.
     */
    public void loadTab(int position)
    {
        this.currentTab = position;

        if (this.currentTab == 0)
        {
            new NewsLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        else
        {
            this.newsFeedValue = newsValues[position];
            new RssLoadTask(this.newsFeedValue).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    public void loadTwitterAccount(int position)
    {
        // position must be within twitterValues. The tweet count is read again here, so a changed
        // count applies when the account changes.
        this.twitterUrl = "https://api.twitter.com/1.1/statuses/user_timeline.json?screen_name="+ twitterValues[position] + "&count=" + screenHelper.getTwitterResultsCount();
        new TweetLoadTask(twitterUrl).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void setupActionBar()
    {
        spinner.setVisibility(View.GONE);
        ((ActivityMain) getActivity()).actionBar.setDisplayShowTitleEnabled(true);
        ((ActivityMain)getActivity()).actionBar.setTitle(getResources().getString(R.string.news));
    }



    private class NewsPagerAdapter extends FragmentPagerAdapter
    {
        /**
         * Built when the adapter is constructed, so the fragment must be attached to an activity
         * by then; this array fixes the pager at two pages.
         */
        private final String[] tabTitles = {getResources().getString(R.string.news), getResources().getString(R.string.twitter)};

        public NewsPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            return tabTitles[position];
        }

        @Override
        public int getCount()
        {
            return tabTitles.length;
        }

        @Override
        public Fragment getItem(int position)
        {
            // Any position other than 0 gives the twitter fragment; getCount is 2, so only 0 and 1
            // occur.
            return position == 0 ? newsFragment : twitterFragment;
        }
    }

    private class TweetLoadTask extends AsyncTask<InputStream, Void, Boolean>
    {
        private String url;
        private String json = null;
        private ArrayList<ObjectTweet> tweets;

        public TweetLoadTask(String url)
        {
            this.url = url;
        }

        @Override
        protected void onPreExecute()
        {
            twitterFragment.setRefreshing(true);
        }

        @Override
        protected Boolean doInBackground(InputStream... streams)
        {
            // Runs off the UI thread, which is why twitterFragment is only touched in onPreExecute
            // and onPostExecute.
            json = screenHelper.fetchTweetJson(url);

            // Very short responses are treated as errors rather than tweet lists
            if (json != null && json.length() > 100)
            {
                tweets = screenHelper.parseTweets(json);
            }
            else
            {
                // A null or short response gives an empty list, never null, so onPostExecute can
                // always call size() and showTweets. For example, a 60-character error body shows
                // no tweets.
                tweets = new ArrayList<ObjectTweet>();
            }
            return null;
        }

        protected void onPostExecute(Boolean result)
        {
            // Logs the tweet count at error level under a fixed tag.
            Log.e("tw url res", String.valueOf(tweets.size()));
            twitterFragment.setRefreshing(false);
            twitterFragment.showTweets(tweets);
        }
    }

    private class NewsLoadTask extends AsyncTask<Void, Void, Void>
    {
        String locale;
        ArrayList<ObjectRssItem> items = new ArrayList<ObjectRssItem>();

        @Override
        protected void onPreExecute()
        {
            // Read on the UI thread before the background work; a device language of "es" puts
            // hl=es in the query.
            locale = Locale.getDefault().getLanguage();
            newsFragment.setRefreshing(true);
            Log.e("AsyncDownNews", locale);
        }

        @Override
        protected Void doInBackground(Void... voids)
        {
            // When offline, nothing is fetched and items stays empty, so the fragment gets an
            // empty list and its refreshing state is still cleared.
            if (screenHelper.isNetworkAvailable(getActivity()))
            {
                try
                {

                    // Only spaces are replaced, for example "liga espana" becomes "liga+espana";
                    // other characters go into the URL as they are.
                    String actualSearch = getResources().getString(R.string.str_google_news_search_query).replace(" " ,"+");
                    URL url = new URL(
            "http://news.google.com/news?hl=" + locale + "&ie=UTF-8&output=rss&q=" + actualSearch + "&num=" + screenHelper.getNewsResultsCount());
                    Log.e("AsyncDownNews", url.toString());
                    SAXParserFactory factory = SAXParserFactory.newInstance();
                    SAXParser newsParser = factory.newSAXParser();
                    XMLReader reader = newsParser.getXMLReader();
                    // External entities are never fetched
                    reader.setEntityResolver(new EntityResolver()
                    {
                        @Override
                        public InputSource resolveEntity(String publicId, String systemId)
                        {
                            return new InputSource(new StringReader(""));
                        }
                    });
                    // The handler appends into items as each item element opens, so the list fills
                    // during the parse.
                    NewsRssHandler handler = new NewsRssHandler(items);
                    reader.setContentHandler(handler);
                    InputSource source = new InputSource(url.openStream());
                    source.setEncoding("UTF-8");
                    reader.parse(source);
                    source.getByteStream().close();
                    // Reached only after a full parse. If parsing throws, the catch leaves items
                    // partly filled and unsorted, and that partial list is still shown.
                    Collections.sort(items, new RssItemDateComparator());
                }
                catch (Exception exception)
                {
                    exception.printStackTrace();
                }
            }

            return null;
        }

        protected void onPostExecute(Void result)
        {
            // Runs on the UI thread after doInBackground, whether or not an exception was caught.
            newsFragment.setRefreshing(false);
            newsFragment.setItems(items);
        }
    }


    private class RssLoadTask extends AsyncTask<InputStream, Void, Boolean>
    {
        ArrayList<ObjectRssItem> items = new ArrayList<ObjectRssItem>();
        XmlPullParserFactory factory = null;
        XmlPullParser parser = null;
        String tag;
        String feedUrl;

        public RssLoadTask(String url)
        {
            this.feedUrl = url;
        }

        @Override
        protected void onPreExecute()
        {
            newsFragment.setRefreshing(true);
        }

        @Override
        protected Boolean doInBackground(InputStream... streams)
        {
            try
            {
                this.factory = XmlPullParserFactory.newInstance();
                this.factory.setNamespaceAware(true);
                this.parser = this.factory.newPullParser();

                // Unlike NewsLoadTask, there is no online check here. Without a connection the
                // request throws, the catch swallows it and an empty list is shown.
                URI uri = new URI(this.feedUrl);
                HttpClient client = new DefaultHttpClient();
                HttpGet method = new HttpGet(uri);
                HttpResponse response = client.execute(method);
                InputStream content = response.getEntity().getContent();

                // Decoded with InputStreamReader's default charset, not a charset read from the
                // response.
                this.parser.setInput(new InputStreamReader(content));
                int eventType = this.parser.getEventType();
                // A placeholder that takes the channel-level title, link and description before
                // the first item; it is never added to items.
                ObjectRssItem currentItem = new ObjectRssItem();
                // Holds the most recent text event, which each closing tag below copies into the
                // current item.
                String text = "";

                while (eventType != XmlPullParser.END_DOCUMENT)
                {
                    // getName returns null for text events; the TEXT case never reads tag.
                    this.tag = this.parser.getName();

                    switch (eventType)
                    {
                        case XmlPullParser.START_TAG:
                            if (tag.equalsIgnoreCase("item"))
                            {
                                // A new object for each item, so fields set for one item never
                                // carry into the next.
                                currentItem = new ObjectRssItem();
                            }
                            break;

                        case XmlPullParser.END_TAG:
                            if (tag.equalsIgnoreCase("item"))
                            {
                                // An item is added only at its closing tag, so a stream that
                                // breaks off inside an item leaves that item out.
                                items.add(currentItem);
                            }
                            else if (tag.equalsIgnoreCase("title"))
                            {
                                currentItem.setTitle(text);
                            }
                            else if (tag.equalsIgnoreCase("description"))
                            {
                                currentItem.setDescription(text);
                            }
                            else if (tag.equalsIgnoreCase("link"))
                            {
                                currentItem.setLink(text);
                            }
                            else if (tag.equalsIgnoreCase("enclosure"))
                            {
                                currentItem.setImage(this.parser.getAttributeValue(null, "url"));
                            }
                            else if (tag.equalsIgnoreCase("pubDate"))
                            {
                                currentItem.setDate(text);
                            }
                            break;

                        case XmlPullParser.TEXT:
                            text = this.parser.getText();
                            break;

                        default:
                            break;
                    }
                    // The advance comes at the end of the loop, so the START_DOCUMENT event read
                    // before the loop falls into the default case first.
                    eventType = this.parser.next();
                }
                content.close();
                client.getConnectionManager().shutdown();
            }
            catch (Exception exception)
            {
                exception.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(Boolean result)
        {
            newsFragment.setRefreshing(false);
            newsFragment.setItems(items);
        }
    }

}
