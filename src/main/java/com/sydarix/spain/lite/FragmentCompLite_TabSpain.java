/*
 * Builds a four-page pager (table, live table, fixtures, player stats) for one competition and
 * fills each page from gzipped JSON files fetched from the server. The fetches run in AsyncTask
 * loaders on the thread pool (a stat pick on the serial one). Each loader clears its list in
 * onPreExecute, downloads and parses with gson in doInBackground, and passes the result to its
 * page in onPostExecute, but only while this fragment is still added. The live table starts only
 * after the regular table finishes, because it uses the position map that load fills; standings,
 * fixtures and top players run in parallel. The hosting activity drives reloadAll, setExpanded
 * and selectStat.
 */
package com.sydarix.spain.lite;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.astuetz.PagerSlidingTabStrip;
import com.sydarix.objects.ObjectFixture;
import com.sydarix.objects.ObjectStanding;
import com.sydarix.objects.ObjectStandingLastNext;
import com.sydarix.objects.ObjectTopPlayer;
import com.sydarix.spain.ActivityMain;
import com.sydarix.spain.R;
import com.sydarix.spain.support.AppConstants;
import com.sydarix.spain.a.fragment.FragmentFixturesSpain;
import com.sydarix.spain.a.fragment.Fragment_ParentSpain;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.zip.GZIPInputStream;

import org.apache.http.util.ByteArrayBuffer;

public class FragmentCompLite_TabSpain extends Fragment_ParentSpain {

	// Interface components
    private PagerSlidingTabStrip tabStrip=null;
    private ViewPager pager=null;
    private StatsPagerAdapter adapter=null;
    
    private String competitionName;
    private String competitionId;
    
    private ArrayList<ObjectStanding> standings;
    private ArrayList<ObjectStanding> liveStandings;
    private ArrayList<ObjectTopPlayer> topPlayers;
    private ArrayList<ObjectFixture> fixtures;
    
    /**
     * Created in onCreateView before the adapter, whose fragments array captures these exact
     * instances.
     */
    public FragmentCompLiteStandingSpain standingsFragment;
    public FragmentCompLiteStandingSpain liveStandingsFragment;
    public FragmentCompLiteTopPlayersSpain topPlayersFragment;
    public FragmentFixturesSpain fixturesFragment;
    
    /**
     * Maps a team id to its zero-based row in the regular standings, only for ids that are keys of
     * ActivityMain.liveNotesByDate; handed to the live-table page.
     */
    private HashMap<Long, Integer> standingPositions;

    /**
     * Path segment for the top-players download; selectStat replaces it with a string resource,
     * and this default holds until a stat is picked.
     */
    public String urlPath = "ts/";
    public int playerType = AppConstants.sortGoals;
    
    /**
     * Static, so every instance of this fragment shares the latest rounds and titles; buildRounds
     * replaces both lists together and keeps them aligned index for index.
     */
    public static ArrayList<String> matchdayTitles = new ArrayList<String>();
    public static ArrayList<ArrayList<ObjectFixture>> fixtureRounds = new ArrayList<ArrayList<ObjectFixture>>();
    
    /**
     * competitionId ends up in every download URL built by the loaders below.
     */
    public FragmentCompLite_TabSpain(String compName, String compId) {
    	this.competitionName = compName;
    	this.competitionId = compId;
    }
    
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
    	View result = inflater.inflate(R.layout.widget_pager_comp_lite, container, false);
    	
    	// All four pages start with empty data and are filled later by the loaders started at the
    	// end of this method.
    	topPlayersFragment = FragmentCompLiteTopPlayersSpain.create(new ArrayList<ObjectTopPlayer>());
        standingsFragment = FragmentCompLiteStandingSpain.create(new ArrayList<ObjectStanding>(), new ArrayList<ObjectStandingLastNext>(), AppConstants.modeCompLite, AppConstants.sectionCompLite, null);
        liveStandingsFragment = FragmentCompLiteStandingSpain.create(new ArrayList<ObjectStanding>(), new ArrayList<ObjectStandingLastNext>(), AppConstants.modeCompLite, AppConstants.sectionCompLite, null);
        fixturesFragment = FragmentFixturesSpain.newInstance(new ArrayList<String>(), new ArrayList<ArrayList<ObjectFixture>>(), AppConstants.modeCompLite, AppConstants.sectionCompLite);
    	
