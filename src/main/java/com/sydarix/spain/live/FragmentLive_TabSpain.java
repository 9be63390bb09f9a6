package com.sydarix.spain.live;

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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.astuetz.PagerSlidingTabStrip;
import com.sydarix.objects.ObjectLiveMatch;
import com.sydarix.spain.ActivityMain;
import com.sydarix.spain.R;
import com.sydarix.spain.support.AppConstants;
import com.sydarix.spain.a.fragment.Fragment_ParentSpain;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.zip.GZIPInputStream;

import org.apache.http.util.ByteArrayBuffer;

public class FragmentLive_TabSpain extends Fragment_ParentSpain{

	private FragmentLiveGamesSpain gamesAll;
	private FragmentLiveGamesSpain gamesPopular;

	private PagerSlidingTabStrip tabStrip = null;
	private ViewPager pager = null;
	private LivePagerAdapter pagerAdapter = null;

	private Timer refreshTimer;
	private Long refreshInterval;

	private Spinner filterSpinner;

	/**
	 * Static, so the chosen filter is shared by all instances and kept while the class stays
	 * loaded.
	 */
	public static int selectedFilter = 0;

	private ArrayList<ArrayList<ObjectLiveMatch>> featuredGroups = null;
	private ArrayList<ArrayList<ObjectLiveMatch>> featuredLive = null;
	private ArrayList<ArrayList<ObjectLiveMatch>> featuredFinished = null;
	private ArrayList<ArrayList<ObjectLiveMatch>> featuredUpcoming = null;

	private ArrayList<ArrayList<ObjectLiveMatch>> allGroups = null;
	private ArrayList<ArrayList<ObjectLiveMatch>> liveGroups = null;
	private ArrayList<ArrayList<ObjectLiveMatch>> finishedGroups = null;
	private ArrayList<ArrayList<ObjectLiveMatch>> upcomingGroups = null;

	private long lastFetchTime = -1;
	boolean connected=false;

	public static FragmentLive_TabSpain newInstance() {
		return new FragmentLive_TabSpain();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.widget_pager_livegames, container, false);
		// The child fragments start with empty lists and receive data only through updateMatches.
		gamesAll = FragmentLiveGamesSpain.newInstance(new ArrayList<ArrayList<ObjectLiveMatch>>());
		gamesPopular = FragmentLiveGamesSpain.newInstance(new ArrayList<ArrayList<ObjectLiveMatch>>());

		pager = (ViewPager) v.findViewById(R.id.pager_live);
		tabStrip = (PagerSlidingTabStrip) v.findViewById(R.id.tabs_live);

		// The spinner belongs to the activity toolbar, so this fragment configures a view it does
		// not own.
		filterSpinner = ((ActivityMain)getActivity()).spinner;

		pagerAdapter = new LivePagerAdapter(getChildFragmentManager());

