/*
 * Shows a match lineup as an expandable list of named groups of players, topped by a card that
 * lets the user choose which team's lineup is shown. onCreateView attaches an empty adapter and
 * binds the team names to the card. The hosting ActivityMatchSpain then pushes data through
 * showLineup, which swaps the adapter's lists and incident map and expands every group. Team picks
 * and swipe-to-refresh go back to the activity through selectLineupTeam and refreshContent.
 * Tapping a player opens ActivityPlayerSpain. selectedIndex is shared by the picker dialog, the
 * card text and the player intent's team_id.
 */
package com.sydarix.spain.match;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.sydarix.objects.ObjectLineup;
import com.sydarix.objects.ObjectStringInt;
import com.sydarix.objects.ObjectTeam;
import com.sydarix.spain.R;
import com.sydarix.spain.support.ViewHolder;
import com.sydarix.spain.a.fragment.Fragment_ParentSpain;
import com.sydarix.spain.player.ActivityPlayerSpain;

import java.util.ArrayList;
import java.util.HashMap;

public class FragmentMatchLineupSpain extends Fragment_ParentSpain {

	protected View rootView;
	protected ExpandableListView listView;
	protected LineupAdapter adapter;
	protected SwipeRefreshLayout swipeRefresh;
	protected ProgressBar progressBar;
	protected TextView cardTextView;
	/**
	 * Makes sure the fade-in of card and list and the fade-out of the progress bar run on the
	 * first showLineup only; it is public, so outside code can reset it to replay them.
	 */
	public boolean animationsShown = false;
	protected ArrayList<ObjectTeam> teams;
	/**
	 * Index into teams of the team whose lineup is shown. The picker dialog uses it as its
	 * preselected item, and getChildView uses it to fill team_id.
	 */
	public int selectedIndex;

	public static FragmentMatchLineupSpain newInstance(
			ArrayList<ObjectTeam> teams) {

		return new FragmentMatchLineupSpain(teams);
	}
	public FragmentMatchLineupSpain(
			ArrayList<ObjectTeam> teams) {

		this.teams = teams;

	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			final Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.widget_list_view_expandable,
				container, false);
		listView = (ExpandableListView) rootView.findViewById(R.id.list);
		// Starts with empty lists so the list view has an adapter before any data arrives;
		// showLineup fills it later.
		adapter = new LineupAdapter(new ArrayList<String>(),
				new ArrayList<ArrayList<ObjectLineup>>());
		listView.setSelector(android.R.color.transparent);
		// The card is added as a list header before setAdapter, which is the order older ListView
		// versions require.
		listView.addHeaderView(getActivity().getLayoutInflater().inflate(
				R.layout.widget_card_view, null));
		cardTextView = (TextView)rootView.findViewById(R.id.cardViewTextView);
		listView.setAdapter(adapter);

