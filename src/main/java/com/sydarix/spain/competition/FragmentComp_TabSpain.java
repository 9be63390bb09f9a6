/*
 * Hosts a five-page pager for one competition: table, fixtures, player stats, dashboard and teams.
 * onCreateView builds each page fragment with empty data and starts LoadLeagueTask. That task
 * downloads a gzipped JSON file, parses it into leagueData, builds the team list and matchday
 * groups, and on success runs UpdateViewsTask, which pushes the data into every page on the UI
 * thread. The table and player-stat choices are remembered in fields so that each reload shows the
 * same views again. Loads go through the serial executor, so they never overlap.
 */
package com.sydarix.spain.competition;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import com.astuetz.PagerSlidingTabStrip;
import com.sydarix.objects.LeagueAppObject;
import com.sydarix.objects.ObjectComepetition;
import com.sydarix.objects.ObjectFixture;
import com.sydarix.objects.ObjectStanding;
import com.sydarix.objects.ObjectStandingLastNext;
import com.sydarix.objects.ObjectTeam;
import com.sydarix.objects.ObjectTopPlayer;
import com.sydarix.spain.ActivityMain;
import com.sydarix.spain.R;
import com.sydarix.spain.support.TeamNameComparator;
import com.sydarix.spain.support.AppConstants;
import com.sydarix.spain.a.fragment.FragmentFixturesSpain;
import com.sydarix.spain.a.fragment.FragmentTeamsSpain;
import com.sydarix.spain.a.fragment.Fragment_ParentSpain;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.util.ByteArrayBuffer;

public class FragmentComp_TabSpain extends Fragment_ParentSpain {

    private Spinner spinner;
    /**
     * Index given at construction and passed as the mode argument to the standing, fixtures and
     * teams pages.
     */
    private int selectedItem = 0;
    private ObjectComepetition competition = null;
    private LeagueAppObject leagueData = null;

    public FragmentCompStandingSpain standingFragment;
    public FragmentCompTopPlayersSpain topPlayersFragment;
    public FragmentCompDashboardSpain dashboardFragment;
    public FragmentFixturesSpain fixturesFragment;
    public FragmentTeamsSpain teamsFragment;

    private PagerSlidingTabStrip tabStrip = null;
    private ViewPager viewPager = null;
    private CompetitionPagerAdapter pagerAdapter = null;

    /**
     * Inserted between the competition name and ".gz" in the download URL. An empty value selects
     * the base file, and a competition change resets it to empty.
     */
    private String urlSuffix = "";
    /**
     * Played-games count from the first row of the first normal table, handed to the fixtures
     * page.
     */
    private int playedGames = 0;
    /**
     * Last chosen table and player-stat positions, reapplied after every successful load.
     */
    private int tableType = 0;
    private int playerStatType = 0;

    /**
     * Static parallel lists where title i labels group i. They are replaced, not cleared, by each
     * grouping, so lists already handed to the fixtures page stay unchanged.
     */
    public static ArrayList<ArrayList<ObjectFixture>> fixtureGroups = new ArrayList<>();
    public static ArrayList<String> matchdayTitles = new ArrayList<>();
    public static int currentIndex = 0;

    public FragmentComp_TabSpain(ObjectComepetition mCompetition, int mIndex) {
        competition = mCompetition;
        selectedItem = mIndex;
    }

    public static FragmentComp_TabSpain newInstance(ObjectComepetition mCompetition, int mIndex) {
        return new FragmentComp_TabSpain(mCompetition, mIndex);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // All five page fragments are created before the adapter, because the adapter copies these
        // fields into its arrays when it is constructed.
        View rootView = inflater.inflate(R.layout.widget_pager_comp, container, false);

        // Create Fragments
        standingFragment = FragmentCompStandingSpain.newInstance(new ArrayList<ObjectStanding>(), new ArrayList<ObjectStandingLastNext>(), selectedItem, AppConstants.sectionCompetition, null);
        topPlayersFragment = FragmentCompTopPlayersSpain.newInstance(new ArrayList<ObjectTopPlayer>());
        // leagueData is still null here until a load has succeeded, so the dashboard starts empty.
        dashboardFragment = FragmentCompDashboardSpain.newInstance(leagueData);
        fixturesFragment = FragmentFixturesSpain.newInstance(new ArrayList<String>(), new ArrayList<ArrayList<ObjectFixture>>(), selectedItem, AppConstants.sectionCompetition);
        teamsFragment = FragmentTeamsSpain.newInstance(new ArrayList<ObjectTeam>(), selectedItem);

        // Initialize Widgets
        viewPager = (ViewPager) rootView.findViewById(R.id.pager_comp);
        tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.tabs_comp);
        // The spinner belongs to the activity and is only borrowed here to be hidden.
        spinner = ((ActivityMain) getActivity()).spinner;

