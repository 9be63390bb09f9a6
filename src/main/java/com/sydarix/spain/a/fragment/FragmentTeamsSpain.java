/*
 * Shows a list of teams in a swipe-to-refresh list, using the favorites map (teams) and the
 * notification map (teamNotifications) held by the host ActivityMain. Row icons read those maps,
 * and clicks on the icons change them. The team list arrives through the constructor and is later
 * replaced by setTeams. setTeams passes the list to TeamAdapter and, on its first call only, fades
 * the list in and the progress bar out. Each row opens ActivityTeamSpain when the network is
 * available and toggles a favorite. In modeMain each row also opens showNotifDialog to edit the
 * goal, start and stop flags, and a pull to refresh is passed on to
 * ActivityMain.refreshCompetitionTab.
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

import com.sydarix.objects.ObjectTeam;
import com.sydarix.spain.ActivityMain;
import com.sydarix.spain.R;
import com.sydarix.spain.support.AppConstants;
import com.sydarix.spain.support.ViewHolder;
import com.sydarix.spain.team.ActivityTeamSpain;
import com.squareup.picasso.Picasso;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;

/**
 * Lists teams; each row opens the team screen and toggles a favorite, and in modeMain also edits
 * notification settings. The host activity must be ActivityMain, because it is cast to that type
 * throughout.
 */
public class FragmentTeamsSpain extends Fragment_ParentSpain {

    private SwipeRefreshLayout swipeRefreshLayout;

    private ListView listView;
    private ProgressBar progressBar;

    /**
     * The adapter keeps its own reference to the list, taken when the adapter is built and again
     * on each setTeams.
     */
    private ArrayList<ObjectTeam> teams;

    private TeamAdapter adapter;
    /**
     * Compared only against AppConstants.modeMain; any other value turns off notification editing,
     * both in the row icons and in the dialog's storage.
     */
    private int mode = 0;
    /**
     * Becomes true after the first setTeams, so later data updates swap rows without repeating the
     * fade.
     */
    public boolean animated = false;

    /**
     * Indices checked in the open notification dialog. It is rebuilt when the dialog opens and on
     * every selection change, and read when Save is pressed.
     */
    private ArrayList<Integer> selectedNotifs = null;

    /**
     * The list and mode are kept only in fields, not in the fragment's arguments bundle.
     */
    public FragmentTeamsSpain(ArrayList<ObjectTeam> teams, int mode) {
        this.teams = teams;
        this.mode = mode;
    }

    public static FragmentTeamsSpain newInstance(ArrayList<ObjectTeam> teams, int mode) {
        return new FragmentTeamsSpain(teams, mode);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.widget_list_view, parent, false);

        listView = (ListView) view.findViewById(R.id.list);

        // TeamAdapter calls getActivity() in its constructor, so it can only be built once the
        // fragment is attached, as it is here.
        adapter = new TeamAdapter(teams);

        listView.setAdapter(adapter);
        // A transparent selector removes the default row press highlight; rows handle clicks
        // through their own listeners.
        listView.setSelector(android.R.color.transparent);