		progressBar = (ProgressBar) rootView.findViewById(R.id.progress);
		if(screenHelper.isTablet(getActivity())&&cardTextView!=null){
			cardTextView.setLayoutParams(screenHelper.containerLayoutParams);
		}
		// Shows the first team's name and installs the picker. This needs cardTextView to be
		// looked up first, because bindTeams dereferences it without a null check.
		bindTeams(teams,0);
		swipeRefresh = (SwipeRefreshLayout) rootView
				.findViewById(R.id.activity_main_swipe_refresh_layout);
		swipeRefresh.setColorSchemeResources(R.color.material_green_400,
				R.color.material_blue_light_400, R.color.material_teal_400);
		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refresh();
			}
		});
		return rootView;
	}


	/**
	 * Stores the list and index, snapshots the team names for the picker, and sets the card title
	 * only when i is in range and the entry is non-null. For example, with two teams and i = 0 the
	 * card shows the first team's name; with i = 5 the old text stays.
	 */
	public void bindTeams(ArrayList<ObjectTeam> objectTeams, int i) {
		this.teams = objectTeams;
		this.selectedIndex = i;

		// The names are copied once per bind, so the dialog shows names as they were at this call
		// until bindTeams runs again.
		final String[] names = new String[objectTeams.size()];
		for(int x = 0; x<objectTeams.size(); x++){
			names[x] = objectTeams.get(x).getName();
		}
		if(teams.size()> i && teams.get(i) != null) {
			cardTextView.setText(teams.get(i).getName());
		}
		cardTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The preselection reads selectedIndex at click time. The callback updates the
				// index and the card, then asks the activity to load that team's lineup; returning
				// true accepts the choice.
				new MaterialDialog.Builder(getActivity()).title(R.string.select).items(names).itemsCallbackSingleChoice(selectedIndex, new MaterialDialog.ListCallbackSingleChoice() {
					@Override
					public boolean onSelection(MaterialDialog dialog, View itemView, int which,
										 CharSequence text) {
						selectedIndex = which;
						cardTextView.setText(text.toString());
						((ActivityMatchSpain)getActivity()).selectLineupTeam(which);
						return true;
					}
				}).show();
			}
		});

	}
	/**
	 * Delegates to the hosting activity, so the fragment must be attached to an
	 * ActivityMatchSpain, or the cast throws ClassCastException.
	 */
	public void refresh() {
		((ActivityMatchSpain)getActivity()).refreshContent();
	}

	/**
	 * The null check covers calls made before onCreateView has created the swipe layout.
	 */
	public void setRefreshing(boolean refreshing) {
		if (swipeRefresh != null) {
			swipeRefresh.setRefreshing(refreshing);
		}
	}
	/**
	 * listDataHeader and listDataChild must be parallel, with the players of group i at
	 * listDataChild.get(i). incidents is keyed by player name. Every group is expanded after the
	 * update so all players are visible without tapping.
	 */
	public void showLineup(ArrayList<String> listDataHeader,
			ArrayList<ArrayList<ObjectLineup>> listDataChild, HashMap<String, ArrayList<ObjectStringInt>> incidents) {

		cardTextView.setVisibility(View.VISIBLE);
		if (adapter != null) {
			adapter.updateData(listDataHeader, listDataChild,incidents);
		}
		
		for (int i = 0; i < listDataHeader.size(); i++) {
			listView.expandGroup(i);
		}
		if (!animationsShown) {
			cardTextView.startAnimation(screenHelper.fadeInAnimation(500));
			cardTextView.setVisibility(View.VISIBLE);
			listView.startAnimation(screenHelper.fadeInAnimation(500));
			listView.setVisibility(View.VISIBLE);
			progressBar.startAnimation(screenHelper.fadeOutAnimation(500));
			progressBar.setVisibility(View.GONE);
			animationsShown = true;
		}
	}

	/**
	 * Groups are header strings and children are ObjectLineup entries. Ids are plain positions, so
	 * they are not stable across updates.
	 */
	public class LineupAdapter extends BaseExpandableListAdapter {

		private ArrayList<String> groupNames;
		private ArrayList<ArrayList<ObjectLineup>> lineups;
		private LayoutInflater inflater;
		/**
		 * Starts as an empty map so getChildView's containsKey lookup works before updateData has
		 * supplied real incidents.
		 */
		private HashMap<String, ArrayList<ObjectStringInt>> incidents = new HashMap<String, ArrayList<ObjectStringInt>>();

		public LineupAdapter(ArrayList<String> groupNames,
				ArrayList<ArrayList<ObjectLineup>> lineups) {

			this.groupNames = groupNames;
			this.lineups = lineups;
			inflater = (LayoutInflater) getActivity().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * Replaces the adapter's references with the caller's lists and map rather than copying
		 * them, then redraws the list.
		 */
		public void updateData(ArrayList<String> groupData,
				ArrayList<ArrayList<ObjectLineup>> childData,
				HashMap<String, ArrayList<ObjectStringInt>> incidents) {
			this.incidents = incidents;
			this.groupNames = groupData;
			this.lineups = childData;
			notifyDataSetChanged();
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return this.lineups.get(groupPosition).get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return this.lineups.get(groupPosition).size();
		}

		/**
		 * Reuses a recycled row and its ViewHolder, fills in the name and shirt number, and
		 * rebuilds the incident rows from scratch on every bind.
		 */
		@Override
		public View getChildView(final int groupPosition, final int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_match_lineup, null);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
        	if (screenHelper.isTablet(getActivity())) {
				RelativeLayout container = (RelativeLayout) convertView
						.findViewById(R.id.container);
				container.setLayoutParams(screenHelper.containerLayoutParams);
			}
			// The listener is set again on each bind, so the group and child positions it captures
			// match the row currently displayed, not the one the recycled view last held.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					final Intent intent = new Intent(getActivity(),
							ActivityPlayerSpain.class);
					intent.putExtra("player", "");
					// The team id is read from teams at selectedIndex when the row is clicked. The
					// player id and name are concatenated with "" so they are sent as strings.
					intent.putExtra("team_id", teams.get(selectedIndex).getId());
					intent.putExtra("player_id", lineups.get(groupPosition).get(childPosition).getpId() + "");
					intent.putExtra("player_name", lineups.get(groupPosition).get(childPosition).getName() + "");

					startActivity(intent);

				}
			});
			holder.titleView = (TextView) convertView
					.findViewById(R.id.fragment_teams_squad_item_name);
			holder.titleView.setText(lineups.get(groupPosition).get(childPosition)
					.getName());
			// The same holder field is reused, first for the name view and then for the shirt
			// number view.
			holder.titleView = (TextView) convertView
					.findViewById(R.id.fragment_teams_squad_item_lineup_shirt);
			holder.titleView.setText(String.valueOf(lineups.get(groupPosition)
					.get(childPosition).getShirt()));
			holder.titleView.setVisibility(View.VISIBLE);
			holder.contentLayout = (LinearLayout) convertView
					.findViewById(R.id.fragment_teams_squad_incidents_holder);
			// Clears incident rows left in a recycled view; without this, rows from earlier
			// players would pile up.
			holder.contentLayout.removeAllViews();
			// Incidents are matched by player name, so two players with the same name show the
			// same incidents. For example, incidents["X"] = [("23", k)] gives one row with icon
			// getIncidentIcon(k) and text "23' ".
			if (incidents.containsKey(this.lineups.get(groupPosition)
					.get(childPosition).getName())) {
				for (int i = 0; i < incidents.get(
						this.lineups.get(groupPosition).get(childPosition)
								.getName()).size(); i++) {
					holder.rowView = inflater.inflate(
							R.layout.item_match_lineup_incindet, null);
					holder.logoView = (ImageView) holder.rowView
							.findViewById(R.id.lineup_incident_image);
					holder.logoView.setImageResource(screenHelper.getIncidentIcon(incidents.get(
							this.lineups.get(groupPosition).get(childPosition)
									.getName()).get(i).getmInt()));
					holder.titleView = (TextView) holder.rowView
							.findViewById(R.id.lineup_incident_time);

					holder.titleView.setText(incidents.get(this.lineups
							.get(groupPosition).get(childPosition).getName())
							.get(i).getmString() + "' ");
					holder.contentLayout.addView(holder.rowView);
				}
			}
			convertView.setTag(holder);
			return convertView;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return this.groupNames.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return this.groupNames.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		/**
		 * The separator is shown only while the group is expanded, and the title is the group name
		 * at that position.
		 */
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_fixture_parent, null);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (screenHelper.isTablet(getActivity())) {
				RelativeLayout container = (RelativeLayout) convertView
						.findViewById(R.id.live_separator_layout);
				container.setLayoutParams(screenHelper.containerLayoutParams);
			}
			if (isExpanded) {
				convertView.findViewById(R.id.live_match_separator)
						.setVisibility(View.VISIBLE);
			} else {
				convertView.findViewById(R.id.live_match_separator)
						.setVisibility(View.GONE);
			}
			holder.titleView = (TextView) convertView
					.findViewById(R.id.live_separator_country_textview);
			holder.titleView.setText(groupNames.get(groupPosition));
			convertView.setTag(holder);
			return convertView;
		}

		/**
		 * Returns false because the ids are positions and change whenever updateData swaps the
		 * lists.
		 */
		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

	}

	
}
