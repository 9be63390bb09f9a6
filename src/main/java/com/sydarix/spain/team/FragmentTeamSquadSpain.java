/*
 * Shows a team's squad as an expandable list, with one group per title and that group's players
 * listed beneath it. The title and player lists come in through newInstance and are shared by
 * reference with the SquadAdapter built in onCreateView. updateSquad swaps in new lists,
 * re-expands groups when expandAll is set, and on its first call fades the list in and the
 * progress bar out. Pull-to-refresh asks the host activity, chosen by mode, to reload. Tapping a
 * player opens ActivityPlayerSpain. setAllExpanded and updateSquad use listView and adapter, so
 * they need onCreateView to have run first.
 */
package com.sydarix.spain.team;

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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.sydarix.objects.ObjectPlayer;
import com.sydarix.spain.ActivityMain;
import com.sydarix.spain.R;
import com.sydarix.spain.support.AppConstants;
import com.sydarix.spain.support.ViewHolder;
import com.sydarix.spain.a.fragment.Fragment_ParentSpain;
import com.sydarix.spain.player.ActivityPlayerSpain;

import java.util.ArrayList;

public class FragmentTeamSquadSpain extends Fragment_ParentSpain {

	/**
	 * Sent to the player screen as the "team_id" extra.
	 */
	String teamId;

	private ExpandableListView listView;
	private SwipeRefreshLayout swipeRefresh;
	private ProgressBar progressBar;

	/**
	 * groupTitles and playersByGroup run in parallel: title i heads player list i. The adapter
	 * counts groups from groupTitles but reads children from playersByGroup, so both lists need
	 * the same size.
	 */
	private ArrayList<String> groupTitles;
	private ArrayList<ArrayList<ObjectPlayer>> playersByGroup;

	private SquadAdapter adapter;

	// which host activity this fragment lives in (AppConstants.modeMain or AppConstants.modeTeam)
	private int mode = 0;

	private int groupIndex = 0;

	/**
	 * Remembers the last setAllExpanded choice so updateSquad can re-expand new data. It starts
	 * true, so the first load shows every group expanded.
	 */
	private boolean expandAll = true;
	
	/**
	 * Becomes true after the first updateSquad; later updates then skip the fade-in.
	 */
	public boolean listShown = false;
	
	public FragmentTeamSquadSpain(ArrayList<String> groupTitles,
			ArrayList<ArrayList<ObjectPlayer>> playersByGroup, String teamId, int mode) {
		
		this.groupTitles = groupTitles;
		this.playersByGroup = playersByGroup;
		this.teamId = teamId;
		this.mode=mode;
	}

