/*
 * Shows fixtures in an expandable list: each group is headed by an entry of countries and holds
 * the matching inner list of fixtureGroups. onCreateView attaches an adapter with empty lists, and
 * the host later pushes data through updateFixtures. updateFixtures swaps the adapter data,
 * reapplies the expansion state kept in expanded and, on its first call, fades the list in over
 * the progress bar. Swipe-to-refresh asks the host activity for new data based on type and
 * subType. Tapping a fixture opens ActivityMatchSpain for its id when the network is available.
 */
package com.sydarix.spain.a.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.sydarix.objects.ObjectFixture;
import com.sydarix.spain.ActivityMain;
import com.sydarix.spain.R;
import com.sydarix.spain.support.AppConstants;
import com.sydarix.spain.support.ViewHolder;
import com.sydarix.spain.lite.ActivityCompLiteSpain;
import com.sydarix.spain.match.ActivityMatchSpain;
import com.sydarix.spain.team.ActivityTeamSpain;

import java.util.ArrayList;

public class FragmentFixturesSpain extends Fragment_ParentSpain {

    /**
     * Parallel to fixtureGroups: entry i is the header text of group i.
     */
    protected ArrayList<String> countries;
    protected ArrayList<ArrayList<ObjectFixture>> fixtureGroups;
    /**
     * type picks which host activity onRefresh calls back into, and subType narrows that choice
     * for modeMain.
     */
    protected int type = 0;
    protected int subType = 0;
    /**
     * Holds the last choice made by setAllGroupsExpanded, so updateFixtures can reopen every group
     * after new data arrives; expandOnly leaves it unchanged.
     */
    protected boolean expanded = true;
    /**
     * Group scrolled to after each update and after expanding all groups.
     */
    protected int selectedGroup = 0;
    protected View rootView;
    protected ExpandableListView listView;
    protected FixtureAdapter adapter;
    protected ProgressBar progressBar;
    protected SwipeRefreshLayout refreshLayout;
    /**
     * Set by the first updateFixtures so the fade between progress bar and list runs only once.
     */
    public boolean animationShown = false;

    /**
     * The arguments are kept only in fields; no Bundle is set.
     */
    public FragmentFixturesSpain(ArrayList<String> countries, ArrayList<ArrayList<ObjectFixture>> fixtureGroups, int type, int subType) {
        this.countries = countries;
        this.subType = subType;
        this.fixtureGroups = fixtureGroups;
        this.type = type;
    }

    public static FragmentFixturesSpain newInstance(ArrayList<String> countries, ArrayList<ArrayList<ObjectFixture>> fixtureGroups, int type, int subType) {
        return new FragmentFixturesSpain(countries, fixtureGroups, type, subType);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.widget_list_view_expandable, container, false);
        listView = (ExpandableListView) rootView.findViewById(R.id.list);

        // The adapter starts empty, so the list shows nothing until updateFixtures supplies data;
        // its constructor calls getActivity, so the fragment must be attached by now.
        adapter = new FixtureAdapter(new ArrayList<ArrayList<ObjectFixture>>(), new ArrayList<String>());

        progressBar = (ProgressBar) rootView.findViewById(R.id.progress);

        listView.setSelector(android.R.color.transparent);

