/*
 * Builds a team screen whose six pager tabs (info, fixtures, table, squad, news, twitter) are
 * filled by background AsyncTasks. onCreateView creates the tab fragments and the adapter, then
 * posts the first loads. FixturesTask downloads the team's fixtures, and processFixtures sorts
 * them into labelled groups plus a competition list; on success the fixtures are handed to the
 * tabs and a StandingsTask for the selected competition is chained. Squad, news and twitter tasks
 * fill their own tabs. setTeam swaps the team and calls reloadAll, and every task first cancels
 * the previous task of its kind through a shared field, so only the newest result reaches the UI.
 */
package com.sydarix.spain.team;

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

import com.astuetz.PagerSlidingTabStrip;
import com.sydarix.objects.ObjectComepetition;
import com.sydarix.objects.ObjectFixture;
import com.sydarix.objects.ObjectPlayer;
import com.sydarix.objects.ObjectRssItem;
import com.sydarix.objects.ObjectStanding;
import com.sydarix.objects.ObjectStandingLastNext;
import com.sydarix.objects.ObjectTweet;
import com.sydarix.spain.R;
import com.sydarix.spain.support.AppConstants;
import com.sydarix.spain.support.CompetitionNameComparator;
import com.sydarix.spain.support.DurationFormatter;
import com.sydarix.spain.support.RssItemDateComparator;
import com.sydarix.spain.news.NewsRssHandler;
import com.sydarix.spain.a.activity.Activity_ParentSpain;
import com.sydarix.spain.a.fragment.FragmentFixturesSpain;
import com.sydarix.spain.a.fragment.FragmentNewsSpain;
import com.sydarix.spain.a.fragment.FragmentTwitterSpain;
import com.sydarix.spain.a.fragment.Fragment_ParentSpain;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.URI;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.ByteArrayBuffer;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class FragmentTeam_TabSpain extends Fragment_ParentSpain {

    /**
     * Info tab: receives the loading state, the fixture data, the standings summary and the squad
     * averages from the tasks below.
     */
    private FragmentTeamDashboardSpain dashboardFragment;
    private FragmentFixturesSpain fixturesFragment;
    private FragmentTeamStandingSpain standingFragment;
    private FragmentTeamSquadSpain   squadFragment;
    private FragmentNewsSpain newsFragment;
    private FragmentTeamNewsSpain    teamNewsFragment;
    private FragmentTwitterSpain     twitterFragment;

  
	// data
	private ArrayList<ObjectFixture> fixtures;
	/**
	 * Unplayed fixtures dated yesterday or earlier, filled by processFixtures and passed to the
	 * dashboard.
	 */
	private ArrayList<ObjectFixture> pastFixtures;
	/**
	 * Parallel to fixtureGroups: label k names group k. After processFixtures the first
	 * competitionCount entries are competitions, followed by all, wins, draws, defeats and
	 * upcoming. With two competitions, index 2 is all and index 6 is upcoming.
	 */
	private ArrayList<String> fixtureLabels;
	private ArrayList<ArrayList<ObjectFixture>> fixtureGroups;
	/**
	 * Competition id mapped to "name#countryFK", which is split back at '#' when the competition
	 * list is built.
	 */
	private HashMap<String, String> competitionNamesById;
	/**
	 * Number of fixtures per competition id; the id with the highest count is preselected for the
	 * standings.
	 */
	private HashMap<String,Integer> fixtureCountById;
	/**
	 * Sorted by CompetitionNameComparator; selectedCompetition indexes into this list.
	 */
	private ArrayList<ObjectComepetition> competitions;
	private ArrayList<ObjectPlayer> players;
	private ArrayList<ObjectStanding> standings;
	
	/** add team map */
	HashMap<String,String> teamMap;
	/**
	 * Passed to every child fragment; configureToolbar only acts when it equals
	 * AppConstants.modeMain.
	 */
	private int mode=0;

	
	/**
	 * How many competition groups sit in front of the five fixed groups, so it is the offset added
	 * to each fixed group index.
	 */
	private int competitionCount=0;
	public SimpleDateFormat dateFormat = null;
	public Calendar calendar = null;
	/**
	 * Yesterday's date as dd.MM.yyyy text; an unplayed fixture dated after this day counts as
	 * upcoming.
	 */
	public String yesterdayText = null;
	public Date yesterdayDate = null;
	public Date fixtureDate = null;
	

	// UI
	private PagerSlidingTabStrip tabStrip = null;
	private ViewPager    pager  = null;
	private TabPagerAdapter pagerAdapter = null;
	
	// params
	private String teamId="";
	private String teamName="";
	private String twitterUrl="";
	private String teamNewsUrl=null;
	/**
	 * Set by setTeam so the next standings result updates the dashboard summary even though
	 * standings were shown before.
	 */
	boolean teamChanged=false;
	boolean hasNews=false;
	boolean standingsShown=false;
	
	/**
	 * Index into competitions, set by processFixtures to the competition with most fixtures, or by
	 * loadStandings from the table tab.
	 */
	int selectedCompetition=0;
	// The newest load of each kind: starting one cancels the one before, so a load still running
	// for the previous team or reload drops its results.
	private AsyncTask fixturesTask, standingsTask, squadTask, newsTask, twitterTask;

	public static FragmentTeam_TabSpain newInstance(String teamId, String teamName,
			int mode) {

		return new FragmentTeam_TabSpain(teamId, teamName, mode);
	}

	/**
	 * Only stores the parameters; the tab fragments and the URLs are built later, in onCreateView.
	 */
	public FragmentTeam_TabSpain(String teamId, String teamName, int mode) {
		this.teamId=teamId;
		this.teamName=teamName;
		this.mode=mode;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The URL must exist before the posted TwitterTask is constructed, because the task copies
		// it.
		buildTwitterUrl();

	
		// assign var
		fixtureLabels = new ArrayList<String>();
		// These empty lists are handed to the fixtures tab; processFixtures later replaces the
		// fields, and FixturesTask passes the new lists on through updateFixtures.
		fixtureGroups= new ArrayList<ArrayList<ObjectFixture>>();
		
		((Activity_ParentSpain) getActivity()).actionBar.setTitle(teamName);	
		// Both yesterday and each fixture date are parsed back through this day-only format, so
		// the comparison in processFixtures works on whole days at midnight.
		dateFormat = new SimpleDateFormat("dd.MM.yyyy");
		calendar = Calendar.getInstance();
		// Moves the calendar back one day; for a run on the 10th, yesterdayText holds the 9th.
		calendar.add(Calendar.DATE, -1);
		yesterdayText =  dateFormat.format(calendar.getTime());
		
	
		// main
		View rootView = inflater.inflate(R.layout.widget_pager_team,
				container, false);

	
		// Holds only the current team's id; it goes to the standings tab with each table.
		teamMap=new HashMap<String,String>();
		teamMap.put(teamId,teamId);
		
				
		// 1. FRAGMENTS
		dashboardFragment =  FragmentTeamDashboardSpain.newInstance(mode,teamId,teamName);
		
		
		fixturesFragment = FragmentFixturesSpain
				.newInstance(fixtureLabels,fixtureGroups,mode,AppConstants.sectionTeam);
		
	
		// Starts empty; StandingsTask fills it with setStandings.
		standingFragment = FragmentTeamStandingSpain.newInstance(new ArrayList<ObjectStanding>(), new ArrayList<ObjectStandingLastNext>(), mode,AppConstants.sectionTeam,teamMap);


		// Starts empty; SquadTask fills it with updateSquad.
		squadFragment=FragmentTeamSquadSpain.newInstance(new ArrayList<String>(), new ArrayList<ArrayList<ObjectPlayer>>(),teamId, mode);

		
		// news url, not all teams have one
		teamNewsUrl=screenHelper.getTeamNewsUrl(teamId);	
		// loadTabData checks teamNewsUrl itself, so a team without a feed starts no TeamNewsTask
		// from tab position 1.
		teamNewsFragment=FragmentTeamNewsSpain.newInstance(mode,AppConstants.sectionTeam,true);
		hasNews=true;
		newsFragment = FragmentNewsSpain.newInstance(0, 0);
		twitterFragment=FragmentTwitterSpain.newInstance(mode,AppConstants.sectionTeam);


		// 2. TABS
		pager = (ViewPager) rootView.findViewById(R.id.pager_team);
		tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.tabs_team);
		pagerAdapter = new TabPagerAdapter(getFragmentManager());

		// The 4 dp margin between pages converted to pixels for this screen, for example 8 px at
		// density 2.
		final int pageMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
						.getDisplayMetrics());
		// keep all tab fragments in memory
		pager.setOffscreenPageLimit(7);
		
		// 3. ADAPTER
		pager.setAdapter(pagerAdapter);

		// 4. MARGINS
		pager.setPageMargin(pageMargin);

		// 5. ASSIGN PAGER TO TAB
		tabStrip.setViewPager(pager);

	
		// listeners
		setupListeners();

		// toolbar
		configureToolbar();

		// load data once the pager has laid out its pages, which take the results
		pager.post(new Runnable() { public void run() {
		// Standings are not started here, because FixturesTask starts StandingsTask once the
		// competitions are known.
		new FixturesTask()
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		
		new SquadTask()
		.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		// The first load always uses the general news search; reloadAll instead picks the feed
		// from the news tab's selected index.
		new NewsLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		new TwitterTask(twitterUrl)
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}});


		return rootView;
	}

	
	/**
	 * When the team has no Twitter name of at least two characters, this searches popular tweets
	 * for the news name or, failing that, the team name, with spaces turned into '+', so "Real
	 * Madrid" becomes Real+Madrid. Otherwise it builds a user timeline request. Both take the
	 * result count from screenHelper.
	 */
	public void buildTwitterUrl() {
		
		
		// twitter account of the team, else a search by the team's name
		String twitterName=screenHelper.getTwitterName(teamId);
		if (twitterName==null || twitterName.length()<=1) {
			twitterName=screenHelper.getNewsName(teamId);
			if (twitterName==null) twitterName=teamName;			
			twitterName=twitterName.replace(" ", "+");
			twitterUrl="https://api.twitter.com/1.1/search/tweets.json?q="+twitterName+"&count="+screenHelper.getTwitterResultsCount()+"&result_type=popular";			

		} else {
			twitterUrl="https://api.twitter.com/1.1/statuses/user_timeline.json?screen_name="+twitterName+"&count="+screenHelper.getTwitterResultsCount();		
		}
		
	}
	
	/**
	 * Turns on every tab's loading indicator and restarts each load. Each new task cancels its
	 * predecessor in onPreExecute. The standings indicator is turned off by StandingsTask, which
	 * FixturesTask starts, or by FixturesTask itself when it fails.
	 */
	public void reloadAll() {

		// show loading again
		dashboardFragment.setLoading(true);
		
		// show refresh indicator
		fixturesFragment.setRefreshing(true);
		squadFragment.setRefreshing(true);
	    teamNewsFragment.setRefreshing(true);
		twitterFragment.setRefreshing(true);
		standingFragment.showRefreshing(true);

	
		// load data
		new FixturesTask()
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);		
		new SquadTask()
		.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		// Position 0 reloads the general news search and position 1 the team's own feed.
		loadTabData(teamNewsFragment.selectedIndex);
		new TwitterTask(twitterUrl)
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		
	}

