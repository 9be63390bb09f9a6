/*
 * Shows a list of tweets in a pull-to-refresh list, using the helpers that Fragment_ParentSpain
 * sets up in onCreate. onCreateView builds the views with an adapter over an empty list and a
 * progress bar. The host activity later hands data to showTweets, which swaps the adapter's list
 * and, on the first call only, fades the list in and the progress bar out. A pull gesture fetches
 * nothing here: it asks the host activity, picked by sectionType and subsection, to reload, and
 * the spinner stays until setRefreshing(false) is called. Each row shows the avatar, a relative
 * age, the author name and the tweet text, and a tap opens the tweet's link or a picker for
 * several.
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

import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.picasso.Picasso;
import com.sydarix.objects.ObjectTweet;
import com.sydarix.spain.ActivityMain;
import com.sydarix.spain.R;
import com.sydarix.spain.news.ActivityWebViewSpain;
import com.sydarix.spain.player.ActivityPlayerSpain;
import com.sydarix.spain.team.ActivityTeamSpain;
import com.sydarix.spain.support.AppConstants;
import com.sydarix.spain.support.DurationFormatter;
import com.sydarix.spain.support.ViewHolder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class FragmentTwitterSpain extends Fragment_ParentSpain {
    protected SwipeRefreshLayout swipeRefresh;

    /**
     * Picks which host activity the refresh listener casts getActivity() to; a value matching none
     * of the three modes makes a pull do nothing.
     */
    protected int sectionType = 0;
    /**
     * Only read when sectionType is modeMain, to choose between the team tab and the news tab
     * refresh.
     */
    protected int subsection = 0;

    protected View contentView;
    protected TweetAdapter adapter;
    /**
     * Replaced wholesale by showTweets; the adapter is handed the same list object, so both refer
     * to one list.
     */
    protected ArrayList<ObjectTweet> tweets;
    protected ListView listView;
    protected TextView emptyText;
    protected ProgressBar progressBar;

    /**
     * Becomes true on the first showTweets call so the fade-in and progress-bar removal run once
     * per fragment instance.
     */
    public boolean loaded = false;

    /**
     * Arguments live only in fields, not in a Bundle; the host activities pass no saved state on,
     * so the system never recreates this fragment.
     */
    public FragmentTwitterSpain(int sectionType, int subsection) {
        this.sectionType = sectionType;
        this.subsection = subsection;
    }

    public static FragmentTwitterSpain newInstance(int sectionType, int subsection) {
        return new FragmentTwitterSpain(sectionType, subsection);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.widget_list_view, container, false);

        listView = (ListView) contentView.findViewById(R.id.list);
        // Starting with an empty list makes getCount return 0, so the list is blank until
        // showTweets supplies data.
        tweets = new ArrayList<ObjectTweet>();
        adapter = new TweetAdapter(tweets);
        progressBar = (ProgressBar) contentView.findViewById(R.id.progress);
        listView.setSelector(android.R.color.transparent);
        // Overridable hook, run after the list, adapter and progress bar exist but before the
        // adapter is attached; emptyText is never assigned in this class, so only an override here
        // can set it before the tablet check below.
        initContent();
        listView.setAdapter(adapter);

        if (screenHelper.isTablet(getActivity())) {
            if (emptyText != null) {
                emptyText.setLayoutParams(screenHelper.containerLayoutParams);
            }
        }

        swipeRefresh = (SwipeRefreshLayout) contentView.findViewById(R.id.activity_main_swipe_refresh_layout);
        swipeRefresh.setColorSchemeResources(R.color.material_green_400, R.color.material_blue_light_400, R.color.material_teal_400);
        // Each branch casts getActivity() to a concrete activity, so the fragment must be hosted
        // by the activity its sectionType names, or the cast throws ClassCastException.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (sectionType == AppConstants.modePlayer) {
                    ((ActivityPlayerSpain) getActivity()).refreshContent();
                }
                if (sectionType == AppConstants.modeMain) {
                    // For modeMain, both sectionTeam and sectionNews go to ActivityMain.
                    if (subsection == AppConstants.sectionTeam) {
                        ((ActivityMain) getActivity()).refreshTeamTab();
                    }
                    if (subsection == AppConstants.sectionNews) {
                        ((ActivityMain) getActivity()).refreshNewsTab();
                    }
                }
                if (sectionType == AppConstants.modeTeam) {
                    ((ActivityTeamSpain) getActivity()).refreshContent();
                }
            }
        });

        return contentView;

    }

    public void initContent() {}

    public void setRefreshing(boolean refreshing) {
        // Guards calls made before onCreateView has assigned swipeRefresh; such calls are ignored.
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(refreshing);
        }
    }

    /**
     * Needs onCreateView to have run, since adapter, listView and progressBar are dereferenced
     * without checks.
     */
    public void showTweets(ArrayList<ObjectTweet> tweets) {
        this.tweets = tweets;
        adapter.setTweets(this.tweets);
        if (!loaded) {
            if (emptyText != null) {
                emptyText.startAnimation(screenHelper.fadeInAnimation(500));
                emptyText.setVisibility(View.VISIBLE);
            }
            listView.startAnimation(screenHelper.fadeInAnimation(500));
            listView.setVisibility(View.VISIBLE);

            progressBar.startAnimation(screenHelper.fadeOutAnimation(500));
            progressBar.setVisibility(View.GONE);
            loaded = true;
        }
    }

    /**
     * Inner, not static, so it reads the fragment's screenHelper and getActivity() and starts
     * activities through the fragment.
     */
    public class TweetAdapter extends BaseAdapter {
        private DurationFormatter relativeTime;

        private LayoutInflater inflater;
        private ArrayList<ObjectTweet> tweetList;

        /**
         * Locale.ENGLISH keeps the English day and month names parseable whatever the device
         * language is.
         */
        private SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.ENGLISH);
        /**
         * Scratch fields overwritten on every getView call; nothing else reads them.
         */
        private Date d;
        private long diff;

        public TweetAdapter(ArrayList<ObjectTweet> tweetList) {
            this.tweetList = tweetList;
            this.relativeTime = new DurationFormatter();
            // getActivity() must be non-null here, which holds because the adapter is built in
            // onCreateView.
            inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public void setTweets(ArrayList<ObjectTweet> tweets) {
            this.tweetList = tweets;
            notifyDataSetChanged();
        }

        @Override
        public int getViewTypeCount() {
            // A single view type means every recycled row comes from the item_rss layout.
            return 1;
        }

        @Override
        public int getCount() {
            return tweetList.size();
        }

        @Override
        public Object getItem(int position) {
            return getTweet(position);
        }

        public ObjectTweet getTweet(int position) {
            return tweetList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressWarnings("deprecation")
        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            ViewHolder holder;
            // No recycled row: make a fresh holder and inflate; a recycled row carries the holder
            // stored by setTag at the end of this method.
            if (view == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.item_rss, null);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            if (screenHelper.isTablet(getActivity())) {
                RelativeLayout container = (RelativeLayout) view.findViewById(R.id.rss_main_container);
                container.setLayoutParams(screenHelper.containerLayoutParams);
            }

            RelativeLayout container = (RelativeLayout) view.findViewById(R.id.rss_main_container);
            // A new listener is attached on every bind, so a recycled row always acts on its
            // current position.
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (screenHelper.isNetworkAvailable(getActivity())) {
                        if (tweetList.get(position).getListUrl() != null) {
                            // Exactly one link opens directly in the web view; a null or empty
                            // list makes a tap do nothing.
                            if (tweetList.get(position).getListUrl().size() == 1) {
                                Intent intent = new Intent(getActivity(), ActivityWebViewSpain.class);
                                intent.putExtra("url", String.valueOf(tweetList.get(position).getListUrl().get(0)));
                                startActivity(intent);
                            }
                        }
                        // Several links: let the user pick one
                        if (tweetList.get(position).getListUrl() != null && tweetList.get(position).getListUrl().size() > 1) {
                            // toArray into a CharSequence array requires each link element to be a
                            // CharSequence, otherwise it throws ArrayStoreException.
                            CharSequence c[] = tweetList.get(position).getListUrl().toArray(new CharSequence[tweetList.get(position).getListUrl().size()]);
                            // Passing -1 as the selected index opens the dialog with no choice
                            // preselected.
                            new MaterialDialog.Builder(getActivity()).title(R.string.select).items(c).itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
                                @Override
                                public boolean onSelection(MaterialDialog dialog, View itemView, int which,
                                              CharSequence text) {
                                    Intent intent = new Intent(getActivity(), ActivityWebViewSpain.class);
                                    // The chosen item's label is the link itself, so it goes
                                    // straight into the intent.
                                    intent.putExtra("url", String.valueOf(text));
                                    startActivity(intent);
                                    return true;
                                }
                            }).show();
                        }
                    } else {
                        screenHelper.showNoConnectionMessage();
                    }
                }
            });

            holder.logoView = (ImageView) view.findViewById(R.id.rss_image);
            // Forces a 40dp square avatar in pixels, overriding whatever size the layout declares.
            holder.logoView.getLayoutParams().width = screenHelper.dpToPx(40);
            holder.logoView.getLayoutParams().height = screenHelper.dpToPx(40);
            holder.logoView.setVisibility(View.VISIBLE);
            // The remote avatar is loaded only when its URL is non-empty and the app's image
            // extension is ".png"; otherwise the shield drawable is shown directly.
            if (tweetList.get(position).getUser().getProfileImageUrl() != null && tweetList.get(position).getUser().getProfileImageUrl().length() > 0 && ActivityMain.imageExtension.equals(".png")) {
                Picasso.with(getActivity()).load(tweetList.get(position).getUser().getProfileImageUrl())
                        .placeholder(getResources().getDrawable(R.drawable.ic_action_shield))
                        .error(getResources().getDrawable(R.drawable.ic_action_shield)).into(holder.logoView);
            } else {
                holder.logoView.setImageResource(R.drawable.ic_action_shield);
            }

            holder.titleView = (TextView) view.findViewById(R.id.rss_time);
            // The raw date string is set first so it stays visible when parsing fails.
            holder.titleView.setText(String.valueOf(tweetList.get(position).getDateCreated()));
            try {
                d = dateFormat.parse(tweetList.get(position).getDateCreated());
                // Age in milliseconds; for example a tweet parsed as 90000 ms before now gets the
                // label formatDuration(90000) followed by " ago".
                diff = System.currentTimeMillis() - d.getTime();

                holder.titleView.setText(DurationFormatter.formatDuration(diff) + " ago");
            } catch (ParseException e) {
                // keep the raw date text when it can't be parsed
            }

            // The same holder field is reused for each text view in turn, each one looked up by
            // id.
            holder.titleView = (TextView) view.findViewById(R.id.rss_text);
            holder.titleView.setText("#" + tweetList.get(position).getUser().getName());

            holder.titleView = (TextView) view.findViewById(R.id.rss_desc);
            // Html.fromHtml decodes entities and markup, and String.valueOf then drops the styling
            // spans, leaving plain text.
            holder.titleView.setText(String.valueOf(Html.fromHtml(tweetList.get(position).getText())));
            holder.titleView.setVisibility(View.VISIBLE);

            // Stores the holder so the next recycle of this row finds it through getTag.
            view.setTag(holder);
            view.setId(position);
            return view;
        }
    }
}