	public static FragmentTeamSquadSpain newInstance(
			ArrayList<String> groupTitles,
			ArrayList<ArrayList<ObjectPlayer>> playersByGroup, 
			String teamId, int mode) {
	
		return new FragmentTeamSquadSpain(groupTitles, playersByGroup, teamId, mode);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View widget = inflater.inflate(R.layout.widget_list_view_expandable,
				container, false);

		listView = (ExpandableListView) widget.findViewById(R.id.list);
		

		// Built here rather than in the constructor because the SquadAdapter constructor calls
		// getActivity(), which needs the fragment to be attached.
		adapter = new SquadAdapter(groupTitles, playersByGroup);
		
		progressBar = (ProgressBar) widget.findViewById(R.id.progress);
		
		listView.setAdapter(adapter);

		// A transparent selector stops rows from showing a highlight when tapped.
		listView.setSelector(android.R.color.transparent);

		swipeRefresh = (SwipeRefreshLayout) widget
				.findViewById(R.id.activity_main_swipe_refresh_layout);

		swipeRefresh.setColorSchemeResources(R.color.material_green_400,
				R.color.material_blue_light_400, R.color.material_teal_400);

		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {

				// The cast to ActivityMain or ActivityTeamSpain follows mode. Any other mode value
				// makes a refresh do nothing.
				if(mode == AppConstants.modeMain){
					
					((ActivityMain)getActivity()).refreshTeamTab();
				}
				
				if(mode == AppConstants.modeTeam){
					
					((ActivityTeamSpain)getActivity()).refreshContent();
				}
			}
		});

		return widget;
	}
	
	public void setRefreshing(boolean refresh){
		
		// Guards calls that arrive before onCreateView has created the layout.
		if(swipeRefresh != null)
		swipeRefresh.setRefreshing(refresh);
	}

	/**
	 * Loops over playersByGroup's size, not groupTitles'. Collapsing also selects group 0 so the
	 * list returns to the top.
	 */
	public void setAllExpanded(boolean expand) {

		if (expand) {

			for (int i = 0; i < playersByGroup.size(); i++) {

				listView.expandGroup(i);
			}

			expandAll = true;
		}

		else {

			for (int i = 0; i < playersByGroup.size(); i++) {

				listView.collapseGroup(i);
			}

			expandAll = false;

			listView.setSelectedGroup(0);
		}
	}

	/**
	 * Both the fragment's fields and the adapter's are replaced, and notifyDataSetChanged redraws.
	 * For example, with four new titles and expandAll true, groups 0 to 3 are expanded.
	 */
	public void updateSquad(ArrayList<String> groupTitles,ArrayList<ArrayList<ObjectPlayer>> playersByGroup) {
		
		this.groupTitles = groupTitles;
		this.playersByGroup = playersByGroup;
		
		adapter.updateData(groupTitles, playersByGroup);

		if (expandAll) {

			for (int i = 0; i < groupTitles.size(); i++) {

				listView.expandGroup(i);
			}
		}
		
		
		
		// Runs only on the first call: the list fades in and the progress bar fades out, each over
		// 500 ms.
		if(!listShown){
			
			listView.startAnimation(screenHelper.fadeInAnimation(500));
			listView.setVisibility(View.VISIBLE);
			
			listShown = true;
			
			progressBar.startAnimation(screenHelper.fadeOutAnimation(500));
			progressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Group rows use item_fixture_parent and child rows use item_squad. The adapter keeps its own
	 * references to the lists, which updateData replaces.
	 */
	public class SquadAdapter extends BaseExpandableListAdapter {

		private ArrayList<String> groupTitles;
		private ArrayList<ArrayList<ObjectPlayer>> playersByGroup;
		private LayoutInflater inflater;

		public SquadAdapter(ArrayList<String> groupTitles,
				ArrayList<ArrayList<ObjectPlayer>> playersByGroup) {

			this.groupTitles = groupTitles;
			this.playersByGroup = playersByGroup;

			inflater = (LayoutInflater) getActivity().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
		}

		public void updateData(ArrayList<String> groupTitles,
				ArrayList<ArrayList<ObjectPlayer>> playersByGroup) {

			this.groupTitles = groupTitles;
			this.playersByGroup = playersByGroup;

			notifyDataSetChanged();
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {

			return playersByGroup.get(groupPosition).get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {

			// Ids are plain positions, which is why hasStableIds returns false.
			return childPosition;
		}

		@Override
		public int getChildrenCount(int groupPosition) {

			return playersByGroup.get(groupPosition).size();
		}

		@Override
		public View getChildView(final int groupPosition,
				final int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent) {

			final ViewHolder holder;

			// A recycled row brings back its ViewHolder through its tag. Every field is looked up
			// and set again below, so a recycled row shows no stale data.
			if (convertView == null) {

				holder = new ViewHolder();

				convertView = inflater.inflate(R.layout.item_squad,
						null);
			}

			else {

				holder = (ViewHolder) convertView.getTag();
			}

			
			if (screenHelper.isTablet(getActivity())) {

				convertView.findViewById(
								R.id.fragment_teams_squad_item_main_holder)
						.setLayoutParams(screenHelper.containerLayoutParams);
			}

			// The listener is set again on every bind because a recycled row may now stand for a
			// different player. The final positions captured here tie it to this group and child.
			convertView.findViewById(
					R.id.fragment_teams_squad_item_main_holder)
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							final Intent intent = new Intent(getActivity(),
									ActivityPlayerSpain.class);

							// The player is sent as JSON using the inherited gson, with its id and
							// name also sent as strings.
							intent.putExtra("player", gson.toJson(playersByGroup
									.get(groupPosition).get(childPosition)));
							intent.putExtra("team_id", teamId);
							intent.putExtra("player_id", String.valueOf(playersByGroup
									.get(groupPosition).get(childPosition).getId()));
							intent.putExtra("player_name", String.valueOf(playersByGroup
									.get(groupPosition).get(childPosition).getNm()));
							
							startActivity(intent);
						}
					});
			
			
			// titleView is used twice in turn, first for the name and then for the country label.
			// logoView is likewise used for the flag and then for the photo.
			holder.titleView = (TextView) convertView
					.findViewById(R.id.fragment_teams_squad_item_name);

			holder.titleView.setText(playersByGroup.get(groupPosition)
					.get(childPosition).getNm());

			holder.titleView = (TextView) convertView
					.findViewById(R.id.fragment_teams_squad_country_label);

			holder.titleView.setText(playersByGroup.get(groupPosition)
					.get(childPosition).getCnm());

			holder.logoView = (ImageView) convertView
					.findViewById(R.id.fragment_teams_squad_country_flag);

			// Flag URL = base URL + the url_img_flags string + the file name built from getcFk().
			// The shield icon shows while loading and when loading fails.
			Picasso.with(getActivity())
					.load(screenHelper.getBaseUrl()
							+ getResources().getString(R.string.url_img_flags)
							+ screenHelper.getFlagFileName(playersByGroup.get(groupPosition)
									.get(childPosition).getcFk())).placeholder(
							getResources().getDrawable(
									R.drawable.ic_action_shield)).error(
							getResources().getDrawable(
									R.drawable.ic_action_shield)).into(
							holder.logoView);

			holder.logoView = (ImageView) convertView
					.findViewById(R.id.fragment_teams_squad_item_flag);

			// The photo is forced to a 40 dp square, converted to pixels for the screen density.
			holder.logoView.getLayoutParams().width = screenHelper.dpToPx(40);
			holder.logoView.getLayoutParams().height = screenHelper.dpToPx(40);

			// Photo URL = base URL + the url_team_sq_img_thumb string + the player id + ".jpg".
			// For example, id 123 ends in "123.jpg". The avatar icon is the placeholder and the
			// error image.
			Picasso
					.with(getActivity())
					.load(screenHelper.getBaseUrl()
							+ getResources().getString(
									R.string.url_team_sq_img_thumb)
							+ playersByGroup.get(groupPosition)
									.get(childPosition).getId() + ".jpg")
					.placeholder(getResources()
							.getDrawable(R.drawable.ic_action_avatar))
					.error(getResources().getDrawable(R.drawable.ic_action_avatar))
					.into(holder.logoView);

			convertView.setTag(holder);

			return convertView;
		}

		@Override
		public Object getGroup(int groupPosition) {

			return groupTitles.get(groupPosition);
		}

		@Override
		public int getGroupCount() {

			return groupTitles.size();
		}

		@Override
		public long getGroupId(int groupPosition) {

			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {

			final ViewHolder holder;

			if (convertView == null) {

				holder = new ViewHolder();

				convertView = inflater.inflate(
						R.layout.item_fixture_parent, null);
			}

			else {

				holder = (ViewHolder) convertView.getTag();
			}

			if (screenHelper.isTablet(getActivity())) {

				convertView
						.findViewById(R.id.live_separator_layout)
						.setLayoutParams(screenHelper.containerLayoutParams);
			}

			// The separator shows only under expanded groups.
			if (isExpanded) {

				convertView.findViewById(R.id.live_match_separator)
						.setVisibility(View.VISIBLE);

			}

			else {

				convertView.findViewById(R.id.live_match_separator)
						.setVisibility(View.GONE);
			}

			holder.titleView = (TextView) convertView
					.findViewById(R.id.live_separator_country_textview);
			holder.titleView.setText(groupTitles.get(groupPosition));

			convertView.setTag(holder);

			return convertView;
		}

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
