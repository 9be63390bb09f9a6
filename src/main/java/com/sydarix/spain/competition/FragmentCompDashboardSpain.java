/*
 * Shows league-wide match statistics for one league object as text and horizontal bars, inside a
 * swipe-to-refresh layout. The league object arrives through newInstance or setLeagueObject. Once
 * both it and the inflated view exist, a StatsLoadTask starts: its onPreExecute calls bindStats,
 * which fills every section from leagueObject.getStatsObject(), and its onPostExecute fades the
 * content in the first time. bindStats clears each dynamic container before adding rows, so it can
 * run again when setLeagueObject supplies new data. A pull gesture is handed to the host
 * ActivityMain, which can stop or start the spinner through setRefreshing.
 */
package com.sydarix.spain.competition;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sydarix.objects.LeagueAppObject;
import com.sydarix.spain.ActivityMain;
import com.sydarix.spain.R;
import com.sydarix.spain.a.activity.Activity_ParentSpain;
import com.sydarix.spain.a.fragment.Fragment_ParentSpain;

import java.io.InputStream;
import java.text.DecimalFormat;

/**
 * Tablet checks, stat labels and the fade animations all come from screenHelper, which this class
 * uses but does not declare.
 */
public class FragmentCompDashboardSpain extends Fragment_ParentSpain{
	
	private View rootView;
	private ScrollView scrollView;
	private ProgressBar progressBar;
	private SwipeRefreshLayout refreshLayout;
    /**
     * Set to true by showContent after the first fade, so later loads refresh the numbers without
     * replaying the scroll view and progress bar animations.
     */
    public boolean contentShown = false;

    /**
     * Read by every part of bindStats through getStatsObject(). It must be non-null whenever a
     * StatsLoadTask runs, which the two places that start one both check.
     */
    private LeagueAppObject leagueObject;
	
	/**
	 * Passes the league object straight to the constructor, so the fragment can load as soon as
	 * its view is created.
	 */
	public static FragmentCompDashboardSpain newInstance (LeagueAppObject leagueObject) {
		FragmentCompDashboardSpain fragment = new FragmentCompDashboardSpain(leagueObject) ;
		return fragment ;
	}
	
	public FragmentCompDashboardSpain(LeagueAppObject leagueObject) {
		this.leagueObject = leagueObject;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	Bundle savedInstanceState) {
        // Passing false leaves attaching the view to the container, which lets the layout params
        // of the root be resolved against the container without adding it twice.
        rootView = inflater.inflate(R.layout.frag_stats_competition, container, false);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progress);