        progressBar = (ProgressBar) view.findViewById(R.id.progress);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.activity_main_swipe_refresh_layout);

        swipeRefreshLayout.setColorSchemeResources(R.color.material_green_400, R.color.material_blue_light_400, R.color.material_teal_400);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            // SwipeRefreshLayout keeps spinning until setRefreshing(false) is called, so the
            // refresh indicator is cleared through setRefreshing.
            @Override
            public void onRefresh() {

                ((ActivityMain) FragmentTeamsSpain.this.getActivity()).refreshCompetitionTab();
            }
        });

        return view;
    }

    public void setRefreshing(boolean refreshing) {

        // The null check lets callers use this before onCreateView has run.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(refreshing);
        }
    }

    /**
     * The adapter is null-checked, but while animated is false listView and progressBar are used
     * directly, so the first call needs the view to exist.
     */
    public void setTeams(ArrayList<ObjectTeam> teams) {
        this.teams = teams;

        if (adapter != null) {
            adapter.setTeams(this.teams);
        }

        // Both fades run for 500 ms; the progress bar is also set to GONE so it stops taking
        // space.
        if (!animated) {
            listView.startAnimation(screenHelper.fadeInAnimation(500));
            listView.setVisibility(View.VISIBLE);

            progressBar.startAnimation(screenHelper.fadeOutAnimation(500));
            progressBar.setVisibility(View.GONE);

            animated = true;
        }
    }

    /**
     * Opens a multi-choice dialog whose indices 0, 1 and 2 map to the goal, start and stop flags.
     * Saving a non-empty choice stores a fresh ObjectTeam in teamNotifications. Saving an empty choice
     * removes the team. "ins" is sent only for a first registration and "del" only for an actual
     * removal.
     */
    public void showNotifDialog(final View view, final ObjectTeam selected) {
        // Reset on each open so choices from an earlier dialog do not carry over.
        selectedNotifs = new ArrayList<Integer>();

        // An empty array opens the dialog with nothing checked.
        Integer[] savedIds = new Integer[] {};

        // Only modeMain preselects stored flags; other modes open with nothing checked.
        if (mode == AppConstants.modeMain) {

            if (!((ActivityMain) getActivity()).teamNotifications.containsKey(selected.getId())) {

                savedIds = new Integer[] {};
            } else {

                // Stored flags are turned into item indices; for example, goal and stop set with
                // start unset gives {0, 2}.
                ObjectTeam selectedTeam = ((ActivityMain) getActivity()).teamNotifications.get(String.valueOf(selected.getId()));
                ArrayList<Integer> selectedOnes = new ArrayList<Integer>();

                if (selectedTeam.isNotifGoal)
                    selectedOnes.add(0);
                if (selectedTeam.isNotifStart)
                    selectedOnes.add(1);
                if (selectedTeam.isNotifStop)
                    selectedOnes.add(2);

                // Seeding selectedNotifs means pressing Save without touching any item keeps the
                // stored flags, because onSelection only runs on a change.
                selectedNotifs.addAll(selectedOnes);

                savedIds = selectedOnes.toArray(new Integer[selectedOnes.size()]);
            }
        }

        // The selection listener keeps selectedNotifs current; the positive button applies it
        new MaterialDialog.Builder(getActivity()).title(R.string.select_notifications)
                .items(R.array.dialog_notif).alwaysCallMultiChoiceCallback().itemsCallbackMultiChoice(savedIds, new MaterialDialog.ListCallbackMultiChoice() {

                    // Returning true accepts each tap, so the checkboxes follow the user's
                    // changes.
                    @Override
                    public boolean onSelection(MaterialDialog dialog, Integer[] ids, CharSequence[] s) {
                        // The list is rebuilt from the full current selection instead of being
                        // patched.
                        selectedNotifs = new ArrayList<Integer>();

                        for (int i = 0; i < ids.length; i++)
                            selectedNotifs.add(ids[i]);
                        return true;
                    }
                }).callback(new MaterialDialog.ButtonCallback() {

                    @Override
                    public void onPositive(MaterialDialog dialog) {

                        // An empty selection means "no notifications" and takes the removal
                        // branch.
                        if (selectedNotifs.size() > 0) {

                            // A new object rather than selected itself, so the only flags set are
                            // those chosen in this save.
                            ObjectTeam objectTeam = new ObjectTeam();

                            objectTeam.setName(selected.getName());
                            objectTeam.setId(selected.getId());

                            // For example, ids [1, 2] set isNotifStart and isNotifStop and leave
                            // isNotifGoal untouched.
                            for (int i = 0; i < selectedNotifs.size(); i++) {

                                if (selectedNotifs.get(i) == 0)
                                    objectTeam.isNotifGoal = true;

                                if (selectedNotifs.get(i) == 1)
                                    objectTeam.isNotifStart = true;

                                if (selectedNotifs.get(i) == 2)
                                    objectTeam.isNotifStop = true;
                            }

                            // Outside modeMain a non-empty save only marks the icon as selected
                            // and stores nothing.
                            if (mode == AppConstants.modeMain) {

                                // A team already in teamNotifications only gets its local flags replaced;
                                // the sync task runs only the first time.
                                if (!((ActivityMain) getActivity()).teamNotifications.containsKey(String.valueOf(selected.getId()))) {
                                    screenHelper.new NotificationRegistrationTask("ins", screenHelper.getRegistrationId(), String.valueOf(selected.getId()), getResources().getString(R.string.app_package)).execute();
                                }

                                ((ActivityMain) getActivity()).teamNotifications.put(String.valueOf(selected.getId()), objectTeam);
                                ((ActivityMain) getActivity()).saveNotificationTeams();
                            }

                            // view is the notification icon that opened the dialog, so its
                            // selected state shows the result.
                            view.setSelected(true);
                        } else {

                            // Outside modeMain clearing only unselects the icon.
                            if (mode == AppConstants.modeMain) {

                                if (((ActivityMain) getActivity()).teamNotifications.containsKey(String.valueOf(selected.getId()))) {

                                    ((ActivityMain) getActivity()).teamNotifications.remove(String.valueOf(selected.getId()));
                                    ((ActivityMain) getActivity()).saveNotificationTeams();

                                    // Sent after the local removal has been saved, and only when
                                    // the team had been stored.
                                    screenHelper.new NotificationRegistrationTask("del", screenHelper.getRegistrationId(), String.valueOf(selected.getId()), getResources().getString(R.string.app_package)).execute();
                                }
                            }

                            view.setSelected(false);
                        }
                    }

                    // Cancel leaves the stored flags and the icon as they were; selectedNotifs is
                    // rebuilt on the next open.
                    @Override
                    public void onNegative(MaterialDialog dialog) {
                    }
                }).positiveText(getResources().getString(R.string.save)).negativeText(getResources().getString(R.string.cancel)).show();

    }

    /**
     * Binds each ObjectTeam to an item_team row with one view type; the row's index doubles as its
     * item id.
     */
    public class TeamAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private ArrayList<ObjectTeam> teams;

        @Override
        public Object getItem(int position) {
            return getTeam(position);
        }

        public TeamAdapter(ArrayList<ObjectTeam> teams) {
            this.teams = teams;

            // Gets the inflater from the host activity's system service.
            inflater = (LayoutInflater) FragmentTeamsSpain.this.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Replaces the reference and redraws every visible row.
         */
        public void setTeams(ArrayList<ObjectTeam> teams) {
            this.teams = teams;

            notifyDataSetChanged();
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public int getCount() {
            return teams.size();
        }

        public ObjectTeam getTeam(int position) {
            return teams.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Because the position is used as the id, ids follow the order of the list and change
            // when setTeams reorders it.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // A recycled view carries its ViewHolder in its tag, which is set at the end of each
            // bind.
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = inflater.inflate(R.layout.item_team, null);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // On tablets the container's layout params are rebuilt from the shared
            // containerLayoutParams on every bind.
            if (screenHelper.isTablet(getActivity()))
                convertView.findViewById(R.id.container).setLayoutParams(new RelativeLayout.LayoutParams((ViewGroup.MarginLayoutParams) screenHelper.containerLayoutParams));

            // Both margins are reset first because a recycled view may still carry the extra
            // margin from an earlier first or last position.
            holder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.container);

            ((RelativeLayout.LayoutParams) holder.rootLayout.getLayoutParams()).topMargin = 0;
            ((RelativeLayout.LayoutParams) holder.rootLayout.getLayoutParams()).bottomMargin = 0;

            // Only the first and last rows get a 7 dp outer margin; a list of one team gets both.
            if (position == 0)
                ((RelativeLayout.LayoutParams) holder.rootLayout.getLayoutParams()).topMargin = screenHelper.dpToPx(7);

            if (position == teams.size() - 1)
                ((RelativeLayout.LayoutParams) holder.rootLayout.getLayoutParams()).bottomMargin = screenHelper.dpToPx(7);

            holder.rootLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Opening a team is gated by isNetworkAvailable; otherwise the no-connection
                    // message is shown instead.
                    if(screenHelper.isNetworkAvailable(getActivity())) {
                        Intent intent = new Intent(getActivity(), ActivityTeamSpain.class);

                        // Both extras are passed as strings.
                        intent.putExtra("team_id", String.valueOf(teams.get(position).getId()));
                        intent.putExtra("team_name", String.valueOf(teams.get(position).getName()));

                        FragmentTeamsSpain.this.startActivity(intent);
                    } else {
                        screenHelper.showNoConnectionMessage();
                    }
                }
            });

            holder.logoView = (ImageView) convertView.findViewById(R.id.imageView);

            holder.logoView.getLayoutParams().width = screenHelper.dpToPx(40);
            holder.logoView.getLayoutParams().height = screenHelper.dpToPx(40);

            holder.logoView.setVisibility(View.VISIBLE);

            try {

                // The logo URL is the base URL, then url_img, then the team id, then
                // ActivityMain.imageExtension; the shield drawable shows while loading and on
                // error.
                Picasso.with(getActivity()).load(screenHelper.getBaseUrl() + getResources().getString(R.string.url_img) + this.teams.get(position).getId() + ActivityMain.imageExtension).placeholder(getResources().getDrawable(R.drawable.ic_action_shield)).error(getResources().getDrawable(R.drawable.ic_action_shield)).into(holder.logoView);
            } catch (Exception ex) {
            }

            holder.titleView = (TextView) convertView.findViewById(R.id.textView);
            holder.titleView.setText(this.teams.get(position).getName());

            // holder.logoView is reused here for the favorite icon and then for the notification
            // icon, so after binding it points to the notification icon.
            holder.logoView = (ImageView) convertView.findViewById(R.id.imageViewFavorite);

            // The favorite icon's selected state mirrors whether ActivityMain.teams holds this
            // team's id.
            if (((ActivityMain) getActivity()).teams.containsKey(this.teams.get(position).getId()))
                holder.logoView.setSelected(true);
            else
                holder.logoView.setSelected(false);

            holder.logoView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Toggles membership: removes the team if present, otherwise adds it, and
                    // updates the clicked icon directly.
                    if (((ActivityMain) getActivity()).teams.containsKey(teams.get(position).getId())) {

                        ((ActivityMain) getActivity()).teams.remove(teams.get(position).getId());
                        v.setSelected(false);
                    } else {
                        ((ActivityMain) getActivity()).teams.put(teams.get(position).getId(), teams.get(position));
                        v.setSelected(true);
                    }

                    // Redraws the rows before saveAndRefreshDrawer persists the map.
                    notifyDataSetChanged();

                    ((ActivityMain) getActivity()).saveAndRefreshDrawer();
                }
            });

            // The notification icon is looked up on every bind, whatever the mode.
            holder.logoView = (ImageView) convertView.findViewById(R.id.imageViewNotif);

            // Outside modeMain the notification icon gets no state or listener from this method.
            if (mode == AppConstants.modeMain) {

                if (((ActivityMain) getActivity()).teamNotifications.containsKey(this.teams.get(position).getId()))
                    holder.logoView.setSelected(true);
                else
                    holder.logoView.setSelected(false);

                holder.logoView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // The dialog only opens when isNetworkAvailable returns true, because
                        // saving may start a registration task.
                        if(screenHelper.isNetworkAvailable(getActivity())) {
                            showNotifDialog(v, teams.get(position));
                        } else {
                            screenHelper.showNoConnectionMessage();
                        }
                    }
                });
            }

            // The tag is set on every bind, which also covers freshly inflated rows; each field is
            // looked up again anyway.
            convertView.setTag(holder);

            return convertView;
        }
    }
}