		int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());

		// A limit of 1 keeps the single neighbouring page alive, so with two tabs both child
		// fragments stay created.
		pager.setOffscreenPageLimit(1);
		pager.setAdapter(pagerAdapter);
		pager.setPageMargin(pageMargin);
		tabStrip.setViewPager(pager);

		// Empty lists are set up before the timer starts, so showFilteredGames never passes null
		// to the child fragments.
		initGroupLists();

		setupFilterSpinner();

		// Posted, so the first fetch starts once the view is attached and the pager has made its pages.
		v.post(new Runnable(){public void run(){startRefreshTimer();}});

		return v;
	}

	public void startRefreshTimer(){

		refreshTimer = new Timer();
		refreshInterval = 30000L;
		// A delay of 0 starts the first fetch at once, then one every 30 s at a fixed rate. Each
		// run creates a timer LiveFetchTask.
		refreshTimer.scheduleAtFixedRate(
				new RefreshTask(),
				0, 
				refreshInterval);
	}

	public void initGroupLists(){
		featuredGroups = new ArrayList<ArrayList<ObjectLiveMatch>>();
		featuredLive = new ArrayList<ArrayList<ObjectLiveMatch>>();
		featuredFinished = new ArrayList<ArrayList<ObjectLiveMatch>>();
		featuredUpcoming = new ArrayList<ArrayList<ObjectLiveMatch>>();

		allGroups = new ArrayList<ArrayList<ObjectLiveMatch>>();
		liveGroups = new ArrayList<ArrayList<ObjectLiveMatch>>();
		finishedGroups = new ArrayList<ArrayList<ObjectLiveMatch>>();
		upcomingGroups = new ArrayList<ArrayList<ObjectLiveMatch>>();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		try{
			if(refreshTimer != null){
				// Cancelling here stops further fetches once the view is gone. Setting the field
				// to null lets startRefreshTimer create a new timer later.
				refreshTimer.cancel();
				refreshTimer = null;
			}
		}catch (Exception e){}


	}

	public void fetchLiveMatches(){
		new LiveFetchTask(false).execute();
	}

	private class LiveFetchTask extends AsyncTask<InputStream, Void, Boolean> {

		ByteArrayBuffer responseBuffer;
		boolean parsed = false;
		boolean success = false;
		private ArrayList<ObjectLiveMatch> matches = null;
		private boolean fromTimer = false;
		private boolean fetched = false;

		private long startTime;

		public LiveFetchTask(boolean fromTimer){
			this.fromTimer = fromTimer;
			startTime = System.currentTimeMillis();
		}


		@Override
		protected void onPreExecute() {
			matches = new ArrayList<ObjectLiveMatch>(); 

			// Only requested fetches show the refreshing indicator, so periodic timer fetches run
			// without it.
			if(!fromTimer){
				gamesAll.setRefreshing(true);
				gamesPopular.setRefreshing(true);
			}
		}

		@Override
		protected Boolean doInBackground(InputStream... params) {

			// Timer fetches run only when none has run yet or at least 25 s have passed since the
			// last one, e.g. start 100000 and last 80000 gives a gap of 20000, so the fetch is
			// skipped. Requested fetches always run.
			if(!fromTimer || lastFetchTime == -1 || startTime-lastFetchTime >= 25000L){
				// Only timer fetches stamp lastFetchTime and set fetched, so a requested fetch
				// never delays the next timer fetch.
				if(fromTimer){
					lastFetchTime = startTime;
					fetched = true;
				}

				try {
					URL updateURL = new URL(screenHelper.getBaseUrl()  + screenHelper.getLivePath() + ActivityMain.currentDateString+".gz");
					if(screenHelper.isNetworkAvailable(getActivity())){
						int parseAttempt = 0;
						GZIPInputStream gzipInputStream = null;
						// up to two attempts while the file is not yet available on the server
						while(!parsed && parseAttempt < 2){
							try{
								InputStream liveInputStream = updateURL.openConnection().getInputStream();
								gzipInputStream = new  GZIPInputStream(liveInputStream);
								parsed = true;
							}catch(FileNotFoundException e){
								Thread.sleep(10);
								parseAttempt++;
								gzipInputStream = null;
							}
						}
						InputStream parseStream = new BufferedInputStream(gzipInputStream,8096);
						// ByteArrayBuffer grows as bytes are appended, so 50 is only the starting
						// capacity.
						responseBuffer = new ByteArrayBuffer(50);   
						int current=0;
						while((current = parseStream.read()) != -1){
							responseBuffer.append((byte) current);
						}
						parseStream.close();
						Type listType = new TypeToken<ArrayList<ObjectLiveMatch>>(){}.getType();
						try{                
							// If parsing fails, success stays false and groupMatches is not run,
							// so the grouped lists keep their previous contents.
							matches = gson.fromJson(new String(responseBuffer.toByteArray()), listType);

							success = true;
						}catch(Exception e){
							success = false;
						}
					}
				} catch (Exception e) {
					parsed = false;
					success = false;
				}
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			onLoadFinished(result);
		}

		protected void onLoadFinished(Boolean hasStatus){
			// A timer task that skipped the network leaves fetched false and shows nothing. A
			// shown result also needs success, so a failed download or parse keeps the previous
			// lists on screen. Grouping runs here, on the UI thread, which also reads the lists.
			if((!fromTimer || fetched) && success){
				try{
					groupMatches(matches);
					showFilteredGames(false);
				}catch (Exception e){}
			}

			// isAdded guards against touching the child fragments after this fragment has been
			// detached while the fetch was running.
			if(isAdded() && !fromTimer){
				gamesAll.setRefreshing(false);
				gamesPopular.setRefreshing(false);
			}
		}
	}

	private class RefreshTask extends TimerTask{

		@Override
		public void run() {
			// The timer thread only posts; the task is created and executed on the UI thread, as
			// AsyncTask requires.
			pager.post(new Runnable(){public void run(){new LiveFetchTask(true).execute();}});
		}

	}

	/**
	 * Sets the expanded state of both child fragments.
	 */
	public void setAllExpanded(boolean expanded){
		gamesAll.setAllExpanded(expanded);
		gamesPopular.setAllExpanded(expanded);
	}

	public void groupMatches(ArrayList<ObjectLiveMatch> matches){

		// Fresh lists are assigned instead of clearing the old ones, so lists already handed to
		// the child fragments are left unchanged by this call.
		featuredGroups = new ArrayList<ArrayList<ObjectLiveMatch>>();
		featuredLive = new ArrayList<ArrayList<ObjectLiveMatch>>();
		featuredFinished = new ArrayList<ArrayList<ObjectLiveMatch>>();
		featuredUpcoming = new ArrayList<ArrayList<ObjectLiveMatch>>();

		allGroups = new ArrayList<ArrayList<ObjectLiveMatch>>();
		liveGroups = new ArrayList<ArrayList<ObjectLiveMatch>>();
		finishedGroups = new ArrayList<ArrayList<ObjectLiveMatch>>();
		upcomingGroups = new ArrayList<ArrayList<ObjectLiveMatch>>();

		// Both shared maps are emptied before refilling, so entries from matches missing in this
		// response do not survive.
		ActivityMain.liveScoresByDate.clear();
		ActivityMain.liveNotesByDate.clear();

		for(int i=0; i<matches.size(); i++){
			// Only matches passing this check enter the featured lists shown on the second tab.
			// Every match still goes into the unfiltered lists below.
			if(matches.get(i).getcFK() == AppConstants.spainCountryKey || matches.get(i).getTtID() == AppConstants.primeraTournamentId || matches.get(i).getTtID() == AppConstants.segundaTournamentId){
				// Groups are built from runs of consecutive matches with the same getTsID. Equal
				// ids that are not adjacent start new groups, e.g. tsIDs 5,5,7,5 give
				// [[5,5],[7],[5]]. Every group gets its first match when it is created, so get(0)
				// never meets an empty group.
				if(featuredGroups.size() > 0 && featuredGroups.get(featuredGroups.size()-1).get(0).getTsID() == matches.get(i).getTsID()){
					featuredGroups.get(featuredGroups.size()-1).add(matches.get(i));
				}else{
					featuredGroups.add(new ArrayList<ObjectLiveMatch>());
					featuredGroups.get(featuredGroups.size()-1).add(matches.get(i));
				}

				//For Live Matches
				if(!matches.get(i).getSts().equals("") && !matches.get(i).getSts().equals("FT") && !matches.get(i).getSts().equals("AET") && !matches.get(i).getSts().equals("CA") && !matches.get(i).getSts().equals("PP")){
					if(featuredLive.size() > 0 && featuredLive.get(featuredLive.size()-1).get(0).getTsID() == matches.get(i).getTsID()){
						featuredLive.get(featuredLive.size()-1).add(matches.get(i));
					}else{
						featuredLive.add(new ArrayList<ObjectLiveMatch>());
						featuredLive.get(featuredLive.size()-1).add(matches.get(i));
					}
				}
				//For Finished Matches
				if(matches.get(i).getSts().equals("FT") || matches.get(i).getSts().equals("AET") || matches.get(i).getSts().equals("CA") || matches.get(i).getSts().equals("PP")){
					if(featuredFinished.size() > 0 && featuredFinished.get(featuredFinished.size()-1).get(0).getTsID() == matches.get(i).getTsID()){
						featuredFinished.get(featuredFinished.size()-1).add(matches.get(i));
					}else{
						featuredFinished.add(new ArrayList<ObjectLiveMatch>());
						featuredFinished.get(featuredFinished.size()-1).add(matches.get(i));
					}
				}

				//For Upcoming Matches
				if(matches.get(i).getSts().equals("")){
					if(featuredUpcoming.size() > 0 && featuredUpcoming.get(featuredUpcoming.size()-1).get(0).getTsID() == matches.get(i).getTsID()){
						featuredUpcoming.get(featuredUpcoming.size()-1).add(matches.get(i));
					}else{
						featuredUpcoming.add(new ArrayList<ObjectLiveMatch>());
						featuredUpcoming.get(featuredUpcoming.size()-1).add(matches.get(i));
					}
				}
			}

			//For All Matches
			if(allGroups.size() > 0 && allGroups.get(allGroups.size()-1).get(0).getTsID() == matches.get(i).getTsID()){
				allGroups.get(allGroups.size()-1).add(matches.get(i));

				// liveScoresByDate gets an entry for every match, keyed by geteID, whichever branch
				// runs.
				ActivityMain.liveScoresByDate.put(matches.get(i).geteID(), matches.get(i).getSts());
			}else{
				allGroups.add(new ArrayList<ObjectLiveMatch>());
				allGroups.get(allGroups.size()-1).add(matches.get(i));

				ActivityMain.liveScoresByDate.put(matches.get(i).geteID(), matches.get(i).getSts());
			}		

			//For Live Matches
			if(!matches.get(i).getSts().equals("") && !matches.get(i).getSts().equals("FT") && !matches.get(i).getSts().equals("AET") && !matches.get(i).getSts().equals("CA") && !matches.get(i).getSts().equals("PP")){
				if(liveGroups.size() > 0 && liveGroups.get(liveGroups.size()-1).get(0).getTsID() == matches.get(i).getTsID()){
					liveGroups.get(liveGroups.size()-1).add(matches.get(i));
				}else{
					liveGroups.add(new ArrayList<ObjectLiveMatch>());
					liveGroups.get(liveGroups.size()-1).add(matches.get(i));
				}

				// liveNotesByDate is filled only for live matches, once for each team. If a team
				// appears in two live matches, the later one wins.
				ActivityMain.liveNotesByDate.put(matches.get(i).getT1ID(), matches.get(i).getStsG());
				ActivityMain.liveNotesByDate.put(matches.get(i).getT2ID(), matches.get(i).getStsG());
			}

			//For Finished Matches
			if(matches.get(i).getSts().equals("FT") || matches.get(i).getSts().equals("AET") || matches.get(i).getSts().equals("CA") || matches.get(i).getSts().equals("PP")){
				if(finishedGroups.size() > 0 && finishedGroups.get(finishedGroups.size()-1).get(0).getTsID() == matches.get(i).getTsID()){
					finishedGroups.get(finishedGroups.size()-1).add(matches.get(i));
				}else{
					finishedGroups.add(new ArrayList<ObjectLiveMatch>());
					finishedGroups.get(finishedGroups.size()-1).add(matches.get(i));
				}
			}

			//For Upcoming Matches
			if(matches.get(i).getSts().equals("")){
				if(upcomingGroups.size() > 0 && upcomingGroups.get(upcomingGroups.size()-1).get(0).getTsID() == matches.get(i).getTsID()){
					upcomingGroups.get(upcomingGroups.size()-1).add(matches.get(i));
				}else{
					upcomingGroups.add(new ArrayList<ObjectLiveMatch>());
					upcomingGroups.get(upcomingGroups.size()-1).add(matches.get(i));
				}
			}
		}
	}

	private class LivePagerAdapter extends FragmentPagerAdapter {
		private final String[] titles = {
				getResources().getString(R.string.str_fragment_live_all),
				getResources().getString(R.string.popular)
		};

		public LivePagerAdapter(FragmentManager fm) {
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
			// Position 0 is the all-matches tab and every other position is the popular tab.
			// getCount limits positions to the two titles.
			return position == 0 ? gamesAll : gamesPopular;
		}
	}

	private void setupFilterSpinner(){

		List<String> list = new ArrayList<String>();
		list.add(getResources().getString(R.string.str_fragment_live_all));
		list.add(getResources().getString(R.string.str_fragment_live_live));
		list.add(getResources().getString(R.string.str_fragment_live_finished));
		list.add(getResources().getString(R.string.str_fragment_live_upcoming));

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, list);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		filterSpinner.setAdapter(dataAdapter);
		// Like the activity's other saved state, the spinner is left out of the restore: restoring
		// reports a selection at once, before the pager has made the pages it updates.
		filterSpinner.setSaveFromParentEnabled(false);
		filterSpinner.setVisibility(View.VISIBLE);
		filterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				selectedFilter = position;
				Log.e("toolbarSpinner", "onItemSelected");
				// Passing true makes the child fragments skip their fade-in when the user changes
				// the filter. Fetch results pass false.
				showFilteredGames(true);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	/**
	 * Filter indexes follow the spinner order: 0 all, 1 live, 2 finished, 3 upcoming. Any other
	 * value updates nothing.
	 */
	public void showFilteredGames(boolean skipAnim){
		if(selectedFilter == 0){//All
			gamesAll.updateMatches(allGroups, skipAnim);
			gamesPopular.updateMatches(featuredGroups, skipAnim);
		}

		if(selectedFilter == 1){//Live
			gamesAll.updateMatches(liveGroups, skipAnim);
			gamesPopular.updateMatches(featuredLive, skipAnim);
		}

		if(selectedFilter == 2){//Finished
			gamesAll.updateMatches(finishedGroups, skipAnim);
			gamesPopular.updateMatches(featuredFinished, skipAnim);
		}

		if(selectedFilter == 3){//Upcoming
			gamesAll.updateMatches(upcomingGroups, skipAnim);
			gamesPopular.updateMatches(featuredUpcoming, skipAnim);
		}
	}

	public void showFilterSpinner(){
		filterSpinner.setVisibility(View.VISIBLE);
		((ActivityMain)getActivity()).actionBar.setDisplayShowTitleEnabled(false);
	}
}
