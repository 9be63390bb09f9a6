/*
 * Fragment for a match screen that lists the match's incidents as a two-sided timeline, shows
 * match and season details in a holder view, and fills a container with news items. onCreateView
 * builds the list and its adapter over the incidents given at construction and hands
 * swipe-to-refresh to the host activity. The public show methods then fill or replace content;
 * they read views found in onCreateView, so they need that to have run first. The home and away
 * team ids are shared state: showIncidents stores them through the adapter, and each row's click
 * handler reads them when it opens a player screen.
 */
package com.sydarix.spain.match;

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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.sydarix.objects.ObjectIncident;
import com.sydarix.objects.ObjectLiveMatch;
import com.sydarix.objects.ObjectMatch;
import com.sydarix.objects.ObjectRssItem;
import com.sydarix.spain.R;
import com.sydarix.spain.support.DurationFormatter;
import com.sydarix.spain.support.ViewHolder;
import com.sydarix.spain.a.fragment.Fragment_ParentSpain;
import com.sydarix.spain.lite.ActivityCompLiteSpain;
import com.sydarix.spain.news.ActivityWebViewSpain;
import com.sydarix.spain.player.ActivityPlayerSpain;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class FragmentMatchIncidentsSpain extends Fragment_ParentSpain {

    /**
     * Created in onCreateView; showIncidents only passes new data to it once it exists.
     */
    private IncidentsAdapter incidentsAdapter;
    /**
     * Written only by IncidentsAdapter.updateData and read when a row is tapped to choose which id
     * goes out as "team_id".
     */
    private String awayTeamId, homeTeamId;

    private SwipeRefreshLayout swipeRefreshLayout;
    private ListView incidentsList;
    /**
     * Starts as the list given to the constructor and is replaced by each showIncidents call.
     */
    private ArrayList<ObjectIncident> incidents;
    private View rootView;
    private ProgressBar progressBar;
    private int mode = 0;
    boolean wasRefreshed = false;
    boolean isLoaded = false;

    /**
     * Set on the first showIncidents call so the fade from progress bar to list runs only once.
     */
    public boolean incidentsShown = false;

    /**
     * The incidents list seeds the adapter in onCreateView, so it must be set before the view is
     * built.
     */
    public FragmentMatchIncidentsSpain(ArrayList<ObjectIncident> incidents, int mode) {
        this.incidents = incidents;
        this.mode = mode;
    }

    public static FragmentMatchIncidentsSpain newInstance(ArrayList<ObjectIncident> incidents, int mode) {
        return new FragmentMatchIncidentsSpain(incidents, mode);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Every lookup in the show methods goes through rootView, so they cannot run before this
        // assignment.
        rootView = inflater.inflate(R.layout.widget_list_view, container, false);
        incidentsList = (ListView) rootView.findViewById(R.id.list);
        incidentsAdapter = new IncidentsAdapter(incidents);
        // A transparent selector keeps a tapped row from being highlighted; taps are handled by
        // each row's own click listener.
        incidentsList.setSelector(android.R.color.transparent);

        // This view is added as a footer, so it appears below the incidents.
        View footer = getActivity().getLayoutInflater().inflate(R.layout.frag_matchdetails_betting, null);
        incidentsList.addFooterView(footer);

        // The details holder stays hidden until showMatch has filled its fields and makes it
        // visible.
        LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.data_holder);
        layout.setVisibility(View.GONE);

        incidentsList.setAdapter(incidentsAdapter);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progress);

        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.activity_main_swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.material_green_400, R.color.material_blue_light_400, R.color.material_teal_400);
        // A pull-to-refresh calls refreshContent on the host, so the host activity must be an
        // ActivityMatchSpain or the cast fails.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ((ActivityMatchSpain) getActivity()).refreshContent();
            }
        });
        return rootView;
    }

    /**
     * Rebuilds the news container from scratch on each call, adding one inflated row per item in
     * list order; an empty list leaves the container visible but empty.
     */
    public void showNews(ArrayList<ObjectRssItem> newsItems) {

        SimpleDateFormat fmtIn = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.ENGLISH);
        DurationFormatter durationFormatter = new DurationFormatter();

        LinearLayout newsLayout = (LinearLayout) rootView.findViewById(R.id.match__media_news_container);

        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        newsLayout.setVisibility(View.VISIBLE);
        // Clearing first means repeat calls replace the old news instead of adding to it.
        newsLayout.removeAllViews();

        for (int i = 0; i < newsItems.size(); i++) {


            RelativeLayout rssItem = (RelativeLayout) inflater.inflate(R.layout.item_rss, null);

            rssItem.findViewById(R.id.rss_main_container).setClickable(true);
            rssItem.findViewById(R.id.rss_main_container)
                    .setOnClickListener(new RssItemClickListener(newsItems.get(i).getLink()));
            rssItem.findViewById(R.id.rss_main_container).setBackgroundResource(R.drawable.background_middle_selector);

            if (screenHelper.isTablet(getActivity())) {
                rssItem.findViewById(R.id.rss_main_container).setLayoutParams(screenHelper.containerLayoutParams);
            }

            ((TextView) rssItem.findViewById(R.id.rss_text)).setText(newsItems.get(i).title);
            // The date is parsed as an English RFC 822 style stamp, for example a weekday, day,
            // month, year, time and zone. The elapsed milliseconds since then go to the duration
            // formatter and get " ago" appended.
            try {
                Date d = fmtIn.parse(newsItems.get(i).date);
                // If parsing fails, the catch below leaves the time text as it was inflated.
                long time = System.currentTimeMillis() - d.getTime();
                ((TextView) rssItem.findViewById(R.id.rss_time)).setText(durationFormatter.formatDuration(time) + " ago");
            } catch (Exception e) {

            }
            ImageView image = (ImageView) rssItem.findViewById(R.id.rss_image);
            // Every news image is forced to 40dp square, whatever the source size.
            image.getLayoutParams().width = screenHelper.dpToPx(40);
            image.getLayoutParams().height = screenHelper.dpToPx(40);

            image.setVisibility(View.VISIBLE);
            // Null or empty image links show the shield icon directly. Otherwise Picasso loads the
            // link, showing the same icon while loading and if loading fails.
            if (newsItems.get(i).getImage() != null && newsItems.get(i).getImage().length() > 0)
                Picasso.with(getActivity()).load(newsItems.get(i).getImage())
                        .placeholder(getResources().getDrawable(R.drawable.ic_action_shield))
                        .error(getResources().getDrawable(R.drawable.ic_action_shield))
                        .into(image);
            else
                image.setImageResource(R.drawable.ic_action_shield);


            ((TextView) rssItem.findViewById(R.id.rss_desc)).setText(newsItems.get(i).description);
            newsLayout.addView(rssItem);

        }
    }

    /**
     * Opens the in-app web view for one news link, passed as the "url" extra.
     */
    public class RssItemClickListener implements View.OnClickListener {

        private String url;

        public RssItemClickListener(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), ActivityWebViewSpain.class);
            intent.putExtra("url", url);
            startActivity(intent);
        }
    }

    /**
     * Fills the match detail fields from the match, wires the league menu, and only then makes the
     * holder visible, so it never shows half-filled.
     */
    public void showMatch(ObjectMatch match) {

        if (screenHelper.isTablet(getActivity())) {
            LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.data_holder);
            layout.setLayoutParams(screenHelper.tabletLayoutParams);
        }
        TextView textView = (TextView) rootView.findViewById(R.id.include_betting_competiton_value);
        textView.setText(match.getTsName());

        textView = (TextView) rootView.findViewById(R.id.include_betting_date_value);
        textView.setText(screenHelper.formatDate(match.getDate()));

        textView = (TextView) rootView.findViewById(R.id.include_betting_status_value);
        textView.setText(screenHelper.getStatusText(match.getStatus()));

        textView = (TextView) rootView.findViewById(R.id.include_betting_round_value);
        textView.setText(match.getRound());

        textView = (TextView) rootView.findViewById(R.id.include_betting_venue_value);
        textView.setText(match.getVenue());

        textView = (TextView) rootView.findViewById(R.id.include_betting_spectators_value);
        textView.setText(match.getSpectators());

        textView = (TextView) rootView.findViewById(R.id.include_betting_country_value);
        textView.setText(match.getTsCFK());

        textView = (TextView) rootView.findViewById(R.id.include_betting_season_value);
        try {

            // Characters 6 to 9 are taken as the year. For example, start "15.08.2015" and end
            // "30.05.2016" give "2015/2016", while two dates in 2015 give "2015". Any exception,
            // such as a date shorter than ten characters, leaves the field unchanged.
            if (!match.getTsStartDate().substring(6, 10).equals(match.getTsEndDate().substring(6, 10))) {
                textView.setText(match.getTsStartDate().substring(6, 10) + "/" + match.getTsEndDate().substring(6, 10));
            } else {
                textView.setText(match.getTsStartDate().substring(6, 10));
            }
        } catch (Exception e) {
        }


        textView = (TextView) rootView.findViewById(R.id.include_betting_startdate_value);
        textView.setText(match.getTsStartDate());

        textView = (TextView) rootView.findViewById(R.id.include_betting_endtdate_value);
        textView.setText(match.getTsEndDate());

        ImageView leagueMenuImgButton = (ImageView) rootView.findViewById(R.id.include_betting__league_click);

        // Only the competition id, converted to int, and its name are copied into this
        // ObjectLiveMatch, because the league menu needs nothing else.
        ObjectLiveMatch liveMatch = new ObjectLiveMatch();
        liveMatch.setTsID(screenHelper.toInt(match.getTsId()));
        liveMatch.setTsNm(match.getTsName());

        leagueMenuImgButton.setOnClickListener(new LeagueMenuClickListener(liveMatch));
        leagueMenuImgButton.setVisibility(View.VISIBLE);

        isLoaded = false;


        LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.data_holder);
        layout.setVisibility(View.VISIBLE);
    }

    /**
     * Shows a popup menu for the competition; only the table item does anything, opening the
     * competition screen.
     */
    private class LeagueMenuClickListener implements View.OnClickListener {

        private ObjectLiveMatch liveMatch;

        public LeagueMenuClickListener(ObjectLiveMatch liveMatch) {
            this.liveMatch = liveMatch;
        }

        @Override
        public void onClick(View v) {

            PopupMenu popup = new PopupMenu(getActivity(), v);

            MenuInflater inflater = popup.getMenuInflater();
            inflater.inflate(R.menu.menu_live_3dots, popup.getMenu());
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {

                    // The id and name are sent as strings under "ts_id" and "ts_nm".
                    if (item.getItemId() == R.id.show_table) {
                        Intent intent = new Intent(getActivity(), ActivityCompLiteSpain.class);
                        intent.putExtra("ts_id", String.valueOf(liveMatch.getTsID()));
                        intent.putExtra("ts_nm", String.valueOf(liveMatch.getTsNm()));
                        startActivity(intent);
                    }
                    // Returning true marks every menu click as handled, including items that do
                    // nothing here.
                    return true;
                }
            });
            popup.show();

        }

    }


    /**
     * The null check lets this run before onCreateView has created the refresh layout; in that
     * case nothing happens.
     */
    public void setRefreshing(boolean isRefreshing) {
        if (swipeRefreshLayout != null)
            swipeRefreshLayout.setRefreshing(isRefreshing);
    }


    /**
     * Stores the new list and team ids, and refreshes the adapter if the view exists. Unlike the
     * adapter, the list and progress bar are used without a check, so this needs onCreateView to
     * have run.
     */
    public void showIncidents(ArrayList<ObjectIncident> incidents, String homeTeamId, String awayTeamId) {
        this.incidents = incidents;
        if (incidentsAdapter != null) {
            incidentsAdapter.updateData(incidents, homeTeamId, awayTeamId);
        }
        // On the first call only, the list fades in and the progress bar fades out and is removed;
        // later calls just refresh the rows.
        if (!incidentsShown) {
            incidentsList.startAnimation(screenHelper.fadeInAnimation(500));
            incidentsList.setVisibility(View.VISIBLE);
            progressBar.startAnimation(screenHelper.fadeOutAnimation(500));
            progressBar.setVisibility(View.GONE);
            incidentsShown = true;
        }
    }

    /**
     * Adapts the incident list to timeline rows, with home incidents on one side and all others on
     * the other side.
     */
    public class IncidentsAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private ArrayList<ObjectIncident> incidents;

        public IncidentsAdapter(ArrayList<ObjectIncident> incidents) {
            this.incidents = incidents;
            inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Writes the team ids into the enclosing fragment rather than the adapter, so row click
         * handlers see the latest ids.
         */
        public void updateData(ArrayList<ObjectIncident> incidents, String homeTeamId, String awayTeamId) {
            FragmentMatchIncidentsSpain.this.homeTeamId = homeTeamId;
            FragmentMatchIncidentsSpain.this.awayTeamId = awayTeamId;
            this.incidents = incidents;
            notifyDataSetChanged();
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public Object getItem(int position) {
            return getIncident(position);
        }

        @Override
        public int getCount() {
            // The count comes from the list last given to the constructor or updateData; the
            // list's footer is not counted here.
            return incidents.size();
        }

        public ObjectIncident getIncident(int position) {
            return incidents.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids are not stable when the list is replaced.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row gets a fresh holder; a recycled row reuses the holder stored in its tag at
            // the end of the previous getView.
            ViewHolder holder = null;

            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_match_incident, null);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // On tablets the row container gets new layout params copied from the shared container
            // params, cast to margin params.
            if (screenHelper.isTablet(getActivity())) {
                RelativeLayout layout = (RelativeLayout) convertView.findViewById(R.id.container);
                layout.setLayoutParams(new RelativeLayout.LayoutParams((ViewGroup.MarginLayoutParams) screenHelper.containerLayoutParams));
            }
            // The top margin is reset to 0 first because a recycled row may still carry the 7dp
            // margin it had at position 0.
            holder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.container);
            ((RelativeLayout.LayoutParams) holder.rootLayout.getLayoutParams()).topMargin = 0;
            if (position == 0) {
                ((RelativeLayout.LayoutParams) holder.rootLayout.getLayoutParams()).topMargin = screenHelper.dpToPx(7);
            }

            // A new listener is attached on each bind so a recycled row always opens the player
            // for its current position.
            holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ActivityPlayerSpain.class);
                    intent.putExtra("player", "");

                    // "team_id" is added only when the incident number is 1 (home) or 2 (away);
                    // any other number sends no team id.
                    if (incidents.get(position).getNumber() == 1) {
                        intent.putExtra("team_id", homeTeamId);
                    }
                    if (incidents.get(position).getNumber() == 2) {
                        intent.putExtra("team_id", awayTeamId);
                    }
                    intent.putExtra("player_id", String.valueOf(incidents.get(position).getpId()));
                    intent.putExtra("player_name", String.valueOf(incidents.get(position).getPlayer()));

                    startActivity(intent);
                }
            });

            // Both sides' time blocks, icons and texts are hidden first, so a recycled row never
            // keeps views from the side it showed before.
            holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.timeline_time1_linear);
            holder.contentLayout.setVisibility(View.INVISIBLE);
            holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.timeline_time2_linear);
            holder.contentLayout.setVisibility(View.INVISIBLE);


            holder.logoView = (ImageView) convertView.findViewById(R.id.timeline_team2image);
            holder.logoView.setVisibility(View.INVISIBLE);
            holder.logoView = (ImageView) convertView.findViewById(R.id.timeline_team1image);
            holder.logoView.setVisibility(View.INVISIBLE);
            holder.titleView = (TextView) convertView.findViewById(R.id.timeline_team2textview);
            holder.titleView.setVisibility(View.INVISIBLE);
            holder.titleView = (TextView) convertView.findViewById(R.id.timeline_team1textview);
            holder.titleView.setVisibility(View.INVISIBLE);

            // Number 1 draws the incident on the home side; every other value, not just 2, falls
            // to the away branch below.
            if (incidents.get(position).getNumber() == 1) {
                //home player
                holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.timeline_time1_linear);
                holder.contentLayout.setVisibility(View.VISIBLE);

                holder.logoView = (ImageView) convertView.findViewById(R.id.timeline_team1image);
                holder.logoView.setVisibility(View.VISIBLE);
                holder.logoView.setImageResource(screenHelper.getIncidentIcon(incidents.get(position).getInc_id()));

                holder.titleView = (TextView) convertView.findViewById(R.id.timeline_team1textview);
                holder.titleView.setVisibility(View.VISIBLE);

                // With a player, the text is the player name joined directly to the incident
                // label; without one it is the label alone.
                String incType = screenHelper.getIncidentLabel(incidents.get(position).getInc_id());

                if (incidents.get(position).getPlayer() != null)
                    holder.titleView.setText(incidents.get(position).getPlayer() + incType);
                else
                    holder.titleView.setText(screenHelper.getIncidentLabel(incidents.get(position).getInc_id()));

                // Some incident types get extra detail, which is worked out from the whole list
                // and this position and appended after a space.
                if (screenHelper.hasIncidentDetail(incidents.get(position).getInc_id())) {
                    holder.titleView.setText(holder.titleView.getText() + " " +
                            screenHelper.getIncidentDetail(incidents, position));
                }

                // The holder's title field is reused for the minute view, which shows the incident
                // time followed by an apostrophe.
                holder.titleView = (TextView) convertView.findViewById(R.id.timeline_time1);
                holder.titleView.setText(incidents.get(position).getTime() + "'");


            } else {
                //away player
                holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.timeline_time2_linear);
                // Mirrors the home branch using the away-side views, including the label, detail
                // and minute handling.
                holder.contentLayout.setVisibility(View.VISIBLE);

                holder.logoView = (ImageView) convertView.findViewById(R.id.timeline_team2image);
                holder.logoView.setVisibility(View.VISIBLE);
                holder.logoView.setImageResource(screenHelper.getIncidentIcon(incidents.get(position).getInc_id()));

                holder.titleView = (TextView) convertView.findViewById(R.id.timeline_team2textview);
                holder.titleView.setVisibility(View.VISIBLE);

                String incType = screenHelper.getIncidentLabel(incidents.get(position).getInc_id());

                if (incidents.get(position).getPlayer() != null)
                    holder.titleView.setText(incidents.get(position).getPlayer() + incType);
                else
                    holder.titleView.setText(screenHelper.getIncidentLabel(incidents.get(position).getInc_id()));

                if (screenHelper.hasIncidentDetail(incidents.get(position).getInc_id())) {
                    holder.titleView.setText(holder.titleView.getText() + " " +
                            screenHelper.getIncidentDetail(incidents, position));
                }

                holder.titleView = (TextView) convertView.findViewById(R.id.timeline_time2);
                holder.titleView.setText(incidents.get(position).getTime() + "'");

            }
            // The holder is stored again on each bind so the next reuse of this row finds it in
            // the tag.
            convertView.setTag(holder);
            return convertView;
        }
    }

}