/**
 * In modeMain the activity's spinner is hidden and the title shown; other modes leave the toolbar
 * as it is.
 */
public void configureToolbar() {
		
	// show or hide toolbar
	if (mode==AppConstants.modeMain) {
		((Activity_ParentSpain) getActivity()).spinner.setVisibility(View.GONE);		  
		((Activity_ParentSpain) getActivity()).actionBar.setDisplayShowTitleEnabled(true);
	}


}

	public void setupListeners() {

	}

	// update the team header
	public void setTeam(String tId, String tName) {

	// Does nothing for the same team id. Because reloadAll only queues tasks whose onPostExecute
	// runs later on the main thread, setting teamChanged after it still takes effect for the
	// coming standings result.
	if (!teamId.equals(tId) ) {
			   
		    this.teamId=tId;			 
			this.teamName=tName;
			// The squad tab keeps its own copy of the id, so it must be updated here as well.
			squadFragment.teamId=tId;
		
			buildTwitterUrl();
		
			// news url, not all teams have one
			teamNewsUrl=screenHelper.getTeamNewsUrl(teamId);
			if (teamNewsUrl==null) {
				hasNews=false;
			} else {
				hasNews=true;
			} 
			
		
		    // A fresh map holding only the new id, sent with the next setStandings call.
		    teamMap=new HashMap<String,String>();
     	    teamMap.put(teamId,teamId);
		
			reloadAll();
			teamChanged=true;
			
	}
	
	}
	
	/**
	 * Runs on a worker thread inside FixturesTask's synchronized block and rebuilds every derived
	 * fixture field from fixtures. With no fixtures, all lists stay empty, competitionCount is 0
	 * and selectedCompetition keeps its old value.
	 */
	public void processFixtures () {
		
		// need to empty data
		this.fixtureGroups= new  ArrayList<ArrayList<ObjectFixture>>();
		fixtureLabels = new ArrayList<String>();
		pastFixtures = new ArrayList<ObjectFixture>();
		competitionNamesById = new HashMap<String, String>();
		fixtureCountById = new HashMap<String, Integer>();
		competitions = new ArrayList<ObjectComepetition>();
		pastFixtures = new ArrayList<ObjectFixture>();
		competitionCount=0;

		if (fixtures.size() > 0) {
		
			// build fixture groups
			fixtureLabels.add(getResources().getString(R.string.str_fragment_live_all));

			fixtureLabels.add(getResources().getString(R.string.str_leagues_wins));
			fixtureLabels.add(getResources().getString(R.string.str_leagues_draws));
			fixtureLabels.add(getResources().getString(R.string.str_leagues_defeits));
			fixtureLabels.add(getResources().getString(R.string.str_label_fix_future));

			// then per league

			// one group each for all, wins, draws, defeats and upcoming
			for (int i=0;i<5; i++) {
				fixtureGroups.add(new ArrayList<ObjectFixture>());
			}
			
			// put each fixture into the correct group
			for (int i=0; i<fixtures.size(); i++) {

				// register each competition once, in front of the fixed groups
				if (!competitionNamesById.containsKey(fixtures.get(i).getTs_id())) {
					// A new competition is inserted at index 0 of both labels and groups, which
					// pushes the fixed groups back by one. The first La Liga fixture gives labels
					// [La Liga, All, Wins, ...], so "all" is now at index 1.
					competitionNamesById.put(fixtures.get(i).getTs_id(), fixtures.get(i).getTs_nm()+"#"+fixtures.get(i).getTs_countryFK());
					fixtureLabels.add(0,fixtures.get(i).getTs_nm());
					competitionCount++;
					fixtureGroups.add(0,new ArrayList<ObjectFixture>());
				}
				
				// add to the own competition group
				for (int k=0; k<competitionCount; k++) {
					// Matches by competition name among the first competitionCount labels; the
					// first label equal to the fixture's name receives it.
					if (fixtures.get(i).getTs_nm().equals(fixtureLabels.get(k))) {
						fixtureGroups.get(k).add(fixtures.get(i));
						break;
					}
				}
				
				// add to all
				fixtureGroups.get(0+competitionCount).add(fixtures.get(i));

			    // not played yet: upcoming or past
				if (fixtures.get(i).getT1s().equals("-")) {
					String dt=screenHelper.formatDate(fixtures.get(i).getDt() + " " + fixtures.get(i).getTm());
					try {
						yesterdayDate = dateFormat.parse(yesterdayText);
						fixtureDate = dateFormat.parse(dt);
						if (fixtureDate.after(yesterdayDate)){
							fixtureGroups.get(4+competitionCount).add(fixtures.get(i)); 
						} else {
							pastFixtures.add(fixtures.get(i)); 
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				} 
				

				// Put to DRAWS
				else if (fixtures.get(i).getT1s().equals(fixtures.get(i).getT2s())) {
					fixtureGroups.get(2+competitionCount).add(fixtures.get(i));
				}
				
				// otherwise a win or a defeat, seen from this team
				else {						
	
					// The result is read from the side whose name equals teamName: as team 1, 2-1
					// is a win and 1-2 a defeat. If neither name matches, the fixture is only in
					// its competition group and in "all".
					if (fixtures.get(i).getT1N().equals(teamName)) {
						if (screenHelper.toInt(fixtures.get(i).getT1s())>screenHelper.toInt(fixtures.get(i).getT2s())) {
							fixtureGroups.get(1+competitionCount).add(fixtures.get(i));
						} else {
							fixtureGroups.get(3+competitionCount).add(fixtures.get(i));
						}
					} else if (fixtures.get(i).getT2N().equals(teamName)) {
						if (screenHelper.toInt(fixtures.get(i).getT1s())<screenHelper.toInt(fixtures.get(i).getT2s())) {
							fixtureGroups.get(1+competitionCount).add(fixtures.get(i));
						} else {
							fixtureGroups.get(3+competitionCount).add(fixtures.get(i));
						}

					}	

					
				}
				
				// count fixtures per competition
				if (fixtureCountById.containsKey(fixtures.get(i).getTs_id())) {
					fixtureCountById.put(fixtures.get(i).getTs_id(), fixtureCountById.get(fixtures.get(i).getTs_id())+1);
				} else {
					fixtureCountById.put(fixtures.get(i).getTs_id(), new Integer(1));
				}

			}
			
			// build the competition list
			String biggestId = "0";
			int value = 0;
			
			ObjectComepetition comp;
			for(Map.Entry<String, Integer> entry : fixtureCountById.entrySet()) { 
			    String key = entry.getKey();
			    Integer val = entry.getValue();
			    if (val >value) {
			    	value =val;
			    	biggestId = key;
			    }	

			  	comp = new ObjectComepetition();
			  					  	
			  	comp.setId(String.valueOf(key));
			    // Index 0 of the split is the name and index 1 the country key, as stored when the
			    // competition was registered.
			    comp.setName(competitionNamesById.get(key).split("#")[0]);
			    comp.setcFK(competitionNamesById.get(key).split("#")[1]);
			    competitions.add(comp);		
			}
						
			// sort the competitions
			Collections.sort(competitions, new CompetitionNameComparator());
			
			// preselect the competition with the most fixtures
			for (int i=0; i<competitions.size(); i++) {
				// Runs after sorting, so selectedCompetition is a position in the sorted list.
				if (competitions.get(i).getId().equals(String.valueOf(biggestId)) ) {
					selectedCompetition=i;
				}																 
			}
		}
	   
		
}
	
	/**
	 * NewsLoadTask and TeamNewsTask both record themselves in newsTask, so starting one cancels
	 * the other. Other positions start nothing.
	 */
	public void loadTabData(int position) {		
		
		if (position==0) {		
			new NewsLoadTask()
			.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			
		}

		if (position==1 && teamNewsUrl!=null) {		
			new TeamNewsTask(teamNewsUrl)
			.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		
		
	}
	
	/**
	 * The new index must be set before the task starts, because StandingsTask reads
	 * competitions.get(selectedCompetition) on its worker thread.
	 */
	public void loadStandings(int compPos) {		
				
		selectedCompetition = compPos;
		new StandingsTask()
		.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


	}



    /**
     * Searches a public news RSS feed for the team in the device language, parses it with
     * NewsRssHandler into items, sorts them by date and shows them in the news tab.
     */
    private class NewsLoadTask extends AsyncTask<Void, Void, Void> {
		
		private ArrayList<ObjectRssItem> items = new ArrayList<ObjectRssItem>();
		String language;
		String query="";

		@Override
		protected void onPreExecute() {	
			// Language and query are read on the main thread before the download, so the search
			// uses the team that was current when the task started.
			language=Locale.getDefault().getLanguage();
			query=screenHelper.getNewsName(teamId);
			if (query==null) {
				query=teamName;
			}
			// cancel(false) does not interrupt the running download, but AsyncTask then calls
			// onCancelled instead of onPostExecute, so the old result never reaches the tab.
			if (newsTask!=null) newsTask.cancel(false);
			newsTask=this;
			teamNewsFragment.setRefreshing(true);

		}

		@Override
		protected Void doInBackground(Void... params) {

			// Without a network the task skips the download and the tab gets an empty list.
			if (screenHelper.isNetworkAvailable(getActivity())) {
			// load news XML feed
			try {

				URL url = new URL("http://news.google.com/news?hl="+language+"&ie=UTF-8&output=rss&q="+query.replace(" ", "+")+"&num="+screenHelper.getNewsResultsCount());

				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				// create handler
				NewsRssHandler edHandler;
				edHandler = new NewsRssHandler(items);
				xr.setContentHandler(edHandler);
				InputSource source = new InputSource(url.openStream());
				source.setEncoding("UTF-8");
				xr.parse(source);
				source.getByteStream().close();
						
				Collections.sort(items, new RssItemDateComparator());

			} //<-- END TRY
			catch (Exception e) {
			  e.printStackTrace();
			}
			}

			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			

			teamNewsFragment.setRefreshing(false);
			teamNewsFragment.setItems(items);

		}

	}

/**
 * Downloads the gzipped JSON table for the selected competition, finds this team's row by id, and
 * hands the table to the standings tab and a summary to the dashboard.
 */
private class StandingsTask extends AsyncTask<InputStream, Integer, Boolean> {

	boolean done = false;
	ByteArrayBuffer baf;
	ObjectStanding teamStanding;
	/**
	 * The team's 1-based rank as text; it stays empty if the team is not in the table.
	 */
	String position="";
	
	@Override
	protected void onPreExecute() {
			
		// Reset on the main thread, so a failed download shows an empty table.
		standings=new ArrayList<ObjectStanding>();		
		teamStanding=new ObjectStanding();
		standingFragment.showRefreshing(true);
		if (standingsTask!=null) standingsTask.cancel(false);
		standingsTask=this;

		Log.e("AsyncDownStandings", "onPreExecute");

	}

	@Override
	protected Boolean doInBackground(InputStream... params) {
					

		try {

		    		    
			// Needs a non-empty competitions list and a valid selectedCompetition; otherwise this
			// line throws, the outer catch reports it, and standings stay empty.
			URL url = new URL(screenHelper.getBaseUrl()
						+getResources().getString(R.string.url_stan) + competitions.get(selectedCompetition).getId() + ".gz");
				
				
				if (screenHelper.isNetworkAvailable(getActivity())) {

					int attempt = 0;
					GZIPInputStream gzin = null;
					// Makes at most two attempts, retrying only on FileNotFoundException after a
					// 30 ms pause. If both fail, gzin stays null and the read below throws into
					// the outer catch.
					while ((!done) && (attempt < 2)) {
						try {
							gzin = new GZIPInputStream(
									url.openConnection().getInputStream());
							done = true;
						} catch (FileNotFoundException e) {

							Thread.sleep(30);
							gzin = null;
							attempt++;
						}
					}

					// read gzipped contents
					BufferedInputStream in = new BufferedInputStream(gzin, 8096);

					// The buffer starts at 50 bytes and grows as each decompressed byte is
					// appended.
					baf = new ByteArrayBuffer(50);
					int current = 0;
					while ((current = in.read()) != -1) {
						baf.append((byte) current);
					}
					in.close();

					Type collectionType = new TypeToken<ArrayList<ObjectStanding>>() {
					}.getType();

					try {
						standings = gson.fromJson(
								new String(baf.toByteArray()), collectionType);
						
						    // find this team's place in the table
							for (int i=0; i<standings.size(); i++) {
	 							if (String.valueOf(standings.get(i).getId()).equals(teamId)) {
								  // Rows are ordered by rank, so index 0 becomes "1".
								  position=String.valueOf(i+1);
								  teamStanding=standings.get(i);
								}
						   }
 
 
					} catch (Exception e) {
						// Unparsable JSON gives an empty table instead of an error.
						standings = new ArrayList<ObjectStanding>();

					}

				}

			
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}


	@Override
	protected void onPostExecute(Boolean result) {

		// The fragment may have been detached while downloading, and the calls below need an
		// attached fragment.
		if (isAdded()) {

			standingFragment.showRefreshing(false);
			standingFragment.setStandings(standings, false, teamMap);

				// The dashboard summary is refreshed on the first table, or on the first table
				// after a team change, when the index is valid. Later competition changes from
				// loadStandings only update the table tab.
				if ((!standingsShown || teamChanged) && competitions != null
						&& selectedCompetition < competitions.size()) {
					dashboardFragment.showStandings(competitions.get(selectedCompetition)
							.getName(), position, teamStanding);					
					standingsShown=true;
				}
				teamChanged=false;
			
		}

	}

}


	/** SETS LOADING FALSE ON dashboard**/
	private class FixturesTask extends
			AsyncTask<InputStream, Integer, Boolean> {

		/**
		 * True once the stream opened; set back to false on no network, a read error or a parse
		 * error, and onPostExecute branches on it.
		 */
		private boolean success = false;
		private ByteArrayBuffer baf;

		@Override
		protected void onPreExecute() {
			// Cleared on the main thread before the download; the worker thread then replaces it
			// under the lock.
			fixtures = new ArrayList<ObjectFixture>();
			if (fixturesTask!=null) fixturesTask.cancel(false);
			fixturesTask=this;
			
			Log.e("AsyncFixtures" , "onPreExecute");
		}

		@Override
		protected Boolean doInBackground(InputStream... params) {

			try {

				// Built from the base URL, the fixtures path resource and the team id, with a .gz
				// suffix.
				URL url = new URL(screenHelper.getBaseUrl()+getResources().getString(R.string.url_team_fix) + teamId+".gz");
				
				
				if (screenHelper.isNetworkAvailable(getActivity())) {

					int attempt = 0;
					GZIPInputStream gzin = null;
					// At most two attempts, retrying only when the file is not found, with a 10 ms
					// pause.
					while ((!success) && (attempt < 2)) {
						try {
							gzin = new GZIPInputStream(
									url.openConnection().getInputStream());
							success = true;
						} catch (FileNotFoundException e) {

							Thread.sleep(10);
							gzin = null;
							attempt++;
						}
					}

					// read gzipped contents
					BufferedInputStream in = new BufferedInputStream(gzin, 8096);

					baf = new ByteArrayBuffer(50);
					int current = 0;
					while ((current = in.read()) != -1) {
						baf.append((byte) current);
					}
					in.close();

					Type collectionType = new TypeToken<ArrayList<ObjectFixture>>() {
					}.getType();

					try {
						// One load at a time fills the shared fixture fields, and not one that a
						// newer load has cancelled.
						synchronized (FragmentTeam_TabSpain.this) {
							if (isCancelled()) return false;
							fixtures = gson.fromJson(
									new String(baf.toByteArray()), collectionType);
							// Fills the shared fixture fields that onPostExecute reads on the main
							// thread.
							processFixtures();
						}

					} catch (Exception e) {
						success = false;
					}

				}

				else {
					success = false;
				}
			} catch (Exception e) {
				success = false;
			}

			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {

			if (isAdded() ) {
			// success means the download was read and processed; otherwise the tabs keep their data.
			if (success) {
				Log.e("AsyncFixtures" , "onPostExecute");
				fixturesFragment.setRefreshing(false);
				dashboardFragment.setLoading(false);
				
				// competitionCount+5-1 is the index of the upcoming group: with two competitions,
				// 6. That group is the one expanded.
				fixturesFragment.updateFixtures(fixtureLabels, fixtureGroups, competitionCount+5-1);
				fixturesFragment.expandOnly(competitionCount+5-1);

				 // show fixtures on load -  & standings (after fixtures)
			    dashboardFragment.initData(teamId,teamName,fixtures,pastFixtures,
			    		fixtureLabels,fixtureGroups,competitionCount,
			    		competitionNamesById);
				// The standings tab gets a competition list only when one exists; with none, the
				// StandingsTask below fails inside its own try and ends with an empty table.
				if (competitions!=null && competitions.size()>0)
			    standingFragment.setCompetitions(competitions, selectedCompetition);
				// Chained here because the standings URL needs an id from competitions.
				new StandingsTask()
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			
			} else {
				// the refresh ends; the standings wait for a load that brings the competitions
				fixturesFragment.setRefreshing(false);
				dashboardFragment.setLoading(false);
				standingFragment.showRefreshing(false);
			}
			}

		}

	}
	

	/* team news feed task */
	private class TeamNewsTask extends
			AsyncTask<InputStream, Integer, Boolean> {

		/**
		 * Reads the team's own RSS feed over HTTP with a pull parser and shows the items in the
		 * news tab.
		 */
		ArrayList<ObjectRssItem> items = new ArrayList<ObjectRssItem>();
		private String tag;
		private String url;

		// setup xml parser
	    XmlPullParserFactory factory = null;
		XmlPullParser parser = null;

		public TeamNewsTask(String url) {

			this.url=url;
		}

		@Override
		protected void onPreExecute() {

			// Shares the newsTask field with NewsLoadTask, so the two news sources never both
			// deliver.
			if (newsTask!=null) newsTask.cancel(false);
			newsTask=this;
			teamNewsFragment.setRefreshing(true);

		}

		@Override
		protected Boolean doInBackground(InputStream... params) {

			try {

		    
				factory = XmlPullParserFactory.newInstance();
    factory.setNamespaceAware(true);
    parser = factory.newPullParser();
    
				HttpClient client = new DefaultHttpClient();
				HttpGet method = new HttpGet(new URI(url));

				HttpResponse response = client.execute(method);
				HttpEntity entity = response.getEntity();	
				InputStream content = entity.getContent();
				parser.setInput(new InputStreamReader(content));

				 int eventType = parser.getEventType();
			        ObjectRssItem currentItem = new ObjectRssItem();
			        String currentValue = "";

			        // Text events store the latest text; the end of title, description, link or
			        // pubDate copies it into the current item, and the end of item appends the
			        // item. Channel-level tags write into the first placeholder, which the first
			        // item start replaces.
			        while (eventType != XmlPullParser.END_DOCUMENT) {
			            tag = parser.getName();
			            switch (eventType) {
			                case XmlPullParser.START_DOCUMENT:
			                    break;
			                case XmlPullParser.START_TAG:
			                    if (tag.equalsIgnoreCase("item")) {
			                        currentItem = new ObjectRssItem();
			                    }
			                    break;
			                case XmlPullParser.TEXT:
			                    currentValue = parser.getText();
			                    break;
			                case XmlPullParser.END_TAG:
			                    break;
			            }

			            // add it to the data array if it's the last entry
			            if (eventType == XmlPullParser.END_TAG)   {
                
			            	if (tag.equalsIgnoreCase("item")) {
			            		items.add(currentItem);

			            	} else if (tag.equalsIgnoreCase("title")) {
			            		 currentItem.setTitle(currentValue);
			             	} else if (tag.equalsIgnoreCase("description")) {
			             		 currentItem.setDescription(currentValue);			            	
			             	} else if (tag.equalsIgnoreCase("link")) {
			             		 currentItem.setLink(currentValue);
			             	} else if (tag.equalsIgnoreCase("enclosure")) {
			             		// set URL manually
			             		 String img=  parser.getAttributeValue(null, "url");
			             		 currentItem.setImage(img);
			             	} else if (tag.equalsIgnoreCase("pubDate")) {
			             		 currentItem.setDate(currentValue);
			             	}
			            }
			            
			            eventType = parser.next();
			        }
			        client.getConnectionManager().shutdown();
			        
			} catch (Exception e) {
				
				e.printStackTrace();

			}

			return null;
		}

		@Override
		protected void onPostExecute(Boolean result) {

			teamNewsFragment.setRefreshing(false);
			teamNewsFragment.setItems(items);

		}
	}

	/* squad task */
	private class SquadTask extends
			AsyncTask<InputStream, Integer, Boolean> {

		private boolean success = false;
		private ByteArrayBuffer baf;

		@Override
		protected void onPreExecute() {
			// Reset on the main thread, so a failed load shows an empty squad.
			players = new ArrayList<ObjectPlayer>();
			squadGroups= new  ArrayList<ArrayList<ObjectPlayer>>();
			positionLabels = new ArrayList<String>();
			currentGroup = new ArrayList<ObjectPlayer>();
			if (squadTask!=null) squadTask.cancel(false);
			squadTask=this;

		}

		@Override
		protected Boolean doInBackground(InputStream... params) {

			try {

				// Built from the base URL, the squad path resource and the team id, with a .gz
				// suffix.
				URL url = new URL(screenHelper.getBaseUrl()+getResources().getString(R.string.url_team_sq)+teamId+".gz");
				
				
				if (screenHelper.isNetworkAvailable(getActivity())) {

					int attempt = 0;
					GZIPInputStream gzin = null;
					while ((!success) && (attempt < 2)) {
						try {
							gzin = new GZIPInputStream(
									url.openConnection().getInputStream());
							success = true;
						} catch (FileNotFoundException e) {

							Thread.sleep(10);
							gzin = null;
							attempt++;
						}
					}

					// read gzipped contents
					BufferedInputStream in = new BufferedInputStream(gzin, 8096);

					baf = new ByteArrayBuffer(50);
					int current = 0;
					while ((current = in.read()) != -1) {
						baf.append((byte) current);
					}
					in.close();

					Type collectionType = new TypeToken<ArrayList<ObjectPlayer>>() {
					}.getType();

					try {
						// processSquad runs only for a non-empty list, so an empty squad keeps the
						// empty groups set in onPreExecute.
						players = gson.fromJson(
								new String(baf.toByteArray()), collectionType);
						
						// process the players
						if (players.size()>0) {
							processSquad();
						}	
						

					} catch (Exception e) {
						
					}

				}

				else {
					success = false;
				}
			} catch (Exception e) {
				success = false;
			}

			return false;
		}

		// calculate metrics
		private ArrayList<ArrayList<ObjectPlayer>> squadGroups;
		private ArrayList<String> positionLabels;
		private ArrayList<ObjectPlayer> currentGroup;
		/**
		 * Running sums over the squad, divided by the player count in onPostExecute.
		 */
		private int totalWeight=0;
		private int totalHeight=0;
		private int totalAge=0;
		private Date dob;
		private long ageMs;
		private SimpleDateFormat dobFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
		
		/**
		 * Groups consecutive players with the same position, so it depends on input order. G, G,
		 * D, M gives three labels and the groups [[p0, p1], [p2], [p3]]; a position that comes
		 * back later opens a second group.
		 */
		public void processSquad() {
			squadGroups= new  ArrayList<ArrayList<ObjectPlayer>>();
			positionLabels = new ArrayList<String>();
			currentGroup = new ArrayList<ObjectPlayer>();
			String position="";
			
			for (int i=0; i<players.size(); i++) {
				
				try {
					// A player whose birth date fails to parse keeps the weight and height already
					// added, but adds no age, and is still counted in the divisor.
					totalWeight+=screenHelper.toInt(players.get(i).getW());
					totalHeight+=screenHelper.toInt(players.get(i).getH());
	
					// try to count age
					dob = dobFormat.parse(players.get(i).getDob());
					ageMs = System.currentTimeMillis() - dob.getTime();
					// Takes the leading number of the formatted duration as whole years.
					totalAge+=screenHelper.toInt(DurationFormatter.formatYears(ageMs).split(" ")[0]);
	
				} catch (Exception e) {
	
				}
				
				// Opens the first label; the check below is false for this player because position
				// was just set.
				if (i==0) {
					position=players.get(i).getPos();
					positionLabels.add(screenHelper.getPositionName(position));					
				}
				
				if (!position.equals(players.get(i).getPos())) {
					 // add this group to the groups
					position=players.get(i).getPos();
					positionLabels.add(screenHelper.getPositionName(position));
				
					squadGroups.add(currentGroup);
					currentGroup = new ArrayList<ObjectPlayer>();
				}
		        currentGroup.add(players.get(i));
			}
			
			// The last run has no position change after it, so it is added here.
			squadGroups.add(currentGroup);		
		}

		@Override
		protected void onPostExecute(Boolean result) {

			try{
            // Integer division truncates, so 1503 kg over 20 players shows "75 kg". With no
            // players the division throws, the catch swallows it, and the dashboard keeps its
            // previous metrics.
            dashboardFragment.setPlayerMetrics(String.valueOf(totalWeight/players.size())+" kg", String.valueOf(totalHeight/players.size())+" cm", 
            		String.valueOf(totalAge/players.size())+" years");
          } catch (Exception e){
        	  
          }

			squadFragment.setRefreshing(false);
			squadFragment.updateSquad(positionLabels, squadGroups);

		}
	}
	

	/* Twitter task */
	private class TwitterTask extends
			AsyncTask<InputStream, Integer, Boolean> {

		/**
		 * Copied at construction, so a later buildTwitterUrl only affects tasks created
		 * afterwards.
		 */
		private String url; 	
		ArrayList<ObjectTweet> tweets;
		private String json = null;

		public TwitterTask (String url) {
	
			 this.url=url;
			 Log.e("tw url ",url);
		}

		@Override
		protected void onPreExecute() {
		
			if (twitterTask!=null) twitterTask.cancel(false);
			twitterTask=this;
			twitterFragment.setRefreshing(true);
		}

		@Override
		protected Boolean doInBackground(InputStream... params) {

		    json=screenHelper.fetchTweetJson(url);
		    
		    // A response of 100 characters or fewer is treated as having no tweets, and
		    // parseTweets is not called.
		    if (json !=null && json.length()>100) {

		    tweets=screenHelper.parseTweets(json);

		    } else {
		    tweets=new ArrayList<ObjectTweet>();
		    }

			return null;
		}

		@Override
		protected void onPostExecute(Boolean success) {

			// hide indicator
			twitterFragment.setRefreshing(false);

			twitterFragment.showTweets(tweets);
		}
	}

	/** MAIN TAB ADAPTER **/
	private class TabPagerAdapter extends FragmentPagerAdapter {

		/**
		 * The order must match the positions in getItem, and its length sets the tab count, six
		 * here.
		 */
		private final String[] titles = {

		getResources().getString(R.string.info),
		getResources().getString(R.string.fixtures),
		getResources().getString(R.string.table),
		getResources().getString(R.string.str_label_squad),
		getResources().getString(R.string.news),
		getResources().getString(R.string.twitter)
		
			 };

		public TabPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {

			return titles[position];
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the fragments built in onCreateView, not new instances; any position of 5 or
			// more gets the twitter tab.
			if(position == 0) {
				return dashboardFragment;			
			} else if(position == 1) {
				return fixturesFragment;			
			} else if(position == 2) {
				return standingFragment;			
			} else if(position == 3) {
				return squadFragment;	
			} else if(position == 4) {
				return teamNewsFragment;
			}  else {
				return twitterFragment;
			}

		}

	

	}

}
