/*
 * Hosts the main screen, which swaps five tagged fragments (live scores, competition, team, news,
 * settings) in and out and routes toolbar menu actions to whichever of them it finds by tag.
 * onCreate wires the pieces in order: it adds the live tab, stamps today's date, and loads the
 * favourite and notification teams from appHelper. It then pushes the sorted favourites into the
 * navigation drawer, optionally registers for push messages and starts TeamsDataLoader. That
 * loader downloads a gzipped JSON file in the background, saves it through appHelper, and on the
 * UI thread may prompt for an update or switch imageExtension. Several fields (instance,
 * currentDate, currentDateString, needsReload, imageExtension) are public and static, so every new
 * ActivityMain overwrites them.
 */
package com.sydarix.spain;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Spinner;

import com.crashlytics.android.Crashlytics;
import io.fabric.sdk.android.Fabric;

import com.sydarix.objects.ObjectComepetition;
import com.sydarix.objects.ObjectTeam;
import com.sydarix.objects.ObjectTeamNamesTwitterYoutube;
import com.sydarix.spain.support.TeamNameComparator;
import com.sydarix.spain.support.AppConstants;
import com.sydarix.spain.a.activity.Activity_ParentSpain;
import com.sydarix.spain.a.fragment.FragmentSettingsSpain;
import com.sydarix.spain.a.navigation.NavigationDrawerFragment;
import com.sydarix.spain.competition.FragmentComp_TabSpain;
import com.sydarix.spain.live.FragmentLive_TabSpain;
import com.sydarix.spain.news.FragmentNews_TabSpain;
import com.sydarix.spain.team.FragmentTeam_TabSpain;
import com.google.android.gcm.GCMRegistrar;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.reflect.TypeToken;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.util.ByteArrayBuffer;

public class ActivityMain extends Activity_ParentSpain {

	/**
	 * Favourite teams as returned by appHelper; saveAndRefreshDrawer writes this map back and
	 * shows its values in the drawer, so loadTeams must fill it before that call.
	 */
	public HashMap<String, ObjectTeam> teams;
	/**
	 * Teams chosen for notifications; changes are persisted only when saveNotificationTeams is
	 * called.
	 */
	public HashMap<String, ObjectTeam> teamNotifications;
	private CaldroidFragment calendarFragment;
	/**
	 * Built in initDates from datePattern and also used by the calendar listener, so initDates has
	 * to run before a day can be picked.
	 */
	public static SimpleDateFormat dateFormat;
	public static Date currentDate;
	public static boolean initialFlag = true;
	public String datePattern = "yyyy-MM-dd";
	public static String currentDateString = null;
	public static String emptyString = "";
	/**
	 * Set at the start of onCreate; registerForPush passes it to every GCMRegistrar call.
	 */
	public static ActivityMain instance;
	/**
	 * When other code sets this, the next onResume reloads both team maps, refreshes the drawer
	 * and clears the flag.
	 */
	public static boolean needsReload = false;
	public static boolean appStarted = false;
	/**
	 * Row of the season-history dialog last chosen, where 0 is the current season;
	 * showCompetitionTab resets it for each competition opened.
	 */
	private int seasonIndex = 0;
	/**
	 * Both maps are replaced with empty ones in every onCreate, so entries from an earlier
	 * activity instance are dropped.
	 */
	public static HashMap<Long, String> liveScoresByDate;
	public static HashMap<Long, String> liveNotesByDate;
	/**
	 * applyDownloadedData replaces this with ".abc" when the downloaded hide-images version equals
	 * the installed version code.
	 */
	public static String imageExtension = ".png";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (AppConstants.enabled)
			Fabric.with(getApplicationContext(), new Crashlytics());

		// instance and appStarted are set before the parent's onCreate runs, so they are already
		// in place during that call.
		instance = this;
		appStarted = true;

		super.onCreate(null);

		addFragment(FragmentLive_TabSpain.newInstance(), "frag_live_tabs");
		initDates();

		liveScoresByDate = new HashMap<Long, String>();
		liveNotesByDate = new HashMap<Long, String>();
		
		// loadTeams must come before saveAndRefreshDrawer, which saves and sorts teams and would
		// fail on a null map.
		loadTeams();
		saveAndRefreshDrawer();
		// Any failure during push registration is swallowed so startup carries on without it.
		try{
			if (AppConstants.enabled)
				registerForPush();
		}catch(Exception e){}
		