        pager=(ViewPager)result.findViewById(R.id.pager_comp_lite);
        tabStrip=(PagerSlidingTabStrip)result.findViewById(R.id.tabs_comp_lite);
        // Must come after the four create calls, because the adapter copies the fragment fields
        // into its array when constructed.
        adapter=new StatsPagerAdapter(getFragmentManager());
        
        // Converts 4 dp to pixels for this screen; for example, at a density of 2.0 it gives 8 px.
        int pageMargin=(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        
        // With four pages, a limit of 4 keeps every page alive, so a loader can update a page the
        // user is not viewing.
        pager.setOffscreenPageLimit(4);
        pager.setAdapter(adapter);
        pager.setPageMargin(pageMargin);
        tabStrip.setViewPager(pager);
		
    	// LiveStandingsLoader is not started here; StandingsLoader starts it when it finishes.
    	new StandingsLoader().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new InputStream[0]);
    	new TopPlayersLoader().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new InputStream[0]);
        new FixturesLoader().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new InputStream[0]);
		
        return(result);
	}
    
    // Groups consecutive fixtures of the same round and builds a matchday title for each group
    public void buildRounds(ArrayList<ObjectFixture> fixtures) {
    	// Example: rounds "1","1","2" give fixtureRounds [[f0,f1],[f2]] with matching matchday
    	// titles for 1 and 2. Only adjacent fixtures merge, so a round that reappears later starts
    	// a new group. An empty list gives no round and no title.
    	fixtureRounds = new ArrayList<ArrayList<ObjectFixture>>();
    	matchdayTitles = new ArrayList<String>();
    	if (fixtures.size() == 0) return;
    	ArrayList<ObjectFixture> thisRound = new ArrayList<ObjectFixture>();
    	for (int i=0; i<fixtures.size(); i++) {
    		if (i==0)
    			thisRound.add(fixtures.get(0));
    		else {
	    		// Compares with the last fixture of the open group using string equality on the
	    		// round value.
	    		if (fixtures.get(i).getR().equals(thisRound.get(thisRound.size()-1).getR()))
	    			thisRound.add(fixtures.get(i));
	    		else {
	    			fixtureRounds.add(thisRound);
	    			matchdayTitles.add(getResources().getString(R.string.str_fragment_fixtures_matchday) + " " +thisRound.get(0).getR());
	    			thisRound = new ArrayList<ObjectFixture>();
	    			thisRound.add(fixtures.get(i));
	    		}
    		}
    	}
    	// The loop closes a group only when the round changes, so the last group is added here.
    	fixtureRounds.add(thisRound);
    	matchdayTitles.add(getResources().getString(R.string.str_fragment_fixtures_matchday) + " " +thisRound.get(0).getR());
    }
    
    /**
     * Only the fixtures page is affected; the activity's expand and collapse menu items call this.
     */
    public void setExpanded(boolean expanded) {
    	fixturesFragment.setAllGroupsExpanded(expanded);
    }
    
    /**
     * Same three starts as onCreateView, so the live table again waits for the regular table to
     * complete.
     */
    public void reloadAll() {
    	new StandingsLoader().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new InputStream[0]);
    	new TopPlayersLoader().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new InputStream[0]);
        new FixturesLoader().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new InputStream[0]);
    }
    
    /**
     * Matches the chosen label against localized string resources. Example: the yellow-cards label
     * sets sortYellowCards and the url_ts_yc path. A label matching none keeps the previous playerType
     * and urlPath but still reloads.
     */
    public void selectStat(String text) {
    	if (text.equals(getResources().getString(R.string.goals))) {
			playerType = AppConstants.sortGoals;
			urlPath = getResources().getString(R.string.url_ts);
		}
		if (text.equals(getResources().getString(R.string.cards_red))) {
			playerType = AppConstants.sortRedCards;
			urlPath = getResources().getString(R.string.url_ts_rc);
		}
		if (text.equals(getResources().getString(R.string.cards_yellow))) {
			playerType = AppConstants.sortYellowCards;
			urlPath = getResources().getString(R.string.url_ts_yc);
		}
		if (text.equals(getResources().getString(R.string.substitution_in))) {
			playerType = AppConstants.sortSubbedIn;
			urlPath = getResources().getString(R.string.url_ts_sin);
		}
		if (text.equals(getResources().getString(R.string.substitution_out))) {
			playerType = AppConstants.sortSubbedOut;
			urlPath = getResources().getString(R.string.url_ts_sout);
		}
		
		// Only the player list is reloaded; the other pages keep their data. The serial executor
		// runs quick picks in order, so the last stat picked is the last list shown.
		new TopPlayersLoader().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new InputStream[0]);
    }
    
    public class StandingsLoader extends AsyncTask {

    	ByteArrayBuffer buffer;
    	boolean loaded = false, pending = false;

        /**
         * Runs on the UI thread before the download; clearing standings and standingPositions here
         * means a failed load leaves both empty rather than holding old rows.
         */
        protected void onPreExecute() {
        	standingsFragment.showRefreshing(true);
        	standings = new ArrayList<ObjectStanding>();
        	standingPositions = new HashMap<Long, Integer>();
        }

        @Override
        protected Object doInBackground(Object... params) {
            return loadStandings((InputStream[]) params);
        }

        @Override
        protected void onPostExecute(Object result)
        {
        	onStandingsLoaded((Boolean) result);
        }

        protected Boolean loadStandings(InputStream... streams) {
        	try {

    			// The .gz suffix matches the GZIPInputStream used below to unpack the body.
    			URL url = new URL(screenHelper.getBaseUrl()+getResources().getString(R.string.url_stan)+ competitionId + ".gz");

    			// When offline nothing is fetched, and the empty lists from onPreExecute reach the
    			// page.
    			if (screenHelper.isNetworkAvailable(getActivity())) {

    				// Up to two attempts while the file is not found
    				int iTries = 0;
    				GZIPInputStream inputStream = null;
    				// Only FileNotFoundException is retried, after a 10 ms pause, with at most two
    				// attempts; any other exception jumps to the outer catch.
    				while (!loaded&&(iTries<2)) {

    					try{
    						InputStream is = url.openConnection().getInputStream();
    						inputStream = new GZIPInputStream(is);
    						loaded = true;
    					}
    					catch(java.io.FileNotFoundException ex){
    						Thread.sleep(10);
    						iTries = iTries + 1;
    						inputStream=null;
    					}
    				}

    				// Reads the unpacked body one byte at a time into a buffer that starts at 50
    				// bytes and grows as bytes are appended.
    				BufferedInputStream bis = new BufferedInputStream(inputStream, 8096);

    				buffer = new ByteArrayBuffer(50);
    				int current = 0;
    				while ((current = bis.read()) != -1) {
    					buffer.append((byte) current);
    				}
    				bis.close();

    				// The anonymous TypeToken subclass keeps the generic element type, so gson
    				// builds ObjectStanding entries instead of untyped maps.
    				Type listType = new TypeToken<ArrayList<ObjectStanding>>() {
    				}.getType();

    				standings = gson.fromJson(new String(buffer.toByteArray()), listType);
    				// Example: if the third team's id is a key of liveNotesByDate, that id maps to
    				// 2. The null check covers the case where that map has not been created.
    				for (int i = 0; i < standings.size(); i++) {
    					if (ActivityMain.liveNotesByDate != null) {
        					if (ActivityMain.liveNotesByDate.containsKey(standings.get(i).getId()))
        						standingPositions.put(standings.get(i).getId(), i);
    					}
    				}

    			}

    		}
    		catch (Exception e) {
    			loaded = false;
    		}

    		return false;
        }

        /**
         * Runs on the UI thread; the isAdded check skips every update once the fragment has left
         * its activity.
         */
        protected void onStandingsLoaded(Boolean success)
        {
        	if (isAdded()) {
	        	// Started only now so that standingPositions is complete when the live page
	        	// receives it.
	        	new LiveStandingsLoader().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new InputStream[0]);
	        	standingsFragment.showRefreshing(false);
	
				standingsFragment.setStandings(standings, false, null);
        	}
        }

    }
    
    /**
     * Same download pattern as StandingsLoader but for the competition's _lt file; in this code it
     * is started only from onStandingsLoaded.
     */
    public class LiveStandingsLoader extends AsyncTask {

    	ByteArrayBuffer buffer;
    	boolean loaded = false, pending = false;

        protected void onPreExecute() {
        	liveStandingsFragment.showRefreshing(true);
        	liveStandings = new ArrayList<ObjectStanding>();
        }

        @Override
        protected Object doInBackground(Object... params) {
            return loadLiveStandings((InputStream[]) params);
        }

        @Override
        protected void onPostExecute(Object result)
        {
           	onLiveStandingsLoaded((Boolean) result);
        }

        protected Boolean loadLiveStandings(InputStream... streams) {
        	try {

    			URL url = new URL(
    					screenHelper.getBaseUrl()
    							+getResources().getString(R.string.url_stan)
    							+ competitionId + "_lt.gz");

    			if (screenHelper.isNetworkAvailable(getActivity())) {

    				int iTries = 0;
    				GZIPInputStream inputStream = null;
    				while (!loaded && iTries<2) {
    					try{
    						InputStream is = url.openConnection().getInputStream();
    						inputStream = new GZIPInputStream(is);
    						loaded = true;
    					}
    					catch(java.io.FileNotFoundException ex){
    						Thread.sleep(10);
    						iTries = iTries + 1;
    						inputStream = null;
    					}
    				}

    				BufferedInputStream bis = new BufferedInputStream(inputStream,8096);

    				buffer = new ByteArrayBuffer(50);
    				int current = 0;
    				while ((current = bis.read()) != -1) {
    					buffer.append((byte) current);
    				}
    				bis.close();

    				Type listType = new TypeToken<ArrayList<ObjectStanding>>() {}.getType();

                    // No position map is built here; the one filled by the regular standings load
                    // is used instead.
                    liveStandings = gson.fromJson(new String(buffer.toByteArray()), listType);

    			}

    		}
    		catch (Exception e) {
    			loaded = false;
    		}

    		return false;
        }

        protected void onLiveStandingsLoaded(Boolean success)
        {
        	if (isAdded()) {
        		liveStandingsFragment.showRefreshing(false);

				// updateData, unlike the setStandings call for the regular table, carries the
				// live flag and the regular-table positions with the rows.
				liveStandingsFragment.updateData(liveStandings, true, null, standingPositions);
        	}
        }

    }

    public class TopPlayersLoader extends AsyncTask {

    	ByteArrayBuffer buffer;
    	boolean loaded = false;

        protected void onPreExecute()
        {
        	topPlayersFragment.setRefreshing(true);
        	topPlayers = new ArrayList<ObjectTopPlayer>();
        }

        @Override
        protected Object doInBackground(Object... params) {
            return loadTopPlayers((InputStream[]) params);
        }

        @Override
        protected void onPostExecute(Object result)
        {
           	onTopPlayersLoaded((Boolean) result);
        }

        protected Boolean loadTopPlayers(InputStream... streams) {
        	try {

    			// urlPath is read on the background thread when the download begins, so the stat
    			// chosen before that moment decides which file is fetched.
    			URL url = new URL(screenHelper.getBaseUrl()+urlPath+ competitionId + ".gz");

    			if (screenHelper.isNetworkAvailable(getActivity())) {

    				int iTries = 0;
    				GZIPInputStream inputStream = null;
    				while (!loaded&&(iTries<2)) {
    					try{
    						InputStream is = url.openConnection().getInputStream();
    						inputStream = new GZIPInputStream(is);
    						loaded = true;
    					}
    					catch(java.io.FileNotFoundException ex){
    						Thread.sleep(10);
    						iTries = iTries + 1;
    						inputStream = null;
    					}
    				}

    				BufferedInputStream bis = new BufferedInputStream(inputStream, 8096);

    				buffer = new ByteArrayBuffer(50);
    				int current = 0;
    				while ((current = bis.read()) != -1) {
    					buffer.append((byte) current);
    				}
    				bis.close();

    				Type listType = new TypeToken<ArrayList<ObjectTopPlayer>>() {}.getType();
    				topPlayers = gson.fromJson(new String(buffer.toByteArray()), listType);
    				
    			}
    		} catch (Exception e) {
    			loaded = false;
    		}
            return false;
        }

        protected void onTopPlayersLoaded(Boolean success)
        {
            if (isAdded()) {
                topPlayersFragment.setRefreshing(false);
                // Passes the list with the playerType set by selectStat, which is sortGoals until a
                // stat is chosen.
                topPlayersFragment.setPlayers(topPlayers, playerType);
            }
        }

    }
    
    /**
     * Downloads fixtures and groups them by round on the background thread, so the static round
     * lists are ready when onFixturesLoaded hands them to the fixtures page.
     */
    public class FixturesLoader extends AsyncTask {

    	ByteArrayBuffer buffer;
        boolean loaded = false;

        protected void onPreExecute() {
        	fixturesFragment.setRefreshing(true);
        	fixtures = new ArrayList<ObjectFixture>();
        }

        @Override
        protected Object doInBackground(Object... params) {
            return loadFixtures((InputStream[]) params);
        }

        @Override
        protected void onPostExecute(Object result)
        {
           	onFixturesLoaded((Boolean) result);
        }

        protected Boolean loadFixtures(InputStream... streams) {
        	try {

    			URL url = new URL(
    					screenHelper.getBaseUrl()
    							+getResources().getString(R.string.url_fix)
    							+ competitionId + ".gz");

    			if (screenHelper.isNetworkAvailable(getActivity())) {

    				int iTries = 0;
    				GZIPInputStream inputStream = null;
    				while (!loaded&&(iTries<2))
    					{

    					try{
    						InputStream is = url.openConnection().getInputStream();
    					    inputStream = new GZIPInputStream(is);
    						loaded = true;
    					}
    					catch(java.io.FileNotFoundException ex){

    						Thread.sleep(10);
    						iTries = iTries + 1;
    						inputStream = null;
    					}
    				}

    				BufferedInputStream bis = new BufferedInputStream(inputStream, 8096);

    				buffer = new ByteArrayBuffer(50);
    				int current = 0;
    				while ((current = bis.read()) != -1) {
    					buffer.append((byte) current);
    				}
    				bis.close();

    				Type listType = new TypeToken<ArrayList<ObjectFixture>>() {
    				}.getType();
    				fixtures = gson.fromJson(new String(buffer.toByteArray()), listType);
    				// A failure inside buildRounds is caught below in the same way as a failed
    				// download.
    				buildRounds(fixtures);

    			}
    		}
    		catch (Exception e) {
    			loaded = false;
    		}

    		return false;
        }

        protected void onFixturesLoaded(Boolean success)
        {
            if (isAdded()) {
    			fixturesFragment.setRefreshing(false);

    			// Opens the fixtures at the round before the number of games played
    			int startIndex = 0;
                // Example: if the first team's getPg is 10, startIndex becomes 9; with 0 or no
                // standings it stays 0. If this runs before StandingsLoader has parsed, standings
                // is still the empty list, and the fixtures open at the first group.
                if ((standings != null) && (standings.size()>0) && (standings.get(0)!=null))
                	startIndex = standings.get(0).getPg();
                if (startIndex>0)
                	startIndex = startIndex - 1;
                fixturesFragment.updateFixtures(matchdayTitles, fixtureRounds, startIndex);
            }
        }

    }
    
    /**
     * Maps positions 0 to 3 to the table, live table, fixtures and player-stats pages; both arrays
     * share that order, and getCount follows titles.length.
     */
    private class StatsPagerAdapter extends FragmentPagerAdapter {

    	private final String[] titles = { getResources().getString(R.string.table), getResources().getString(R.string.live_table), getResources().getString(R.string.fixtures), getResources().getString(R.string.player_stats) };
    	/**
    	 * Filled when the adapter is constructed, so it holds whatever the four fragment fields
    	 * referenced at that moment.
    	 */
    	private final Fragment[] fragments = { standingsFragment, liveStandingsFragment, fixturesFragment, topPlayersFragment };

    	public StatsPagerAdapter(FragmentManager fm) {
    		super(fm);
    	}

    	@Override
    	public CharSequence getPageTitle(int position) {
    		return(titles[position]);
    	}

    	@Override
    	public int getCount() {
    		return(titles.length);
    	}

    	@Override
    	public Fragment getItem(int position) {
    		return(fragments[position]);
    	}
    }
    
}
