/*
 * Builds and drives the side navigation drawer: fixed entries (live, news, settings, about, exit)
 * plus one row per competition and per team, where each click asks ActivityMain to switch content
 * and highlights that row. The host must call setUp once the fragment's view exists. setUp creates
 * the row lists, hooks an ActionBarDrawerToggle to the DrawerLayout, highlights the live entry and
 * fills the competition and team rows. selectMenuItem clears every entry before marking one, so at
 * most one row is highlighted at a time. A small string store in SharedPreferences, through
 * saveSetting and loadSetting, keeps whether the drawer has been opened.
 */
package com.sydarix.spain.a.navigation;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.sydarix.objects.ObjectComepetition;
import com.sydarix.objects.ObjectTeam;
import com.sydarix.spain.ActivityMain;
import com.sydarix.spain.R;
import com.sydarix.spain.support.AppConstants;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * Fragment used for managing interactions for and presentation of a navigation
 * drawer.
 */
public class NavigationDrawerFragment extends Fragment {
    /**
     * Stored as the string "true" or "false" and read back with Boolean.valueOf.
     */
    private static final String PREF_USER_LEARNED_DRAWER = "navigation_drawer_learned";
    /**
     * Bundle key used to carry selectedPosition across recreation.
     */
    private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";
    /**
     * One preferences file shared by saveSetting and loadSetting, so both always address the same
     * store.
     */
    private static final String APPSETTINGS = "my_app_settings";

    private boolean learned;
    /**
     * True only when onCreate received a saved bundle; setUp reads it so the drawer is not opened
     * automatically after a recreation.
     */
    private boolean fromSavedState;

    private DrawerLayout drawerLayout;
    private View drawerView;
    private ActionBarDrawerToggle drawerToggle;

    private int selectedPosition;

    private LinearLayout liveContainer;
    private LinearLayout newsContainer;
    private LinearLayout competitionsContainer;
    private LinearLayout teamsContainer;
    private LinearLayout settingsContainer;
    private LinearLayout aboutContainer;
    private LinearLayout exitContainer;

    /**
     * Null until setUp creates them; selectMenuItem and populateMenu dereference them, so calling
     * either before setUp throws NullPointerException.
     */
    ArrayList<View> competitionRows;
    ArrayList<View> teamRows;