        // Setup View Pager
        pagerAdapter = new CompetitionPagerAdapter(getFragmentManager());
        // Converts 4 dp to pixels for the gap between pages; at a density of 2 this gives 8 px.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        // A limit of 5 with 5 pages keeps every page alive, so refresh and data calls reach
        // fragments that still have their views.
        viewPager.setOffscreenPageLimit(5);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setPageMargin(pageMargin);
        tabStrip.setViewPager(viewPager);

        hideSpinner();

        // Load Data
        new LoadLeagueTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);

        return rootView;
    }

    /**
     * The page order in pageFragments must match pageTitles. getCount reads the titles array, so
     * both arrays need the same length.
     */
    private class CompetitionPagerAdapter extends FragmentPagerAdapter {
        private final Fragment[] pageFragments = {
                standingFragment,
                fixturesFragment,
                topPlayersFragment,
                dashboardFragment,
                teamsFragment
        };

        private final String[] pageTitles = {
                getResources().getString(R.string.table),
                getResources().getString(R.string.fixtures),
                getResources().getString(R.string.player_stats),
                getResources().getString(R.string.str_label_stats),
                getResources().getString(R.string.teams)
        };

        public CompetitionPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override public CharSequence getPageTitle(int position) {
            return pageTitles[position];
        }

        @Override public int getCount() {
            return pageTitles.length;
        }

        /**
         * Returns the prebuilt instance, so the fields used by the load tasks point at the very
         * fragments the pager shows.
         */
        @Override public Fragment getItem(int position) {
            return pageFragments[position];
        }
    }

    /**
     * Splits fixtures into runs of equal getR() values, assuming the list is already ordered by
     * it. For rounds 1,1,2,2,3 this gives three groups titled with rounds 1, 2 and 3. A round that
     * reappears later starts a new group. An empty list gives no group.
     */
    public void groupFixturesByMatchday(ArrayList<ObjectFixture> fixtures) {
        // A run is closed only when the round changes. The last run is added after the loop.
        fixtureGroups = new ArrayList<>();
        matchdayTitles = new ArrayList<>();
        if(fixtures.size() == 0) return;
        ArrayList<ObjectFixture> currentGroup = new ArrayList<>();
        for(int i = 0; i < fixtures.size(); i++) {
            if(i == 0) {
                currentGroup.add(fixtures.get(0));
            }
            else{
                // Each fixture is compared with the last one in the current group, using equals on
                // getR.
                if(fixtures.get(i).getR().equals(currentGroup.get(currentGroup.size() - 1).getR())) {
                    currentGroup.add(fixtures.get(i));
                }
                else{
                    fixtureGroups.add(currentGroup);
                    // The title uses the round of the group's first fixture, e.g. round 3 gives
                    // the matchday label followed by " 3".
                    matchdayTitles.add(getResources().getString(R.string.str_fragment_fixtures_matchday) + " " + currentGroup.get(0).getR());
                    currentGroup = new ArrayList<>();
                    currentGroup.add(fixtures.get(i));
                }
            }
        }
        fixtureGroups.add(currentGroup);
        matchdayTitles.add(getResources().getString(R.string.str_fragment_fixtures_matchday) + " " + currentGroup.get(0).getR());
    }

    /**
     * Builds leagueData's team list from the first team of each game, keyed by getT1i. A team that
     * appears in several games is kept once, with the name from its last game. The list is then
     * sorted with TeamNameComparator.
     */
    public void buildTeamList() {
        Map<String, ObjectTeam> map = new HashMap<>();
        for(int i = 0; i < leagueData.getGames().size(); i++) {
            map.put(leagueData.getGames().get(i).getT1i(), new ObjectTeam(leagueData.getGames().get(i).getT1N(), leagueData.getGames().get(i).getT1i()));
        }
        // A fresh list replaces any team list from the previous load.
        leagueData.setListTeams(new ArrayList<ObjectTeam>());
        Iterator iterator = map.entrySet().iterator();
        while(iterator.hasNext()) {
            Map.Entry pairs = (Map.Entry) iterator.next();
            leagueData.getListTeams().add((ObjectTeam) pairs.getValue());
            iterator.remove();
        }
        Collections.sort(leagueData.getListTeams(), new TeamNameComparator());
    }

    /**
     * Downloads and parses the competition file on a worker thread; success is read back on the UI
     * thread in onPostExecute, not from the returned value. Loads run one after another on the
     * serial executor, so the one asked for last (competition, season or refresh) is shown last.
     */
    public class LoadLeagueTask extends AsyncTask<InputStream, Integer, Boolean> {

        /**
         * Raw bytes of the decompressed file, growing from an initial capacity of 50.
         */
        ByteArrayBuffer baf;
        /**
         * Set on the worker thread and read in onPostExecute to decide whether the pages are
         * updated.
         */
        boolean success = false;
        boolean isCurrent = false;

        protected Boolean doInBackground(InputStream... params) {
            try {
                // Example: with an empty suffix the URL is the base URL, then the url_wc2014
                // string, then the competition's getNameDown value, then ".gz". A season suffix
                // goes just before ".gz".
                URL url = new URL(screenHelper.getBaseUrl() + getResources().getString(R.string.url_wc2014) + competition.getNameDown() + urlSuffix + ".gz");
                // Without a network nothing is read, success stays false, and the pages keep their
                // data.
                if(screenHelper.isNetworkAvailable(getActivity())) {
                    int attempts = 0;
                    GZIPInputStream gis = null;
                    // A missing file is tried once more after a short pause
                    while(!success && attempts < 2) {
                        try {
                            // Only FileNotFoundException is retried. Any other opening error skips
                            // to the outer catch and ends the load as failed.
                            InputStream ins = url.openConnection().getInputStream();
                            gis = new GZIPInputStream(ins);
                            success = true;
                        } catch(FileNotFoundException e) {
                            Thread.sleep(10);
                            attempts += 1;
                            gis = null;
                        }
                    }
                    BufferedInputStream bis = new BufferedInputStream(gis, 8096);
                    baf = new ByteArrayBuffer(50);
                    // Reads one byte at a time through an 8096-byte buffer until end of stream.
                    int result = bis.read();
                    while(result != -1) {
                        baf.append((byte) result);
                        result = bis.read();
                    }
                    bis.close();
                    Type leagueType = new TypeToken<LeagueAppObject>() {
                    }.getType();

                    try {
                        // Bytes are decoded with the platform default charset before Gson parses
                        // the JSON into a LeagueAppObject.
                        leagueData = gson.fromJson(new String(baf.toByteArray()), leagueType);

                        for(int i = 0; i < leagueData.getTableHome().size(); i++) {
                            // fetch() only warms Picasso's cache with each home-table team's image
                            // so the pages can show them without waiting.
                            Picasso.with(getActivity()).load(screenHelper.getBaseUrl() + getResources().getString(R.string.url_img) + String.valueOf(leagueData.getTableHome().get(i).getId()) + ".png").fetch();
                        }

                        // Both steps run on the worker thread and depend on the leagueData just
                        // parsed. They replace the team list and the static matchday lists.
                        buildTeamList();
                        groupFixturesByMatchday(leagueData.getGames());

                        // When any of these checks fails, playedGames keeps the value from the
                        // previous load.
                        if(leagueData.getTableNormal() != null && leagueData.getTableNormal().get(0) != null && leagueData.getTableNormal().get(0).get(0) != null) {
                            playedGames = leagueData.getTableNormal().get(0).get(0).getPg();
                        }
                    } catch(Exception e) {
                        // A file that fails to parse or process is no success: the views keep what they show
                        success = false;
                    }
                }
            } catch(Exception e) {
                success = false;
                return false;
            }
            // The return value is never used. onPostExecute reads the success field instead.
            return false;
        }

        @Override
        protected void onPreExecute() {
            // Every page shows its loading indicator, and onPostExecute clears them whether or not
            // the load succeeded.
            standingFragment.showRefreshing(true);
            topPlayersFragment.setRefreshing(true);
            dashboardFragment.setRefreshing(true);
            fixturesFragment.setRefreshing(true);
            teamsFragment.setRefreshing(true);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            standingFragment.showRefreshing(false);
            topPlayersFragment.setRefreshing(false);
            dashboardFragment.setRefreshing(false);
            fixturesFragment.setRefreshing(false);
            teamsFragment.setRefreshing(false);

            if(success) {
                // A failed load starts no update, so each page keeps showing what it had.
                new UpdateViewsTask().execute();
            }
        }
    }

    /**
     * All the work runs in onPreExecute, which executes on the UI thread when execute() is called.
     * doInBackground does nothing.
     */
    private class UpdateViewsTask extends AsyncTask<InputStream, Integer, Boolean> {

        protected Boolean doInBackground(InputStream... params) {
            return false;
        }

        @Override
        protected void onPreExecute() {
            // Reapplying the stored positions refreshes the table and player-stat pages with the
            // new data while keeping the user's earlier choice.
            setTableType(tableType);
            setPlayerStatType(playerStatType);
            dashboardFragment.setLeagueObject(leagueData);
            fixturesFragment.updateFixtures(matchdayTitles, fixtureGroups, playedGames);
            teamsFragment.setTeams(leagueData.getListTeams());
        }

        @Override
        protected void onPostExecute(Boolean result) {

        }
    }

    public void reloadData() {
        new LoadLeagueTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    /**
     * The suffix picks another file for the same competition, e.g. a different season, and a new
     * load starts at once.
     */
    public void setSeasonAndReload(String suffix) {
        urlSuffix = suffix;
        new LoadLeagueTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    /**
     * Positions 0 to 5 select normal, live, home, away, and last-next with the flag true or false.
     * Normal and live use the first list of their nested tables. Live passes true as the second
     * argument. Before any data has loaded, or for other positions, only the position is stored.
     */
    public void setTableType(int pos) {
        tableType = pos;
        if(leagueData != null) {
            if(pos == 0) {
                standingFragment.setStandings(leagueData.getTableNormal().get(0), false, null);
            }
            if(pos == 1) {
                standingFragment.setStandings(leagueData.getTableLive().get(0), true, null);
            }
            if(pos == 2) {
                standingFragment.setStandings(leagueData.getTableHome(), false, null);
            }
            if(pos == 3) {
                standingFragment.setStandings(leagueData.getTableAway(), false, null);
            }
            if(pos == 4) {
                standingFragment.setStandingsLastNext(leagueData.getTableLastNext(), true);
            }
            if(pos == 5) {
                standingFragment.setStandingsLastNext(leagueData.getTableLastNext(), false);
            }
        }
    }

    /**
     * Positions 0 to 7 map to goals, penalty goals, missed penalties, assists, red cards, yellow
     * cards, subbed in and subbed out, each with its own sort constant. Before data exists, only
     * the choice is stored.
     */
    public void setPlayerStatType(int pos) {
        playerStatType = pos;
        if(leagueData != null) {
            if(pos == 0) {
                topPlayersFragment.setPlayers(leagueData.getTopScorers(), AppConstants.sortGoals);
            }
            if(pos == 1) {
                topPlayersFragment.setPlayers(leagueData.getTopScorersPenalty(), AppConstants.sortPenaltyGoals);
            }
            if(pos == 2) {
                topPlayersFragment.setPlayers(leagueData.getTopScorerspenaltyMissed(), AppConstants.sortPenaltiesMissed);
            }
            if(pos == 3) {
                topPlayersFragment.setPlayers(leagueData.getTopAssist(), AppConstants.sortAssists);
            }
            // Red cards come before yellow cards here, so the sort constant does not follow the
            // position.
            if(pos == 4) {
                topPlayersFragment.setPlayers(leagueData.getTopRed(), AppConstants.sortRedCards);
            }
            if(pos == 5) {
                topPlayersFragment.setPlayers(leagueData.getTopYellow(), AppConstants.sortYellowCards);
            }
            if(pos == 6) {
                topPlayersFragment.setPlayers(leagueData.getTopSubIn(), AppConstants.sortSubbedIn);
            }
            if(pos == 7) {
                topPlayersFragment.setPlayers(leagueData.getTopSubOut(), AppConstants.sortSubbedOut);
            }
        }
    }

    public void setAllExpanded(boolean expanded) {
        fixturesFragment.setAllGroupsExpanded(expanded);
    }

    public void setCompetition(ObjectComepetition mCompetition) {
        // Competitions are compared by name. Picking the same one again neither resets the suffix
        // nor reloads.
        if(!competition.getName().equals(mCompetition.getName())) {
            competition = mCompetition;
            urlSuffix = "";
            new LoadLeagueTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        }
    }

    /**
     * Hides the activity's spinner and turns the action bar title back on while this tab is shown.
     */
    public void hideSpinner() {
        spinner.setVisibility(View.GONE);
        ((ActivityMain) getActivity()).actionBar.setDisplayShowTitleEnabled(true);
    }
}
