/*
 * Builds a team dashboard screen from lists of fixtures, showing goal-count, scoreline,
 * win/draw/loss, goals-per-game and clean-sheet figures split overall/home/away, plus the last
 * five played matches, the next five matches and a form strip. onCreateView must run first,
 * because initDashboard relies on rootView and inflater. initData then stores the data and starts
 * DashboardLoadTask, whose onPreExecute calls initDashboard on the calling thread; doInBackground
 * does no work. The favorite and notification toggles store their state in two ways. In modeMain
 * they use maps held by ActivityMain, and in modeTeam they use maps loaded and saved through
 * screenHelper, which this class inherits from Fragment_ParentSpain.
 */
package com.sydarix.spain.team;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.picasso.Picasso;
import com.sydarix.objects.ObjectFixture;
import com.sydarix.objects.ObjectStanding;
import com.sydarix.objects.ObjectStats2;
import com.sydarix.objects.ObjectStats3;
import com.sydarix.objects.ObjectStringInt;
import com.sydarix.objects.ObjectTeam;
import com.sydarix.spain.ActivityMain;
import com.sydarix.spain.R;
import com.sydarix.spain.a.fragment.Fragment_ParentSpain;
import com.sydarix.spain.support.AppConstants;
import com.sydarix.spain.support.StringIntComparator;
import com.sydarix.spain.match.ActivityMatchSpain;

import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Each public entry point (initData, showStandings, setPlayerMetrics, showNotifDialog) writes into
 * views found under rootView, so every one of them must be called after onCreateView has returned.
 */
public class FragmentTeamDashboardSpain extends Fragment_ParentSpain {


	/**
	 * Compared with each fixture's getT1N() in initDashboard to decide whether this team played at
	 * home. It is also the name stored in favorite and notification entries.
	 */
	private String teamName;
	/**
	 * Used as the string key for the favorite and notification maps and in the team logo URL. It
	 * is compared with getT1i() when the form strip decides which side is this team.
	 */
	private String teamId;
	// AppConstants.modeMain: hosted by ActivityMain, AppConstants.modeTeam: hosted by ActivityTeamSpain
	private int dashboardType;
	/**
	 * Pool of fixtures for the statistics. initDashboard copies it and then removes the upcoming
	 * and excluded fixtures from the copy, so this list itself is never changed here.
	 */
	private ArrayList<ObjectFixture> allFixtures;
	/**
	 * Fixtures removed from the statistics pool before any counting.
	 */
	private ArrayList<ObjectFixture> excludedFixtures;
	private ArrayList<String> teamLabels;
	/**
	 * initDashboard reads two entries from this list. Index groupOffset is treated as a fixture
	 * list whose tail holds the upcoming matches, and index groupOffset + 4 holds those upcoming
	 * matches. At least groupOffset + 5 groups must therefore exist.
	 */
	private ArrayList<ArrayList<ObjectFixture>> fixtureGroups;
	/**
	 * Base index into fixtureGroups; set by initData.
	 */
	int groupOffset = 0;
	HashMap<String, String> teamNameById;
	/**
	 * The views below are looked up once in onCreateView and reused by setLoading and by the load
	 * task's fade-in.
	 */
	private SwipeRefreshLayout swipeLayout;
	private LayoutInflater inflater;
	private View rootView;
	private ScrollView containerScroll;
	private ProgressBar progressBar;
	
    /**
     * Sets only the mode and the identity; the fixture data arrives later through initData, which
     * can also replace the id and name.
     */
    public FragmentTeamDashboardSpain(int pDashboardType , String pTeamID , String pTeamName){
		dashboardType = pDashboardType;
		teamId = pTeamID;
		teamName = pTeamName;
	}
	
    /**
     * Used only in modeTeam. initDashboard reloads it from screenHelper.getFavoriteTeams() on each
     * build, and the favorite click handler edits it and saves it back.
     */
    private HashMap<String, ObjectTeam> favoriteTeams = new HashMap<String, ObjectTeam>();
    /**
     * Used only in modeTeam. It is filled in initDashboard from
     * screenHelper.getNotificationTeams() and edited by the notification dialog, which saves it
     * through screenHelper.saveNotificationTeams.
     */
    private HashMap<String, ObjectTeam> notifTeams = new HashMap<String, ObjectTeam>();
    /**
     * Set to true after the first build so the content fade-in and spinner fade-out run only once.
     */
    public boolean contentShown = false;
    /**
     * Indexes of ticked dialog items: 0 sets isNotifGoal, 1 isNotifStart and 2 isNotifStop. It is
     * rebuilt each time the dialog opens and again on every tick change.
     */
    private ArrayList<Integer> selectedNotifs = null;

    /**
     * Static factory that passes its arguments straight to the constructor.
     */
    public static FragmentTeamDashboardSpain newInstance(int dashboardType , String teamId
 , String teamName){
        return new FragmentTeamDashboardSpain(dashboardType , teamId , teamName);
    }
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Keeps a system LayoutInflater in the field rather than the parameter; initDashboard
		// later uses it to inflate row layouts with a null parent.
		this.inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    	// Inflated with attachToRoot false, because the fragment framework attaches the returned
    	// view itself.
    	rootView = inflater.inflate(R.layout.frag_stats_team , container, false);
		
    	// On tablets the eight section layouts share screenHelper.tabletLayoutParams, and the
    	// included container gets screenHelper.containerLayoutParams.
    	if(screenHelper.isTablet(getActivity())){
    		RelativeLayout ll1 = (RelativeLayout) rootView.findViewById(R.id.frag_stats_team_ll_1);
    		ll1.setLayoutParams(screenHelper.tabletLayoutParams);
    		
    		LinearLayout ll2 = (LinearLayout) rootView.findViewById(R.id.frag_stats_team_ll_2);
    		ll2.setLayoutParams(screenHelper.tabletLayoutParams);
    		
    		LinearLayout ll3 = (LinearLayout) rootView.findViewById(R.id.frag_stats_team_ll_3);
    		ll3.setLayoutParams(screenHelper.tabletLayoutParams);
    		
    		LinearLayout ll4 = (LinearLayout) rootView.findViewById(R.id.frag_stats_team_ll_4);
    		ll4.setLayoutParams(screenHelper.tabletLayoutParams);
    		
    		LinearLayout ll5 = (LinearLayout) rootView.findViewById(R.id.frag_stats_team_ll_5);
    		ll5.setLayoutParams(screenHelper.tabletLayoutParams);
    		
    		LinearLayout ll6 = (LinearLayout) rootView.findViewById(R.id.frag_stats_team_ll_6);
    		ll6.setLayoutParams(screenHelper.tabletLayoutParams);
    		
    		LinearLayout ll7 = (LinearLayout) rootView.findViewById(R.id.frag_stats_team_ll_7);
    		ll7.setLayoutParams(screenHelper.tabletLayoutParams);

    		LinearLayout ll8 = (LinearLayout) rootView.findViewById(R.id.frag_stats_team_ll_8);
    		ll8.setLayoutParams(screenHelper.tabletLayoutParams);
    		
    		RelativeLayout rl = (RelativeLayout) rootView.findViewById(R.id.frag_stats_team_ll_included);
    		rl.setLayoutParams(screenHelper.containerLayoutParams);
    	}
    	
    	
    	// The scroll container and the spinner are only toggled on the first build by
    	// DashboardLoadTask.onPreExecute.
    	containerScroll = (ScrollView) rootView.findViewById(R.id.include_teams_dashboard_maincontainer);
    	progressBar = (ProgressBar) rootView.findViewById(R.id.progress);
    	
