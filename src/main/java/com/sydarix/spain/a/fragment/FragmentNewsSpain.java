/*
 * Shows RSS news items in a swipe-to-refresh list and passes refresh gestures on to the host
 * activity. The fragment loads no data itself. onCreateView starts the adapter on an empty list,
 * and the host later pushes items through setItems. On its first call only, setItems fades the
 * list in and the progress bar out. The category and subType given at construction decide which
 * host method a pull-to-refresh calls. Each row shows an image, the item's age parsed from its
 * date, its title and its HTML-stripped description, and a tap opens the item's link in a web view
 * when the network is available.
 */
package com.sydarix.spain.a.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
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
import com.sydarix.objects.ObjectRssItem;
import com.sydarix.spain.ActivityMain;
import com.sydarix.spain.R;
import com.sydarix.spain.support.AppConstants;
import com.sydarix.spain.support.DurationFormatter;
import com.sydarix.spain.support.ViewHolder;
import com.sydarix.spain.news.ActivityWebViewSpain;
import com.sydarix.spain.player.ActivityPlayerSpain;
import com.sydarix.spain.team.ActivityTeamSpain;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class FragmentNewsSpain extends Fragment_ParentSpain{
    protected View rootView;
    protected ListView listView;
    protected TextView emptyView;
    protected ProgressBar progressBar;
    /**
     * Compared with the AppConstants modes in the refresh listener to pick the host activity's
     * class; with the default 0 it triggers whichever mode equals 0, if any.
     */
    protected int category = 0;
    protected int subType = 0;
    protected SwipeRefreshLayout swipeRefresh;
    protected ArrayList<ObjectRssItem> items;
    protected NewsAdapter adapter;
    /**
     * Becomes true on the first setItems call and never resets, so the fade-in runs once per
     * fragment instance.
     */
    public boolean loaded = false;

    /**
     * Arguments are kept only in fields, not in a Bundle; the host activities pass no saved state
     * on, so the system never recreates this fragment.
     */
    public FragmentNewsSpain(int category, int subType){
        super();
        this.category = category;
        this.subType = subType;
    }

    public static FragmentNewsSpain newInstance(int cat, int subType) {
        return new FragmentNewsSpain(cat, subType);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.widget_list_view, container, false);
        listView = (ListView) rootView.findViewById(R.id.list);
        items = new ArrayList<ObjectRssItem>();
        adapter = new NewsAdapter(items);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress);
        listView.setSelector(android.R.color.transparent);
        // Runs before the adapter is attached so a subclass can prepare views such as emptyView;
        // emptyView stays null here unless a subclass assigns it, which is why every use of it is
        // null-checked.
        setupViews();
        listView.setAdapter(adapter);
        if (screenHelper.isTablet(getActivity())) {
            if(emptyView != null){
                emptyView.setLayoutParams(screenHelper.containerLayoutParams);
            }
        }
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.activity_main_swipe_refresh_layout);
        swipeRefresh.setColorSchemeResources(R.color.material_green_400, R.color.material_blue_light_400, R.color.material_teal_400);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Each cast assumes the host matches category (and subType for the main mode), or
                // a ClassCastException is thrown; a value matching no branch leaves the spinner
                // showing until the host calls setRefreshing(false).
                if (category == AppConstants.modePlayer) {
                    ((ActivityPlayerSpain) getActivity()).refreshContent();
                }
                if (category == AppConstants.modeMain) {
                    if (subType == AppConstants.sectionTeam) {
                        ((ActivityMain) getActivity()).refreshTeamTab();
                    }
                    if (subType == AppConstants.sectionNews) {
                        ((ActivityMain) getActivity()).refreshNewsTab();
                    }
                }
                if (category == AppConstants.modeTeam) {
                    ((ActivityTeamSpain) getActivity()).refreshContent();
                }
            }
        });
        return rootView;
    }

    public void setupViews(){
        // Hook for subclasses, called before the adapter is attached to the list.
    }


    /**
     * The null check lets the host call this before onCreateView has built the views.
     */
    public void setRefreshing(boolean isRefreshing){
        if(swipeRefresh!=null) {
            swipeRefresh.setRefreshing(isRefreshing);
        }
    }

    /**
     * Needs onCreateView to have run, since adapter, listView and progressBar are dereferenced;
     * the list is shared by reference with the adapter, not copied.
     */
    public void setItems(ArrayList<ObjectRssItem> items){
        this.items=items;
        adapter.setItems(this.items);
        if (!loaded) {
            if(emptyView != null){
                emptyView.startAnimation(this.screenHelper.fadeInAnimation(500));
                emptyView.setVisibility(View.VISIBLE);
            }
            listView.startAnimation(this.screenHelper.fadeInAnimation(500));
            listView.setVisibility(View.VISIBLE);
            progressBar.startAnimation(this.screenHelper.fadeOutAnimation(500));
            progressBar.setVisibility(View.GONE);
            loaded = true;
        }
    }

    public class NewsAdapter extends BaseAdapter {
        private ArrayList<ObjectRssItem> items;
        private LayoutInflater inflater;
        /**
         * The English locale lets the weekday and month names in RSS dates parse on any device
         * locale; the formatter is reused for every row.
         */
        private SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.ENGLISH);
        /**
         * Scratch fields overwritten on each getView call; they carry no state between rows.
         */
        private Date pubDate;
        private long ageMillis;
        private DurationFormatter relativeTime;

            @Override
            public int getViewTypeCount() {
                return 1;
            }

            @Override
            public Object getItem(int position) {
                return getItemAt(position);
            }

            public NewsAdapter(ArrayList<ObjectRssItem> items) {
                this.items = items;
                relativeTime = new DurationFormatter();
                inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            }

            public void setItems(ArrayList<ObjectRssItem> items) {
                this.items = items;
                notifyDataSetChanged();
            }

            @Override
            public int getCount() {
                return items.size();
            }

            public ObjectRssItem getItemAt(int position) {
                return items.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                final ViewHolder holder;

                // A new holder and row are created only when there is no recycled row; a recycled
                // row brings the holder stored in its tag at the end of this method.
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = inflater.inflate(R.layout.item_rss, null);
                } else {
                    holder= (ViewHolder) convertView.getTag();
                }

                if (screenHelper.isTablet(getActivity())) {
                    RelativeLayout rl = (RelativeLayout) convertView.findViewById(R.id.rss_main_container);
                    rl.setLayoutParams(screenHelper.containerLayoutParams);
                }

                RelativeLayout rl = (RelativeLayout) convertView.findViewById(R.id.rss_main_container);
                // A fresh listener is set on every bind so a recycled row opens the link of its
                // current position; String.valueOf turns a null link into the text "null".
                rl.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {
                       if(screenHelper.isNetworkAvailable(getActivity())) {
                           Intent intent = new Intent(getActivity(), ActivityWebViewSpain.class);
                           intent.putExtra("url", String.valueOf(items.get(position).getLink()));
                           startActivity(intent);
                       }
                       else{
                           screenHelper.showNoConnectionMessage();
                       }
                   }
                });

                holder.logoView = (ImageView) convertView.findViewById(R.id.rss_image);
                // The image is forced to 40dp square on every bind, overriding the layout's size.
                holder.logoView.getLayoutParams().width = screenHelper.dpToPx(40);
                holder.logoView.getLayoutParams().height = screenHelper.dpToPx(40);
                holder.logoView.setVisibility(View.VISIBLE);

                // Picasso loads the image only when its URL is non-empty and
                // ActivityMain.imageExtension is ".png"; the else branch sets the shield drawable,
                // which also replaces any image left on a recycled row.
                if(items.get(position).getImage() != null && items.get(position).getImage().length() > 0 && ActivityMain.imageExtension.equals(".png")) {
                    Picasso.with(getActivity()).load(items.get(position).getImage())
                            .placeholder(getResources().getDrawable(R.drawable.ic_action_shield))
                            .error(getResources().getDrawable(R.drawable.ic_action_shield))
                            .into(holder.logoView);
                }else {
                    holder.logoView.setImageResource(R.drawable.ic_action_shield);
                }

                holder.titleView = (TextView) convertView.findViewById(R.id.rss_time);
                // The raw date string is set first so it stays visible when parsing fails and the
                // catch does nothing; for an item published 90 minutes ago ageMillis is 5,400,000,
                // which formatDuration turns into text followed by " ago".
                holder.titleView.setText(String.valueOf(items.get(position).getDate()));
                try {
                    pubDate = dateFormat.parse(items.get(position).getDate());
                    ageMillis = System.currentTimeMillis() - pubDate.getTime();
                    holder.titleView.setText(DurationFormatter.formatDuration(ageMillis) + " ago");
                } catch (ParseException e) {
                }

                // The same holder field is reused in turn for the time, title and description
                // views.
                holder.titleView = (TextView) convertView.findViewById(R.id.rss_text);
                holder.titleView.setText(items.get(position).getTitle());

                holder.titleView = (TextView) convertView.findViewById(R.id.rss_desc);
                // Html.fromHtml strips the tags, and String.valueOf flattens the styled result to
                // plain text.
                holder.titleView.setText(String.valueOf(Html.fromHtml(items.get(position).getDescription())));
                holder.titleView.setVisibility(View.VISIBLE);

                convertView.setTag(holder);
                convertView.setId(position);
                return convertView;
            }
        }
}