    public NavigationDrawerFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.navigation_fragment_niavigation_drawer, container, false);

        liveContainer = (LinearLayout) rootView.findViewById(R.id.drawer_menu_live_container);
        newsContainer = (LinearLayout) rootView.findViewById(R.id.drawer_menu_news_container);
        settingsContainer = (LinearLayout) rootView.findViewById(R.id.drawer_menu_settings_container);
        aboutContainer = (LinearLayout) rootView.findViewById(R.id.drawer_menu_about_container);
        exitContainer = (LinearLayout) rootView.findViewById(R.id.drawer_menu_exit_container);

        competitionsContainer = (LinearLayout) rootView.findViewById(R.id.drawer_menu_competitions_container);
        teamsContainer = (LinearLayout) rootView.findViewById(R.id.drawer_menu_teams_container);

        // Every fixed entry follows the same order: ask ActivityMain to switch content, then move
        // the highlight to the clicked entry.
        liveContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ActivityMain) getActivity()).showLiveTab();
                selectMenuItem(liveContainer);
            }
        });

        newsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ActivityMain) getActivity()).showNewsTab();
                selectMenuItem(newsContainer);
            }
        });

        settingsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ActivityMain) getActivity()).showSettingsTab();
                selectMenuItem(settingsContainer);
            }
        });

        aboutContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ActivityMain) getActivity()).showSettingsTab();
                selectMenuItem(aboutContainer);
            }
        });

        exitContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ActivityMain) getActivity()).exitApp();
                selectMenuItem(exitContainer);
            }
        });

        return rootView;
    }

    /**
     * Clears the fixed entries and every dynamic row, then marks the given view; passing null
     * leaves nothing highlighted.
     */
    public void selectMenuItem(View view) {
        liveContainer.setSelected(false);
        newsContainer.setSelected(false);
        settingsContainer.setSelected(false);
        aboutContainer.setSelected(false);
        exitContainer.setSelected(false);

        for (int j = 0; j < competitionRows.size(); j++) {
            competitionRows.get(j).setSelected(false);
        }
        for (int i = 0; i < teamRows.size(); i++) {
            teamRows.get(i).setSelected(false);
        }

        if (view != null) {
            view.setSelected(true);
        }
    }

    public void populateMenu(ArrayList<ObjectTeam> teams) {
        // Old rows are removed from both the container and the list first, so calling populateMenu
        // again rebuilds the rows instead of duplicating them.
        competitionsContainer.removeAllViews();
        competitionRows.clear();
        ArrayList<ObjectComepetition> competitions = new ArrayList<>();
        // Competitions come from three parallel AppConstants arrays indexed together, so the id
        // and file-name arrays must be at least as long as competitionNames.
        for (int i = 0; i < AppConstants.competitionNames.length; i++) {
            ObjectComepetition temp = new ObjectComepetition(AppConstants.competitionNames[i], AppConstants.competitionIds[i], AppConstants.competitionFileNames[i]);
            competitions.add(temp);
        }
        for (int i = 0; i < competitions.size(); i++) {
            // Inflated with a null parent, then added to the container by hand below.
            View row = getActivity().getLayoutInflater().inflate(R.layout.item_drawer_row, null);
            ((TextView) row.findViewById(R.id.item_drawer_row_label)).setText(competitions.get(i).getName());
            // Icon URL is the base URL, then the url_img_comp string, then the id, then the image
            // extension; a base "B", string "S", id 7 and ".png" give "BS7.png".
            Picasso.with(getActivity()).load(((ActivityMain) getActivity()).appHelper.getBaseUrl() + getResources().getString(R.string.url_img_comp) + competitions.get(i).getId() + ActivityMain.imageExtension)
                    .placeholder(getResources().getDrawable(R.drawable.ic_action_shield))
                    .error(getResources().getDrawable(R.drawable.ic_action_shield))
                    .into((ImageView) row.findViewById(R.id.item_drawer_row_icon));
            row.setOnClickListener(new CompetitionClickListener(competitions.get(i)));
            competitionRows.add(row);
            competitionsContainer.addView(row);
        }

        teamsContainer.removeAllViews();
        teamRows.clear();
        // An empty team list leaves the team section empty; a null list throws
        // NullPointerException at size().
        for (int i = 0; i < teams.size(); i++) {
            View row = getActivity().getLayoutInflater().inflate(R.layout.item_drawer_row, null);
            ((TextView) row.findViewById(R.id.item_drawer_row_label)).setText(teams.get(i).getName());
            // Same URL scheme as the competition icons, with url_img in place of url_img_comp.
            Picasso.with(getActivity()).load(((ActivityMain) getActivity()).appHelper.getBaseUrl() + getResources().getString(R.string.url_img) + teams.get(i).getId() + ActivityMain.imageExtension)
                    .placeholder(getResources().getDrawable(R.drawable.ic_action_shield))
                    .error(getResources().getDrawable(R.drawable.ic_action_shield))
                    .into((ImageView) row.findViewById(R.id.item_drawer_row_icon));
            row.setOnClickListener(new TeamClickListener(teams.get(i)));
            teamRows.add(row);
            teamsContainer.addView(row);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read in the flag indicating whether or not the user has demonstrated awareness of the
        // drawer.
        learned = Boolean.valueOf(loadSetting(getActivity(), PREF_USER_LEARNED_DRAWER, "false"));
        learned = true;
        // A saved bundle means the fragment is being recreated, so the stored position is restored
        // and the recreation is flagged for setUp.
        if (savedInstanceState != null) {
            selectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);
            fromSavedState = true;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Users of this fragment must call this method to set up the navigation drawer interactions.
     *
     * @param fragmentId   The android:id of this fragment in its activity's layout.
     * @param drawerLayout The DrawerLayout containing this fragment's UI.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar, ArrayList<ObjectTeam> teamlist) {
        // Looked up in the activity by id, so the activity layout holding this fragment must
        // already be set.
        drawerView = getActivity().findViewById(fragmentId);
        this.drawerLayout = drawerLayout;

        // The row lists are created here, so every method that touches them depends on setUp
        // having run.
        competitionRows = new ArrayList<>();
        teamRows = new ArrayList<>();

        drawerToggle = new ActionBarDrawerToggle(getActivity(), this.drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                // The drawer callbacks can fire after the fragment is detached, when getActivity()
                // would be null, so they return early.
                if (!isAdded()) {
                    return;
                }
                // Rebuilds the options menu so it matches the drawer's new state.
                getActivity().invalidateOptionsMenu(); // calls onPrepareOptionsMenu()
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                if (!isAdded()) {
                    return;
                }

                if (!learned) {
                    learned = true;
                    saveSetting(getActivity(), PREF_USER_LEARNED_DRAWER, "true");
                }

                getActivity().invalidateOptionsMenu(); // calls onPrepareOptionsMenu()
            }
        };

        // Only for users who haven't 'learned' about the drawer yet, on a fresh start.
        if (!learned && !fromSavedState) {
            this.drawerLayout.openDrawer(drawerView);
        }


        // Run after the current UI pass.
        this.drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                drawerToggle.syncState();
            }
        });
        // Highlighting runs before populateMenu, while the row lists are still empty, so only the
        // fixed entries are reset at this point.
        selectMenuItem(liveContainer);
        populateMenu(teamlist);
        // Without this listener the toggle never hears open and close events, and its callbacks
        // above never run.
        this.drawerLayout.setDrawerListener(drawerToggle);
    }


    /**
     * The drawer moves during execute() itself, because the task does the work in onPreExecute on
     * the calling thread.
     */
    public void closeDrawer() {
        new DrawerTask(true).execute();
    }

    public void openDrawer() {
        new DrawerTask(false).execute();
    }

    /**
     * Opens or closes the drawer from onPreExecute on the UI thread; the background step does no
     * work and returns false. closing true closes the drawer, false opens it.
     */
    public class DrawerTask extends AsyncTask<InputStream, Void, Boolean> {

        /**
         * Chosen once at construction: true closes the drawer, false opens it.
         */
        boolean closing = false;

        public DrawerTask(boolean closing) {
            super();
            this.closing = closing;
        }

        @Override
        protected void onPreExecute() {
            if (!closing) {
                drawerLayout.openDrawer(drawerView);
            } else {
                drawerLayout.closeDrawer(drawerView);
            }
        }

        @Override
        protected Boolean doInBackground(InputStream... params) {
            return runTask(params);
        }

        protected Boolean runTask(InputStream... params) {
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onResult(result);
        }

        protected void onResult(Boolean result) {
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public boolean isDrawerOpen() {
        // Returns false before setUp, while drawerLayout is still null.
        return drawerLayout != null && drawerLayout.isDrawerOpen(drawerView);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // drawerToggle is created in setUp, so a configuration change before setUp throws
        // NullPointerException here.
        drawerToggle.onConfigurationChanged(configuration);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written under the key that onCreate reads back when the fragment is recreated.
        outState.putInt(STATE_SELECTED_POSITION, selectedPosition);
    }

    /**
     * Saves a line of text to SharedPreferences
     *
     * @param settingName  what to call line of text (for retrieval later)
     * @param settingValue contents of what to save
     */
    public static void saveSetting(Context context, String settingName, String settingValue) {
        // MODE_PRIVATE is private to the app; apply writes in the background without blocking.
        SharedPreferences settings = context.getSharedPreferences(APPSETTINGS, Context.MODE_PRIVATE);
        // apply() updates the in-memory values at once and writes to disk later, so a following
        // loadSetting already sees the new value.
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(settingName, settingValue);
        editor.apply();
    }

    /**
     * Loads a line of text from SharedPreferences
     *
     * @param settingName         what to call line of text (see saveSetting())
     * @param settingDefaultValue what to return if nothing is found
     * @return String from SharedPreferences
     */
    public static String loadSetting(Context context, String settingName, String settingDefaultValue) {
        SharedPreferences settings = context.getSharedPreferences(APPSETTINGS, Context.MODE_PRIVATE);
        // Values are kept as strings, so callers parse them, as onCreate does with
        // Boolean.valueOf.
        return settings.getString(settingName, settingDefaultValue);
    }



    /**
     * Holds the competition its row stands for, so one listener instance serves exactly one row.
     */
    public class CompetitionClickListener implements View.OnClickListener {
        private ObjectComepetition competition;

        public CompetitionClickListener(ObjectComepetition competition) {
            this.competition = competition;
        }

        @Override
        public void onClick(View view) {
            // The highlight moves before ActivityMain switches content, the reverse of the order
            // used by the fixed entries.
            selectMenuItem(view);
            ((ActivityMain) getActivity()).showCompetitionTab(competition);
        }
    }

    public class TeamClickListener implements View.OnClickListener {
        private ObjectTeam team;

        public TeamClickListener(ObjectTeam team) {
            this.team = team;
        }

        @Override
        public void onClick(View view) {
            // Passes only the team's id and name on to ActivityMain, not the team object.
            selectMenuItem(view);
            ((ActivityMain) getActivity()).showTeamTab(team.getId(), team.getName());
        }
    }
}