        // Empty hook that runs before the adapter is attached, for subclasses to load data into.
        initData();
        listView.setAdapter(adapter);

        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.activity_main_swipe_refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.material_green_400, R.color.material_blue_light_400, R.color.material_teal_400);

        // Nothing in this listener stops the spinner; setRefreshing(false) does that once the host
        // has new data.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Each cast assumes the host activity matches type, and a mismatch throws
                // ClassCastException on refresh. For modeMain, only sectionCompetition and sectionTeam
                // trigger a reload.
                if (type == AppConstants.modeMain) {
                    if (subType == AppConstants.sectionCompetition) {
                        ((ActivityMain) getActivity()).refreshCompetitionTab();
                    }
                    if (subType == AppConstants.sectionTeam) {
                        ((ActivityMain) getActivity()).refreshTeamTab();
                    }
                }

                if (type == AppConstants.modeTeam) {
                    ((ActivityTeamSpain) getActivity()).refreshContent();
                }

                if (type == AppConstants.modeCompLite) {
                    ((ActivityCompLiteSpain) getActivity()).refreshContent();
                }

                if (type == AppConstants.modeMatch) {
                    ((ActivityMatchSpain) getActivity()).refreshContent();
                }

            }
        });

        return rootView;
    }

    public void initData() {

    }

    public void setRefreshing(boolean value) {
        // Before onCreateView has run the layout is null and the call does nothing.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(value);
        }
    }

    public void setAllGroupsExpanded(boolean expand) {

        if (expand) {
            // Loops over the fragment's fixtureGroups; after updateFixtures this is the same list
            // the adapter holds.
            for (int i = 0; i < fixtureGroups.size(); i++) {
                listView.expandGroup(i);
            }

            expanded = true;
            // Expanding scrolls back to the remembered selectedGroup, while collapsing goes to the
            // top group.
            listView.setSelectedGroup(selectedGroup);

        } else {
            for (int i = 0; i < fixtureGroups.size(); i++) {
                listView.collapseGroup(i);
            }
            expanded = false;
            listView.setSelectedGroup(0);
        }
    }

    public void expandOnly(int group) {

        // All groups are collapsed first, so only that group stays open. An invalid group leaves
        // everything collapsed because the exception is swallowed.
        for (int i = 0; i < fixtureGroups.size(); i++) {
            listView.collapseGroup(i);
        }

        try {
            // expanded is not changed here, so a later updateFixtures with expanded still true
            // opens every group again.
            listView.expandGroup(group);
            listView.setSelectedGroup(group);
        } catch (Exception e) {
        }

    }

    public void updateFixtures(ArrayList<String> countries, ArrayList<ArrayList<ObjectFixture>> fixtureGroups, int selectedGroup) {
        this.countries = countries;
        this.fixtureGroups = fixtureGroups;
        this.selectedGroup = selectedGroup;
        // The adapter receives the same list objects stored above, so the fragment's loops and the
        // adapter count the same groups.
        adapter.setData(fixtureGroups, countries);

        if (expanded) {
            for (int i = 0; i < fixtureGroups.size(); i++) {
                listView.expandGroup(i);
            }
        }

        listView.setSelectedGroup(selectedGroup);

        // Only on the first update: the list fades in and the progress bar fades out over 500 ms,
        // after which the bar is removed from layout.
        if (!animationShown) {
            listView.startAnimation(screenHelper.fadeInAnimation(500));
            listView.setVisibility(View.VISIBLE);
            animationShown = true;

            progressBar.startAnimation(screenHelper.fadeOutAnimation(500));
            progressBar.setVisibility(View.GONE);

        }
    }

    /**
     * Adapter over two parallel lists: group i uses countries.get(i) as its header and
     * groups.get(i) as its children. Ids are plain positions, which is why hasStableIds returns
     * false.
     */
    public class FixtureAdapter extends BaseExpandableListAdapter {
        public ArrayList<ArrayList<ObjectFixture>> groups;
        private ArrayList<String> countries;
        private LayoutInflater inflater;

        public FixtureAdapter(ArrayList<ArrayList<ObjectFixture>> groups, ArrayList<String> countries) {
            this.groups = groups;
            this.countries = countries;
            // The inflater comes from getActivity, so the adapter can only be built while the
            // fragment is attached.
            inflater = (LayoutInflater) FragmentFixturesSpain.this.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }

        /**
         * Replacing both lists and notifying makes the list rebuild every visible row.
         */
        public void setData(ArrayList<ArrayList<ObjectFixture>> groups, ArrayList<String> countries) {
            this.groups = groups;
            this.countries = countries;
            notifyDataSetChanged();

        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return groups.get(groupPosition).get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return groups.get(groupPosition).size();
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

            ViewHolder holder;

            // A recycled row reuses the ViewHolder stored by setTag at the end of this method, but
            // each view is still looked up again below.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_fixture, null);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.fixtures_child_main_holder);
            // On tablets the row container takes screenHelper's shared containerLayoutParams.
            if (screenHelper.isTablet(getActivity())) {
                RelativeLayout mainHolder = (RelativeLayout) convertView.findViewById(R.id.fixtures_child_main_holder);
                mainHolder.setLayoutParams(screenHelper.containerLayoutParams);

            }

            holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The fixture is looked up by position when tapped, and its id goes out as a
                    // String extra named event_id; with no network a message is shown instead of
                    // opening the match.
                    if (screenHelper.isNetworkAvailable(getActivity())) {
                        Intent matchIntent = new Intent(getActivity(), ActivityMatchSpain.class);
                        matchIntent.putExtra("event_id", String.valueOf(groups.get(groupPosition).get(childPosition).getId()));
                        startActivity(matchIntent);
                    } else {
                        screenHelper.showNoConnectionMessage();
                    }

                }
            });

            holder.titleView = (TextView) convertView.findViewById(R.id.fixtures_child_team1_textview);
            holder.titleView.setText(groups.get(groupPosition).get(childPosition).getT1N());


            // titleView is reused as the handle for each view in turn; the form markers start
            // hidden and transparent so a recycled row drops an old marker.
            holder.titleView = (TextView) convertView.findViewById(R.id.fixtures_child_team1_form);

            holder.titleView.setBackgroundColor(Color.TRANSPARENT);

            holder.titleView.setVisibility(View.GONE);

            // marks the team that is ahead
            if (!groups.get(groupPosition).get(childPosition).getT1s().equals("-") && screenHelper.toInt(groups.get(groupPosition).get(childPosition).getT1s()) > screenHelper.toInt(groups.get(groupPosition).get(childPosition).getT2s())) {
                holder.titleView.setBackgroundResource(R.drawable.stats_bar_2);
                holder.titleView.setVisibility(View.VISIBLE);
            }

            holder.titleView = (TextView) convertView.findViewById(R.id.fixtures_child_team2_textview);
            holder.titleView.setText(groups.get(groupPosition).get(childPosition).getT2N());

            holder.titleView.setBackgroundColor(Color.TRANSPARENT);


            holder.titleView = (TextView) convertView.findViewById(R.id.fixtures_child_team2_form);

            holder.titleView.setBackgroundColor(Color.TRANSPARENT);

            holder.titleView.setVisibility(View.GONE);

            // Team 2's marker shows when its score is higher, with the "-" check made on team 1's
            // score. For scores 1 and 2 only this marker shows, and for 1 and 1 neither does.
            if (!groups.get(groupPosition).get(childPosition).getT1s().equals("-") &&
                    screenHelper.toInt(groups.get(groupPosition).get(childPosition).getT2s()) > screenHelper.toInt(groups.get(groupPosition).get(childPosition).getT1s())) {
                holder.titleView.setBackgroundResource(R.drawable.stats_bar_2);
                holder.titleView.setVisibility(View.VISIBLE);
            }

            holder.titleView = (TextView) convertView.findViewById(R.id.fixtures_child_date);
            // Date and time are joined with a space and formatted twice, once as a date and once
            // as a time.
            holder.titleView.setText(screenHelper.formatDate(groups.get(groupPosition).get(childPosition).getDt() + " " + groups.get(groupPosition).get(childPosition).getTm()));

            holder.titleView = (TextView) convertView.findViewById(R.id.fixtures_child_time);
            holder.titleView.setText(screenHelper.formatTime(groups.get(groupPosition).get(childPosition).getDt() + " " + groups.get(groupPosition).get(childPosition).getTm()));

            // once a score is known it replaces the kick-off time
            if (groups.get(groupPosition).get(childPosition).getT1s() != null) {
                if (!groups.get(groupPosition).get(childPosition).getT1s().equals("-")) {
                    // For scores "2" and "1" the time view reads "2 - 1".
                    holder.titleView.setText(groups.get(groupPosition).get(childPosition).getT1s() + " - " + groups.get(groupPosition).get(childPosition).getT2s());
                }
            }

            holder.titleView = (TextView) convertView.findViewById(R.id.fixtures_child_penalty);
            // Hidden by default so a recycled row doesn't keep an old penalty line.
            holder.titleView.setVisibility(View.GONE);

            // With penalty figures present, the penalty view shows them and the time view is
            // rewritten as score minus penalty. For T1s "5", T1p "4", T2s "3" and T2p "2", the
            // penalty view ends as "4 - 2" and the time view as "1 - 1".
            if (groups.get(groupPosition).get(childPosition).getT1p() != null) {
                holder.titleView.setVisibility(View.VISIBLE);
                holder.titleView.setText(groups.get(groupPosition).get(childPosition).getT1p());

                holder.titleView = (TextView) convertView.findViewById(R.id.fixtures_child_time);


                // Any exception from the subtraction is dropped, leaving the time view as set
                // above.
                try {
                    holder.titleView.setText(String.valueOf(screenHelper.toInt(groups.get(groupPosition).get(childPosition).getT1s()) - screenHelper.toInt(groups.get(groupPosition).get(childPosition).getT1p())));
                } catch (Exception e) {

                }
            }

            holder.titleView = (TextView) convertView.findViewById(R.id.fixtures_child_penalty);

            if (groups.get(groupPosition).get(childPosition).getT2p() != null) {
                holder.titleView.setVisibility(View.VISIBLE);
                // Appends to the text the penalty view already holds, which after the branch above
                // is team 1's penalty figure.
                holder.titleView.setText(holder.titleView.getText() + " - " + groups.get(groupPosition).get(childPosition).getT2p());

                holder.titleView = (TextView) convertView.findViewById(R.id.fixtures_child_time);

                try {
                    // Team 2's figure is appended after " - " to team 1's result written above.
                    holder.titleView.setText(holder.titleView.getText() + " - " + String.valueOf(screenHelper.toInt(groups.get(groupPosition).get(childPosition).getT2s()) - screenHelper.toInt(groups.get(groupPosition).get(childPosition).getT2p())));
                } catch (Exception e) {

                }
            }

            holder.logoView = (ImageView) convertView.findViewById(R.id.fixtures_child_team1logo);

            // Logos are sized to dpToPx(40). The address is built from getBaseUrl, the url_img
            // resource, the team id and ActivityMain.imageExtension. Unless that is ".png", a
            // shield drawable is shown.
            if (groups.get(groupPosition).get(childPosition).getT1i() != null) {
                holder.logoView.setVisibility(View.VISIBLE);
                holder.logoView.getLayoutParams().width = screenHelper.dpToPx(40);
                holder.logoView.getLayoutParams().height = screenHelper.dpToPx(40);

                if (ActivityMain.imageExtension.equals(".png")) {
                    Picasso
                            .with(getActivity())

                            .load(screenHelper.getBaseUrl() + getResources().getString(R.string.url_img) + groups.get(groupPosition).get(childPosition).getT1i() + ActivityMain.imageExtension)

                            .placeholder(getResources().getDrawable(R.drawable.ic_action_shield))
                            .error(getResources().getDrawable(R.drawable.ic_action_shield))

                            .into(holder.logoView);
                } else {
                    holder.logoView.setImageResource(R.drawable.ic_action_shield);
                }

            } else {
                holder.logoView.setVisibility(View.GONE);
            }

            holder.logoView = (ImageView) convertView.findViewById(R.id.fixtures_child_team2logo);

            // Follows the same rules as team 1's logo; here the size is set after the image
            // request.
            if (groups.get(groupPosition).get(childPosition).getT2i() != null) {

                holder.logoView.setVisibility(View.VISIBLE);

                if (ActivityMain.imageExtension.equals(".png")) {
                    Picasso
                            .with(getActivity())

                            .load(screenHelper.getBaseUrl() + getResources().getString(R.string.url_img) + groups.get(groupPosition).get(childPosition).getT2i() + ActivityMain.imageExtension)

                            .placeholder(getResources().getDrawable(R.drawable.ic_action_shield))
                            .error(getResources().getDrawable(R.drawable.ic_action_shield))

                            .into(holder.logoView);
                } else {
                    holder.logoView.setImageResource(R.drawable.ic_action_shield);
                }

                holder.logoView.getLayoutParams().width = screenHelper.dpToPx(40);
                holder.logoView.getLayoutParams().height = screenHelper.dpToPx(40);

            } else {
                holder.logoView.setVisibility(View.GONE);
            }

            // Storing the holder lets the next reuse of this view skip creating a new one.
            convertView.setTag(holder);

            return convertView;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

            ViewHolder holder;

            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_fixture_parent, null);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (screenHelper.isTablet(getActivity())) {
                RelativeLayout separatorLayout = (RelativeLayout) convertView.findViewById(R.id.live_separator_layout);
                // Tablet headers share the same container layout params as the rows.
                separatorLayout.setLayoutParams(screenHelper.containerLayoutParams);

            }

            // The separator under a header shows only while its group is open.
            if (isExpanded) {
                convertView.findViewById(R.id.live_match_separator).setVisibility(View.VISIBLE);
            } else {
                convertView.findViewById(R.id.live_match_separator).setVisibility(View.GONE);
            }


            holder.titleView = (TextView) convertView.findViewById(R.id.live_separator_country_textview);
            // countries is indexed by group position, so it must hold at least as many entries as
            // groups.
            holder.titleView.setText(countries.get(groupPosition));

            convertView.setTag(holder);

            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Children report selectable; the taps themselves are handled by the listener set on
            // each row's root layout.
            return true;
        }
    }

}
