/*
 * Shows ranked players for one incident type in a list under a header card, with a
 * swipe-to-refresh wrapper. setupHeader and onRefresh are empty here and are called from
 * onCreateView and from the pull gesture, so a subclass can override them. setPlayers stores the
 * players and the incident type and passes both to TopPlayerAdapter. On its first call setPlayers
 * fades in the card and the list and fades out the progress bar. Each row shows the incident icon,
 * team logo, player name, team name and points, and opens ActivityPlayerSpain when the network is
 * available.
 */
package com.sydarix.spain.a.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

import com.sydarix.objects.ObjectTopPlayer;
import com.sydarix.spain.ActivityMain;
import com.sydarix.spain.R;
import com.sydarix.spain.support.ViewHolder;
import com.sydarix.spain.player.ActivityPlayerSpain;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class FragmentTopPlayersSpain extends Fragment_ParentSpain {

    protected SwipeRefreshLayout swipeRefreshLayout;

    protected ProgressBar progressBar;
    protected ListView listView;
    protected TextView cardTextView;

    /**
     * Passed to the adapter, where getIncidentIcon turns it into the icon shown on every row.
     */
    protected int incidentType = 0;

    protected ArrayList<ObjectTopPlayer> players;

    /**
     * Becomes true after the first setPlayers, so later updates skip the fade.
     */
    public boolean animated = false;

    protected TopPlayerAdapter adapter;
    public int count;

    public FragmentTopPlayersSpain(ArrayList<ObjectTopPlayer> players) {
        this.players = players;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.widget_list_view, parent, false);

        listView = (ListView) view.findViewById(R.id.list);

        // Built from the constructor's list, so getCount needs that list to be non-null.
        adapter = new TopPlayerAdapter(players);

        listView.setSelector(android.R.color.transparent);

        // The header is added before setAdapter, which ListView requires on older platform
        // versions.
        listView.addHeaderView(getActivity().getLayoutInflater().inflate(R.layout.widget_card_view, null));

        cardTextView = (TextView) view.findViewById(R.id.cardViewTextView);

        progressBar = (ProgressBar) view.findViewById(R.id.progress);

        // Called after cardTextView is looked up, so an override can fill in the header text.
        setupHeader();

        listView.setAdapter(adapter);

        if (screenHelper.isTablet(getActivity()) && cardTextView != null)
            cardTextView.setLayoutParams(screenHelper.containerLayoutParams);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.activity_main_swipe_refresh_layout);

        swipeRefreshLayout.setColorSchemeResources(R.color.material_green_400, R.color.material_blue_light_400, R.color.material_teal_400);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {

                // Routed through the overridable onRefresh, which does nothing here.
                FragmentTopPlayersSpain.this.onRefresh();
            }
        });

        return view;
    }

    public void setupHeader() {
    }

    public void onRefresh() {
    }

    public void setRefreshing(boolean refreshing) {

        if (swipeRefreshLayout != null)
            swipeRefreshLayout.setRefreshing(refreshing);
    }

    /**
     * cardTextView, listView and progressBar are used without null checks, so this must run after
     * onCreateView.
     */
    public void setPlayers(ArrayList<ObjectTopPlayer> players, int incidentType) {
        this.players = players;
        this.incidentType = incidentType;

        cardTextView.setVisibility(View.VISIBLE);

        if (adapter != null)
            adapter.setPlayers(players, incidentType);

        if (!animated) {
            cardTextView.startAnimation(screenHelper.fadeInAnimation(500));
            cardTextView.setVisibility(View.VISIBLE);

            listView.startAnimation(screenHelper.fadeInAnimation(500));
            listView.setVisibility(View.VISIBLE);

            progressBar.startAnimation(screenHelper.fadeOutAnimation(500));
            progressBar.setVisibility(View.GONE);

            animated = true;
        }
    }

    /**
     * ListView positions the header itself, so positions passed to getView count players only,
     * starting at 0.
     */
    public class TopPlayerAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        private ArrayList<ObjectTopPlayer> players;

        private int incidentType;

        @Override
        public Object getItem(int position) {
            return getPlayer(position);
        }

        public TopPlayerAdapter(ArrayList<ObjectTopPlayer> players) {
            this.players = players;

            inflater = (LayoutInflater) FragmentTopPlayersSpain.this.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * One incidentType applies to all rows; changing it redraws the whole list.
         */
        public void setPlayers(ArrayList<ObjectTopPlayer> players, int incidentType) {
            this.incidentType = incidentType;
            this.players = players;

            notifyDataSetChanged();
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public int getCount() {
            return players.size();
        }

        public ObjectTopPlayer getPlayer(int position) {
            return this.players.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) {
                holder = new ViewHolder();

                convertView = inflater.inflate(R.layout.item_top_player, null);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (screenHelper.isTablet(getActivity()))
                convertView.findViewById(R.id.topplayer_main_holder).setLayoutParams(new RelativeLayout.LayoutParams((ViewGroup.MarginLayoutParams) screenHelper.containerLayoutParams));

            // A new listener is set on every bind, capturing this row's position.
            convertView.findViewById(R.id.topplayer_main_holder).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (screenHelper.isNetworkAvailable(getActivity())) {

                        Intent intent = new Intent(getActivity(), ActivityPlayerSpain.class);

                        intent.putExtra("player", "");

                        // The team id, player id and player name are passed as strings.
                        intent.putExtra("team_id", String.valueOf(players.get(position).getTid()));
                        intent.putExtra("player_id", String.valueOf(players.get(position).getpID()));
                        intent.putExtra("player_name", String.valueOf(players.get(position).getpNM()));

                        FragmentTopPlayersSpain.this.startActivity(intent);
                    } else {
                        screenHelper.showNoConnectionMessage();
                    }
                }
            });

            // Margins are reset first because a recycled view may keep the extra margin from an
            // earlier first or last position.
            holder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.topplayer_main_holder);

            ((RelativeLayout.LayoutParams) holder.rootLayout.getLayoutParams()).topMargin = 0;
            ((RelativeLayout.LayoutParams) holder.rootLayout.getLayoutParams()).bottomMargin = 0;

            // Position 0 is the first player, not the header, so the 7 dp top margin sits just
            // under the card.
            if (position == 0)
                ((RelativeLayout.LayoutParams) holder.rootLayout.getLayoutParams()).topMargin = screenHelper.dpToPx(7);

            if (position == players.size() - 1)
                ((RelativeLayout.LayoutParams) holder.rootLayout.getLayoutParams()).bottomMargin = screenHelper.dpToPx(7);

            holder.logoView = (ImageView) convertView.findViewById(R.id.topplayer_incident_image);
            // Every row gets the same incident icon, taken from the adapter's incidentType.
            holder.logoView.setImageResource(screenHelper.getIncidentIcon(incidentType));

            holder.logoView = (ImageView) convertView.findViewById(R.id.topplayer_teamlogo);

            holder.logoView.getLayoutParams().width = screenHelper.dpToPx(40);
            holder.logoView.getLayoutParams().height = screenHelper.dpToPx(40);

            holder.logoView.setVisibility(View.VISIBLE);

            try {

                // The logo URL is the base URL, then url_img, then the player's team id, then
                // ActivityMain.imageExtension; the shield drawable covers loading and errors.
                Picasso.with(getActivity()).load(screenHelper.getBaseUrl() + getResources().getString(R.string.url_img) + this.players.get(position).getTid() + ActivityMain.imageExtension).placeholder(getResources().getDrawable(R.drawable.ic_action_shield)).error(getResources().getDrawable(R.drawable.ic_action_shield)).into(holder.logoView);
            } catch (Exception ex) {
            }

            // The flag view is always hidden in this list.
            holder.logoView = (ImageView) convertView.findViewById(R.id.topplayer_flag);
            holder.logoView.setVisibility(View.GONE);

            holder.titleView = (TextView) convertView.findViewById(R.id.topplayer_name);
            holder.titleView.setText(this.players.get(position).getpNM());

            holder.titleView = (TextView) convertView.findViewById(R.id.topplayer_team);
            holder.titleView.setText(this.players.get(position).gettNM());

            // Points are shown through String.valueOf, so the numeric value is displayed as it is.
            holder.titleView = (TextView) convertView.findViewById(R.id.topplayer_topscorers_pts);
            holder.titleView.setText(String.valueOf(this.players.get(position).getPpt()));

            // The tag is stored on every bind so recycled rows find their ViewHolder.
            convertView.setTag(holder);

            return convertView;
        }
    }
}