		// THREAD_POOL_EXECUTOR lets the download run alongside other AsyncTasks instead of
		// queueing behind them on the default serial executor; the empty array only fills the
		// varargs parameter.
		new TeamsDataLoader().executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR, new InputStream[] {});


	}

	@Override
	protected void onResume() {
		super.onResume();
		if (needsReload) {

			Log.e("ActivityMain onresume", "relaoding maps");
			loadTeams();
			saveAndRefreshDrawer();
			needsReload = false;
		} else {
			Log.e("ActivityMain onresume", "nothing");
		}

	}

	/**
	 * Replaces both maps with fresh reads from appHelper, so unsaved edits to the current maps are
	 * lost.
	 */
	public void loadTeams() {
		teams = appHelper.getFavoriteTeams();
		teamNotifications = appHelper.getNotificationTeams();
	}

	@Override
	protected void initContentView() {
		setContentView(R.layout.activity_main);
	}

	@Override
	protected void initViews() {
		setSupportActionBar(toolbar);

		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);

		// The drawer starts with an empty team list; saveAndRefreshDrawer later fills it with the
		// sorted favourites.
		navigationDrawer = (NavigationDrawerFragment) getFragmentManager()
				.findFragmentById(R.id.fragment_drawer);
		navigationDrawer.setUp(R.id.fragment_drawer, (DrawerLayout) findViewById(R.id.drawer),
				toolbar, new ArrayList<ObjectTeam>());

		spinner = (Spinner) findViewById(R.id.toolbarSpinner);
		spinner.setVisibility(View.GONE);

	}

	/**
	 * currentDate and currentDateString both come from the current time; the calendar listener
	 * later overwrites them when the user picks a day.
	 */
	public void initDates() {

		Calendar calendar = Calendar.getInstance();
		currentDate = new Date();

		dateFormat = new SimpleDateFormat(datePattern);

		currentDateString = dateFormat.format(calendar.getTime());
	}

	/**
	 * Copies the map's values into a list and orders them with TeamNameComparator; keys are
	 * dropped, an empty map gives an empty list and a null map throws.
	 */
	public ArrayList<ObjectTeam> sortTeamsByName(
			HashMap<String, ObjectTeam> teams) {
		ArrayList<ObjectTeam> list = new ArrayList<ObjectTeam>();
		for (Map.Entry<String, ObjectTeam> team : teams.entrySet()) {
			list.add(team.getValue());
		}
		Collections.sort(list, new TeamNameComparator());
		Log.e("getListFavteams", String.valueOf(list.size()));
		return list;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// currentTag is compared with the same tags passed to showFragment; each known tag
		// inflates its own menu, and an unknown tag inflates none before the parent is called.
		if (currentTag.equals("frag_live_tabs")) {
			getMenuInflater().inflate(R.menu.menu_fragment_livescore, menu);
		}
		if (currentTag.equals("frag_comp")) {
			getMenuInflater().inflate(R.menu.menu_fragment_competition, menu);
		}
		if (currentTag.equals("frag_team")) {
			getMenuInflater().inflate(R.menu.menu_fragment_team, menu);
		}
		if (currentTag.equals("frag_news")) {
			getMenuInflater().inflate(R.menu.menu_fragment_news, menu);
		}
		if (currentTag.equals("frag_settings")) {
			getMenuInflater().inflate(R.menu.menu_fragment_settings, menu);
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Each item is tested by a separate if, and the method always returns true, so an id not
		// listed here is still reported as handled.
		if (item.getItemId() == R.id.menu_frag_livescore_calendar) {
			// A new calendar dialog is built on every tap; the listener reaches it through
			// calendarFragment so it can dismiss it.
			calendarFragment = new CaldroidFragment();
			calendarFragment.setBackgroundDrawableForDate(getResources().getDrawable(android.R.color.darker_gray), currentDate);
			calendarFragment.setCaldroidListener(new CaldroidListener() {
				@Override
				public void onSelectDate(Date date, View view) {
					// currentDateString is updated first, then the live tab, if present, is asked
					// to fetch matches, and only after that is currentDate set to the picked day.
					currentDateString = dateFormat.format(date);
					calendarFragment.dismiss();
					Fragment fragment = fragmentManager
							.findFragmentByTag("frag_live_tabs");
					if (fragment != null)
						((FragmentLive_TabSpain) fragment)
								.fetchLiveMatches();

					currentDate = date;
				}
			});
			Bundle args = new Bundle();
			// CaldroidFragment.MONDAY is Calendar.MONDAY, the numbering Caldroid uses for its first
			// weekday.
			args.putInt(CaldroidFragment.START_DAY_OF_WEEK, CaldroidFragment.MONDAY);
			calendarFragment.setArguments(args);
			calendarFragment.show(getSupportFragmentManager(),
					"CALDROID_DIALOG_FRAGMENT");

		}
		if (item.getItemId() == R.id.menu_frag_livescore_refresh) {
			refreshLiveTab();
		}
		if (item.getItemId() == R.id.menu_frag_livescore_expand) {
			setLiveExpanded(true);
		}
		if (item.getItemId() == R.id.menu_frag_livescore_collapse) {
			setLiveExpanded(false);
		}
		if (item.getItemId() == R.id.menu_frag_livescore_share) {
			appHelper.share(getApplicationContext(), getResources()
					.getString(R.string.live_games), getResources()
					.getString(R.string.share_check_this_app), getWindow()
					.getDecorView().findViewById(android.R.id.content),false);
		}

		if (item.getItemId() == R.id.menu_frag_comp_refresh) {
			refreshCompetitionTab();
		}
		if (item.getItemId() == R.id.menu_frag_comp_expand) {
			setCompetitionExpanded(true);
		}
		if (item.getItemId() == R.id.menu_frag_comp_collapse) {
			setCompetitionExpanded(false);
		}
		if (item.getItemId() == R.id.menu_frag_comp_history) {
			showSeasonHistoryDialog();
		}

		if (item.getItemId() == R.id.menu_frag_comp_share) {
			appHelper
					.share(getApplicationContext(),
							getResources().getString(
									R.string.str_google_news_search_query),
							getResources().getString(
									R.string.share_check_this_app), getWindow()
									.getDecorView().findViewById(
											android.R.id.content),false);
		}

		if (item.getItemId() == R.id.menu_frag_team_refresh) {
			refreshTeamTab();
		}
		if (item.getItemId() == R.id.menu_frag_team_share) {
			appHelper
					.share(getApplicationContext(),
							getResources().getString(
									R.string.str_google_news_search_query),
							getResources().getString(
									R.string.share_check_this_app), getWindow()
									.getDecorView().findViewById(
											android.R.id.content), false);
		}

		if (item.getItemId() == R.id.menu_frag_news_refresh) {
			refreshNewsTab();
		}
		if (item.getItemId() == R.id.menu_frag_news_share) {
			appHelper
					.share(getApplicationContext(),
							getResources().getString(
									R.string.str_google_news_search_query),
							getResources().getString(
									R.string.share_check_this_app), getWindow()
									.getDecorView().findViewById(
											android.R.id.content),false);
		}
		
		// Unlike the other share actions, settings passes no view to share.
		if (item.getItemId() == R.id.menu_frag_settings_share) {
			appHelper.share(getApplicationContext(),
					getResources().getString(R.string.str_google_news_search_query),
					getResources().getString(R.string.share_check_this_app),
					null,false);
		}

		return true;
	}

	/**
	 * Persists teams first, then rebuilds the drawer from a name-sorted copy; navigationDrawer
	 * must already have been set by initViews.
	 */
	public void saveAndRefreshDrawer() {
		appHelper.saveFavoriteTeams(teams);
		navigationDrawer.populateMenu(sortTeamsByName(teams));
	}

	public void saveNotificationTeams() {
		appHelper.saveNotificationTeams(teamNotifications);
	}

	/**
	 * Each show method reuses a fragment found by its tag, refreshing its toolbar state, or
	 * creates a new one, then closes the drawer, sets the title and calls showFragment with that
	 * tag.
	 */
	public void showLiveTab() {
		Fragment fragment = fragmentManager.findFragmentByTag("frag_live_tabs");
		if (fragment == null) {
			fragment = FragmentLive_TabSpain.newInstance();
		} else {
			((FragmentLive_TabSpain) fragment).showFilterSpinner();
		}
		navigationDrawer.closeDrawer();
		actionBar.setTitle(getResources().getString(R.string.live_games));
		showFragment(fragment, "frag_live_tabs", true);
	}

	/**
	 * This and the other refresh, expand and tab-setting helpers look the fragment up by tag and
	 * do nothing when it has not been added.
	 */
	public void refreshLiveTab() {
		Fragment f = fragmentManager.findFragmentByTag("frag_live_tabs");
		if (f != null) {
			((FragmentLive_TabSpain) f).fetchLiveMatches();
		}
	}

	/**
	 * The boolean is forwarded unchanged to setAllExpanded.
	 */
	public void setLiveExpanded(boolean expanded) {
		Fragment f = fragmentManager.findFragmentByTag("frag_live_tabs");
		if (f != null) {
			((FragmentLive_TabSpain) f).setAllExpanded(expanded);
		}
	}

	public void showCompetitionTab(ObjectComepetition c) {
		// Resetting here makes the history dialog start on the current season for a newly opened
		// competition.
		seasonIndex = 0;
		Fragment fragment = fragmentManager.findFragmentByTag("frag_comp");
		if (fragment == null) {
			fragment = FragmentComp_TabSpain.newInstance(c, AppConstants.modeMain);
		} else {
			((FragmentComp_TabSpain) fragment).hideSpinner();
			((FragmentComp_TabSpain) fragment).setCompetition(c);
		}
		navigationDrawer.closeDrawer();
		actionBar.setTitle(c.getName());
		showFragment(fragment, "frag_comp", true);
	}

	public void refreshCompetitionTab() {
		Fragment f = fragmentManager.findFragmentByTag("frag_comp");
		if (f != null) {
			((FragmentComp_TabSpain) f).reloadData();
		}
	}

	public void setTableType(int compType) {
		Fragment f = fragmentManager.findFragmentByTag("frag_comp");
		if (f != null) {
			((FragmentComp_TabSpain) f).setTableType(compType);
		}
	}

	public void setPlayerStatType(int playerStatType) {
		Fragment f = fragmentManager.findFragmentByTag("frag_comp");
		if (f != null) {
			((FragmentComp_TabSpain) f).setPlayerStatType(playerStatType);
		}
	}

	public void setCompetitionExpanded(boolean expanded) {
		Fragment f = fragmentManager.findFragmentByTag("frag_comp");
		if (f != null) {
			((FragmentComp_TabSpain) f).setAllExpanded(expanded);
		}
	}

	/**
	 * value is "" for the current season or "_" followed by a year part, as built in
	 * showSeasonHistoryDialog.
	 */
	public void setCompetitionFilter(String value) {
		Fragment f = fragmentManager.findFragmentByTag("frag_comp");
		if (f != null) {
			((FragmentComp_TabSpain) f).setSeasonAndReload(value);
		}
	}

	public void showSeasonHistoryDialog() {
		// seasons is read from R.array.dialog_history, the same resource given to the builder, so
		// the callback's which indexes it directly.
		final String[] seasons = getResources().getStringArray(R.array.dialog_history);
		MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
		builder.title(R.string.select_season);
		builder.items(R.array.dialog_history);
		builder.itemsCallbackSingleChoice(seasonIndex, new MaterialDialog.ListCallbackSingleChoice() {
			@Override
			public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
				// seasonIndex is stored before the filter is applied, so the next dialog starts on
				// this row.
				seasonIndex = which;
				// the first entry is the current season, the others pass a "_<year>" suffix
				if (which == 0) {
					setCompetitionFilter("");
				} else {
					// The entry is split on "/" and its second part kept, so an entry "A/B" gives
					// the suffix "_B".
					setCompetitionFilter("_" + seasons[which].split("/")[1]);
				}
				return true;
			}
		});
		builder.show();
	}

	/**
	 * As with the competition tab, a reused fragment is given the new team id and name, and
	 * setTeam reloads its content.
	 */
	public void showTeamTab(String id, String name) {
		Fragment fragment = fragmentManager.findFragmentByTag("frag_team");
		if (fragment == null) {
			fragment = FragmentTeam_TabSpain.newInstance(id, name, AppConstants.modeMain);
		} else {
			((FragmentTeam_TabSpain) fragment).setTeam(id, name);
		}
		actionBar.setTitle(name);
		navigationDrawer.closeDrawer();
		showFragment(fragment, "frag_team", true);
	}

	public void refreshTeamTab() {
		Fragment f = fragmentManager.findFragmentByTag("frag_team");
		if (f != null)
			((FragmentTeam_TabSpain) f).reloadAll();
	}

	public void onCompetitionSelected(int teamType) {
		Fragment f = fragmentManager.findFragmentByTag("frag_team");
		if (f != null) {
			((FragmentTeam_TabSpain) f).loadStandings(teamType);
		}
	}

	public void setTeamTabPage(int position) {
		Fragment f = fragmentManager.findFragmentByTag("frag_team");
		if (f != null) {
			((FragmentTeam_TabSpain) f).loadTabData(position);
		}

	}

	public void showNewsTab() {
		Fragment f = fragmentManager.findFragmentByTag("frag_news");
		if (f == null) {
			f = FragmentNews_TabSpain.newInstance();
		} else {
			((FragmentNews_TabSpain) f).setupActionBar();
		}
		navigationDrawer.closeDrawer();
		actionBar.setTitle(getResources().getString(R.string.news));
		showFragment(f, "frag_news", true);
	}

	public void refreshNewsTab() {
		Fragment f = fragmentManager.findFragmentByTag("frag_news");
		if (f != null)
			((FragmentNews_TabSpain) f).refresh();
	}

	public void setNewsTabPosition(int type) {
		Fragment f = fragmentManager.findFragmentByTag("frag_news");
		if (f != null) {
			((FragmentNews_TabSpain) f).loadTab(type);
		}
	}

	public void setNewsTabPage(int position) {
		Fragment f = fragmentManager.findFragmentByTag("frag_news");
		if (f != null) {
			((FragmentNews_TabSpain) f).loadTwitterAccount(position);
		}
	}

	public void showSettingsTab() {
		Fragment f = fragmentManager.findFragmentByTag("frag_settings");
		if (f == null) {
			f = FragmentSettingsSpain.newInstance();
		} else {
			((FragmentSettingsSpain) f).configureToolbar();
		}
		navigationDrawer.closeDrawer();
		actionBar.setTitle(getResources().getString(R.string.settings));
		showFragment(f, "frag_settings", true);
	}

	/**
	 * Runs appHelper's DownloadTask on the default AsyncTask executor rather than the thread pool
	 * used by TeamsDataLoader.
	 */
	public void loadTeamsFromServer() {
		appHelper.new DownloadTask().execute(new InputStream[] {});
	}

	/**
	 * doInBackground downloads and parses the teams data off the UI thread, and onPostExecute
	 * hands the parsed result to applyDownloadedData on the UI thread.
	 */
	private class TeamsDataLoader extends
			AsyncTask<InputStream, Void, Boolean> {

		/**
		 * Written by doInBackground and read by applyDownloadedData; stays null when there is no
		 * network or parsing fails.
		 */
		private ObjectTeamNamesTwitterYoutube loadedData;
		private ByteArrayBuffer buffer;
		boolean succeeded = false;

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Boolean doInBackground(InputStream... params) {
			try {
				// ".gz" is appended to the resource path, and the stream is decompressed below as
				// it is read.
				String urlString = appHelper.getBaseUrl()
						+ getResources().getString(R.string.url_teams_data)+".gz";
				URL url = new URL(urlString);

				if (appHelper.isNetworkAvailable(getApplicationContext())) {
					InputStream in = null;
					GZIPInputStream gzipin = null;
					int failcount = 0;
					// a missing file is tried at most twice
					while (!succeeded && failcount < 2) {
						try {
							// Each attempt opens a fresh connection; only FileNotFoundException
							// leads to the 10 ms pause and another try, while any other exception
							// ends the task through the outer catch.
							URLConnection connection = url
									.openConnection();
							in = connection.getInputStream();
							gzipin = new GZIPInputStream(in);
							succeeded = true;
						} catch (FileNotFoundException fnfe) {
							Thread.sleep(10);
							failcount++;
							in = null;
							gzipin = null;
						}
					}
					// Reads the decompressed stream one byte at a time into a ByteArrayBuffer that
					// starts at 50 bytes and grows as needed, then closes the stream.
					BufferedInputStream bis = new BufferedInputStream(
							gzipin, 8096);
					buffer = new ByteArrayBuffer(50);
					int current = 0;
					while ((current = bis.read()) != -1) {
						buffer.append((byte) current);
					}
					bis.close();
					
					// The TypeToken supplies the target type to gson.fromJson; the bytes
					// become a String in the platform default charset.
					Type type = new TypeToken<ObjectTeamNamesTwitterYoutube>() {
					}.getType();
					try {
						loadedData = gson
								.fromJson(new String(buffer.toByteArray()), type);
						
						// A parse exception is swallowed here, so loadedData stays null and
						// nothing is saved.
						appHelper.saveTeamsData(loadedData);
					} catch (Exception e) {
					}
				}

			} catch (Exception e) {
				succeeded = false;
			}
			return false;
		}

		/**
		 * Only loadedData is inspected; the result flag plays no part in what is applied.
		 */
		protected void applyDownloadedData(Boolean result) {
			if (loadedData != null && loadedData.getMapAppVersions() != null) {
				checkAppVersion(loadedData);
			}
			if (loadedData != null
					&& loadedData.getMapHideImages() != null
					&& loadedData.getMapHideImages().containsKey(
							getResources().getString(R.string.app_package))) {
				int hideImgVersion = loadedData.getMapHideImages()
						.get(getResources().getString(R.string.app_package));
				try {
					if (hideImgVersion == getPackageManager().getPackageInfo(
							getPackageName(), 0).versionCode) {
						Log.e("APP VERSION", "hide imagessss");
						imageExtension = ".abc";
					} else {
						Log.e("APP VERSION", "versions doesnt match");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			applyDownloadedData(result);
		}
	}

	@Override
	public void onBackPressed() {
		if (navigationDrawer.isDrawerOpen()) {
			navigationDrawer.closeDrawer();
		} else {
			exitApp();
		}
	}

	public void exitApp() {
		finish();
	}
	
	/**
	 * A missing or non-Integer entry for this package leaves storeAppVersion at 0, which never
	 * exceeds a positive installed version code. Example: entry 12 with installed versionCode 11
	 * calls promptUpdate, while 11 or 10 does nothing.
	 */
	public void checkAppVersion(
            ObjectTeamNamesTwitterYoutube loadedData) {
        int storeAppVersion = 0;
        try {
            storeAppVersion = loadedData.getMapAppVersions().get(
                    getResources().getString(R.string.app_package));
        Log.e("storeAppVersion", String.valueOf(storeAppVersion));
        } catch (Exception e) {
        }
        try {
            if (storeAppVersion > getPackageManager().getPackageInfo(
                    getPackageName(), 0).versionCode) {
                appHelper.promptUpdate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	// on first successful registration the default teams are subscribed for notifications
	public void registerForPush(){
		// checkDevice and checkManifest run before any registration id is read.
		GCMRegistrar.checkDevice(instance);
		GCMRegistrar.checkManifest(instance);
		
		String regId = GCMRegistrar.getRegistrationId(instance);
		String senderId = "YOUR_GCM_SENDER_ID";
		
		// An empty id means only the register call runs; the default subscriptions below wait for
		// a later run of this method that finds an id.
		if (regId.length() == 0) {
            GCMRegistrar.register(instance, senderId);
            
        } else {
        	// The stored flag keeps the default subscriptions from being sent more than once; it
        	// is set only after the loop finishes without an exception.
        	boolean registrationSuccesfull = appHelper.preferences.getBoolean("registrationSuccesfull", false);
            if (!registrationSuccesfull) {
            	
            	HashMap<String, ObjectTeam>  teamsInterested =  appHelper.getNotificationTeams();
            	// A first "ins" request goes out with "-1" as the team id, before the per-team
            	// requests.
            	appHelper.new NotificationRegistrationTask("ins", regId,"-1", getApplicationContext().getPackageName()).execute(new InputStream[]{});
                try {
                	for(int i=0;i<AppConstants.teamIds.length;i++){
                	// Each id in AppConstants.teamIds gets its own registration task and a
                	// matching ObjectTeam with goal, start and stop notifications on; put replaces
                	// any existing entry for that id.
                	appHelper.new NotificationRegistrationTask("ins", regId,AppConstants.teamIds[i], getApplicationContext().getPackageName()).execute(new InputStream[]{});
                	
                	ObjectTeam t = new ObjectTeam();
                	t.setId(AppConstants.teamIds[i]);
                	t.isNotifGoal=true;
                	t.isNotifStart =true;
                	t.isNotifStop = true;
                	teamsInterested.put(AppConstants.teamIds[i], t);
                	
                }
                // If anything in the loop throws, the map is not saved and the flag stays false,
                // so the next run repeats the requests already sent.
                appHelper.saveNotificationTeams(teamsInterested);
                appHelper.editor.putBoolean("registrationSuccesfull", true);
                appHelper.editor.commit();
                } catch (Exception e) {
                }
            }
        }
		
	}
}
