/*
 * Shows a player's profile header, club history and per-competition stats in one expandable list.
 * A player given at construction, or later through showPlayer, is turned by buildStatGroups into
 * groups of summary rows; StatsAdapter renders these with one header per group. bindPlayerViews
 * fills the header views and builds one clickable row per team, and each row opens the team
 * screen. statsGroups is one list object shared by reference with the adapter: each rebuild clears
 * and refills it in place, and setGroups then notifies the list. A swipe-to-refresh asks the host
 * ActivityPlayerSpain to refresh, and setRefreshing later turns the spinner off.
 */
package com.sydarix.spain.player;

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

import com.sydarix.objects.ObjectPlayer;
import com.sydarix.objects.ObjectPlayerStats;
import com.sydarix.objects.ObjectPlayerTeams;
import com.sydarix.spain.ActivityMain;
import com.sydarix.spain.R;
import com.sydarix.spain.a.fragment.Fragment_ParentSpain;
import com.sydarix.spain.support.DurationFormatter;
import com.sydarix.spain.support.ViewHolder;
import com.sydarix.spain.team.ActivityTeamSpain;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class FragmentPlayerDashboardSpain extends Fragment_ParentSpain {

    private ExpandableListView listView;
    private SwipeRefreshLayout swipeRefresh;
    private ProgressBar progressBar;
    private LinearLayout profileHolder;
    private View rootView;
    /**
     * This stays false until the first showPlayer call, which is the only call that swaps the
     * progress bar for the content; later calls just rebind.
     */
    public boolean loaded = false;

    private StatsAdapter adapter;

    /**
     * Each inner list holds the summary rows for one run of stats records that share a ts_id.
     */
    private ArrayList<ArrayList<ObjectPlayerStats>> statsGroups;

    private ObjectPlayer player;

    public static FragmentPlayerDashboardSpain newInstance(ObjectPlayer player) {
        return new FragmentPlayerDashboardSpain(player);
    }

    public FragmentPlayerDashboardSpain(ObjectPlayer player) {
        this.player = player;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The list is created before the adapter so that the adapter holds this same object, which
        // buildStatGroups refills in place.
        statsGroups = new ArrayList<>();


        /** Inflate Views */
        rootView = inflater.inflate(R.layout.widget_list_view_expandable, container, false);

        listView = (ExpandableListView) rootView.findViewById(R.id.list);
        // The header is added before setAdapter, and before the lookups below, because the profile
        // views live inside it. It is attached to the list within rootView, so
        // rootView.findViewById also finds its views here and in bindPlayerViews.
        listView.addHeaderView(getActivity().getLayoutInflater().inflate(R.layout.frag_stats_player_info, null));

        profileHolder = (LinearLayout) rootView.findViewById(R.id.player_profile_main_holder);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress);

        adapter = new StatsAdapter(statsGroups);



        if(screenHelper.isTablet(getActivity())) {
            ((RelativeLayout) rootView.findViewById(R.id.frag_stats_profile_ll_1)).setLayoutParams(screenHelper.containerLayoutParams);
        }

        listView.setAdapter(adapter);
        listView.setSelector(android.R.color.transparent);
        for (int i = 0; i < statsGroups.size(); i++) {
            listView.expandGroup(i);
        }

        swipeRefresh = (SwipeRefreshLayout)rootView.findViewById(R.id.activity_main_swipe_refresh_layout);
        swipeRefresh.setColorSchemeResources(
                R.color.material_green_400,
                R.color.material_blue_light_400,
                R.color.material_teal_400
        );

        // Refresh is delegated to the host, so this fragment must sit inside an
        // ActivityPlayerSpain or the cast fails.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ((ActivityPlayerSpain) getActivity()).refreshContent();
            }
        });


        // With a player given at construction, the content is filled as soon as the view exists.
        // Otherwise the screen waits for a showPlayer call.
        if (player != null) {
            buildStatGroups();
            showPlayer(player);
        }

        return rootView;
    }

    /**
     * The null check lets the host call this before onCreateView has created the refresh layout.
     */
    public void setRefreshing(boolean refreshing) {
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(refreshing);
        }
    }

    /**
     * Splits the player's stats records into runs of consecutive entries with the same ts_id, then
     * replaces each run with one row per non-zero sum. Only adjacent records merge: ts_ids 5, 5,
     * 9, 5 give three groups, [5,5], [9] and [5]. An empty stats list leaves no groups.
     */
    public void buildStatGroups() {
        statsGroups.clear();
        /** Classify in Groups */

        ArrayList<ObjectPlayerStats> currentRun = new ArrayList<>();

        for (int f = 0; f < player.getPlayerStats().size(); f++) {
            if (f == 0) {
                currentRun.add(player.getPlayerStats().get(f));
            } else {
                // ts_ids are compared with ==, against the last record already in the current run.
                if (currentRun.get(currentRun.size() - 1).getTs_id() == player.getPlayerStats().get(f).getTs_id()) {
                    currentRun.add(player.getPlayerStats().get(f));
                } else {
                    statsGroups.add(currentRun);
                    currentRun = new ArrayList<>();
                    currentRun.add(player.getPlayerStats().get(f));
                }
            }
        }
        // The last run is never closed inside the loop, so it is added here. The size check keeps
        // an empty stats list from adding an empty group.
        if (currentRun.size() > 0) {
            statsGroups.add(currentRun);
        }
        for (int g = 0; g < statsGroups.size(); g++) {
            int apps = 0;
            int goals = 0;
            int cards = 0;
            int mins = 0;
            int starts = 0;
            int saves = 0;
            int concedes = 0;
            int shutouts = 0;
            // Several type codes add into one sum: 7 and 18 go to appearances; 12, 8 and 28 to
            // goals; 9, 11 and 19 to cards. Type 15 adds to both starts and saves. For example,
            // records with type 7 count 3, type 18 count 2 and type 12 count 1 give apps 5 and
            // goals 1.
            for (int h = 0; h < statsGroups.get(g).size(); h++) {
                /** Appearances Sum */
                if (statsGroups.get(g).get(h).getType() == 7 || statsGroups.get(g).get(h).getType() == 18) {
                    apps = apps + statsGroups.get(g).get(h).getCount();
                }
                /** Goals Sum */
                if (statsGroups.get(g).get(h).getType() == 12 || statsGroups.get(g).get(h).getType() == 8 || statsGroups.get(g).get(h).getType() == 28) {
                    goals = goals + statsGroups.get(g).get(h).getCount();
                }
                /** Cards Sum */
                if (statsGroups.get(g).get(h).getType() == 9 || statsGroups.get(g).get(h).getType() == 11 || statsGroups.get(g).get(h).getType() == 19) {
                    cards = cards + statsGroups.get(g).get(h).getCount();
                }
                /** Minutes Sum */
                if (statsGroups.get(g).get(h).getType() == 34) {
                    mins = mins + statsGroups.get(g).get(h).getCount();
                }
                /** Starts Sum */
                if (statsGroups.get(g).get(h).getType() == 16 || statsGroups.get(g).get(h).getType() == 15) {
                    starts = starts + statsGroups.get(g).get(h).getCount();
                }
                /** Saves Sum */
                if (statsGroups.get(g).get(h).getType() == 14 || statsGroups.get(g).get(h).getType() == 15) {
                    saves = saves + statsGroups.get(g).get(h).getCount();
                }
                /** Concedes Sum */
                if (statsGroups.get(g).get(h).getType() == 32) {
                    concedes = concedes + statsGroups.get(g).get(h).getCount();
                }
                /** Shutouts Sum */
                if (statsGroups.get(g).get(h).getType() == 20) {
                    shutouts = shutouts + statsGroups.get(g).get(h).getCount();
                }
            }

            // The first record is kept before the clear below, because its competition, season,
            // team and ts fields are copied into every summary row of the group.
            ObjectPlayerStats base = statsGroups.get(g).get(0);

            // The group list is emptied and reused, so it ends up holding only the summary rows.
            // If every sum is zero it stays empty and is dropped below, as its header could not
            // be filled.
            statsGroups.get(g).clear();

            // Each non-zero sum becomes one row under a single type code: 7, 12, 9, 34, 16, 14, 32
            // or 20, in that fixed order. In the example above the group becomes a type 7 row with
            // count 5, then a type 12 row with count 1. Zero sums add no row.
            if (apps > 0) {
                ObjectPlayerStats app = new ObjectPlayerStats();
                app.setC_id(base.getC_id());
                app.setSeason(base.getSeason());
                app.setT_id(base.getT_id());
                app.setT_nm(base.getT_nm());
                app.setTs_id(base.getTs_id());
                app.setTs_nm(base.getTs_nm());
                app.setCount(apps);
                app.setType(7);
                statsGroups.get(g).add(app);
            }
            if (goals > 0) {
                ObjectPlayerStats goal = new ObjectPlayerStats();
                goal.setC_id(base.getC_id());
                goal.setSeason(base.getSeason());
                goal.setT_id(base.getT_id());
                goal.setT_nm(base.getT_nm());
                goal.setTs_id(base.getTs_id());
                goal.setTs_nm(base.getTs_nm());
                goal.setCount(goals);
                goal.setType(12);
                statsGroups.get(g).add(goal);
            }
            if (cards > 0) {
                ObjectPlayerStats card = new ObjectPlayerStats();
                card.setC_id(base.getC_id());
                card.setSeason(base.getSeason());
                card.setT_id(base.getT_id());
                card.setT_nm(base.getT_nm());
                card.setTs_id(base.getTs_id());
                card.setTs_nm(base.getTs_nm());
                card.setCount(cards);
                card.setType(9);
                statsGroups.get(g).add(card);
            }
            if (mins > 0) {
                ObjectPlayerStats minu = new ObjectPlayerStats();
                minu.setC_id(base.getC_id());
                minu.setSeason(base.getSeason());
                minu.setT_id(base.getT_id());
                minu.setT_nm(base.getT_nm());
                minu.setTs_id(base.getTs_id());
                minu.setTs_nm(base.getTs_nm());
                minu.setCount(mins);
                minu.setType(34);
                statsGroups.get(g).add(minu);
            }
            if (starts > 0) {
                ObjectPlayerStats start = new ObjectPlayerStats();
                start.setC_id(base.getC_id());
                start.setSeason(base.getSeason());
                start.setT_id(base.getT_id());
                start.setT_nm(base.getT_nm());
                start.setTs_id(base.getTs_id());
                start.setTs_nm(base.getTs_nm());
                start.setCount(starts);
                start.setType(16);
                statsGroups.get(g).add(start);
            }
            if (saves > 0) {
                ObjectPlayerStats sav = new ObjectPlayerStats();
                sav.setC_id(base.getC_id());
                sav.setSeason(base.getSeason());
                sav.setT_id(base.getT_id());
                sav.setT_nm(base.getT_nm());
                sav.setTs_id(base.getTs_id());
                sav.setTs_nm(base.getTs_nm());
                sav.setCount(saves);
                sav.setType(14);
                statsGroups.get(g).add(sav);
            }
            if (concedes > 0) {
                ObjectPlayerStats conc = new ObjectPlayerStats();
                conc.setC_id(base.getC_id());
                conc.setSeason(base.getSeason());
                conc.setT_id(base.getT_id());
                conc.setT_nm(base.getT_nm());
                conc.setTs_id(base.getTs_id());
                conc.setTs_nm(base.getTs_nm());
                conc.setCount(concedes);
                conc.setType(32);
                statsGroups.get(g).add(conc);
            }
            if (shutouts > 0) {
                ObjectPlayerStats shut = new ObjectPlayerStats();
                shut.setC_id(base.getC_id());
                shut.setSeason(base.getSeason());
                shut.setT_id(base.getT_id());
                shut.setT_nm(base.getT_nm());
                shut.setTs_id(base.getTs_id());
                shut.setTs_nm(base.getTs_nm());
                shut.setCount(shutouts);
                shut.setType(20);
                statsGroups.get(g).add(shut);
            }
            if (statsGroups.get(g).isEmpty())
                statsGroups.remove(g--);
        }
    }

    /**
     * Rebuilds the groups from the given player, then expands every group, because rebuilding
     * collapses nothing back open on its own, and rebinds the header views. Only the first call
     * runs the 500 ms fades that hide the progress bar and reveal the list and profile.
     */
    public void showPlayer(ObjectPlayer player) {

        this.player = player;
        buildStatGroups();
        // This hands the adapter the same list it already holds; the call matters for its
        // notifyDataSetChanged.
        adapter.setGroups(statsGroups);
        for (int i = 0; i < statsGroups.size(); i++) {
            listView.expandGroup(i);
        }

        bindPlayerViews();

        if (!loaded) {

            progressBar.startAnimation(screenHelper.fadeOutAnimation(500));
            progressBar.setVisibility(View.GONE);
            listView.startAnimation(screenHelper.fadeInAnimation(500));
            listView.setVisibility(View.VISIBLE);
            profileHolder.startAnimation(screenHelper.fadeInAnimation(500));
            profileHolder.setVisibility(View.VISIBLE);
            loaded = true;
        }

    }

    /**
     * Needs player and rootView set, so it is called only from showPlayer after onCreateView.
     */
    public void bindPlayerViews() {

        /** Player Profile Views */
        ((TextView) rootView.findViewById(R.id.player_profile_name)).setText(player.getNm());
        ((TextView) rootView.findViewById(R.id.player_profile_position)).setText(screenHelper.getPositionName(player.getPos()));
        ((TextView) rootView.findViewById(R.id.player_profile_dob)).
                setText((player.getDob()).replace("-","/"));

        // The photo URL is the image base, a resource path, the player id and ".jpg". The avatar
        // shows while it loads.
        Picasso.with(getActivity())
                .load(screenHelper.getBaseUrl() + getResources().getString(R.string.url_team_sq_img_full) + String.valueOf(player.getId()) + ".jpg")
                .placeholder(getResources().getDrawable(R.drawable.avatar_small))
                .into((ImageView) rootView.findViewById(R.id.player_profile_image));

        ((TextView) rootView.findViewById(R.id.player_metrics_weight_value)).setText(String.valueOf(player.getW()) + " kg");
        ((TextView) rootView.findViewById(R.id.player_metrics_height_value)).setText(String.valueOf(player.getH()) + " cm");
        ((TextView) rootView.findViewById(R.id.player_metrics_country_value)).setText(player.getCnm());
        // Age comes from the dob string in yyyy-MM-dd form: the milliseconds from that date to now
        // go to formatYears. If parsing fails, the stack trace is printed and the age view keeps
        // its previous text.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        try {
            Date birthday = df.parse(player.getDob());
            long age = System.currentTimeMillis() - birthday.getTime();
            ((TextView) rootView.findViewById(R.id.player_metrics_age_value)).
                    setText(new DurationFormatter().formatYears(age));
        } catch (Exception e) {
            e.printStackTrace();
        }

        LinearLayout teams = (LinearLayout) rootView.findViewById(R.id.player_profile_teams);

        // Old rows are removed first so that a rebind does not duplicate the team list.
        teams.removeAllViews();

        for (int g = 0; g < player.getPlayerTeams().size(); g++) {

            View teamBox = getActivity().getLayoutInflater().inflate(R.layout.item_player_teams, null);
            teamBox.setOnClickListener(new TeamClickListener(player.getPlayerTeams().get(g)));
            ((TextView) teamBox.findViewById(R.id.player_team)).
                    setText(player.getPlayerTeams().get(g).gettNm());
            // Builds "from - to", with dashes turned into slashes. A null side or "0000-00-00" is
            // left blank: from 2010-07-01 with to 0000-00-00 gives "2010/07/01 - ".
            String dates = "";

            if (player.getPlayerTeams().get(g).getDf() != null &&
                    !player.getPlayerTeams().get(g).getDf().equals("0000-00-00")) {
                dates += player.getPlayerTeams().get(g).getDf().replace("-", "/");
            }

            dates +=" - ";

            if (player.getPlayerTeams().get(g).getDt() != null &&
                    !player.getPlayerTeams().get(g).getDt().equals("0000-00-00")) {
                dates += player.getPlayerTeams().get(g).getDt().replace("-", "/");
            }

            ((TextView) teamBox.findViewById(R.id.player_dates)).setText(dates);

            ((ImageView) teamBox.findViewById(R.id.player_active)).setImageResource(R.drawable.ic_action_active_not);

            // Every row first gets the inactive icon and switches to the active one only when act
            // is exactly "yes". Because of that, a reused view never keeps a stale icon.
            if (player.getPlayerTeams().get(g).getAct().equals("yes")) {
                ((ImageView) teamBox.findViewById(R.id.player_active)).setImageResource(R.drawable.ic_action_active);
            }
            Picasso.with(getActivity())
                    .load(screenHelper.getBaseUrl() + getResources().getString(R.string.url_img) + String.valueOf(player.getPlayerTeams().get(g).gettID()) + ActivityMain.imageExtension)
                    .placeholder(getResources().getDrawable(R.drawable.ic_action_shield))
                    .error(getResources().getDrawable(R.drawable.ic_action_shield))
                    .into((ImageView) teamBox.findViewById(R.id.player_logo));
            // From the second row on, a change in act against the previous team sets the upper
            // separator to 5 pixels high, marking where the active and inactive teams meet.
            if(g!=0) {
                if(!player.getPlayerTeams().get(g).getAct().
                        equals(player.getPlayerTeams().get(g-1).getAct())) {
                    ((TextView) teamBox.findViewById(R.id.player_separator_up)).getLayoutParams().height = 5;
                }
            }
            teams.addView(teamBox);
        }
    }

    /**
     * Each row gets its own listener holding that row's team. A click opens the team screen with
     * the team's id and name as string extras.
     */
    public  class TeamClickListener implements View.OnClickListener {
        private  ObjectPlayerTeams team;
        public TeamClickListener(ObjectPlayerTeams team) {
            this.team = team;
        }
        /** Called when user clicks Team Box item */
        @Override

        public void onClick(View v) {
            Intent teamIntent = new Intent(getActivity(), ActivityTeamSpain.class);
            teamIntent.putExtra("team_id", String.valueOf(team.gettID()));
            teamIntent.putExtra("team_name", String.valueOf(team.gettNm()));
            startActivity(teamIntent);
        }

    }

    /**
     * Each group's header is drawn from its first record. Every row in a group carries the same
     * competition, season and team fields, copied from that group's base record.
     */
    public class StatsAdapter extends BaseExpandableListAdapter {

        public ArrayList<ArrayList<ObjectPlayerStats>> groups;
        private LayoutInflater inflater;

        public StatsAdapter(ArrayList<ArrayList<ObjectPlayerStats>> list) {
            this.groups = list;
            // The inflater comes from the activity, so the adapter must be created while the
            // fragment is attached.
            inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public void setGroups(ArrayList<ArrayList<ObjectPlayerStats>> list) {
            this.groups = list;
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
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            // The holder is reused with the recycled view, but its fields are looked up and
            // reassigned on every call. textView1 gets the label and imageView1 the icon for the
            // row's type, and textView2 gets the count.
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_player_history_child, null);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // On large screens the row takes the helper's item layout params; otherwise the
            // layout's own params are kept.
            if(screenHelper.isTablet(getActivity())) {
                ((RelativeLayout) convertView.findViewById(R.id.player_stats_layout)).setLayoutParams(screenHelper.containerLayoutParams);
            }

            ((RelativeLayout) convertView.findViewById(R.id.player_stats_layout)).setClickable(true);
            ((RelativeLayout) convertView.findViewById(R.id.player_stats_layout)).setBackgroundResource(R.drawable.background_middle_selector);
            if (isLastChild) {
                ((RelativeLayout) convertView.findViewById(R.id.player_stats_layout)).setBackgroundResource(R.drawable.background_middle_selector);
            }
            holder.titleView = (TextView) convertView.findViewById(R.id.textView1);
            holder.titleView.setText(screenHelper.getStatLabel(groups.get(groupPosition).get(childPosition).getType()));
            holder.logoView = (ImageView) convertView.findViewById(R.id.imageView1);
            holder.logoView.setImageResource(screenHelper.typeIcon(groups.get(groupPosition).get(childPosition).getType()));
            holder.titleView = (TextView) convertView.findViewById(R.id.textView2);
            holder.titleView.setText(String.valueOf(groups.get(groupPosition).get(childPosition).getCount()));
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
                convertView = inflater.inflate(R.layout.item_player_history_parent, null);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if(screenHelper.isTablet(getActivity())) {
                ((RelativeLayout) convertView.findViewById(R.id.player_stats_parent_layout)).setLayoutParams(screenHelper.containerLayoutParams);
            }
            // buildStatGroups leaves no group empty, so every header is filled here.
            if (groups.get(groupPosition) != null) {
                if (groups.get(groupPosition).size() > 0) {

                    // The separator shows only while the group is expanded.
                    if (isExpanded) {
                        ((RelativeLayout) convertView.findViewById(R.id.player_stats_parent_layout)).setBackgroundResource(R.drawable.background_middle_selector);
                        ((TextView) convertView.findViewById(R.id.live_match_separator)).setVisibility(View.VISIBLE);

                    } else {
                        ((RelativeLayout) convertView.findViewById(R.id.player_stats_parent_layout)).setBackgroundResource(R.drawable.background_middle_selector);
                        ((TextView) convertView.findViewById(R.id.live_match_separator)).setVisibility(View.GONE);
                    }
                    holder.titleView = (TextView) convertView.findViewById(R.id.textView1);
                    // The first line reads "ts_nm - season". The first flag comes from the country
                    // file name for c_id, and the second line and logo come from the team name and
                    // t_id. Both images are fixed at 25 dp.
                    holder.titleView.setText(groups.get(groupPosition).get(0).getTs_nm() + " - " + groups.get(groupPosition).get(0).getSeason());

                    holder.logoView = (ImageView) convertView.findViewById(R.id.imageView1);
                    holder.logoView.getLayoutParams().width = screenHelper.dpToPx(25);
                    holder.logoView.getLayoutParams().height = screenHelper.dpToPx(25);

                    Picasso.with(getActivity())
                            .load(screenHelper.getBaseUrl() + getResources().getString(R.string.url_img_flags) + screenHelper.getFlagFileName(groups.get(groupPosition).get(0).getC_id()))
                            .into(holder.logoView);


                    holder.titleView = (TextView) convertView.findViewById(R.id.textView2);
                    holder.titleView.setText(groups.get(groupPosition).get(0).getT_nm());

                    holder.logoView = (ImageView) convertView.findViewById(R.id.imageView2);
                    holder.logoView.getLayoutParams().width = screenHelper.dpToPx(25);
                    holder.logoView.getLayoutParams().height = screenHelper.dpToPx(25);

                    Picasso.with(getActivity())
                            .load(screenHelper.getBaseUrl() + getResources().getString(R.string.url_img)
                                    + groups.get(groupPosition).get(0).getT_id() + ActivityMain.imageExtension)
                            .into(holder.logoView);
                }
            }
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
