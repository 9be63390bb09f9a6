/*
 * A league standings screen that shows one list, either as a plain table of team rows or as a
 * last/next-matches view per team, by switching which of two adapters the shared ListView uses.
 * Callers push new data through setStandings, which runs a StandingsLoadTask; its pre-execute step
 * rebinds the table adapter on the UI thread and, on the first load only, fades the list in and
 * the progress bar out. setStandingsLastNext instead swaps the ListView to the last/next adapter
 * straight away. Both adapters build an image URL from screenHelper's base URL, a string resource
 * and a team id, and open the team screen when a row is tapped. setupViews, reload, loadStandings
 * and onLoaded are empty hooks here, so any loading, refreshing or empty-view setup comes from
 * overriding them.
 */
package com.sydarix.spain.a.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.sydarix.objects.ObjectStanding;
import com.sydarix.objects.ObjectStandingLastNext;
import com.sydarix.objects.ObjectStandingMatch;
import com.sydarix.spain.ActivityMain;
import com.sydarix.spain.R;
import com.sydarix.spain.support.ViewHolder;
import com.sydarix.spain.match.ActivityMatchSpain;
import com.sydarix.spain.team.ActivityTeamSpain;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Both adapters are inner classes because they read this fragment's screenHelper, highlightedTeams
 * and previousPositions and call getActivity and startActivity.
 */
public class FragmentStandingSpain extends Fragment_ParentSpain {

	protected View rootView;
	protected SwipeRefreshLayout swipeRefresh;
	protected ListView listView;

	/**
	 * Backing lists for the two adapters; each adapter keeps its own reference, which setData
	 * replaces.
	 */
	protected ArrayList<ObjectStanding> standings;
	protected ArrayList<ObjectStandingLastNext> standingsLastNext;

	/**
	 * Both adapters are created in onCreateView, so setStandings and setStandingsLastNext must not
	 * run before the view exists.
	 */
	protected StandingsAdapter standingsAdapter;
	protected StandingsLastNextAdapter standingsLastNextAdapter;

	
	/**
	 * Stay -1 until the constructor stores the caller's values.
	 */
	protected int mode = -1;
	protected int section = -1;
	public int selectedPosition;

	protected TextView emptyView;

	/**
	 * Passed to StandingsAdapter; only when true, and only if previousPositions is non-null, does
	 * a row show a movement arrow.
	 */
	protected boolean showLive = false;
	protected boolean showLastMatches = true;
	
	/**
	 * Maps a team id to the row index it had earlier; the table adapter compares that index with
	 * the current position to pick an arrow.
	 */
	protected HashMap<Long, Integer> previousPositions = null;
	/**
	 * Keys are team ids as strings; a row whose id is a key gets the gray background.
	 */
	protected HashMap<String, String> highlightedTeams;

	/**
	 * Set once the first-load fade has run, so later reloads do not animate again.
	 */
	public boolean animated = false;

	protected ProgressBar progressBar;