        // On tablets the four section layouts share the same params from screenHelper. This
        // matches bindStats, which also narrows its bar width on tablets.
        if(screenHelper.isTablet(getActivity())){
        	((LinearLayout)rootView.findViewById(R.id.frag_stats_competition_ll_1)).setLayoutParams(screenHelper.tabletLayoutParams);
        	((LinearLayout)rootView.findViewById(R.id.frag_stats_competition_ll_2)).setLayoutParams(screenHelper.tabletLayoutParams);
        	((LinearLayout)rootView.findViewById(R.id.frag_stats_competition_ll_3)).setLayoutParams(screenHelper.tabletLayoutParams);
        	((LinearLayout)rootView.findViewById(R.id.frag_stats_competition_ll_4)).setLayoutParams(screenHelper.tabletLayoutParams);
        }

        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.activity_main_swipe_refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.material_green_400,
                R.color.material_blue_light_400,
                R.color.material_teal_400);
        // The refresh itself is done by the host, so the host activity must be an ActivityMain or
        // this cast throws a ClassCastException on the first pull.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ((ActivityMain)getActivity()).refreshCompetitionTab();
            }
        });

        // bindStats dereferences leagueObject at once, so without data nothing is loaded here. A
        // later setLeagueObject call starts the task instead.
        if(leagueObject != null){
            new StatsLoadTask().execute();
        }

		return rootView;
	}

    /**
     * Can be called before onCreateView or after the view is gone; the null check makes such calls
     * do nothing.
     */
    public void setRefreshing(boolean isRefreshing){
        if(refreshLayout != null){
            refreshLayout.setRefreshing(isRefreshing);
        }
    }

    /**
     * The object is always stored, but a task starts only when the view exists. If this runs
     * before onCreateView, that method starts the load itself because the field is already set.
     */
    public void setLeagueObject(LeagueAppObject leagueObject){
        this.leagueObject = leagueObject;
        if(leagueObject != null && rootView != null){
            new StatsLoadTask().execute();
        }
    }
	
	/**
	 * Must run on the UI thread after onCreateView, because it looks up views in rootView and
	 * casts the activity to Activity_ParentSpain. Each section divides by games or goals, and each
	 * divisor of zero is raised to one so the bar math never divides by zero.
	 */
	public void bindStats() {
		
		DisplayMetrics displaymetrics = new DisplayMetrics();
		((Activity_ParentSpain)getActivity()).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		// The display width in pixels is the base for every bar; all bar widths are fractions of
		// this value.
		int barWidthScreen = displaymetrics.widthPixels + 20;
		
		if(screenHelper.isTablet(getActivity())){
			// Integer math runs left to right, so a 1620 px width becomes 1620 / 5 = 324, then 324
			// * 3 = 972 px.
			barWidthScreen = barWidthScreen / 5 * 3;
		}
		
		LayoutInflater inflater = (LayoutInflater) ((Activity_ParentSpain)getActivity()).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// Stored in the field because showContent later animates this view. onPreExecute always
		// runs before onPostExecute, so the field is set before it is used.
		scrollView = (ScrollView)rootView.findViewById(R.id.include_teams_dashboard_maincontainer);
		scrollView.setHorizontalScrollBarEnabled(false);
		scrollView.setVerticalScrollBarEnabled(false);

		TextView statsGames = (TextView)rootView.findViewById(R.id.include_teams_dashboard_stats_games_header);
		TextView statsGoals = (TextView)rootView.findViewById(R.id.include_teams_dashboard_stats_goals_header);
		
		TextView label_win = (TextView)rootView.findViewById(R.id.label_win);
		TextView label_draw = (TextView)rootView.findViewById(R.id.label_draw);
		TextView label_lost= (TextView)rootView.findViewById(R.id.label_lost);
		TextView label_ga= (TextView)rootView.findViewById(R.id.label_ga);
		TextView label_gf= (TextView)rootView.findViewById(R.id.label_gf);
		
		TextView label_stats_goalscount= (TextView)rootView.findViewById(R.id.label_stats_goalscount);
		TextView label_overall= (TextView)rootView.findViewById(R.id.label_overall);
		TextView label_home= (TextView)rootView.findViewById(R.id.label_home);
		TextView label_away= (TextView)rootView.findViewById(R.id.label_away);
		TextView label_stats_avg_goals= (TextView)rootView.findViewById(R.id.label_stats_avg_goals);
		TextView label_stats_results_distribution= (TextView)rootView.findViewById(R.id.label_stats_results_distribution);
		TextView label_games_overall = (TextView)rootView.findViewById(R.id.label_games_overall);
		TextView label_games_home = (TextView)rootView.findViewById(R.id.label_games_home);
		TextView label_games_away = (TextView)rootView.findViewById(R.id.label_games_away);
		TextView label_no_goals = (TextView)rootView.findViewById(R.id.label_stats_no_goals);
		TextView label_shutout = (TextView)rootView.findViewById(R.id.label_stats_shutout);
		
		// Shows at most two decimals and drops trailing zeros, so 1045 / 380 = 2.75 prints "2.75"
		// and 1000 / 380 ≈ 2.6316 prints "2.63".
		DecimalFormat df = new DecimalFormat("#.##");
		
		TextView val_overall1 = (TextView) rootView.findViewById(R.id.val_overall1);
		// Averages are written only when at least one game exists. Otherwise the view keeps
		// whatever text it already had rather than showing a division by zero.
		if(leagueObject.getStatsObject().getStatsGamesTotal() > 0){
			val_overall1.setText(df.format((double)(leagueObject.getStatsObject().getStatsGoalsTotal()) / leagueObject.getStatsObject().getStatsGamesTotal()));
		}

		TextView val_home1 = (TextView) rootView.findViewById(R.id.val_home1);
		if(leagueObject.getStatsObject().getStatsGamesTotal() > 0){
			// Home and away goals are both divided by the total number of games, not by home or
			// away games, so the home and away averages add up to the overall average.
			val_home1.setText(df.format((double)(leagueObject.getStatsObject().getStatsGoalsHome()) / leagueObject.getStatsObject().getStatsGamesTotal()));
		}

		TextView val_away1 = (TextView) rootView.findViewById(R.id.val_away1);
		if(leagueObject.getStatsObject().getStatsGamesTotal() > 0){
			val_away1.setText(df.format((double)(leagueObject.getStatsObject().getStatsGoalsAway()) / leagueObject.getStatsObject().getStatsGamesTotal()));
		}
		
		TextView val_games_overall1 = (TextView) rootView.findViewById(R.id.val_games_overall1);
		if(leagueObject.getStatsObject().getStatsGamesTotal() > 0){
			// Shows the count and its integer share of all games; 95 of 380 gives 9500 / 380 = 25,
			// so "95 (25%)". The percent is truncated, not rounded.
			val_games_overall1.setText((leagueObject.getStatsObject().getStatsGamesShotoutTotal()) + " (" + String.valueOf((leagueObject.getStatsObject().getStatsGamesShotoutTotal() * 100) / leagueObject.getStatsObject().getStatsGamesTotal()) + "%)");
		}

		TextView val_games_home1 = (TextView) rootView.findViewById(R.id.val_games_home1);
		if(leagueObject.getStatsObject().getStatsGamesTotal() > 0){
			// The home and away rows also divide by the total games, so each percent is a share of
			// every game in the league.
			val_games_home1.setText((leagueObject.getStatsObject().getStatsGamesShotoutHome()) + " (" + String.valueOf((leagueObject.getStatsObject().getStatsGamesShotoutHome() * 100) / leagueObject.getStatsObject().getStatsGamesTotal()) + "%)");
		}

		TextView val_games_away1 = (TextView) rootView.findViewById(R.id.val_games_away1);
		if(leagueObject.getStatsObject().getStatsGamesTotal() > 0){
			val_games_away1.setText((leagueObject.getStatsObject().getStatsGamesShotoutAway()) + " (" + String.valueOf((leagueObject.getStatsObject().getStatsGamesShotoutAway() * 100) / leagueObject.getStatsObject().getStatsGamesTotal()) + "%)");
		}
		
		TextView val_games_overall2 = (TextView) rootView.findViewById(R.id.val_games_overall2);
		if(leagueObject.getStatsObject().getStatsGamesTotal() > 0){
			// Same count-and-percent format as the rows above, using the NoScore getters.
			val_games_overall2.setText((leagueObject.getStatsObject().getStatsGamesNoScoreTotal()) + " (" + String.valueOf((leagueObject.getStatsObject().getStatsGamesNoScoreTotal() * 100) / leagueObject.getStatsObject().getStatsGamesTotal()) + "%)");
		}

		TextView val_games_home2 = (TextView) rootView.findViewById(R.id.val_games_home2);
		if(leagueObject.getStatsObject().getStatsGamesTotal() > 0){
			val_games_home2.setText((leagueObject.getStatsObject().getStatsGamesNoScoreHome()) + " (" + String.valueOf((leagueObject.getStatsObject().getStatsGamesNoScoreHome() * 100) / leagueObject.getStatsObject().getStatsGamesTotal()) + "%)");
		}

		TextView val_games_away2 = (TextView) rootView.findViewById(R.id.val_games_away2);
		if(leagueObject.getStatsObject().getStatsGamesTotal() > 0){
			val_games_away2.setText((leagueObject.getStatsObject().getStatsGamesNoScoreAway()) + " (" + String.valueOf((leagueObject.getStatsObject().getStatsGamesNoScoreAway() * 100) / leagueObject.getStatsObject().getStatsGamesTotal()) + "%)");
		}
		
		// results distribution bars
		LinearLayout resultsContainer = (LinearLayout)rootView.findViewById(R.id.include_teams_dashboard_resultscount_container);
		// Clearing first keeps repeated bindStats calls from stacking a second set of rows under
		// the first.
		resultsContainer.removeAllViews();
		LinearLayout.LayoutParams vertParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        vertParam.setMargins((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 5, getResources().getDisplayMetrics()), 0, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 5, getResources().getDisplayMetrics()), 0);
        
        // Zero games becomes one, so the percent and width math below stays defined. Every bar
        // then takes its width straight from the count.
        int resultsDivisor = leagueObject.getStatsObject().getStatsGamesTotal();
		if(resultsDivisor == 0){
			resultsDivisor++;
		}
		
		// This is the pixels per game for half the bar width, kept as a double, e.g. 1100 / 2.0 /
		// 380 ≈ 1.447, so a result seen 37 times draws (int) 53.5 = 53 px.
		double resultsStatsWidth = barWidthScreen / 2.0 / resultsDivisor;
		
        // One row per entry of getListReslutsCount(), in list order. An empty list leaves the
        // container empty.
        for(int i = 0 ; i < leagueObject.getStatsObject().getListReslutsCount().size(); i++){
        			
			LinearLayout rowLayout = (LinearLayout)inflater.inflate(R.layout.item_stats_resultscount, null);
			TextView rowText = (TextView)rowLayout.findViewById(R.id.stats_resultscount_text);
			// The percent is the entry's count over all games, truncated; 37 of 380 gives 3700 /
			// 380 = 9, shown as "( 37x      9%)" after the entry's string.
			rowText.setText(leagueObject.getStatsObject().getListReslutsCount().get(i).getmString() + "           ( " + leagueObject.getStatsObject().getListReslutsCount().get(i).getmInt() + "x      " + (leagueObject.getStatsObject().getListReslutsCount().get(i).getmInt() * 100) / resultsDivisor + "%)");
			ImageView barView = (ImageView)rowLayout.findViewById(R.id.stats_resultscount_bar);
			// Starting from the bar's own layout params keeps the height from the row layout; only
			// margins, position and width are replaced.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(barView.getLayoutParams());
			lp.rightMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 6, getResources().getDisplayMetrics());
			lp.leftMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1, getResources().getDisplayMetrics());
	        lp.addRule(RelativeLayout.RIGHT_OF, R.id.stats_resultscount_bar_starter);
			lp.width = (int) (resultsStatsWidth * leagueObject.getStatsObject().getListReslutsCount().get(i).getmInt());
			barView.setLayoutParams(lp);
			resultsContainer.addView(rowLayout);
			
		}
        
		// labels and num are parallel arrays: index i pairs a label with its count, so both must
		// keep the same length and order.
		String[] labels = {	getResources().getString(R.string.str_label_stats_goals_count_over05),
								getResources().getString(R.string.str_label_stats_goals_count_over15), 
								getResources().getString(R.string.str_label_stats_goals_count_over25), 
								getResources().getString(R.string.str_label_stats_goals_count_over35),
								getResources().getString(R.string.str_label_stats_goals_count_over45)
							};
		
		int[] num = {	leagueObject.getStatsObject().getStatsGoalsOver05(), 
						leagueObject.getStatsObject().getStatsGoalsOver15(), 
						leagueObject.getStatsObject().getStatsGoalsOver25(), 
						leagueObject.getStatsObject().getStatsGoalsOver35(),
						leagueObject.getStatsObject().getStatsGoalsOver45()
					};
		
		LinearLayout goalscountContainer = (LinearLayout)rootView.findViewById(R.id.include_teams_dashboard_goalscount_container);
		// Cleared for the same reason as the results container, since these rows are also rebuilt
		// on every call.
		goalscountContainer.removeAllViews();
		
        int goalsCountDivisor = leagueObject.getStatsObject().getStatsGamesTotal();
		if(goalsCountDivisor == 0){
			goalsCountDivisor++;
		}
		
		// As for the results rows, this per-game width is kept as a double, e.g. 1100 / 2.0 / 380
		// ≈ 1.447. A count of 200 then draws (int) 289.4 = 289 px.
		double width = barWidthScreen / 2.0 / goalsCountDivisor;
		
	    for(int i = 0 ; i < labels.length; i++){
	    			
			LinearLayout rowLayout = (LinearLayout)inflater.inflate(R.layout.item_stats_resultscount, null);
			TextView rowText = (TextView)rowLayout.findViewById(R.id.stats_resultscount_text);
			// Percent of all games, truncated; 285 of 380 gives 28500 / 380 = 75.
			rowText.setText( labels[i] + "   ( " + num[i] + "x      " + (num[i] * 100) / goalsCountDivisor + "%)");
			ImageView barView = (ImageView)rowLayout.findViewById(R.id.stats_resultscount_bar);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(barView.getLayoutParams());
			lp.rightMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 6, getResources().getDisplayMetrics());
			lp.leftMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1, getResources().getDisplayMetrics());
	        lp.addRule(RelativeLayout.RIGHT_OF, R.id.stats_resultscount_bar_starter);
			lp.width = (int) (width * num[i]);
			barView.setLayoutParams(lp);
			
			goalscountContainer.addView(rowLayout);
			
		}
		
        LinearLayout goalsContainer = (LinearLayout)rootView.findViewById(R.id.include_teams_dashboard_statsgoals_container);
        goalsContainer.removeAllViews();
		// A single detail row is built for the goal split, with home on the left bar and away on
		// the right bar.
		RelativeLayout statsGoalsParent = (RelativeLayout)inflater.inflate(R.layout.item_stats_matchdetails, null);
			
		TextView statsGoalsSeparatorUp = (TextView)statsGoalsParent.findViewById(R.id.matchdetails_stats_separator_up);
		// INVISIBLE rather than GONE keeps the separator's space, so rows relative to it keep
		// their positions.
		statsGoalsSeparatorUp.setVisibility(View.INVISIBLE);
		
		TextView statsGoalsText = (TextView)statsGoalsParent.findViewById(R.id.matchstats_text);
		statsGoalsText.setText(screenHelper.getStatLabel(80));
		// The label comes from screenHelper first, and the goal total is then appended in
		// parentheses.
		statsGoalsText.setText(statsGoalsText.getText() + " (" + String.valueOf(leagueObject.getStatsObject().getStatsGoalsTotal()) + ")");
		TextView statsGoalsLeft = (TextView)statsGoalsParent.findViewById(R.id.matchstats_text_left);
		statsGoalsLeft.setText(String.valueOf(leagueObject.getStatsObject().getStatsGoalsHome()));
		// The percent is only added when goals exist, so zero goals shows just "0" on each side.
		if(leagueObject.getStatsObject().getStatsGoalsTotal() > 0){
			statsGoalsLeft.setText(statsGoalsLeft.getText() + " (" + String.valueOf((leagueObject.getStatsObject().getStatsGoalsHome() * 100) / leagueObject.getStatsObject().getStatsGoalsTotal()) + "%)");
		}

		TextView statsGoalsRight = (TextView)statsGoalsParent.findViewById(R.id.matchstats_text_right);
		statsGoalsRight.setText(String.valueOf(leagueObject.getStatsObject().getStatsGoalsAway()));
		if(leagueObject.getStatsObject().getStatsGoalsTotal() > 0){
			statsGoalsRight.setText(statsGoalsRight.getText() + " (" + String.valueOf((leagueObject.getStatsObject().getStatsGoalsAway() * 100) / leagueObject.getStatsObject().getStatsGoalsTotal()) + "%)");
		}

        // Zero goals becomes one here, which keeps the bar widths defined; the special case below
        // then gives both bars a fixed width.
        int goalsDivisor = leagueObject.getStatsObject().getStatsGoalsTotal();
		if(goalsDivisor == 0){
			goalsDivisor++;
		}
		
		ImageView iv2 = (ImageView)statsGoalsParent.findViewById(R.id.matchstats_bar1);
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(iv2.getLayoutParams());
		lp1.leftMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 6, getResources().getDisplayMetrics());
		lp1.rightMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1, getResources().getDisplayMetrics());
        lp1.addRule(RelativeLayout.BELOW, R.id.matchstats_text);
        lp1.addRule(RelativeLayout.LEFT_OF, R.id.matchdetails_stats_bar1_starter);
		// Half the bar width is shared by goals; 1100 / 1045 / 2 * 560 ≈ 294.7, so the home bar
		// draws 294 px. The two bars together span about half the screen width.
		lp1.width = (int) ((double) barWidthScreen / goalsDivisor / 2 * leagueObject.getStatsObject().getStatsGoalsHome());
		// With no goals on either side, both bars get the same small fixed width so the row still
		// shows two bars instead of two zero-width ones.
		if(leagueObject.getStatsObject().getStatsGoalsHome() == 0 && leagueObject.getStatsObject().getStatsGoalsAway() == 0){
			lp1.width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 5, getResources().getDisplayMetrics());
		}
		iv2.setLayoutParams(lp1);

		ImageView iv3 = (ImageView)statsGoalsParent.findViewById(R.id.matchstats_bar2);
		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(iv3.getLayoutParams());
		lp2.rightMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 6, getResources().getDisplayMetrics());
		lp2.leftMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1, getResources().getDisplayMetrics());
        lp2.addRule(RelativeLayout.BELOW, R.id.matchstats_text);
        lp2.addRule(RelativeLayout.RIGHT_OF, R.id.matchdetails_stats_bar2_starter);
		lp2.width = (int) ((double) barWidthScreen / goalsDivisor / 2 * leagueObject.getStatsObject().getStatsGoalsAway());
		// Uses the same condition as the home bar, so both sides switch to the fixed width
		// together.
		if(leagueObject.getStatsObject().getStatsGoalsAway() == 0 && leagueObject.getStatsObject().getStatsGoalsHome() == 0){
			lp2.width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 5, getResources().getDisplayMetrics());
		}
		iv3.setLayoutParams(lp2);

		goalsContainer.addView(statsGoalsParent);
		
		// match results
		
        LinearLayout statsContainer = (LinearLayout)rootView.findViewById(R.id.include_teams_dashboard_statsgames_container);
        statsContainer.removeAllViews();
		// Built from a three-part row: home wins on the left, draws in the center and away wins on
		// the right.
		RelativeLayout statsParent = (RelativeLayout)inflater.inflate(R.layout.item_stats_3_elements, null);
			
		TextView statsText = (TextView)statsParent.findViewById(R.id.matchstats_text);
		// Like the goals row, the label from screenHelper is followed by the game total.
		statsText.setText(screenHelper.getStatLabel(70));
		statsText.setText(statsText.getText() + " (" + leagueObject.getStatsObject().getStatsGamesTotal() + ")");
		TextView statsTextLeft = (TextView)statsParent.findViewById(R.id.matchstats_text_left);
		statsTextLeft.setText(String.valueOf(leagueObject.getStatsObject().getStatsGamesHomeWin()));
		// Each of the three percents divides by all games and is truncated, so they can add up to
		// less than 100; for example 170, 100 and 110 of 380 give 44, 26 and 28.
		if(leagueObject.getStatsObject().getStatsGamesTotal() > 0){
			statsTextLeft.setText(statsTextLeft.getText() + " (" + String.valueOf((leagueObject.getStatsObject().getStatsGamesHomeWin() * 100) / leagueObject.getStatsObject().getStatsGamesTotal()) + "%)");
		}
		
		TextView statsRight = (TextView)statsParent.findViewById(R.id.matchstats_text_right);
		statsRight.setText(String.valueOf(leagueObject.getStatsObject().getStatsGamesAwayWin()));
		if(leagueObject.getStatsObject().getStatsGamesTotal() > 0){
			statsRight.setText(statsRight.getText() + " (" + String.valueOf((leagueObject.getStatsObject().getStatsGamesAwayWin() * 100) / leagueObject.getStatsObject().getStatsGamesTotal()) + "%)");
		}
		
		TextView statsCenterText = (TextView)statsParent.findViewById(R.id.matchstats_text_center);
		statsCenterText.setText(String.valueOf(leagueObject.getStatsObject().getStatsGamesDraw()));
		if(leagueObject.getStatsObject().getStatsGamesTotal() > 0){
			statsCenterText.setText(statsCenterText.getText() + " (" + String.valueOf((leagueObject.getStatsObject().getStatsGamesDraw() * 100) / leagueObject.getStatsObject().getStatsGamesTotal()) + "%)");
		}

        // Zero games becomes one so the three widths below stay defined.
        int gamesDivisor = leagueObject.getStatsObject().getStatsGamesTotal();
		if(gamesDivisor == 0){
			gamesDivisor++;
		}
		
		ImageView iv = (ImageView)statsParent.findViewById(R.id.matchstats_bar1);
		iv.setImageResource(R.drawable.stats_bar_1);
		RelativeLayout.LayoutParams lpa = new RelativeLayout.LayoutParams(iv.getLayoutParams());
		
		lpa.leftMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 5, getResources().getDisplayMetrics());
		// The home bar is pinned to the left edge and the away bar to the right edge. The draw bar
		// is placed between them through its RIGHT_OF and LEFT_OF rules.
		lpa.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);
        lpa.addRule(RelativeLayout.BELOW, R.id.matchstats_text_center);
		// Unlike the goal bars, these use the full width; 1100 / 380 * 170 ≈ 492.1 gives 492 px,
		// and the three bars together fill about barWidthScreen.
		lpa.width = (int) ((double) barWidthScreen / gamesDivisor * leagueObject.getStatsObject().getStatsGamesHomeWin());
		// When there are no results at all, each of the three bars gets an equal third of
		// barWidthScreen.
		if(leagueObject.getStatsObject().getStatsGamesAwayWin() == 0 && leagueObject.getStatsObject().getStatsGamesDraw() == 0 && leagueObject.getStatsObject().getStatsGamesHomeWin() == 0){
			lpa.width = barWidthScreen / 3;
		}
		iv.setLayoutParams(lpa);

		ImageView iv1 = (ImageView)statsParent.findViewById(R.id.matchstats_bar2);
		iv1.setImageResource(R.drawable.stats_bar_middle);
		RelativeLayout.LayoutParams lpb = new RelativeLayout.LayoutParams(iv1.getLayoutParams());
        lpb.addRule(RelativeLayout.BELOW, R.id.matchstats_text_center);
        // Because this bar is placed relative to both neighbours, its position depends on the
        // widths set for the home and away bars.
        lpb.addRule(RelativeLayout.RIGHT_OF, R.id.matchstats_bar1);
        lpb.addRule(RelativeLayout.LEFT_OF, R.id.matchstats_bar3);
		lpb.width = (int) ((double) barWidthScreen / gamesDivisor * leagueObject.getStatsObject().getStatsGamesDraw());
		if(leagueObject.getStatsObject().getStatsGamesAwayWin() == 0 && leagueObject.getStatsObject().getStatsGamesDraw() == 0 && leagueObject.getStatsObject().getStatsGamesHomeWin() == 0){
			lpb.width = barWidthScreen / 3;
		}
		iv1.setLayoutParams(lpb);

		ImageView iv4 = (ImageView)statsParent.findViewById(R.id.matchstats_bar3);
		iv4.setImageResource(R.drawable.stats_bar_2);
		RelativeLayout.LayoutParams lpc = new RelativeLayout.LayoutParams(iv4.getLayoutParams());
		lpc.rightMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 5, getResources().getDisplayMetrics());
		lpc.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
        lpc.addRule(RelativeLayout.BELOW, R.id.matchstats_text_center);
		// Same scale as the home and draw bars, so the three widths stay in proportion to their
		// game counts.
		lpc.width = (int) ((double) barWidthScreen / gamesDivisor * leagueObject.getStatsObject().getStatsGamesAwayWin());
		if(leagueObject.getStatsObject().getStatsGamesAwayWin() == 0 && leagueObject.getStatsObject().getStatsGamesDraw() == 0 && leagueObject.getStatsObject().getStatsGamesHomeWin() == 0){
			lpc.width = barWidthScreen / 3;
		}
		iv4.setLayoutParams(lpc);

		statsContainer.addView(statsParent);
	}

    /**
     * AsyncTask calls onPreExecute on the UI thread, then doInBackground on a worker thread, then
     * onPostExecute on the UI thread. All view work here is in the two UI-thread steps.
     */
    private class StatsLoadTask extends AsyncTask<InputStream, Integer, Boolean> {

        @Override
        protected Boolean doInBackground(InputStream... params) {
            return load(params);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            showContent(result);
        }

        @Override
        protected void onPreExecute(){
            // bindStats runs here, on the UI thread, before the background step, so the views are
            // filled from the current leagueObject before the fade-in.
            bindStats();
        }

        /**
         * Returns false with no work, and execute() is called without arguments, so params is
         * empty.
         */
        protected Boolean load(InputStream... params){
            return false;
        }

        /**
         * The result argument is not read; the content is shown the same way whatever load
         * returned.
         */
        protected void showContent(Boolean result){
            // Only the first completed task animates. Later tasks leave the scroll view visible
            // and the progress bar gone.
            if(!contentShown){
                // The scroll view fades in while the progress bar fades out and is then removed
                // from the layout with GONE.
                scrollView.startAnimation(screenHelper.fadeInAnimation(500));
                scrollView.setVisibility(View.VISIBLE);
                progressBar.startAnimation(screenHelper.fadeOutAnimation(500));
                progressBar.setVisibility(View.GONE);
                contentShown = true;
            }
        }
    }
}
