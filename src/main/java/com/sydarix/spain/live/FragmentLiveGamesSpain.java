/*
 * Shows live matches in an expandable list of header groups, with swipe-to-refresh handed to the
 * host ActivityMain and a fade-in on the first data load. Data comes in through the constructor
 * for the first adapter and later through updateMatches. updateMatches copies the outer list, puts
 * a sorted group of matches with favorite teams in front and passes it to the inner
 * LiveGamesAdapter, so the fragment's matchGroups and the adapter's matches then point at the same
 * copy. The adapter reads the fragment's favoritesShown flag to decide whether group 0 is the
 * favorites header, and LeagueMenuClickListener runs each real header's popup menu. onCreateView
 * must run before updateMatches or setAllExpanded, because they use the adapter, list and progress
 * bar it creates.
 */
package com.sydarix.spain.live;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.sydarix.objects.ObjectLiveMatch;
import com.sydarix.objects.ObjectTeam;
import com.sydarix.spain.ActivityMain;
import com.sydarix.spain.R;
import com.sydarix.spain.support.LiveMatchNameComparator;
import com.sydarix.spain.support.ViewHolder;
import com.sydarix.spain.a.fragment.Fragment_ParentSpain;
import com.sydarix.spain.lite.ActivityCompLiteSpain;
import com.sydarix.spain.match.ActivityMatchSpain;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class FragmentLiveGamesSpain extends Fragment_ParentSpain {
	private LiveGamesAdapter adapter;
	private ExpandableListView expandableList;
	/**
	 * Becomes true after the first update that plays the fade, so later updates never fade again.
	 */
	public boolean animationPlayed = false;
	/**
	 * Set by updateMatches when a favorites group was put in front; getGroupView reads it to treat
	 * group 0 as that group instead of a real header.
	 */
	public boolean favoritesShown = false;
	
	
	/**
	 * Set by setAllExpanded so that each later updateMatches either expands every group again or
	 * leaves them as they are.
	 */
	private boolean expandOnUpdate = true;
	
	/**
	 * Each inner list is one header group; getGroupView reads its first match for the header, so
	 * an empty inner list cannot be shown. After updateMatches this is the copy that includes any
	 * favorites group.
	 */
	private ArrayList<ArrayList<ObjectLiveMatch>> matchGroups;
	private ProgressBar progressBar;
	private SwipeRefreshLayout swipeRefresh;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View v = inflater.inflate(R.layout.widget_list_view_expandable, container,false);
		expandableList = (ExpandableListView) v.findViewById(R.id.list);
		progressBar = (ProgressBar) v.findViewById(R.id.progress);
		// Built from the list given to the constructor; the adapter's constructor calls
		// getActivity(), which works here because onCreateView runs while the fragment is
		// attached.
		adapter = new LiveGamesAdapter(matchGroups);
		expandableList.setAdapter(adapter);
		// A transparent selector removes the default press highlight, so rows show only their own
		// background selector.
		expandableList.setSelector(android.R.color.transparent);
        swipeRefresh = (SwipeRefreshLayout) v.findViewById(R.id.activity_main_swipe_refresh_layout);
        swipeRefresh.setColorSchemeResources( R.color.material_green_400,R.color.material_blue_light_400,R.color.material_teal_400);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener (){
			@Override
			public void onRefresh() {
				((ActivityMain)getActivity()).refreshLiveTab();
			}});
		return v;
	}

    public void setRefreshing(boolean refreshing){
        // Guards calls that come before onCreateView has created the layout.
        if(swipeRefresh != null){
            swipeRefresh.setRefreshing(refreshing);
        }
    }

	public void setAllExpanded(boolean expand){
		if(expand){
			// Loops over matchGroups, which after updateMatches includes the favorites group, so
			// every shown group is covered.
			for (int i = 0; i < matchGroups.size(); i++) {
				expandableList.expandGroup(i);
			}
			expandOnUpdate = true;
		} else {
			for (int i = 0; i < matchGroups.size(); i++) {
				expandableList.collapseGroup(i);
			}
			expandOnUpdate =false;
		}
	}
	
	public FragmentLiveGamesSpain(ArrayList<ArrayList<ObjectLiveMatch>> data) {
		// Only stores the groups; the adapter and views are created later in onCreateView.
		matchGroups = data;
	}
	
	public static FragmentLiveGamesSpain newInstance(ArrayList<ArrayList<ObjectLiveMatch>> data){
		return new FragmentLiveGamesSpain(data);
	}
	
	/**
	 * Replaces the held groups and, when any listed match involves a team in
	 * screenHelper.getFavoriteTeams(), inserts a sorted favorites group at index 0 of a copy of the
	 * caller's list, so passing the same list again adds it once. Those matches also stay in their
	 * original groups, so they appear twice.
	 */
	public void updateMatches(ArrayList<ArrayList<ObjectLiveMatch>> data, boolean skipAnim){
		// Copying means that inserting the favorites group at index 0 leaves the caller's list
		// unchanged, and both data and matchGroups now refer to the copy.
		matchGroups = data = new ArrayList<ArrayList<ObjectLiveMatch>>(data);
		
		// Favorites
		favoritesShown = false;
		ArrayList<ObjectLiveMatch> favoriteMatches = new ArrayList<ObjectLiveMatch>();
		// Favorite teams are keyed by team ID as a string, hence the String.valueOf on both team
		// IDs below.
		HashMap<String, ObjectTeam> favoriteTeams = screenHelper.getFavoriteTeams();
		for(int i = 0; i < data.size(); i++){
			for(int j = 0; j < data.get(i).size(); j++){
				// A match counts if either side is a favorite; the same match object is added, not
				// a copy, and a match with two favorite teams is still added once.
				if (favoriteTeams.containsKey(String.valueOf(data.get(i).get(j).getT1ID())) ||
						favoriteTeams.containsKey(String.valueOf(data.get(i).get(j).getT2ID()))){
					favoriteMatches.add(data.get(i).get(j));
				}
			}
		}
		if (favoriteMatches.size() > 0){
			// Ordered by LiveMatchNameComparator, not by the order of the original groups.
			Collections.sort(favoriteMatches, new LiveMatchNameComparator());
			// Putting it first moves every real group up by one index; getGroupView uses
			// favoritesShown to label index 0 as favorites and the others normally.
			data.add(0, favoriteMatches);
			favoritesShown = true;
		}
		
		// The adapter takes the same list, so group indices in the adapter and in expandableList
		// match.
		adapter.updateData(data);
		// Runs after updateData so the new group count is known; groups are expanded again because
		// the list rebuilds its rows.
		if (expandOnUpdate){
			for (int i = 0; i < data.size(); i++) {
				expandableList.expandGroup(i);
			}
		}
		
		// With skipAnim true the list and progress bar keep their current visibility, and a later
		// call without skipAnim still plays the fade once.
		if (!animationPlayed && !skipAnim){
			expandableList.startAnimation(screenHelper.fadeInAnimation(500));
			expandableList.setVisibility(View.VISIBLE);
			animationPlayed = true;
			progressBar.startAnimation(screenHelper.fadeOutAnimation(500));
			// The progress bar is hidden for good; it is never shown again in this code.
			progressBar.setVisibility(View.GONE);
		}
	}
	
    /**
     * Adapter for the live match groups
     */
    public class LiveGamesAdapter extends BaseExpandableListAdapter {
    	
    	public ArrayList<ArrayList<ObjectLiveMatch>> matches;
    	private LayoutInflater inflater;
    	/**
    	 * Filled from getNotificationTeams, not getFavoriteTeams, so the bell icons in rows follow
    	 * a different set of teams than the favorites grouping.
    	 */
    	private HashMap<String, ObjectTeam> favoriteTeams;  
    	
    	public LiveGamesAdapter(ArrayList<ArrayList<ObjectLiveMatch>> matchList) {
    		super();
    		matches = matchList;
    		inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    		favoriteTeams = screenHelper.getNotificationTeams();
    	}
    	
    	/**
    	 * The notification teams are read again on every update so icon changes made elsewhere
    	 * show up; notifyDataSetChanged makes the list bind all rows again.
    	 */
    	public void updateData(ArrayList<ArrayList<ObjectLiveMatch>> data){
    		matches = data;
    		favoriteTeams = screenHelper.getNotificationTeams();
    		notifyDataSetChanged();
    	}
    	
    	@Override
    	public Object getChild(int groupPosition, int childPosition) {
    		return matches.get(groupPosition).get(childPosition);
    	}
    	 
    	@Override
    	public long getChildId(int groupPosition, int childPosition) {
    		// Child and group IDs are plain positions, which is consistent with hasStableIds
    		// returning false.
    		return childPosition;
    	}
     
    	@Override
    	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
    	    
    	    ViewHolder holder;
    	    
    	    // Recycled rows reuse the ViewHolder stored in their tag; its fields are looked up
    	    // again by findViewById on every bind, so the holder only keeps the last view found.
    	    if (convertView == null) {
    	    	holder = new ViewHolder();
    	    	convertView = inflater.inflate(R.layout.item_live_match,null);
    	    } else {
    	    	holder = (ViewHolder) convertView.getTag();
    	    }
    	    
    	    // On tablets both row and header containers get the shared container layout params
    	    // from screenHelper.
    	    if (screenHelper.isTablet(getActivity())) {
    			RelativeLayout item = (RelativeLayout) convertView.findViewById(R.id.live_match_holder);
    			item.setLayoutParams(screenHelper.containerLayoutParams);
    		}
    	    // OnClick
    		((RelativeLayout) convertView.findViewById(R.id.live_match_holder)).setClickable(true);
    		((RelativeLayout) convertView.findViewById(R.id.live_match_holder)).setOnClickListener(new View.OnClickListener(){
    			// The listener is rebuilt on every bind with the bound positions, but the match is
    			// looked up in matches when the click happens.
    			public void onClick(View v){
    				if (screenHelper.isNetworkAvailable(getActivity())){
    					Intent intent = new Intent(getActivity(), ActivityMatchSpain.class);
    					// The match screen gets the event ID as a String extra under "event_id".
    					intent.putExtra("event_id", String.valueOf(matches.get(groupPosition).get(childPosition).geteID()));
        				startActivity(intent);
    				} else {
    					// With no network the row shows a message instead of opening the match
    					// screen.
    					screenHelper.showNoConnectionMessage();
    				}
    			}});
    		
    		((RelativeLayout) convertView.findViewById(R.id.live_match_holder)).setBackgroundResource(R.drawable.background_middle_selector);
        	if (isLastChild){
        		((RelativeLayout) convertView.findViewById(R.id.live_match_holder)).setBackgroundResource(R.drawable.background_middle_selector);
        	}
     
    	    // titleView is reused for each text view in turn, first the home name, then the away
    	    // name.
    	    holder.titleView = (TextView) convertView.findViewById(R.id.live_match_home_textview);
    	    holder.titleView.setText(matches.get(groupPosition).get(childPosition).getT1NM());
    	    
    	    holder.titleView = (TextView) convertView.findViewById(R.id.live_match_away_textview);
    	    holder.titleView.setText(matches.get(groupPosition).get(childPosition).getT2NM());
    	    
    	    // Favorites
    	    holder.logoView = (ImageView) convertView.findViewById(R.id.live_match_notif_home);
    	    // Reset to INVISIBLE first because a recycled row may still show the icon from another
    	    // match.
    	    holder.logoView.setVisibility(View.INVISIBLE);
			if (favoriteTeams.containsKey(String.valueOf(matches.get(groupPosition).get(childPosition).getT1ID()))){
				holder.logoView.setVisibility(View.VISIBLE);
			}
			
			holder.logoView = (ImageView) convertView.findViewById(R.id.live_match_notif_away);
			holder.logoView.setVisibility(View.INVISIBLE);
			if (favoriteTeams.containsKey(String.valueOf(matches.get(groupPosition).get(childPosition).getT2ID()))){
				holder.logoView.setVisibility(View.VISIBLE);
			}
    	    
    	    // Image
    	    holder.logoView = (ImageView) convertView.findViewById(R.id.live_match_team1logo);
    	    holder.logoView.setVisibility(View.VISIBLE);
    	    
    	    
    	    
    	    // The logo URL is base URL + url_img35 resource + team ID +
    	    // ActivityMain.imageExtension; the shield drawable shows while loading and when
    	    // loading fails.
    	    Picasso.with(getActivity()).load(screenHelper.getBaseUrl()+getResources().getString(R.string.url_img35)+matches.get(groupPosition).get(childPosition).getT1ID()+ActivityMain.imageExtension)
			.placeholder(getResources().getDrawable(R.drawable.ic_action_shield)).error(getResources().getDrawable(R.drawable.ic_action_shield)).into(holder.logoView);
    	    // Both logos are forced to 20dp squares after the request starts.
    	    holder.logoView.getLayoutParams().width=screenHelper.dpToPx(20);
    	    holder.logoView.getLayoutParams().height=screenHelper.dpToPx(20);
    	    
    	    holder.logoView = (ImageView) convertView.findViewById(R.id.live_match_team2logo);
    	    holder.logoView.setVisibility(View.VISIBLE);
    	    
    	    Picasso.with(getActivity()).load(screenHelper.getBaseUrl()+getResources().getString(R.string.url_img35)+matches.get(groupPosition).get(childPosition).getT2ID()+ActivityMain.imageExtension)
			.placeholder(getResources().getDrawable(R.drawable.ic_action_shield)).error(getResources().getDrawable(R.drawable.ic_action_shield)).into(holder.logoView);
    	    holder.logoView.getLayoutParams().width=screenHelper.dpToPx(20);
    	    holder.logoView.getLayoutParams().height=screenHelper.dpToPx(20);
    	    
    	    // An empty status means the match has not started, so the row shows the start time in
    	    // place of a score.
    	    if (matches.get(groupPosition).get(childPosition).getSts().equals("")){
    	    	// Not started yet: show the kick-off time
    	    	holder.titleView = (TextView) convertView.findViewById(R.id.live_match_time);
        	    holder.titleView.setVisibility(View.VISIBLE);
        	    // If formatTime throws, the raw time string is shown instead, so a bad time
        	    // value never breaks the row.
        	    try {
        	    	// formatTime gets ActivityMain.currentDateString, a space and the match time
        	    	// joined into one string.
        	    	holder.titleView.setText(screenHelper.formatTime(ActivityMain.currentDateString+" "+matches.get(groupPosition).get(childPosition).getTime()));
        	    } catch (Exception e) {
        	    	holder.titleView.setText(matches.get(groupPosition).get(childPosition).getTime());
        	    }
        	    
        	    holder.titleView = (TextView) convertView.findViewById(R.id.live_match_score_diviner);
        	    // INVISIBLE keeps the score slot's space so the layout does not shift, while the
        	    // status is removed with GONE.
        	    holder.titleView.setVisibility(View.INVISIBLE);
        	    
        	    holder.titleView = (TextView) convertView.findViewById(R.id.live_match_status);
        	    holder.titleView.setVisibility(View.GONE);
    	    } else {
    	    	// Score on match
    	    	holder.titleView = (TextView) convertView.findViewById(R.id.live_match_score_diviner);
        	    // The score is built in two steps: for T1R "2" and T2R "1" the text becomes "2 -
        	    // 1".
        	    holder.titleView.setText(matches.get(groupPosition).get(childPosition).getT1R());
        	    holder.titleView.setText(holder.titleView.getText()+" - "+matches.get(groupPosition).get(childPosition).getT2R());
        	    holder.titleView.setVisibility(View.VISIBLE);
        	    
        	    holder.titleView = (TextView) convertView.findViewById(R.id.live_match_time);
        	    holder.titleView.setVisibility(View.GONE);
        	    
        	    holder.titleView = (TextView) convertView.findViewById(R.id.live_match_status);
        	    holder.titleView.setVisibility(View.VISIBLE);
        	    // These status codes are shown as they are; HT is shown green, and any other
        	    // status is treated as a minute, so "67" becomes "67'" in green.
        	    if ((matches.get(groupPosition).get(childPosition).getSts().equals("FT")) ||
	    				(matches.get(groupPosition).get(childPosition).getSts().equals("AET")) ||
	    				(matches.get(groupPosition).get(childPosition).getSts().equals("CA")) ||
	    				(matches.get(groupPosition).get(childPosition).getSts().equals("PP")) ||
	    				(matches.get(groupPosition).get(childPosition).getSts().equals("")) ||
	    				(matches.get(groupPosition).get(childPosition).getSts().equals("AB"))){
        	    	holder.titleView.setText(matches.get(groupPosition).get(childPosition).getSts());
        	    } else if (matches.get(groupPosition).get(childPosition).getSts().equals("HT")) {
    				holder.titleView.setText(matches.get(groupPosition).get(childPosition).getSts());
    				holder.titleView.setTextColor(getResources().getColor(R.color.font_green_54));
    			} else {
    				holder.titleView.setText(matches.get(groupPosition).get(childPosition).getSts()+"'");
    				holder.titleView.setTextColor(getResources().getColor(R.color.font_green_54));
    			}
        	    if ((matches.get(groupPosition).get(childPosition).getSts().equals("FT")) ||
    				(matches.get(groupPosition).get(childPosition).getSts().equals("AET")) ||
    				(matches.get(groupPosition).get(childPosition).getSts().equals("CA")) ||
    				(matches.get(groupPosition).get(childPosition).getSts().equals("PP")) ||
    				(matches.get(groupPosition).get(childPosition).getSts().equals("AB"))){
    				// The codes in the first list except the empty one are then recolored red.
    				holder.titleView.setTextColor(getResources().getColor(R.color.font_red_54));
    			}
        	    
    	    }
    	    // The penalty view starts hidden on every bind and is shown only when penalty values
    	    // exist.
    	    holder.titleView = (TextView) convertView.findViewById(R.id.live_match_score_penalty_diviner);
    	    holder.titleView.setVisibility(View.GONE);
    	    
    	    // With penalties, the main score shows the result minus penalties: T1R "5", T1Pen "4"
    	    // gives "1", while the penalty view shows "4".
    	    if (matches.get(groupPosition).get(childPosition).getT1Pen()!=null){
        	    holder.titleView.setVisibility(View.VISIBLE);
        	    holder.titleView.setText(matches.get(groupPosition).get(childPosition).getT1Pen());
        	    holder.titleView = (TextView) convertView.findViewById(R.id.live_match_score_diviner);
        	    holder.titleView.setText(screenHelper.toInt(matches.get(groupPosition).get(childPosition).getT1R()) - screenHelper.toInt(matches.get(groupPosition).get(childPosition).getT1Pen())
        	    		+ "");
        	}
    	    
    	    holder.titleView = (TextView) convertView.findViewById(R.id.live_match_score_penalty_diviner);
    	    // Adds the away side to both texts: with T2R "3" and T2PEn "2", the penalty view
    	    // becomes "4 - 2" and the main score "1 - 1".
    	    if (matches.get(groupPosition).get(childPosition).getT2PEn()!=null){
        	    holder.titleView.setVisibility(View.VISIBLE);
        	    holder.titleView.setText(holder.titleView.getText()+ " - " + matches.get(groupPosition).get(childPosition).getT2PEn());
        	    holder.titleView = (TextView) convertView.findViewById(R.id.live_match_score_diviner);
        	    holder.titleView.setText(holder.titleView.getText() + " - " +  (screenHelper.toInt(matches.get(groupPosition).get(childPosition).getT2R()) 
        	    		- screenHelper.toInt(matches.get(groupPosition).get(childPosition).getT2PEn()) +""));
        	}
    	    
    	    
    	    // Stores the holder so the next bind of this recycled view can take it from the tag.
    	    convertView.setTag(holder);
    	    return convertView;
    	}
     
    	@Override
    	public int getChildrenCount(int groupPosition) {
    		return matches.get(groupPosition).size();
    	}
     
    	@Override
    	public Object getGroup(int groupPosition) {
    		return matches.get(groupPosition);
    	}
     
    	@Override
    	public int getGroupCount() {
    		return matches.size();
    	}
     
    	@Override
    	public long getGroupId(int groupPosition) {
    		return groupPosition;
    	}
    	
    	@Override
    	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
    			ViewGroup parent) {
    		ViewHolder holder;
    	    // Header views are recycled the same way as child rows.
    	    if (convertView == null) {
    	    	holder = new ViewHolder();
    	        convertView = inflater.inflate(R.layout.item_live_parent,null);
    	    } else {
    	    	holder = (ViewHolder) convertView.getTag();
    	    }
    	    
    	    
    	    // The same applies to group headers.
    	    if (screenHelper.isTablet(getActivity())) {
    			RelativeLayout item = (RelativeLayout) convertView.findViewById(R.id.live_separator_layout);
    			item.setLayoutParams(screenHelper.containerLayoutParams);
	    	}
    	    
    	    // Both branches set the same background; only the separator text changes, shown when
    	    // expanded and removed when collapsed.
    	    if (isExpanded){
    	    	((RelativeLayout) convertView.findViewById(R.id.live_separator_layout)).setBackgroundResource(R.drawable.background_middle_selector);
    	    	((TextView) convertView.findViewById(R.id.live_match_separator)).setVisibility(View.VISIBLE);
    	    } else {
    	    	((RelativeLayout) convertView.findViewById(R.id.live_separator_layout)).setBackgroundResource(R.drawable.background_middle_selector);
    	    	((TextView) convertView.findViewById(R.id.live_match_separator)).setVisibility(View.GONE);
    	    }
    	    
    	    // Text
    	    holder.titleView = (TextView) convertView.findViewById(R.id.live_separator_country_textview);
    	    holder.logoView = (ImageView) convertView.findViewById(R.id.live_separator_flag_imageview);
    	    
    	    // Favorites Group View
    	    if (!favoritesShown){
    	    	// When cFK is 11 the title is TsNm alone; otherwise it is cNM and TsNm joined by
    	    	// "-", so cNM "A" and TsNm "B" give "A-B".
    	    	if (matches.get(groupPosition).get(0).getcFK()!=11){
        	    	holder.titleView.setText(matches.get(groupPosition).get(0).getcNM() + "-" +matches.get(groupPosition).get(0).getTsNm());
    	    	}
        	    if (matches.get(groupPosition).get(0).getcFK()==11){
        	    	holder.titleView.setText(matches.get(groupPosition).get(0).getTsNm());
        	    }
        	    
        	    holder.logoView.getLayoutParams().width=screenHelper.dpToPx(25);
        	    holder.logoView.getLayoutParams().height=screenHelper.dpToPx(25);
        	    // The flag URL is base URL + url_img_flags resource + the file name screenHelper
        	    // maps from cFK; unlike row logos, no placeholder is set.
        	    Picasso.with(getActivity()).load(screenHelper.getBaseUrl()+getResources().getString(R.string.url_img_flags)+screenHelper.getFlagFileName(matches.get(groupPosition).get(0).getcFK())).into(holder.logoView);
        	    
        	    holder.logoView = (ImageView) convertView.findViewById(R.id.live_separator_league_click);
        	    holder.logoView .setVisibility(View.VISIBLE);
        	    // The listener holds the group's first match, whose TsID and TsNm the popup passes
        	    // on.
        	    holder.logoView.setOnClickListener(new LeagueMenuClickListener(matches.get(groupPosition).get(0)));
    	    } else {
    	    	// Favorites have been shown
    	    	if (groupPosition == 0){
    	    		// Favorites match group
    	    		holder.titleView.setText(getResources().getString(R.string.teams_favorite));
        	    	// The favorites header gets a star from resources instead of a loaded flag.
        	    	holder.logoView.getLayoutParams().width=screenHelper.dpToPx(25);
            	    holder.logoView.getLayoutParams().height=screenHelper.dpToPx(25);
        	    	holder.logoView.setImageResource(R.drawable.ic_action_star_full);	
        	    	
        	    	holder.logoView = (ImageView) convertView.findViewById(R.id.live_separator_league_click);
            	    // INVISIBLE hides the league menu button but keeps its space, since the
            	    // favorites group has no single league to open.
            	    holder.logoView .setVisibility(View.INVISIBLE);
    	    	} else {
    	    		// Real match group when favorites shown
    	    		 if (matches.get(groupPosition).get(0).getcFK()!=11){
        	    	holder.titleView.setText(matches.get(groupPosition).get(0).getcNM() + "-" +matches.get(groupPosition).get(0).getTsNm());
    	    	}
        	    if (matches.get(groupPosition).get(0).getcFK()==11){
        	    	holder.titleView.setText(matches.get(groupPosition).get(0).getTsNm());
        	    }
        	    
        	    holder.logoView.getLayoutParams().width=screenHelper.dpToPx(25);
        	    holder.logoView.getLayoutParams().height=screenHelper.dpToPx(25);
        	    Picasso.with(getActivity()).load(screenHelper.getBaseUrl()+getResources().getString(R.string.url_img_flags)+screenHelper.getFlagFileName(matches.get(groupPosition).get(0).getcFK())).into(holder.logoView);
        	    
        	    holder.logoView = (ImageView) convertView.findViewById(R.id.live_separator_league_click);
        	    holder.logoView .setVisibility(View.VISIBLE);
        	    holder.logoView.setOnClickListener(new LeagueMenuClickListener(matches.get(groupPosition).get(0)));
    	    	}
    	    }
    	    
    	    convertView.setTag(holder);
    	    return convertView;
    	}
     
    	@Override
    	public boolean hasStableIds() {
    		// Positions move when the favorites group is inserted, so IDs are not kept stable
    		// across updates.
    		return false;
    	}
     
    	@Override
    	public boolean isChildSelectable(int groupPosition, int childPosition) {
    		// Rows must be selectable for the list to pass touches on to them.
    		return true;
    	}
     
    }
    
/**
 * Opens the popup menu for a real group's header button, using the match the header was built
 * from.
 */
private class LeagueMenuClickListener implements android.view.View.OnClickListener{
    	
		private ObjectLiveMatch match;
		
    	public LeagueMenuClickListener(ObjectLiveMatch m){
			match = m;
		}

		@Override
		public void onClick(View v) {
			// The popup is anchored to the tapped header button.
			PopupMenu popup = new PopupMenu(getActivity(), v);
	    	MenuInflater inflater = popup.getMenuInflater();
	    	inflater.inflate(R.menu.menu_live_3dots, popup.getMenu());
	    	popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener (){
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					// Only show_table is handled: it opens the competition screen with ts_id and
					// ts_nm as String extras.
					if (item.getItemId()==R.id.show_table){
						Intent intent = new Intent(getActivity(), ActivityCompLiteSpain.class);
		    			intent.putExtra("ts_id", String.valueOf(match.getTsID()));
		    			intent.putExtra("ts_nm", String.valueOf(match.getTsNm()));
        				startActivity(intent);
					}
					// Returns true for every item, so no item's click is passed on to other
					// handlers.
					return true;
				}});
	    	// The menu is built and shown anew on each tap.
	    	popup.show();
		}
    	
    }
  
}