    	// Pull-to-refresh delegates to the host activity, which is expected to call initData again
    	// with fresh data; setLoading controls the spinner.
    	swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.activity_main_swipe_refresh_layout);
		swipeLayout.setColorSchemeResources(  R.color.material_green_400,
                R.color.material_blue_light_400,
                R.color.material_teal_400);
		// The activity cast depends on dashboardType: modeMain needs ActivityMain and modeTeam
		// needs ActivityTeamSpain. Any other value makes pull-to-refresh do nothing.
		swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
		    // The two mode checks are separate ifs, but dashboardType holds one value, so at most
		    // one branch runs.
		    @Override
		    public void onRefresh() {

		        // Casting to ActivityMain assumes modeMain was set only when this fragment is
		        // hosted by ActivityMain; any other host would raise ClassCastException here.
		        if(dashboardType == AppConstants.modeMain){
		        	((ActivityMain) getActivity()).refreshTeamTab();
		        }
		        if(dashboardType == AppConstants.modeTeam){
		        	((ActivityTeamSpain) getActivity()).refreshContent();
		        }
		    }
		});
		
		return rootView;

	}

    /**
     * The null check lets the host call this before onCreateView has created swipeLayout; in that
     * case the call does nothing.
     */
    public void setLoading(boolean isLoading){
		if(swipeLayout != null){
			swipeLayout.setRefreshing(isLoading);
		}
	}
    
    
    /**
     * Replaces every data field in one call and then redraws. Passing the same lists again simply
     * rebuilds the dashboard, because initDashboard clears each container before adding rows.
     */
    public void initData(String teamId , String teamName , ArrayList<ObjectFixture> allFixtures,
    		ArrayList<ObjectFixture> excludedFixtures , ArrayList<String> teamLabels , 
    		ArrayList<ArrayList<ObjectFixture>> fixtureGroups , int groupOffset, HashMap<String, String> teamNameById){
    	this.teamId = teamId;
    	this.teamName = teamName;
    	this.allFixtures = allFixtures;
    	this.excludedFixtures = excludedFixtures;
    	this.teamLabels = teamLabels;
    	this.fixtureGroups = fixtureGroups;
    	this.groupOffset = groupOffset;
    	this.teamNameById = teamNameById;

    	// Logged at error level, so this message shows even with error-only log filtering.
    	Log.e("FragmentTeamDashboard" , "initData");
    	 
 		// AsyncTask.execute runs onPreExecute on the calling thread before it returns, so
 		// initDashboard finishes before initData returns. The empty stream array is passed because
 		// doInBackground ignores its input.
 		new DashboardLoadTask().execute(new InputStream[] {});

    }
    
    /**
     * Writes the three strings unchanged into the player metrics fields; any unit or formatting
     * must already be in the arguments.
     */
    public void setPlayerMetrics(String weightKg , String heightCm , String age){
        ((TextView) rootView.findViewById(R.id.player_metrics_weight_value)).setText(weightKg);
        ((TextView) rootView.findViewById(R.id.player_metrics_height_value)).setText(heightCm);
        ((TextView) rootView.findViewById(R.id.player_metrics_age_value)).setText(age);
    }

    /**
     * The header is built as "<competition> ,#<stage>". W, D and L come directly from the standing
     * row, and getGaGf is split on ':' into two further values.
     */
    public void showStandings(String competitionName, String stageTitle, ObjectStanding row){
        ((TextView) rootView.findViewById(R.id.include_teams_dashboard_cometition)).setText(competitionName + " ,#" + stageTitle);
        ((TextView) rootView.findViewById(R.id.match_stats_label_1)).setText(getResources().getString(R.string.str_label_stats) + " - " + competitionName);
        ((TextView) rootView.findViewById(R.id.match_stats_textview1_value)).setText(String.valueOf(row.getW()));
        ((TextView) rootView.findViewById(R.id.match_stats_textview2_value)).setText(String.valueOf(row.getD()));
        ((TextView) rootView.findViewById(R.id.match_stats_textview3_value)).setText(String.valueOf(row.getL()));
        ((TextView) rootView.findViewById(R.id.match_stats_textview3_label)).setText(getResources().getString(R.string.str_leagues_defeits));
        // Given "30:12", value4 becomes "30" and value5 "12". Given "30" with no colon, value4 is
        // set and reading index 1 throws, which is ignored, so value5 keeps its old text. A null
        // getGaGf leaves both fields unchanged.
        try {
            ((TextView) rootView.findViewById(R.id.match_stats_textview4_value)).setText(row.getGaGf().split(":")[0]);
            ((TextView) rootView.findViewById(R.id.match_stats_textview5_value)).setText(row.getGaGf().split(":")[1]);
        }catch (Exception e){
        }
        ((TextView) rootView.findViewById(R.id.match_stats_textview3_label)).setText(getResources().getString(R.string.str_leagues_defeits));
        ((TextView) rootView.findViewById(R.id.match_stats_textview4_label)).setText(getResources().getString(R.string.str_leagues_goalsfor));
        ((TextView) rootView.findViewById(R.id.match_stats_textview5_label)).setText(getResources().getString(R.string.str_leagues_goalsagainst));
    }
    
    
    /**
     * Opens a multi-choice dialog whose ticks are pre-set from the stored notification entry for
     * teamId. Saving writes a new entry, or deletes it when nothing is ticked, and updates the
     * selected state of the passed view.
     */
    public void showNotifDialog(final View view){
    	
    	// Reset on each opening so ticks from an earlier dialog do not carry over.
    	selectedNotifs = new ArrayList<Integer>();
    	
    	// An empty array means the dialog opens with nothing ticked; this is what happens when no
    	// entry exists for teamId.
    	Integer[] selected = new Integer [] {};
    	// In modeMain the stored flags come from ActivityMain's teamNotifications map, read at the
    	// moment the dialog opens.
    	if(dashboardType == AppConstants.modeMain){
        	if((((ActivityMain) getActivity()).teamNotifications.containsKey(String.valueOf(teamId)))){
	    		ObjectTeam team = ((ActivityMain) getActivity()).teamNotifications.get(String.valueOf(teamId));
	    		ArrayList<Integer> inds = new ArrayList<Integer>();
	    		// Flag order sets the item index: goal 0, start 1, stop 2. This must match the
	    		// order of R.array.dialog_notif for the ticks to line up.
	    		if(team.isNotifGoal){
	    			inds.add(0);
	    		}
	    		if(team.isNotifStart){
	    			inds.add(1);
	    		}
	    		if(team.isNotifStop){
	    			inds.add(2);
	    		}
	    		
	    		// Seeded with the stored ticks so that pressing Save without touching anything
	    		// keeps the same flags.
	    		selectedNotifs.addAll(inds);
	    		selected = inds.toArray(new Integer[inds.size()]);
	    	}
    	}
    	// The modeTeam branch mirrors the modeMain branch but reads the fragment's own notifTeams
    	// map.
    	if(dashboardType == AppConstants.modeTeam){
        	// In modeTeam the map loaded by initDashboard is used, so this needs initDashboard to
        	// have run first; otherwise the map is empty and nothing is preselected.
        	if((!notifTeams.containsKey(String.valueOf(teamId)))){
	    	}else{
	    		// Same index mapping as the modeMain branch above.
	    		ObjectTeam team = notifTeams.get(String.valueOf(teamId));
	    		ArrayList<Integer> inds = new ArrayList<Integer>();
	    		if(team.isNotifGoal){
	    			inds.add(0);
	    		}
	    		if(team.isNotifStart){
	    			inds.add(1);
	    		}
	    		if(team.isNotifStop){
	    			inds.add(2);
	    		}
	    		
	    		// Seeded with the stored ticks, as in the modeMain branch, so an unchanged Save
	    		// keeps the same flags.
	    		selectedNotifs.addAll(inds);
	    		selected = inds.toArray(new Integer[inds.size()]);
	    	}
    	}
    	
    	
    	// alwaysCallMultiChoiceCallback makes the callback fire on every tick change, not only on
    	// Save, so selectedNotifs always mirrors the boxes currently ticked.
    	new MaterialDialog.Builder(getActivity())
    	        .title(R.string.select_notifications)
    	        .items(R.array.dialog_notif)
    	        .alwaysCallMultiChoiceCallback()
    	        .itemsCallbackMultiChoice(selected , new MaterialDialog.ListCallbackMultiChoice() {

    	            // Rebuilds the list from the full current selection instead of applying
    	            // deltas, and returns true so the change is accepted.
    	            @Override
    	            public boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text) {
    	            	
    					// A fresh list replaces the old one, so an empty selection leaves it
    					// empty; onPositive then treats that as a removal.
    					selectedNotifs = new ArrayList<Integer>();
    	            	
    	            	for(int i = 0 ; i < which.length ; i++){
    	            		selectedNotifs.add(which[i]);
    	            	}
    	            	return true;
    	            }
    	        })
    			.callback(new MaterialDialog.ButtonCallback() {
    				@Override
    				public void onPositive(MaterialDialog dialog) {
    					
    					// A non-empty selection always creates a fresh ObjectTeam with only the
    					// ticked flags set, so flags unticked in this session end up false.
    					if(selectedNotifs.size() > 0){
    						ObjectTeam team = new ObjectTeam();
	                    	team.setName(teamName);
	                    	team.setId(teamId);
	                    	
	                    	for(int i = 0 ; i < selectedNotifs.size(); i++){
	                        	// Each index sets one flag; repeated indexes only set the same
	                        	// flag again.
	                        	if(selectedNotifs.get(i) == 0){
	                        		team.isNotifGoal = true;
	                        	}
	                        	if(selectedNotifs.get(i) == 1){
	                        		team.isNotifStart = true;
	                        	}
	                        	if(selectedNotifs.get(i) == 2){
	                        		team.isNotifStop = true;
	                        	}
	                    	}

	                    	// A server "ins" registration is sent only when no entry existed for
	                    	// teamId. For example, a team stored with goal only that gains start
	                    	// is saved locally through put, with no new registration.
	                    	if(dashboardType == AppConstants.modeMain ){
	                    		if((!((ActivityMain) getActivity()).teamNotifications.containsKey(String.valueOf(teamId)))){
	                    			// The registration uses screenHelper.getRegistrationId(), the
	                    			// team id and the app package string.
	                    			screenHelper.new NotificationRegistrationTask("ins", 
	                    					screenHelper.getRegistrationId(), String.valueOf(teamId) , getResources().getString(R.string.app_package)).execute(new InputStream [] {});
	                    		}
	                    		((ActivityMain) getActivity()).teamNotifications.put(String.valueOf(teamId), team);
	                    		((ActivityMain) getActivity()).saveNotificationTeams();
	                    	}
	                    	
	                    	// modeTeam follows the same rule but stores the map through
	                    	// screenHelper and sets the static ActivityMain.needsReload flag.
	                    	if(dashboardType == AppConstants.modeTeam ){
	                    		if((!notifTeams.containsKey(String.valueOf(teamId)))){
	                    			screenHelper.new NotificationRegistrationTask("ins", 
	                    					screenHelper.getRegistrationId(), String.valueOf(teamId) , getResources().getString(R.string.app_package)).execute(new InputStream [] {});
	
	                    		}
	                    		notifTeams.put(String.valueOf(teamId), team);
	                    		screenHelper.saveNotificationTeams(notifTeams);
	                    		// Set after every modeTeam change to stored teams, as the favorite
	                    		// handler also does.
	                    		ActivityMain.needsReload = true;
	                    	}
	                    	// The icon container's selected state shows whether any notification
	                    	// is stored for this team.
	                    	view.setSelected(true);
	                    	
	                    	
    					}else{
    						// Saving with nothing ticked deletes the stored entry and sends a
    						// "del" registration, but only when an entry existed; otherwise only
    						// the icon is reset.
    						if(dashboardType == AppConstants.modeMain){
    	                		if((((ActivityMain) getActivity()).teamNotifications.containsKey(String.valueOf(teamId)))){
    	                			((ActivityMain) getActivity()).teamNotifications.remove(String.valueOf(teamId));
    	                    		((ActivityMain) getActivity()).saveNotificationTeams();
    	                    		// The "del" request runs after the local removal and save.
    	                    		screenHelper.new NotificationRegistrationTask("del", 
        	                    			screenHelper.getRegistrationId(), String.valueOf(teamId) , getResources().getString(R.string.app_package)).execute(new InputStream [] {});
    	                		}
    	                	}
    						// Same removal in modeTeam, saving through screenHelper and flagging
    						// ActivityMain.needsReload.
    						if(dashboardType == AppConstants.modeTeam){
	                    		if((notifTeams.containsKey(String.valueOf(teamId)))){
	                    			// Removed from the in-memory map before saving, so the stored
	                    			// map no longer contains this team.
	                    			notifTeams.remove(String.valueOf(teamId));
	                    			screenHelper.saveNotificationTeams(notifTeams);
	                    			ActivityMain.needsReload = true;

        	                    	screenHelper.new NotificationRegistrationTask("del", 
        	                    			screenHelper.getRegistrationId(), String.valueOf(teamId) , getResources().getString(R.string.app_package)).execute(new InputStream [] {});
	                    		}
	                    	}
    						// Runs whether or not anything was removed, so the icon always ends up
    						// unselected after an empty Save.
    						view.setSelected(false);
    					}
	                		
	                	
    				}
    				// Cancel discards the ticks; nothing is saved and the icon keeps its state.
    				@Override
    				public void onNegative(MaterialDialog dialog) {
    					
    				}
    			})
    	        .positiveText(getResources().getString(R.string.save))
    			.negativeText(getResources().getString(R.string.cancel))
    	        .show();
        
    }
    
    