	/**
	 * The constructor only stores references; no views exist until onCreateView.
	 */
	public FragmentStandingSpain(ArrayList<ObjectStanding> standings, ArrayList<ObjectStandingLastNext> standingsLastNext, int mode, int section, HashMap<String, String> highlightedTeams) {
		this.standings = standings;
		this.standingsLastNext = standingsLastNext;
		this.mode = mode;
		this.section = section;
		this.highlightedTeams = highlightedTeams;
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		rootView = inflater.inflate(R.layout.widget_list_view, container, false);
        listView = (ListView) rootView.findViewById(R.id.list);
        
        // Adapters are built here, not in the constructor, because their constructors call
        // getActivity() to get a LayoutInflater.
        standingsAdapter = new StandingsAdapter(standings, showLive);		
		// The last/next adapter starts in "last matches" mode regardless of showLastMatches.
		standingsLastNextAdapter = new StandingsLastNextAdapter(standingsLastNext, true);
		
		progressBar = (ProgressBar) rootView.findViewById(R.id.progress);
		
		// A transparent selector leaves the row backgrounds set in getView as the only pressed or
		// highlight feedback.
		listView.setSelector(android.R.color.transparent);
		// Runs before the adapter is set and before the tablet check, so an override can assign
		// emptyView in time for that check.
		setupViews();
		// The standings table is the adapter shown first; setStandingsLastNext replaces it later.
		listView.setAdapter(standingsAdapter);
		
		// emptyView is null unless something assigns it, so the null test guards the tablet layout
		// change.
		if (screenHelper.isTablet(getActivity()) && emptyView != null) {
			emptyView.setLayoutParams(screenHelper.containerLayoutParams);
		}

        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.activity_main_swipe_refresh_layout);
		swipeRefresh.setColorSchemeResources(R.color.material_green_400, R.color.material_blue_light_400, R.color.material_teal_400);
		// A pull-to-refresh gesture only calls reload(); stopping the spinner is up to the caller
		// via showRefreshing(false).
		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                reload();
            }
        });
		return rootView;
	}
	
	/**
	 * Empty hook called from onCreateView after the list and progress bar are found.
	 */
	public void setupViews() { };

	/**
	 * Empty hook run on each swipe-to-refresh.
	 */
	public void reload() { };
	
	/**
	 * The null check lets this be called before onCreateView has found the refresh layout.
	 */
	public void showRefreshing(boolean showRefreshing) {
		if (swipeRefresh != null) {
			swipeRefresh.setRefreshing(showRefreshing);
		}
	}

	/**
	 * Stores the new data first, because the task's onPreExecute reads these fields, not the
	 * arguments.
	 */
	public void setStandings(ArrayList<ObjectStanding> standings, boolean showLive, HashMap<String, String> highlightedTeams) {
		this.standings = standings;
		this.showLive = showLive;
		this.highlightedTeams = highlightedTeams;
		// An empty InputStream array is passed, so loadStandings receives no streams unless a
		// subclass supplies its own.
		new StandingsLoadTask().execute(new InputStream[0]);
	}

	/**
	 * Swapping the adapter hides the standings table; setStandings swaps it back. Needs
	 * onCreateView to have run, or listView and the adapter are null.
	 */
	public void setStandingsLastNext(ArrayList<ObjectStandingLastNext> standingsLastNext, boolean showLast) {
		this.standingsLastNext = standingsLastNext;
		standingsLastNextAdapter.setData(standingsLastNext, showLast);
		// setAdapter is needed, not only setData, because the list may still be showing the
		// standings adapter.
		listView.setAdapter(standingsLastNextAdapter);
	}
	
	/**
	 * onPreExecute runs on the UI thread before doInBackground, so the table is rebound with the
	 * stored data before any background loading starts.
	 */
	public class StandingsLoadTask extends AsyncTask<InputStream, Void, Boolean> {

		@Override
		protected Boolean doInBackground(InputStream... params) {
			// Runs off the UI thread; an override of loadStandings must not touch views.
			return loadStandings(params);
		}

		@Override
		protected void onPostExecute(Boolean lastResult) {
			// Back on the UI thread, so onLoaded may update views with the result.
			onLoaded(lastResult);
		}

		@Override
		protected void onPreExecute() {
			// Rebinding here also undoes a previous switch to the last/next adapter.
			standingsAdapter.setData(standings, showLive);
			listView.setAdapter(standingsAdapter);
			// The fade runs once: the list and empty view fade in over 500 ms while the progress
			// bar fades out and is removed from layout, then animated blocks repeats.
			if (!animated) {
				if (emptyView != null) {
					emptyView.startAnimation(screenHelper.fadeInAnimation(500));
					emptyView.setVisibility(View.VISIBLE);
				}
				listView.startAnimation(screenHelper.fadeInAnimation(500));
				listView.setVisibility(View.VISIBLE);
				progressBar.startAnimation(screenHelper.fadeOutAnimation(500));
				progressBar.setVisibility(View.GONE);
				animated = true;
			}
		}

		/**
		 * Default returns false with no work; the result is only passed to onLoaded.
		 */
		protected Boolean loadStandings(InputStream... params) {
			return false;
		}

		/**
		 * Empty hook receiving the loadStandings result on the UI thread.
		 */
		protected void onLoaded(Boolean lastResult) {
			
		}
	}
	
	/**
	 * Binds one ObjectStanding per row of item_standings; counts and ids come straight from the
	 * list positions.
	 */
	public class StandingsAdapter extends BaseAdapter {

		private ArrayList<ObjectStanding> items;
		private LayoutInflater inflater;
		private boolean showLive = false;
		/**
		 * Shared across rows and overwritten on each getView call; it only holds the value for the
		 * row being bound.
		 */
		private Integer previousPosition;
		

		/**
		 * A single view type means every recycled view is an item_standings row.
		 */
		public int getViewTypeCount() {
	        return 1;
	    }
		
		public StandingsAdapter(ArrayList<ObjectStanding> items, boolean showLive) {
			this.items = items;
			this.showLive = showLive;
			inflater = (LayoutInflater) getActivity().getSystemService(FragmentActivity.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * notifyDataSetChanged makes the ListView call getCount and getView again with the new
		 * list.
		 */
		public void setData(ArrayList<ObjectStanding> items, boolean showLive) {
			this.items = items;
			this.showLive = showLive;
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return getStanding(position);
		}

		public ObjectStanding getStanding(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Every child view is looked up again on each call; the holder is kept as the view's tag
		 * but its fields are reassigned here, not reused.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			// A new row gets a fresh holder; a recycled row brings back the holder stored by the
			// setTag call at the end of this method.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_standings, null);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// On tablets the container gets new params copied from
			// screenHelper.containerLayoutParams, which must be MarginLayoutParams or the cast
			// throws.
			if (screenHelper.isTablet(getActivity())) {
		    	RelativeLayout mainContainer = (RelativeLayout) convertView.findViewById(R.id.standings_main_container);
		    	mainContainer.setLayoutParams(new RelativeLayout.LayoutParams((ViewGroup.MarginLayoutParams) screenHelper.containerLayoutParams));
			}
			
			RelativeLayout mainContainer = (RelativeLayout) convertView.findViewById(R.id.standings_main_container);
			// The listener captures this call's position, so it is set again each time the view is
			// rebound for another row.
			mainContainer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (screenHelper.isNetworkAvailable(getActivity())) {
						Intent intent = new Intent(getActivity(), ActivityTeamSpain.class);
						intent.putExtra("team_id", String.valueOf(items.get(position).getId()));
						intent.putExtra("team_name", String.valueOf(items.get(position).getNm()));
						startActivity(intent);
					} else {
						screenHelper.showNoConnectionMessage();
					}
				}
			});

			
			// Margins are reset to 0 first because a recycled view may still carry the first or
			// last row's margin.
			holder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.standings_main_holder);
			
			((RelativeLayout.LayoutParams) holder.rootLayout.getLayoutParams()).topMargin = 0;
			((RelativeLayout.LayoutParams) holder.rootLayout.getLayoutParams()).bottomMargin = 0;
			
			
			// The default background is also set every time so a recycled highlighted row goes
			// back to normal.
			holder.rootLayout.setBackgroundResource(R.drawable.background_middle_selector);
			
			// The first row gets 7 dp on top and the last row 7 dp below; with a single item,
			// position 0 is also size()-1 and gets both.
			if (position == 0) {
				((RelativeLayout.LayoutParams) holder.rootLayout.getLayoutParams()).topMargin = screenHelper.dpToPx(7);
			}

			if (position == items.size()-1) {
				((RelativeLayout.LayoutParams) holder.rootLayout.getLayoutParams()).bottomMargin = screenHelper.dpToPx(7);
			}

			// The background is reset here too, then the id is looked up as a string, so the map
			// keys must match String.valueOf(getId()).
			if (highlightedTeams != null) {
				holder.rootLayout.setBackgroundResource(R.drawable.background_middle_selector);
				if (highlightedTeams.containsKey(String.valueOf(items.get(position).getId()))) {
					holder.rootLayout.setBackgroundResource(R.drawable.background_gray_selector);
				}
			}

			
			// The arrow starts hidden each time and is shown only when a previous index for this
			// team is found.
			holder.logoView = (ImageView) convertView.findViewById(R.id.standings_live_indicator);
			holder.logoView.setVisibility(View.GONE);
			// Example: a team previously at index 3 now at 5 gives 3 < 5, a down arrow; at 1 it
			// gives an up arrow; at 3, the neutral icon. Exceptions in this block are swallowed,
			// leaving the arrow as set so far.
			if (showLive && previousPositions != null) {
				if (previousPositions.containsKey(items.get(position).getId())) {
					try {
						previousPosition = previousPositions.get(items.get(position).getId());
						if (previousPosition != null && previousPosition == position) 
							holder.logoView.setImageResource(R.drawable.ic_action_neutral);
						if (previousPosition != null && previousPosition < position) 
							holder.logoView.setImageResource(R.drawable.ic_action_down_red);
						if (previousPosition != null && previousPosition > position) 
							holder.logoView.setImageResource(R.drawable.ic_action_up_green);
						holder.logoView.setVisibility(View.VISIBLE);
					} catch (Exception e) {
						
					}
				}
			}
			
			// holder.logoView is reused for the team logo, a different view from the live
			// indicator above.
			holder.logoView = (ImageView) convertView.findViewById(R.id.standings_teamlogo);
			holder.logoView.getLayoutParams().width = screenHelper.dpToPx(40);
			holder.logoView.getLayoutParams().height = screenHelper.dpToPx(40);
			holder.logoView.setVisibility(View.VISIBLE);
			// The URL is base URL + url_img string + team id + ActivityMain.imageExtension; the
			// shield drawable shows while loading and if the load fails.
			Picasso.with(getActivity())
			.load(screenHelper.getBaseUrl() + getResources().getString(R.string.url_img) + String.valueOf(items.get(position).getId()) +  ActivityMain.imageExtension)
			.placeholder(getResources().getDrawable(R.drawable.ic_action_shield))
			.error(getResources().getDrawable(R.drawable.ic_action_shield))
			.into(holder.logoView);

			
			// holder.titleView is reassigned for each column; only the last TextView found stays
			// in the holder.
			holder.titleView = (TextView) convertView.findViewById(R.id.standings_pos);
			holder.titleView.setText(String.valueOf(items.get(position).getPs()));

			holder.titleView = (TextView) convertView.findViewById(R.id.standings_team);
			holder.titleView.setText(items.get(position).getNm());

			holder.titleView = (TextView) convertView.findViewById(R.id.standings_pl);
			holder.titleView.setText(String.valueOf(items.get(position).getPg()));

			holder.titleView = (TextView) convertView.findViewById(R.id.standings_w);
			holder.titleView.setText(String.valueOf(items.get(position).getW()));

			holder.titleView = (TextView) convertView.findViewById(R.id.standings_d);
			holder.titleView.setText(String.valueOf(items.get(position).getD()));

			holder.titleView = (TextView) convertView.findViewById(R.id.standings_l);
			holder.titleView.setText(String.valueOf(items.get(position).getL()));

			holder.titleView = (TextView) convertView.findViewById(R.id.standings_gagf);
			holder.titleView.setText(items.get(position).getGaGf());

			holder.titleView = (TextView) convertView.findViewById(R.id.standings_pts);
			holder.titleView.setText(String.valueOf(items.get(position).getPt()));

    		// The tag keeps the holder for recycling; the view id is set to the row position.
    		convertView.setTag(holder);
			convertView.setId(position);
			return convertView;
		}
	}

	/**
	 * Each listener carries one match id, passed as the event_id extra to the match screen.
	 */
	public class MatchClickListener implements View.OnClickListener {

		String matchId = "";

		public MatchClickListener(String matchId) {
			this.matchId = matchId;
		}

		public void onClick(View view) {
			
			Intent intent = new Intent(getActivity(), ActivityMatchSpain.class);
			intent.putExtra("event_id", matchId);
			startActivity(intent);
		}
	}
	

	/**
	 * Shows each team's position, name and up to five match badges, taken from either the
	 * next-matches or last-matches list depending on showLast.
	 */
	public class StandingsLastNextAdapter extends BaseAdapter {

		private ArrayList<ObjectStandingLastNext> items;
		private LayoutInflater inflater;
		private boolean showLast;
		
		public StandingsLastNextAdapter(ArrayList<ObjectStandingLastNext> items, boolean showLast) {
			this.items = items;
			this.showLast = showLast;
			inflater = (LayoutInflater) getActivity().getSystemService(FragmentActivity.LAYOUT_INFLATER_SERVICE);
		}

		public void setData(ArrayList<ObjectStandingLastNext> items, boolean showLast) {
			this.items = items;
			this.showLast = showLast;
			notifyDataSetChanged();
		}
		
		public int getViewTypeCount() {
	        return 1;
	    }
		
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return getStandingLastNext(position);
		}

		public ObjectStandingLastNext getStandingLastNext(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Unlike the standings table, tapping a row here opens the team screen without checking
		 * network availability.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_standings_last_next, null);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (screenHelper.isTablet(getActivity())) {
		    	RelativeLayout mainContainer = (RelativeLayout) convertView.findViewById(R.id.standings_last_next_main_container);
		    	mainContainer.setLayoutParams(new RelativeLayout.LayoutParams((ViewGroup.MarginLayoutParams) screenHelper.containerLayoutParams));
			}
			
			// The same container is used for the click target and, below, for the margins.
			RelativeLayout mainContainer = (RelativeLayout) convertView.findViewById(R.id.standings_last_next_main_container);
			mainContainer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), ActivityTeamSpain.class);
					intent.putExtra("team_id", String.valueOf(items.get(position).getId()));
					intent.putExtra("team_name", String.valueOf(items.get(position).getNm()));
					startActivity(intent);
				}
			});

			
			// Margins reset to 0 and then set to 7 dp on the first and last rows, as in the
			// standings table.
			holder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.standings_last_next_main_container);
			
			((RelativeLayout.LayoutParams) holder.rootLayout.getLayoutParams()).topMargin = 0;
			((RelativeLayout.LayoutParams) holder.rootLayout.getLayoutParams()).bottomMargin = 0;
			
			if (position == 0) {
				((RelativeLayout.LayoutParams) holder.rootLayout.getLayoutParams()).topMargin = screenHelper.dpToPx(7);
			}

			if (position == items.size()-1) {
				((RelativeLayout.LayoutParams) holder.rootLayout.getLayoutParams()).bottomMargin = screenHelper.dpToPx(7);
			}

			holder.logoView = (ImageView) convertView.findViewById(R.id.standings_last_next_teamlogo);
			holder.logoView.getLayoutParams().width = screenHelper.dpToPx(40);
			holder.logoView.getLayoutParams().height = screenHelper.dpToPx(40);
			holder.logoView.setVisibility(View.VISIBLE);
			Picasso.with(getActivity())
			.load(screenHelper.getBaseUrl() + getResources().getString(R.string.url_img) + String.valueOf(items.get(position).getId()) +  ActivityMain.imageExtension)
			.placeholder(getResources().getDrawable(R.drawable.ic_action_shield))
			.error(getResources().getDrawable(R.drawable.ic_action_shield))
			.into(holder.logoView);
			
			
			holder.titleView = (TextView) convertView.findViewById(R.id.standings_last_next_pos);
			holder.titleView.setText(String.valueOf(items.get(position).getPs()));

			holder.titleView = (TextView) convertView.findViewById(R.id.standings_last_next_team);
			holder.titleView.setText(items.get(position).getNm());
			
			// All five badge slots are hidden first so a recycled row does not show badges from
			// another team.
			holder.avatarView = (CircleImageView) convertView.findViewById(R.id.standings_last_next_match1);
			holder.avatarView.setVisibility(View.INVISIBLE);
			holder.avatarView = (CircleImageView) convertView.findViewById(R.id.standings_last_next_match2);
			holder.avatarView.setVisibility(View.INVISIBLE);
			holder.avatarView = (CircleImageView) convertView.findViewById(R.id.standings_last_next_match3);
			holder.avatarView.setVisibility(View.INVISIBLE);
			holder.avatarView = (CircleImageView) convertView.findViewById(R.id.standings_last_next_match4);
			holder.avatarView.setVisibility(View.INVISIBLE);
			holder.avatarView = (CircleImageView) convertView.findViewById(R.id.standings_last_next_match5);
			holder.avatarView.setVisibility(View.INVISIBLE);
			
			// In next-matches mode, list index i maps to slot i+1, so a list of two fills slots
			// one and two and leaves three to five hidden.
			if (!showLast) {
				// Each badge opens its match on tap and gets a border color for "home" or "away";
				// other values leave the border color unchanged.
				for (int i = 0;i < items.get(position).getListMatchesNext().size();i++) {
					if (i == 0) { 
						holder.avatarView = (CircleImageView) convertView.findViewById(R.id.standings_last_next_match1);
					}
					if (i == 1) { 
						holder.avatarView = (CircleImageView) convertView.findViewById(R.id.standings_last_next_match2);
					}
					if (i == 2) { 
						holder.avatarView = (CircleImageView) convertView.findViewById(R.id.standings_last_next_match3);
					}
					if (i == 3) { 
						holder.avatarView = (CircleImageView) convertView.findViewById(R.id.standings_last_next_match4);
					}
					if (i == 4) { 
						holder.avatarView = (CircleImageView) convertView.findViewById(R.id.standings_last_next_match5);
					}

					holder.avatarView.getLayoutParams().width = screenHelper.dpToPx(35);
					holder.avatarView.getLayoutParams().height = screenHelper.dpToPx(35);					
					holder.avatarView.setVisibility(View.VISIBLE);
					holder.avatarView.setClickable(true);
					holder.avatarView.setOnClickListener(new MatchClickListener(String.valueOf(items.get(position).getListMatchesNext().get(i).getId())));
					// equals is called on getResult(), so the result string must be non-null.
					if (items.get(position).getListMatchesNext().get(i).getResult().equals("home")) {
						holder.avatarView.setBorderColor(Color.parseColor("#B30E8927"));
					}
					if (items.get(position).getListMatchesNext().get(i).getResult().equals("away")) {
						holder.avatarView.setBorderColor(Color.parseColor("#B3575757"));
					}
					Picasso.with(getActivity())
					.load(screenHelper.getBaseUrl() + getResources().getString(R.string.url_img) + String.valueOf(items.get(position).getListMatchesNext().get(i).getTeamID()) +  ActivityMain.imageExtension)
					.placeholder(getResources().getDrawable(R.drawable.ic_action_shield))
					.error(getResources().getDrawable(R.drawable.ic_action_shield))
					.into(holder.avatarView);
				}
			}
			
			// In last-matches mode the slots fill the same way from getListMatchesLast, and the
			// border depends on "w", "l" or "d".
			if (showLast) {
				for (int i = 0;i < items.get(position).getListMatchesLast().size();i++) {
					if (i == 0) { 
						holder.avatarView = (CircleImageView) convertView.findViewById(R.id.standings_last_next_match1);
					}
					if (i == 1) { 
						holder.avatarView = (CircleImageView) convertView.findViewById(R.id.standings_last_next_match2);
					}
					if (i == 2) { 
						holder.avatarView = (CircleImageView) convertView.findViewById(R.id.standings_last_next_match3);
					}
					if (i == 3) { 
						holder.avatarView = (CircleImageView) convertView.findViewById(R.id.standings_last_next_match4);
					}
					if (i == 4) { 
						holder.avatarView = (CircleImageView) convertView.findViewById(R.id.standings_last_next_match5);
					}

					holder.avatarView.getLayoutParams().width = screenHelper.dpToPx(35);
					holder.avatarView.getLayoutParams().height = screenHelper.dpToPx(35);					
					holder.avatarView.setVisibility(View.VISIBLE);
					holder.avatarView.setClickable(true);
					holder.avatarView.setOnClickListener(new MatchClickListener(String.valueOf(items.get(position).getListMatchesLast().get(i).getId())));
					// Other result values keep the border color the view already had.
					if (items.get(position).getListMatchesLast().get(i).getResult().equals("w")) {
						holder.avatarView.setBorderColor(Color.parseColor("#B30E8927"));
					}
					if (items.get(position).getListMatchesLast().get(i).getResult().equals("l")) {
						holder.avatarView.setBorderColor(Color.parseColor("#B3B60E0E"));
					}
					if (items.get(position).getListMatchesLast().get(i).getResult().equals("d")) {
						holder.avatarView.setBorderColor(Color.parseColor("#B3575757"));
					}
					Picasso.with(getActivity())
					.load(screenHelper.getBaseUrl() + getResources().getString(R.string.url_img) + String.valueOf(items.get(position).getListMatchesLast().get(i).getTeamID()) +  ActivityMain.imageExtension)
					.placeholder(getResources().getDrawable(R.drawable.ic_action_shield))
					.error(getResources().getDrawable(R.drawable.ic_action_shield))
					.into(holder.avatarView);
				}
			}
			
			// The holder is stored again so a later recycled call can fetch it with getTag.
			convertView.setTag(holder);
			convertView.setId(position);
			return convertView;
		}
	}
	
}