/**
 * Rebuilds every dashboard section from the current fields. It must run on the UI thread after
 * onCreateView and initData, and every container is cleared first, so repeated calls replace rows
 * rather than add to them.
 */
public void initDashboard(){

	// goalStats rows hold goals for (val1) and against (val2). resultStats rows hold wins, draws
	// and losses (val1, val2, val3). Both use row order overall, home, away.
	ArrayList<ObjectStats2> goalStats ;
	ArrayList<ObjectStats3> resultStats;
	

	Log.e("FragmentTeamDashboard" ,"initDashBoardTeam");

		// The ids are label keys that screenHelper.getStatLabel turns into row titles; the
		// counters start at zero on every build.
		resultStats = new ArrayList<ObjectStats3>();
		resultStats.add(new ObjectStats3("70" , 0 , 0 , 0));
		resultStats.add(new ObjectStats3("71" , 0 , 0 , 0));
		resultStats.add(new ObjectStats3("72" , 0 , 0 , 0));

		
		goalStats = new ArrayList<ObjectStats2>();
		goalStats.add(new ObjectStats2("80" , 0, 0));
		goalStats.add(new ObjectStats2("81" , 0, 0));
		goalStats.add(new ObjectStats2("82" , 0, 0));

   
    	DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        
    	// Base width for all bars. The screen width gets 20 added and is cut to three-fifths on
    	// tablets using integer math: 1080 becomes 1100, and on a tablet 1100/5*3 gives 660.
    	int width = displaymetrics.widthPixels;
    	width = width + 20;
    	
    	if(screenHelper.isTablet(getActivity())){
            width = width/5*3;
    	}
    	
    	ScrollView container = (ScrollView) rootView.findViewById(R.id.include_teams_dashboard_maincontainer);
    	container.setHorizontalScrollBarEnabled(false);
    	container.setVerticalScrollBarEnabled(false);
    	

		// The star container starts unselected and is selected only if teamId is found in the
		// favorite map for the current mode.
		RelativeLayout favoriteImg = (RelativeLayout) rootView.findViewById(R.id.image_view_favorite_container);
    	favoriteImg.setSelected(false);
    	// modeMain reads ActivityMain.teams, which the click handler below also edits.
    	if(dashboardType == AppConstants.modeMain ){
    		if(((ActivityMain) getActivity()).teams.containsKey(String.valueOf(teamId))){
    			favoriteImg.setSelected(true);
    		}
    	}
    	if(dashboardType == AppConstants.modeTeam ){
    		 // modeTeam reloads favorites from storage each build, while modeMain uses the map held
    		 // by ActivityMain. Both paths key by the team id as a string.
    		 favoriteTeams = screenHelper.getFavoriteTeams();
    		if(favoriteTeams.containsKey(String.valueOf(teamId))){
    			favoriteImg.setSelected(true);
    		}
    	}
    	
    	// Toggles favorite membership. An existing entry is removed, and otherwise a new
    	// ObjectTeam(teamName, teamId) is added. The change is then persisted through the store
    	// for the current mode.
    	favoriteImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// modeMain saves through ActivityMain.saveAndRefreshDrawer after editing its teams
				// map.
				if(dashboardType == AppConstants.modeMain){
					if(((ActivityMain) getActivity()).teams.containsKey(String.valueOf(teamId))){
						((ActivityMain) getActivity()).teams.remove(String.valueOf(teamId));
						v.setSelected(false);
					}else{
						((ActivityMain) getActivity()).teams.put(String.valueOf(teamId), new ObjectTeam(teamName, teamId));
						v.setSelected(true);
					}
					((ActivityMain) getActivity()).saveAndRefreshDrawer();
				}
				// modeTeam edits the favoriteTeams map loaded earlier in this method, so that load
				// must happen before any click.
				if(dashboardType == AppConstants.modeTeam){
					if(favoriteTeams.containsKey(String.valueOf(teamId))){
						favoriteTeams.remove(String.valueOf(teamId));
						v.setSelected(false);
					}else{
						favoriteTeams.put(String.valueOf(teamId), new ObjectTeam(teamName, teamId));
						v.setSelected(true);
					}
					// Saves the whole map through screenHelper, then sets the static
					// ActivityMain.needsReload flag.
					screenHelper.saveFavoriteTeams(favoriteTeams);
					ActivityMain.needsReload = true;
				}

			}
		});
    	

		// The bell container works like the star: it is selected when a notification entry exists
		// for teamId in the map for the current mode.
		RelativeLayout notifImg = (RelativeLayout) rootView.findViewById(R.id.image_view_notif_container);
		notifImg.setSelected(false);
    	if(dashboardType == AppConstants.modeMain ){
    		if(((ActivityMain) getActivity()).teamNotifications.containsKey(String.valueOf(teamId))){
    			notifImg.setSelected(true);
    		}
    	}
    	if(dashboardType == AppConstants.modeTeam ){
    		// Assigning notifTeams here is what lets showNotifDialog preselect ticks in modeTeam.
    		notifTeams = screenHelper.getNotificationTeams();
    		if(notifTeams.containsKey(String.valueOf(teamId))){
    			notifImg.setSelected(true);
    		}
    	}
    	
    	// The dialog opens only while the network is available, because saving may send a
    	// registration request.
    	notifImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(final View v) {
				 // Without a connection only screenHelper's message is shown, and the stored state
				 // stays as it is.
				 if(screenHelper.isNetworkAvailable(getActivity())){
					 showNotifDialog(v);
					
                }else{
                    screenHelper.showNoConnectionMessage();
                }
			}
		});
		
		
		
		// These two header views are looked up but not changed further in this method.
		TextView matchPlayed = (TextView) rootView.findViewById(R.id.include_teams_dashboard_matchesplayed_header);
		TextView matchFuture = (TextView) rootView.findViewById(R.id.include_teams_dashboard_matchesfuture_header);

		// This local TextView hides the field of the same name, so the field is read as
		// this.teamName.
		TextView teamName = (TextView) rootView.findViewById(R.id.include_teams_dashboard_name);
		teamName.setText(this.teamName);
		
		ImageView teamLogo = (ImageView) rootView.findViewById(R.id.include_teams_dashboard_logo);

		// The logo URL is the base URL, then the url_img string, then the team id, then
		// ActivityMain.imageExtension. The shield icon shows while loading and if loading fails.
		Picasso.with(getActivity())
		.load(screenHelper.getBaseUrl() + getResources().getString(R.string.url_img) + teamId + ActivityMain.imageExtension)
		.placeholder(getResources().getDrawable(R.drawable.ic_action_shield))
        .error(getResources().getDrawable(R.drawable.ic_action_shield))
		.into(teamLogo);
		
		// Works on a copy so that the removals below leave allFixtures untouched.
		ArrayList<ObjectFixture> listAll = new ArrayList<ObjectFixture>();
		listAll.addAll(allFixtures);

		// Counters ending in 1 count games where the opponent scored zero, and those ending in 2
		// count games where this team scored zero. Each is split into home, away and overall.
		int homeClean1 = 0 , awayClean1 = 0, homeClean2 = 0, awayClean2 = 0 ;
		int over05 = 0 , over15 = 0, over25 = 0, over35 = 0 , over45 = 0;
		int overallClean1 = 0, overallClean2 = 0;
		
		// Maps a scoreline key to how many of the counted games ended with it.
		HashMap<String,Integer> resultCounts = new HashMap<String,Integer>();

		// Removes the upcoming fixtures so only played games are counted. List.remove(Object)
		// drops the first element equal to the argument, so both lists must share equal elements
		// for this to work.
		for(int j = 0; j < fixtureGroups.get(groupOffset + 4).size() ; j++){
			listAll.remove(fixtureGroups.get(groupOffset + 4).get(j));
		}

		// Excluded fixtures are removed the same way and so never reach the counters.
		for(int k = 0; k < excludedFixtures.size() ; k++){
			listAll.remove(excludedFixtures.get(k));
		}
	
		// Each game adds to the goal thresholds, the scoreline map and one of the two
		// side-specific blocks. Scores are parsed with screenHelper.toInt.
		for(int i = 0 ;  i < listAll.size(); i++){
			// Both scores are parsed once here and reused by the threshold checks below.
			int score1 = screenHelper.toInt(listAll.get(i).getT1s());
			int score2 = screenHelper.toInt(listAll.get(i).getT2s());
			
			// Cumulative thresholds: a 2-1 game (3 goals) raises over05, over15 and over25 but not
			// over35 or over45.
			if( score1 + score2 > 0){
				over05++;
			}
			if( score1 + score2 > 1){
				over15++;
			}
			if( score1 + score2 > 2){
				over25++;
			}
			if( score1 + score2 > 3){
				over35++;
			}
			if( score2 + score1 > 4){
				over45++;
			}

			// result key always puts the higher score first
			String key = "";
			// A 1-3 and a 3-1 both produce the key "3-1", and a 2-2 produces "2-2". The key uses
			// the raw score strings, while the ordering uses the parsed values.
			if(screenHelper.toInt(listAll.get(i).getT1s()) > screenHelper.toInt(listAll.get(i).getT2s())){
				key = listAll.get(i).getT1s() + "-" + listAll.get(i).getT2s();
			}else if(screenHelper.toInt(listAll.get(i).getT1s()) < screenHelper.toInt(listAll.get(i).getT2s())){
				key = listAll.get(i).getT2s() + "-" + listAll.get(i).getT1s();
			}else{
				key = listAll.get(i).getT1s() + "-" + listAll.get(i).getT2s();
			}
			// The first game with a scoreline stores 1; each later game with the same scoreline
			// adds one.
			if (!resultCounts.containsKey(key)) {
				resultCounts.put(key, 1);
			} else {
				resultCounts.put(key, resultCounts.get(key) + 1);
			}
			
			
			// A game counts as a home game when the first team's name equals this team's name. Any
			// other game counts as an away game, including fixtures where neither name matches.
			if(listAll.get(i).getT1N().equals(this.teamName)){
				// The check is a string test for exactly "0", so a value like "00" would not count
				// as a clean sheet.
				if(listAll.get(i).getT1s().equals("0")){
					homeClean2++;
					overallClean2++;
				}
				// At home the opponent is team 2, so team 2 scoring "0" is this team's clean
				// sheet.
				if(listAll.get(i).getT2s().equals("0")){
					homeClean1++;
					overallClean1++;
				}

				// goalStats rows are 0 overall, 1 home, 2 away; val1 is goals scored by this
				// team and val2 goals conceded. Every home game adds to both row 0 and row 1.
				goalStats.get(0).setVal1(goalStats.get(0).getVal1() + screenHelper.toInt(listAll.get(i).getT1s()));
				// For example, a home 2-0 adds 2 to val1 and 0 to val2 in rows 0 and 1, one win to
				// resultStats rows 0 and 1, and one to homeClean1 and overallClean1.
				goalStats.get(1).setVal1(goalStats.get(1).getVal1() + screenHelper.toInt(listAll.get(i).getT1s()));
				goalStats.get(0).setVal2(goalStats.get(0).getVal2() + screenHelper.toInt(listAll.get(i).getT2s()));
				goalStats.get(1).setVal2(goalStats.get(1).getVal2() + screenHelper.toInt(listAll.get(i).getT2s()));
				
				// resultStats rows follow the same overall/home/away order: val1 wins, val2 draws,
				// val3 losses, counted from this team's side.
				if(screenHelper.toInt(listAll.get(i).getT1s()) > screenHelper.toInt(listAll.get(i).getT2s())){
					resultStats.get(0).setVal1(resultStats.get(0).getVal1() + 1);
					resultStats.get(1).setVal1(resultStats.get(1).getVal1() + 1);
				}
				if(screenHelper.toInt(listAll.get(i).getT1s()) < screenHelper.toInt(listAll.get(i).getT2s())){
					resultStats.get(0).setVal3(resultStats.get(0).getVal3() + 1);
					resultStats.get(1).setVal3(resultStats.get(1).getVal3() + 1);
				}
				if(screenHelper.toInt(listAll.get(i).getT1s()) == screenHelper.toInt(listAll.get(i).getT2s())){
					resultStats.get(0).setVal2(resultStats.get(0).getVal2() + 1);
					resultStats.get(1).setVal2(resultStats.get(1).getVal2() + 1);
				}
			}
			// Away games mirror the home block: this team is team 2. Team 2's score goes to goals
			// for, and team 1's score goes to goals against, in rows 0 and 2.
			if(!listAll.get(i).getT1N().equals(this.teamName)){
				
				// Away from home, team 2 scoring "0" means this team failed to score.
				if(listAll.get(i).getT2s().equals("0")){
					overallClean2++;
					awayClean2++;
				}
				// Away from home, team 1 scoring "0" means the opponent failed to score, which is
				// this team's clean sheet.
				if(listAll.get(i).getT1s().equals("0")){
					overallClean1++;
					awayClean1++;
				}
				// For example, an away 1-3 loss adds 1 to goals against and 3 to goals for in rows
				// 0 and 2, and one win to resultStats rows 0 and 2.
				goalStats.get(0).setVal2(goalStats.get(0).getVal2() + screenHelper.toInt(listAll.get(i).getT1s()));
				goalStats.get(2).setVal2(goalStats.get(2).getVal2() + screenHelper.toInt(listAll.get(i).getT1s()));
				goalStats.get(0).setVal1(goalStats.get(0).getVal1() + screenHelper.toInt(listAll.get(i).getT2s()));
				goalStats.get(2).setVal1(goalStats.get(2).getVal1() + screenHelper.toInt(listAll.get(i).getT2s()));
				
				// The comparison is reversed because team 2 is this team, so team 2 scoring more
				// is a win.
				if(screenHelper.toInt(listAll.get(i).getT2s()) > screenHelper.toInt(listAll.get(i).getT1s())){
					resultStats.get(0).setVal1(resultStats.get(0).getVal1() + 1);
					resultStats.get(2).setVal1(resultStats.get(2).getVal1() + 1);
				}
				if(screenHelper.toInt(listAll.get(i).getT2s()) < screenHelper.toInt(listAll.get(i).getT1s())){
					resultStats.get(0).setVal3(resultStats.get(0).getVal3() + 1);
					resultStats.get(2).setVal3(resultStats.get(2).getVal3() + 1);
				}
				if(screenHelper.toInt(listAll.get(i).getT2s()) == screenHelper.toInt(listAll.get(i).getT1s())){
					resultStats.get(0).setVal2(resultStats.get(0).getVal2() + 1);
					resultStats.get(2).setVal2(resultStats.get(2).getVal2() + 1);
				}
			}
		}
			
		

		// Scoreline section: one row per distinct key, each with a count, a share of all games and
		// a proportional bar.
		LinearLayout resultsCountContainer = (LinearLayout) rootView.findViewById(R.id.include_teams_dashboard_resultscount_container);
		resultsCountContainer.removeAllViews();
		
		ArrayList<ObjectStringInt> valueList = new ArrayList<ObjectStringInt>();
        // The map entries are copied into ObjectStringInt pairs so that StringIntComparator can
        // set the display order.
        Iterator it = resultCounts.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            valueList.add(new ObjectStringInt( (String)entry.getKey(), (Integer)entry.getValue()));
        }

        Collections.sort(valueList, new StringIntComparator());
        
        // Total games counted, taken from the overall result row. It is forced to at least 1 so
        // the divisions below never divide by zero.
        int completeStats = resultStats.get(0).getVal1() + resultStats.get(0).getVal2();
		completeStats = completeStats + resultStats.get(0).getVal3();
		if(completeStats == 0){
			completeStats = 1;
		}

		// Pixels per occurrence, using integer math: width 1100 and 10 games give 550/10 = 55. A
		// scoreline seen 3 times then gets a 165 px bar and shows "3x 30%". With more games than
		// width/2, every bar gets zero width.
		int barUnit = (width/2)/completeStats;

        for(int m = 0; m < valueList.size(); m++){
        	
			LinearLayout itemResults = (LinearLayout)  inflater.inflate(R.layout.item_stats_resultscount, null);
			TextView itemTextView = (TextView) itemResults.findViewById(R.id.stats_resultscount_text);
			// The percentage uses integer division, so it rounds down: 1 game of 3 shows 33%.
			itemTextView.setText(valueList.get(m).getmString() + "           ( " + String.valueOf(valueList.get(m).getmInt()) + "x   " 
					+ String.valueOf(valueList.get(m).getmInt() * 100 / completeStats) + "%)");
			

			ImageView itemBar = (ImageView) itemResults.findViewById(R.id.stats_resultscount_bar);
			// New params are built from the inflated bar's params and anchored to the right of the
			// starter view; only the width changes from row to row.
			RelativeLayout.LayoutParams pb = new RelativeLayout.LayoutParams(itemBar.getLayoutParams());
			pb.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 6, getResources().getDisplayMetrics());
			pb.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1, getResources().getDisplayMetrics());
		    pb.addRule(RelativeLayout.RIGHT_OF, R.id.stats_resultscount_bar_starter);
			double w;
			w = (double)barUnit * valueList.get(m).getmInt();
			pb.width = (int) w;

			itemBar.setLayoutParams(pb);
			
			resultsCountContainer.addView(itemResults);
        }
        
    	// The five thresholds match the five counters in values, in the same order.
    	String[] labels = new String [] {
    			getResources().getString(R.string.str_label_stats_goals_count_over05),
    			getResources().getString(R.string.str_label_stats_goals_count_over15),
    			getResources().getString(R.string.str_label_stats_goals_count_over25),
    			getResources().getString(R.string.str_label_stats_goals_count_over35),
    			getResources().getString(R.string.str_label_stats_goals_count_over45)};
    	int[] values = new int [] {over05, over15, over25 , over35, over45};

    	LinearLayout goalsCountContainer = (LinearLayout) rootView.findViewById(R.id.include_teams_dashboard_goalscount_container);
    	goalsCountContainer.removeAllViews();

    	// Same total-game divisor as completeStats, also forced to at least 1.
    	int statVal = resultStats.get(0).getVal1() + resultStats.get(0).getVal2();
    	statVal = statVal + resultStats.get(0).getVal3();
		if(statVal  == 0){
			statVal = 1;
		}

		// Floating-point unit, unlike barUnit above: width 1100 and 10 games give 55.0, so over25
		// = 6 draws a 330 px bar.
		double unit = (double) width/2/statVal;

        for(int g = 0; g < labels.length; g++){
		
			LinearLayout itemResults = (LinearLayout)  inflater.inflate(R.layout.item_stats_resultscount, null);
			TextView itemText = (TextView) itemResults.findViewById(R.id.stats_resultscount_text);
			itemText.setText(labels[g] + "   ( " + String.valueOf(values[g]) + "x      " 
			+ String.valueOf(values[g] * 100 / statVal) + "%)");
			

			ImageView itemBar = (ImageView) itemResults.findViewById(R.id.stats_resultscount_bar);
			RelativeLayout.LayoutParams pb = new RelativeLayout.LayoutParams(itemBar.getLayoutParams());
			pb.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 6, getResources().getDisplayMetrics());
			pb.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1, getResources().getDisplayMetrics());
		    pb.addRule(RelativeLayout.RIGHT_OF, R.id.stats_resultscount_bar_starter);
			double w ;
			w = values[g] * unit;
			pb.width = (int) w;

			itemBar.setLayoutParams(pb);
			
			goalsCountContainer.addView(itemResults);
        }

    	LinearLayout statsGamesContainer = (LinearLayout) rootView.findViewById(R.id.include_teams_dashboard_statsgames_container);
    	statsGamesContainer.removeAllViews();
    	
    	// The three-part win/draw/loss bar spans width minus 30. The original value is restored
    	// after this loop for the goal bars.
    	int barWidth = width - 30;
    	
        
        
        // One row per resultStats entry (overall, home, away), each showing its game total in the
        // title and three counts with integer percentages.
        for(int z = 0; z < resultStats.size(); z++){
			
			RelativeLayout itemDetails = (RelativeLayout)  inflater.inflate(R.layout.item_stats_3_elements, null);
			TextView itemText = (TextView) itemDetails.findViewById(R.id.matchstats_text);
			itemText.setText(screenHelper.getStatLabel(screenHelper.toInt(resultStats.get(z).getpID())));
			itemText.setText(itemText.getText() + " (" + (resultStats.get(z).getVal1() + resultStats.get(z).getVal2() + resultStats.get(z).getVal3()) + ")");
		
			TextView itemText1 = (TextView) itemDetails.findViewById(R.id.matchstats_text_left);
			itemText1.setText(String.valueOf(resultStats.get(z).getVal1()));
			// A percentage is added only when the row has games, which avoids dividing by zero;
			// otherwise just the count is shown.
			if((resultStats.get(z).getVal1() + resultStats.get(z).getVal2() + resultStats.get(z).getVal3()) > 0){
				itemText1.setText(itemText1.getText() + " (" +
						String.valueOf(resultStats.get(z).getVal1() * 100 / (resultStats.get(z).getVal1() + resultStats.get(z).getVal2() + resultStats.get(z).getVal3())) + "%)");
			}

			TextView itemText2 = (TextView) itemDetails.findViewById(R.id.matchstats_text_right);
			itemText2.setText(String.valueOf(resultStats.get(z).getVal3()));
			if((resultStats.get(z).getVal1() + resultStats.get(z).getVal2() + resultStats.get(z).getVal3()) > 0){
				itemText2.setText(itemText2.getText() + " (" +
						String.valueOf(resultStats.get(z).getVal3() * 100 / (resultStats.get(z).getVal1() + resultStats.get(z).getVal2() + resultStats.get(z).getVal3())) + "%)");
			}

			
			TextView itemText3 = (TextView) itemDetails.findViewById(R.id.matchstats_text_center);
			itemText3.setText(String.valueOf(resultStats.get(z).getVal2()));
			if((resultStats.get(z).getVal1() + resultStats.get(z).getVal2() + resultStats.get(z).getVal3()) > 0){
				itemText3.setText(itemText3.getText() + " (" +
						String.valueOf(resultStats.get(z).getVal2() * 100 / (resultStats.get(z).getVal1() + resultStats.get(z).getVal2() + resultStats.get(z).getVal3())) + "%)");
			}

			
			// Row total, forced to at least 1. For example, barWidth 1070 and a 4-3-3 row give
			// segments of 428, 321 and 321 px.
			int statV = resultStats.get(z).getVal1() + resultStats.get(z).getVal2() + resultStats.get(z).getVal3();

			if(statV == 0 ){
				statV = 1;
			}
			int statV1 = resultStats.get(z).getVal1();
			

			ImageView itemBar = (ImageView) itemDetails.findViewById(R.id.matchstats_bar1);
			itemBar.setImageResource(R.drawable.stats_bar_1);
			RelativeLayout.LayoutParams pb = new RelativeLayout.LayoutParams(itemBar.getLayoutParams());
			pb.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 5, getResources().getDisplayMetrics());
			pb.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);
			pb.addRule(RelativeLayout.BELOW, R.id.matchstats_text_center);
			double w;
			// The win segment is pinned to the parent's left edge, the loss segment to the right
			// edge, and the draw segment fills the space between them.
			w = (double)barWidth/statV * statV1;
			pb.width = (int) w;
			// With no games, statV is 1, so each of the three segments is given the full barWidth.
			if(resultStats.get(z).getVal1() == 0 && resultStats.get(z).getVal2() == 0 && resultStats.get(z).getVal3() == 0){
				pb.width = barWidth /statV;
			}
			itemBar.setLayoutParams(pb);

			int statV2 = resultStats.get(z).getVal2();
			
			ImageView itemBar1 = (ImageView) itemDetails.findViewById(R.id.matchstats_bar2);
			itemBar1.setImageResource(R.drawable.stats_bar_middle);
			RelativeLayout.LayoutParams pb1 = new RelativeLayout.LayoutParams(itemBar1.getLayoutParams());
			pb1.addRule(RelativeLayout.BELOW, R.id.matchstats_text_center);
			pb1.addRule(RelativeLayout.RIGHT_OF, R.id.matchstats_bar1);
			pb1.addRule(RelativeLayout.LEFT_OF, R.id.matchstats_bar3);
			double w1 ;
			w1 = (double)barWidth/statV * statV2;
			pb1.width = (int) w1;
			if(resultStats.get(z).getVal2() == 0 && resultStats.get(z).getVal1() == 0 && resultStats.get(z).getVal3() == 0){
				pb1.width = barWidth /statV;
			}
			itemBar1.setLayoutParams(pb1);

			int statV3 = resultStats.get(z).getVal3();
			
			ImageView itemBar2 = (ImageView) itemDetails.findViewById(R.id.matchstats_bar3);
			itemBar2.setImageResource(R.drawable.stats_bar_2);
			RelativeLayout.LayoutParams pb2 = new RelativeLayout.LayoutParams(itemBar2.getLayoutParams());
			pb2.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 5, getResources().getDisplayMetrics());
			pb2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
			pb2.addRule(RelativeLayout.BELOW, R.id.matchstats_text_center);
			double w2 ;
			w2 = (double)barWidth/statV * statV3;
			pb2.width = (int) w2;
			if(resultStats.get(z).getVal2() == 0 && resultStats.get(z).getVal1() == 0 && resultStats.get(z).getVal3() == 0){
				pb2.width = barWidth /statV;
			}
			itemBar2.setLayoutParams(pb2);
			
			statsGamesContainer.addView(itemDetails);
        	
			
        }

        // Restores the full width for the goal bars, each of which uses half of it per side.
        barWidth = barWidth + 30;
        
    	// The pattern shows at most two decimals and drops trailing zeros, so 2.50 shows as "2.5"
    	// and 3.0 as "3".
    	DecimalFormat df = new DecimalFormat("#.##");

		// Row 1 of the averages table gives total goals (for plus against) per game. For example,
		// 12 scored and 8 conceded in 8 games shows 2.5. When a split has no games, its text is
		// left as it was.
		TextView goalsHome1 = (TextView) rootView.findViewById(R.id.val_overall1);
		int goalMatcheValue1 = resultStats.get(0).getVal1() + resultStats.get(0).getVal2();
		goalMatcheValue1 = goalMatcheValue1 + resultStats.get(0).getVal3();
		double goalValue1 = 0;
		if(goalMatcheValue1 > 0){
			goalValue1 = goalStats.get(0).getVal1();
			goalValue1 = goalValue1 + goalStats.get(0).getVal2();
			// The integer sum is divided into a double, so this is a true fractional average.
			goalValue1 = goalValue1 / (resultStats.get(0).getVal1() + resultStats.get(0).getVal2() + resultStats.get(0).getVal3());
			goalsHome1.setText(df.format(goalValue1));
		}
		TextView goalsHome2 = (TextView) rootView.findViewById(R.id.val_home1);
		int goalMatcheValue2 = resultStats.get(1).getVal1() + resultStats.get(1).getVal2();
		goalMatcheValue2 = goalMatcheValue2 + resultStats.get(1).getVal3();
		double goalValue2 = 0;
		if(goalMatcheValue2 > 0){
			goalValue2 = goalStats.get(1).getVal1();
			goalValue2 = goalValue2 + goalStats.get(1).getVal2();
			goalValue2 = goalValue2 / (resultStats.get(1).getVal1() + resultStats.get(1).getVal2() + resultStats.get(1).getVal3());
			goalsHome2.setText(df.format(goalValue2));
		}
		TextView goalsHome3 = (TextView) rootView.findViewById(R.id.val_away1);
		int goalMatcheValue3 = resultStats.get(2).getVal1() + resultStats.get(2).getVal2();
		goalMatcheValue3 = goalMatcheValue3 + resultStats.get(2).getVal3();
		double goalValue3 = 0;
		if(goalMatcheValue3 > 0){
			goalValue3 = goalStats.get(2).getVal1();
			goalValue3 = goalValue3 + goalStats.get(2).getVal2();
			goalValue3 = goalValue3 / (resultStats.get(2).getVal1() + resultStats.get(2).getVal2() + resultStats.get(2).getVal3());
			goalsHome3.setText(df.format(goalValue3));
		}

		// Row 2 gives goals scored per game for each split. For example, 12 goals in 8 games shows
		// "1.5".
		TextView goalsAway1 = (TextView) rootView.findViewById(R.id.val_overall2);
		int goalMatcheValue4 = resultStats.get(0).getVal1() + resultStats.get(0).getVal2();
		goalMatcheValue4 = goalMatcheValue4 + resultStats.get(0).getVal3();
		double goalValue4 = 0;
		if(goalMatcheValue4 > 0){
			goalValue4 = goalStats.get(0).getVal1();
			goalValue4 = goalValue4 / (resultStats.get(0).getVal1() + resultStats.get(0).getVal2() + resultStats.get(0).getVal3());
			goalsAway1.setText(df.format(goalValue4));
		}
		TextView goalsAway2 = (TextView) rootView.findViewById(R.id.val_home2);
		int goalMatcheValue5 = resultStats.get(1).getVal1() + resultStats.get(1).getVal2();
		goalMatcheValue5 = goalMatcheValue5 + resultStats.get(1).getVal3();
		double goalValue5 = 0;
		if(goalMatcheValue5 > 0){
			goalValue5 = goalStats.get(1).getVal1();
			goalValue5 = goalValue5 / (resultStats.get(1).getVal1() + resultStats.get(1).getVal2() + resultStats.get(1).getVal3());
			goalsAway2.setText(df.format(goalValue5));
		}
		
		TextView goalsAway3 = (TextView) rootView.findViewById(R.id.val_away2);
		int goalMatcheValue6 = resultStats.get(2).getVal1() + resultStats.get(2).getVal2();
		goalMatcheValue6 = goalMatcheValue6 + resultStats.get(2).getVal3();
		double goalValue6 = 0;
		if(goalMatcheValue6 > 0){
			goalValue6 = goalStats.get(2).getVal1();
			goalValue6 = goalValue6 / (resultStats.get(2).getVal1() + resultStats.get(2).getVal2() + resultStats.get(2).getVal3());
			goalsAway3.setText(df.format(goalValue6));
		}
		
		// Row 3 gives goals conceded per game for each split.
		TextView goals1 = (TextView) rootView.findViewById(R.id.val_overall3);
		int goalMatcheValue7 = resultStats.get(0).getVal1() + resultStats.get(0).getVal2();
		goalMatcheValue7 = goalMatcheValue7 + resultStats.get(0).getVal3();
		double goalValue7 = 0;
		if(goalMatcheValue7 > 0){
			goalValue7 = goalStats.get(0).getVal2();
			goalValue7 = goalValue7 / (resultStats.get(0).getVal1() + resultStats.get(0).getVal2() + resultStats.get(0).getVal3());
			goals1.setText(df.format(goalValue7));
		}
		TextView goals2 = (TextView) rootView.findViewById(R.id.val_home3);
		int goalMatcheValue8 = resultStats.get(1).getVal1() + resultStats.get(1).getVal2();
		goalMatcheValue8 = goalMatcheValue8 + resultStats.get(1).getVal3();
		double goalValue8 = 0;
		if(goalMatcheValue8 > 0){
			goalValue8 = goalStats.get(1).getVal2();
			goalValue8 = goalValue8 / (resultStats.get(1).getVal1() + resultStats.get(1).getVal2() + resultStats.get(1).getVal3());
			goals2.setText(df.format(goalValue8));
		}
		
		TextView goals3 = (TextView) rootView.findViewById(R.id.val_away3);
		int goalMatcheValue9 = resultStats.get(2).getVal1() + resultStats.get(2).getVal2();
		goalMatcheValue9 = goalMatcheValue9 + resultStats.get(2).getVal3();
		double goalValue9 = 0;
		if(goalMatcheValue9 > 0){
			goalValue9 = goalStats.get(2).getVal2();
			goalValue9 = goalValue9 / (resultStats.get(2).getVal1() + resultStats.get(2).getVal2() + resultStats.get(2).getVal3());
			goals3.setText(df.format(goalValue9));
		}

		// games where a side kept a clean sheet: count and share of all games
		TextView gamesOverall1 = (TextView) rootView.findViewById(R.id.val_games_overall1);
		// Shows count and integer percentage of games where the opponent was held to zero. For
		// example, 3 of 8 games shows "3 (37%)". With no games the text is left unchanged.
		if((resultStats.get(0).getVal1() + resultStats.get(0).getVal2() + resultStats.get(0).getVal3()) > 0){
			gamesOverall1.setText(String.valueOf(overallClean1) + " (" +
					String.valueOf(overallClean1 * 100 / (resultStats.get(0).getVal1() + resultStats.get(0).getVal2() + resultStats.get(0).getVal3())) + "%)");
		}
		TextView gamesHome1 = (TextView) rootView.findViewById(R.id.val_games_home1);
		if((resultStats.get(1).getVal1() + resultStats.get(1).getVal2() + resultStats.get(1).getVal3()) > 0){
			gamesHome1.setText(String.valueOf(homeClean1) + " (" +
					String.valueOf(homeClean1 * 100 / (resultStats.get(1).getVal1() + resultStats.get(1).getVal2() + resultStats.get(1).getVal3())) + "%)");
		}
		TextView gamesAway1 = (TextView) rootView.findViewById(R.id.val_games_away1);
		if((resultStats.get(2).getVal1() + resultStats.get(2).getVal2() + resultStats.get(2).getVal3()) > 0){
			gamesAway1.setText(String.valueOf(awayClean1) + " (" +
					String.valueOf(awayClean1 * 100 / (resultStats.get(2).getVal1() + resultStats.get(2).getVal2() + resultStats.get(2).getVal3())) + "%)");
		}
		// The second set shows games where this team failed to score, as count and percentage.
		TextView gamesOverall2 = (TextView) rootView.findViewById(R.id.val_games_overall2);
		if((resultStats.get(0).getVal1() + resultStats.get(0).getVal2() + resultStats.get(0).getVal3()) > 0){
			gamesOverall2.setText(String.valueOf(overallClean2) + " (" +
					String.valueOf(overallClean2 * 100 / (resultStats.get(0).getVal1() + resultStats.get(0).getVal2() + resultStats.get(0).getVal3())) + "%)");
		}
		TextView gamesHome2 = (TextView) rootView.findViewById(R.id.val_games_home2);
		if((resultStats.get(1).getVal1() + resultStats.get(1).getVal2() + resultStats.get(1).getVal3()) > 0){
			gamesHome2.setText(String.valueOf(homeClean2) + " (" +
					String.valueOf(homeClean2 * 100 / (resultStats.get(1).getVal1() + resultStats.get(1).getVal2() + resultStats.get(1).getVal3())) + "%)");
		}
		TextView gamesAway2 = (TextView) rootView.findViewById(R.id.val_games_away2);
		if((resultStats.get(2).getVal1() + resultStats.get(2).getVal2() + resultStats.get(2).getVal3()) > 0){
			gamesAway2.setText(String.valueOf(awayClean2) + " (" +
					String.valueOf(awayClean2 * 100 / (resultStats.get(2).getVal1() + resultStats.get(2).getVal2() + resultStats.get(2).getVal3())) + "%)");
		}
 	
    	LinearLayout statsGoalsContainer = (LinearLayout) rootView.findViewById(R.id.include_teams_dashboard_statsgoals_container);
    	statsGoalsContainer.removeAllViews();

	
			
        // One row per goalStats split, with goals for on the left and goals against on the right,
        // each with its share of that split's total goals.
        for(int z = 0; z < goalStats.size(); z++){
        	

        	RelativeLayout itemDetails;
			
			itemDetails = (RelativeLayout)  inflater.inflate(R.layout.item_stats_matchdetails, null);
			

			// The first row hides its upper separator so the list does not start with a divider.
			if(z == 0){
				TextView tvUp = (TextView) itemDetails.findViewById(R.id.matchdetails_stats_separator_up);
				tvUp.setVisibility(View.INVISIBLE);
			}

			TextView itemText = (TextView) itemDetails.findViewById(R.id.matchstats_text);
			itemText.setText(screenHelper.getStatLabel(screenHelper.toInt(goalStats.get(z).getpID())));
			itemText.setText(itemText.getText() + " (" + (goalStats.get(z).getVal1() + goalStats.get(z).getVal2()) + ")");
		
			TextView itemText1 = (TextView) itemDetails.findViewById(R.id.matchstats_text_left);
			itemText1.setText(String.valueOf(goalStats.get(z).getVal1()));
			if((goalStats.get(z).getVal1() + goalStats.get(z).getVal2()) > 0){
				itemText1.setText(itemText1.getText() + " (" +
						String.valueOf(goalStats.get(z).getVal1() * 100 / (goalStats.get(z).getVal2() + goalStats.get(z).getVal1())) + "%)");
			}

			TextView itemText2 = (TextView) itemDetails.findViewById(R.id.matchstats_text_right);
			itemText2.setText(String.valueOf(goalStats.get(z).getVal2()));
			if((goalStats.get(z).getVal2() + goalStats.get(z).getVal1()) > 0){
				itemText2.setText(itemText2.getText() + " (" +
						String.valueOf(goalStats.get(z).getVal2() * 100 / (goalStats.get(z).getVal2() + goalStats.get(z).getVal1())) + "%)");
			}

			
			// Total goals in this split, forced to at least 1 to keep the widths finite.
			int statV = goalStats.get(z).getVal1() + goalStats.get(z).getVal2();

			if(statV == 0 ){
				statV = 1;
			}
			int statV1 = goalStats.get(z).getVal1();
			

			ImageView itemBar = (ImageView) itemDetails.findViewById(R.id.matchstats_bar1);
			RelativeLayout.LayoutParams pb = new RelativeLayout.LayoutParams(itemBar.getLayoutParams());
			pb.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 6, getResources().getDisplayMetrics());
			pb.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1, getResources().getDisplayMetrics());
			pb.addRule(RelativeLayout.BELOW, R.id.matchstats_text);
			pb.addRule(RelativeLayout.LEFT_OF, R.id.matchdetails_stats_bar1_starter);
			double w;
			// Each side gets up to half of barWidth. With width 1100, 15 for and 5 against give
			// (1100/20/2)*15 = 412 px and 137 px after truncation.
			w = (double)barWidth/statV/2 * statV1;
			pb.width = (int) w;
			// With no goals in the split, both bars fall back to a fixed 5sp stub instead of zero
			// width.
			if(goalStats.get(z).getVal1() == 0 && goalStats.get(z).getVal2() == 0){
				pb.width = ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 5, getResources().getDisplayMetrics()));
			}
			itemBar.setLayoutParams(pb);

			int statV2 = goalStats.get(z).getVal2();
			
			ImageView itemBar3 = (ImageView) itemDetails.findViewById(R.id.matchstats_bar2);
			RelativeLayout.LayoutParams pbq = new RelativeLayout.LayoutParams(itemBar3.getLayoutParams());
			pbq.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 6, getResources().getDisplayMetrics());
			pbq.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1, getResources().getDisplayMetrics());
			pbq.addRule(RelativeLayout.BELOW, R.id.matchstats_text);
			pbq.addRule(RelativeLayout.RIGHT_OF, R.id.matchdetails_stats_bar2_starter);
			double w3;
			w3 = (double)barWidth/statV/2 * statV2;
			pbq.width = (int) w3;
			if(goalStats.get(z).getVal2() == 0 && goalStats.get(z).getVal1() == 0 ){
				pbq.width = ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 5, getResources().getDisplayMetrics()));
			}
			itemBar3.setLayoutParams(pbq);
			
			statsGoalsContainer.addView(itemDetails);
			
        }
        
		
		// Both fixture lists are cleared so that a rebuild replaces their rows.
		LinearLayout futureMatchesContainer = (LinearLayout) rootView.findViewById(R.id.include_teams_dashboard_futurematches_container);
		futureMatchesContainer.removeAllViews();
		LinearLayout lastMatchesContainer = (LinearLayout) rootView.findViewById(R.id.include_teams_dashboard_lastmatches_container);
		lastMatchesContainer.removeAllViews();

		// Collects one of "w", "l" or "d" per played fixture that has a score, in list order; it
		// is later reversed for the icons.
		ArrayList<String> formList = new ArrayList<String>();

		// last five played fixtures, skipping the upcoming ones at the end of the list
		for (int u = 0; u < 5; u++) {
			// The number of played fixtures is the group size minus the upcoming count, and a slot
			// is filled only if enough played games exist. With only 2 played, only u = 3 and u =
			// 4 add rows.
			if(fixtureGroups.get(groupOffset).size() - fixtureGroups.get(groupOffset + 4).size() > 4 - u){
				
				// The index is played count minus (5 - u). With 20 fixtures and 3 upcoming (17
				// played), u = 0 reads index 12 and u = 4 reads index 16, so the oldest is added
				// first.
				final ObjectFixture fixture = fixtureGroups.get(groupOffset).get(fixtureGroups.get(groupOffset).size() - fixtureGroups.get(groupOffset + 4).size() - (5 - u));
				

				RelativeLayout item = (RelativeLayout) inflater.inflate(R.layout.item_fixture,
						null);

				TextView team1 = (TextView) item
						.findViewById(R.id.fixtures_child_team1_textview);
				TextView team2 = (TextView) item
						.findViewById(R.id.fixtures_child_team2_textview);
				TextView time = (TextView) item.findViewById(R.id.fixtures_child_date);
				TextView result = (TextView) item
						.findViewById(R.id.fixtures_child_time);
				TextView penalty = (TextView) item
						.findViewById(R.id.fixtures_child_penalty);

				ImageView img1 = (ImageView) item
						.findViewById(R.id.fixtures_child_team1logo);
				ImageView img2 = (ImageView) item
						.findViewById(R.id.fixtures_child_team2logo);
				team1.setText(fixture.getT1N());
				team2.setText(fixture.getT2N());
				// The date text comes from screenHelper.formatDate on the date and time joined by
				// a space.
				time.setText(screenHelper.formatDate(fixture.getDt() + " " + fixture.getTm()));

				result.setText(fixture.getT1s() + " - " + fixture.getT2s());

				penalty.setVisibility(View.GONE);

				// When penalty values exist, the penalty line shows them as "a - b", and the main
				// result shows each score minus its penalty value. For example, 5 and 4 with
				// penalties 4 and 3 show "1 - 1".
				if(fixture.getT1p() != null){
					penalty.setVisibility(View.VISIBLE);
					penalty.setText(fixture.getT1p());
					result.setText(screenHelper.toInt(fixture.getT1s()) - screenHelper.toInt(fixture.getT1p()) + "");
				}
				if(fixture.getT2p() != null){
					penalty.setVisibility(View.VISIBLE);
					penalty.setText(penalty.getText() + " - " +fixture.getT2p());
					result.setText(result.getText() + " - " + (screenHelper.toInt(fixture.getT2s()) - screenHelper.toInt(fixture.getT2p())) + "");
				}
				
				// Logos are shown at 40dp only when the fixture has a team id, and are loaded with
				// the same URL pattern and shield fallback as the header logo.
				if(fixture.getT1i() != null ){
					img1.getLayoutParams().width = screenHelper.dpToPx(40);
					img1.getLayoutParams().height = screenHelper.dpToPx(40);
					
					Picasso.with(getActivity())
					.load(screenHelper.getBaseUrl() + getResources().getString(R.string.url_img) + fixture.getT1i() + ActivityMain.imageExtension)
					.placeholder(getResources().getDrawable(R.drawable.ic_action_shield))
                    .error(getResources().getDrawable(R.drawable.ic_action_shield))
					.into(img1);
					
					img1.setVisibility(View.VISIBLE);
				}
				if(fixture.getT2i() != null ){
					img2.getLayoutParams().width = screenHelper.dpToPx(40);
					img2.getLayoutParams().height = screenHelper.dpToPx(40);
					
					Picasso.with(getActivity())
					.load(screenHelper.getBaseUrl() + getResources().getString(R.string.url_img) + fixture.getT2i() + ActivityMain.imageExtension)
					
					.placeholder(getResources().getDrawable(R.drawable.ic_action_shield))
                    .error(getResources().getDrawable(R.drawable.ic_action_shield))
					.into(img2);
					img2.setVisibility(View.VISIBLE);
				}

				// This view is the team-2 form marker, shown when team 2 won. Here the home side
				// is identified by getT1i() equal to teamId, not by name as in the statistics.
				TextView form1 = (TextView) item
						.findViewById(R.id.fixtures_child_team2_form);
				// A "-" score means no result, so such fixtures add nothing to formList.
				if(!fixture.getT1s().equals("-")){
					if(screenHelper.toInt(fixture.getT2s())
							> screenHelper.toInt(fixture.getT1s())){
						form1.setVisibility(View.VISIBLE);
						if(fixture.getT1i().equals(teamId)){
							formList.add("l");
						}else{
							formList.add("w");
						}
					}
				}

				// This view is the team-1 form marker, shown when team 1 won. Draws add "d" but
				// show neither marker.
				TextView form2 = (TextView) item
						.findViewById(R.id.fixtures_child_team1_form);
				if(!fixture.getT1s().equals("-")){
					if(screenHelper.toInt(fixture.getT1s())
							> screenHelper.toInt(fixture.getT2s())){
						form2.setVisibility(View.VISIBLE);
						if(fixture.getT1i().equals(teamId)){
							formList.add("w");
						}else{
							formList.add("l");
						}
					}
					if(screenHelper.toInt(fixture.getT1s())
							== screenHelper.toInt(fixture.getT2s())){
						formList.add("d");
					}
				}
				
				// Tapping any fixture row opens ActivityMatchSpain with the fixture id as the
				// "event_id" string extra.
				item.setClickable(true);
				item.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
				    	Intent intent = new Intent(getActivity(), ActivityMatchSpain.class);
				    	intent.putExtra("event_id", String.valueOf(fixture.getId()));
				        startActivity(intent);
					}
				});

				lastMatchesContainer.addView(item);
				
			}
		}
		
		
		// Adds up to the first five upcoming fixtures in their list order. Fewer are added when
		// the upcoming group is shorter.
		for (int i = 0; i < 5; i++) {
			if(fixtureGroups.get(groupOffset + 4).size() >= i + 1){
				
				final ObjectFixture fixture = fixtureGroups.get(groupOffset + 4).get(i);
				

				RelativeLayout item = (RelativeLayout) inflater.inflate(R.layout.item_fixture,
						null);

				// Upcoming rows hide both form markers but keep their space, because the views are
				// INVISIBLE rather than GONE.
				TextView form1 = (TextView) item
						.findViewById(R.id.fixtures_child_team1_form);
				form1.setVisibility(View.INVISIBLE);
				TextView form2 = (TextView) item
						.findViewById(R.id.fixtures_child_team2_form);
				form2.setVisibility(View.INVISIBLE);

				TextView team1 = (TextView) item
						.findViewById(R.id.fixtures_child_team1_textview);
				TextView team2 = (TextView) item
						.findViewById(R.id.fixtures_child_team2_textview);
				TextView time = (TextView) item.findViewById(R.id.fixtures_child_date);
				TextView result = (TextView) item
						.findViewById(R.id.fixtures_child_time);

				ImageView img1 = (ImageView) item
						.findViewById(R.id.fixtures_child_team1logo);
				ImageView img2 = (ImageView) item
						.findViewById(R.id.fixtures_child_team2logo);
				team1.setText(fixture.getT1N());
				team2.setText(fixture.getT2N());
				time.setText(screenHelper.formatDate(fixture.getDt() + " " + fixture.getTm()));

				// The result slot shows the kickoff time from screenHelper.formatTime instead of a
				// score.
				result.setText(screenHelper.formatTime(fixture.getDt() + " " + fixture.getTm()));

				if(fixture.getT1i() != null ){
					img1.getLayoutParams().width = screenHelper.dpToPx(40);
					img1.getLayoutParams().height = screenHelper.dpToPx(40);
					
					
					Picasso.with(getActivity())
					.load(screenHelper.getBaseUrl() + getResources().getString(R.string.url_img) + fixture.getT1i() + ActivityMain.imageExtension)
					.placeholder(getResources().getDrawable(R.drawable.ic_action_shield))
                    .error(getResources().getDrawable(R.drawable.ic_action_shield))
					.into(img1);
					img1.setVisibility(View.VISIBLE);
				}
				if(fixture.getT2i() != null ){
					img2.getLayoutParams().width = screenHelper.dpToPx(40);
					img2.getLayoutParams().height = screenHelper.dpToPx(40);
					
					Picasso.with(getActivity())
					.load(screenHelper.getBaseUrl() + getResources().getString(R.string.url_img) + fixture.getT2i() + ActivityMain.imageExtension)
					.placeholder(getResources().getDrawable(R.drawable.ic_action_shield))
                    .error(getResources().getDrawable(R.drawable.ic_action_shield))
					.into(img2);
					img2.setVisibility(View.VISIBLE);
				}

				// The same click behavior as played rows, so upcoming fixtures also open the match
				// screen.
				item.setClickable(true);
				
				item.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
				    	Intent intent = new Intent(getActivity(), ActivityMatchSpain.class);
				    	intent.putExtra("event_id", String.valueOf(fixture.getId()));
				        startActivity(intent);
					}
				});

				futureMatchesContainer.addView(item);
			}
		}
		
		// All five form icons start hidden; only as many as formList holds are shown again below.
		ImageView result1 = (ImageView) rootView.findViewById(R.id.last_games_match1);
		result1.setVisibility(View.INVISIBLE);
		ImageView result2 = (ImageView) rootView.findViewById(R.id.last_games_match2);
		result2.setVisibility(View.INVISIBLE);
		ImageView result3 = (ImageView) rootView.findViewById(R.id.last_games_match3);
		result3.setVisibility(View.INVISIBLE);
		ImageView result4 = (ImageView) rootView.findViewById(R.id.last_games_match4);
		result4.setVisibility(View.INVISIBLE);
		ImageView result5 = (ImageView) rootView.findViewById(R.id.last_games_match5);
		result5.setVisibility(View.INVISIBLE);
		
		ImageView[] resultList = new ImageView[] { result1, result2, result3, result4, result5};
		
		// Reversed so that icon 1 shows the most recent played match and later icons show older
		// ones.
		Collections.reverse(formList);
		for (int i = 0; i < 5; i++) {

			resultList[i].setVisibility(View.INVISIBLE);

			// An entry other than "w" or "l" is drawn with the draw icon.
			if(formList != null && formList.size() > i){
				if(formList.get(i).equals("w")){
					resultList[i].setImageResource(R.drawable.ic_action_w);
				}else if(formList.get(i).equals("l")){
					resultList[i].setImageResource(R.drawable.ic_action_l);
				}else{
					resultList[i].setImageResource(R.drawable.ic_action_d);
				}
				resultList[i].setVisibility(View.VISIBLE);
			}

		}

		
	
}

/**
 * All the work happens in onPreExecute on the thread that called execute. The background step is
 * empty and the result hook does nothing, so the task only sequences the build and the first-time
 * fade.
 */
private class DashboardLoadTask extends AsyncTask<InputStream, Void, Boolean> {


    @Override
    protected void onPreExecute() {
    	
    	// isAdded() skips the build when the fragment is not attached, because getActivity() and
    	// getResources() would then be unusable.
    	if(isAdded()){
    		Log.e("FragmentTeamDashboard" ,"onPreExecute");
    	
		    	// Any exception from initDashboard is ignored, so a failure can leave sections
		    	// partly built. The fade-in below still runs.
		    	try{
		    		initDashboard();
		    	}catch(Exception ex){
		    		
		    	}
		    	 
				// contentShown is set after the first build, so the fade-in of the content and
				// fade-out of the spinner run only once. It is never reset in this class, so later
				// reloads redraw without animating.
				if(!contentShown){
					// Both animations last 500 ms. The content is made visible and the spinner
					// removed with GONE, so it stops taking layout space.
					containerScroll.startAnimation(screenHelper.fadeInAnimation(500));
					containerScroll.setVisibility(View.VISIBLE);
	
					progressBar.startAnimation(screenHelper.fadeOutAnimation(500));
					progressBar.setVisibility(View.GONE);
					
					contentShown = true;
				}
    	}
    			
    }

    @Override
    protected Boolean doInBackground(InputStream... streams) {
        // Returns false without reading the streams; nothing is loaded in the background.
        return false;
    }

    
    @Override
    protected void onPostExecute(Boolean result) {
    	// Runs on the UI thread with the false result and hands it to onDataLoaded.
    	onDataLoaded(result);
    }

    /**
     * Empty hook that receives the background result.
     */
    protected void onDataLoaded(Boolean result) {

    	
    }
}
	 
	
	
}
