/*
 * Shows one match in detail: a header with team names, logos, score, penalty and half-time score
 * and favourite and notification markers, above a pager of five child fragments for incidents and
 * news, lineups, head-to-head, recent games and the standings table. onCreateView builds the views
 * and the empty children, then starts MatchLoadTask. That task downloads a gzipped JSON match for
 * matchId, parses it into matchObject and, on its worker thread, derives the lineup groups,
 * per-player incidents and the head-to-head and recent-form tallies. Its onMatchLoaded hands these
 * to the children, starts StandingsTask (which then starts LiveStandingsTask) and NewsTask, and
 * finally updates the match status and the header. The tasks share data only through this
 * fragment's fields; standingsMode and lineupMode remember which table and which team were picked,
 * so a later load redraws the same choice. A failed load shows a short message and closes the host
 * activity.
 */
package com.sydarix.spain.match;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.astuetz.PagerSlidingTabStrip;
import com.squareup.picasso.Picasso;
import com.sydarix.objects.ObjectFixture;
import com.sydarix.objects.ObjectIncident;
import com.sydarix.objects.ObjectLineup;
import com.sydarix.objects.ObjectMatch;
import com.sydarix.objects.ObjectRssItem;
import com.sydarix.objects.ObjectStanding;
import com.sydarix.objects.ObjectStandingLastNext;
import com.sydarix.objects.ObjectStats2;
import com.sydarix.objects.ObjectStringInt;
import com.sydarix.objects.ObjectTeam;
import com.sydarix.spain.ActivityMain;
import com.sydarix.spain.R;
import com.sydarix.spain.support.AppConstants;
import com.sydarix.spain.a.fragment.Fragment_ParentSpain;
import com.sydarix.spain.team.ActivityTeamSpain;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.util.ByteArrayBuffer;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * screenHelper and gson are used throughout but are not declared here, so they come from
 * Fragment_ParentSpain.
 */
public class FragmentMatch_TabSpain extends Fragment_ParentSpain {

	/**
	 * Used as the file name in the match download URL, and parsed with Long.valueOf as the key
	 * into ActivityMain.liveScoresByDate when the live minute is shown.
	 */
	private String matchId = null;
	/**
	 * The five child fragments are created once in onCreateView and handed out by
	 * MatchPagerAdapter by position; every load updates these same instances.
	 */
	private FragmentMatchIncidentsSpain incidentsFragment;
	private FragmentMatchStandingSpain standingFragment;
	private FragmentMatchLineupSpain lineupFragment;
	private FragmentMatchFixturesH2HSpain h2hFragment;
	private FragmentMatchFixturesLastSpain lastFragment;
	private PagerSlidingTabStrip tabStrip = null;
	private ViewPager pager = null;
	private MatchPagerAdapter pagerAdapter = null;
	/**
	 * Replaced on every load and set to null when parsing fails or the team 1 id is 0; most
	 * methods below dereference it without a null check, so they need a successful load first.
	 */
	public ObjectMatch matchObject = null;
	/**
	 * Regular table rows, replaced by StandingsTask; shown when standingsMode is 0.
	 */
	private ArrayList<ObjectStanding> standings = null;
	/**
	 * Live table rows, replaced by LiveStandingsTask; shown when standingsMode is 1.
	 */
	private ArrayList<ObjectStanding> liveStandings = null;
	private String tournamentId = null;
	private HashMap<String, ObjectTeam> favoriteTeams;
	private HashMap<String, ObjectTeam> notifTeams;
	/**
	 * Maps a team id to its row index in standings, only for teams present in
	 * ActivityMain.liveNotesByDate; passed along with the live table.
	 */
	private HashMap<Long, Integer> hashPos;
	/**
	 * Parallel lists: lineup1Titles.get(k) is the heading for the players in lineup1Groups.get(k).
	 * The team 2 pair below follows the same rule.
	 */
	private ArrayList<String> lineup1Titles;
	private ArrayList<ArrayList<ObjectLineup>> lineup1Groups;
	private ArrayList<String> lineup2Titles;
	private ArrayList<ArrayList<ObjectLineup>> lineup2Groups;
	/**
	 * Player name to that player's (time, incident id) pairs, filled by buildIncidents and passed
	 * with either lineup.
	 */
	private HashMap<String, ArrayList<ObjectStringInt>> incidentsByPlayer;
	private View rootView;
	private RelativeLayout matchInfoLayout;
	private ImageView team1ImageView;
	private ImageView team2ImageView;
	private ImageView imgNotif1;
	private ImageView imgNotif2;
	private ImageView imgFav1;
	private ImageView imgFav2;
	private TextView txtTeam1;
	private TextView txtTeam2;
	private TextView txtRes1;
	private TextView txtRes2;
	private TextView txtResPen1;
	private TextView txtResPen2;
	private TextView halfTimeRes;
	/**
	 * One entry per played head-to-head fixture: "t1", "d" or "t2", depending on which of the two
	 * teams won, in fixture order.
	 */
	private ArrayList<String> h2hResults;
	private ArrayList<String> h2hTitles;
	private ArrayList<ArrayList<ObjectFixture>> h2hGroups;
	/**
	 * Fifteen counter rows whose val1 belongs to team 1 and val2 to team 2; buildHeadToHead
	 * describes the row layout.
	 */
	private ArrayList<ObjectStats2> h2hStats;
	private ArrayList<String> lastTitles;
	private ArrayList<ArrayList<ObjectFixture>> lastGroups;
	private ArrayList<ObjectStats2> lastStats;
	/**
	 * "w", "d" or "l" for each played recent match of team 1, in fixture order; lastResults2 does
	 * the same for team 2.
	 */
	private ArrayList<String> lastResults1;
	private ArrayList<String> lastResults2;
	private ArrayList<ObjectRssItem> newsItems;

	/**
	 * 0 selects the regular table and 1 the live table; the standings tasks redraw only the mode
	 * that is selected.
	 */
	int standingsMode = 0;
	/**
	 * 0 selects team 1's lineup and 1 team 2's.
	 */
	int lineupMode = 0;
	/**
	 * Countdown to kickoff; kept so that the next updateMatchStatus can cancel it before starting
	 * another.
	 */
	public CountDownTimer countdownTimer;
	/**
	 * Set after the first fade-in so that reloads redraw the header without animating it again.
	 */
	public boolean animated = false;

	/**
	 * Only stores the id; nothing is loaded until onCreateView runs.
	 */
	public FragmentMatch_TabSpain(String matchId) {
		super();
		this.matchId = matchId;
	}

	public static FragmentMatch_TabSpain newInstance(String matchId) {
		return new FragmentMatch_TabSpain(matchId);
	}

	/**
	 * Builds the view tree with the header hidden, creates the children with empty data so the
	 * pager can show them at once, wires the pager and tab strip, and starts the first load.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.activity_matchdetails, container, false);
		matchInfoLayout = (RelativeLayout) rootView.findViewById(R.id.match_matchinfo);
		// Kept invisible until bindMatchViews has data to show, so no empty header appears while
		// the download runs.
		matchInfoLayout.setVisibility(View.INVISIBLE);
		txtTeam1 = (TextView) rootView.findViewById(R.id.match_matchinfo_team1);
		txtTeam2 = (TextView) rootView.findViewById(R.id.match_matchinfo_team2);
		txtRes1 = (TextView) rootView.findViewById(R.id.match_matchinfo_score1);
		txtRes2 = (TextView) rootView.findViewById(R.id.match_matchinfo_score2);
		txtResPen1 = (TextView) rootView.findViewById(R.id.match_matchinfo_score1_penalty);
		txtResPen2 = (TextView) rootView.findViewById(R.id.match_matchinfo_score2_penalty);
		halfTimeRes = (TextView) rootView.findViewById(R.id.match_matchinfo_scorehalftime);
		team1ImageView = (ImageView) rootView.findViewById(R.id.match_matchinfo_team1_logo);
		team2ImageView = (ImageView) rootView.findViewById(R.id.match_matchinfo_team2_logo);
		imgNotif1 = (ImageView) rootView.findViewById(R.id.match_matchinfo_team1_logo_notif);
		imgNotif2 = (ImageView) rootView.findViewById(R.id.match_matchinfo_team2_logo_notif);
		imgFav1 = (ImageView) rootView.findViewById(R.id.match_matchinfo_team1_logo_fav);
		imgFav2 = (ImageView) rootView.findViewById(R.id.match_matchinfo_team2_logo_fav);
		// Every child starts with empty lists; MatchLoadTask and the standings and news tasks fill
		// them later through their own methods.
		incidentsFragment = FragmentMatchIncidentsSpain.newInstance(new ArrayList<ObjectIncident>(), AppConstants.modeMatch);
		lineupFragment = FragmentMatchLineupSpain.newInstance(new ArrayList<ObjectTeam>());
		h2hFragment = FragmentMatchFixturesH2HSpain.newInstance(new ArrayList<String>(), new ArrayList<ArrayList<ObjectFixture>>(),
				AppConstants.modeMatch, AppConstants.sectionMatch);
		lastFragment = FragmentMatchFixturesLastSpain.newInstance(new ArrayList<String>(), new ArrayList<ArrayList<ObjectFixture>>(),
				AppConstants.modeMatch, AppConstants.sectionMatch);
		standingFragment = FragmentMatchStandingSpain.newInstance(new ArrayList<ObjectStanding>(), new ArrayList<ObjectStandingLastNext>(),
				AppConstants.modeMatch, AppConstants.sectionMatch, null);
		pager = (ViewPager) rootView.findViewById(R.id.pager_match);
		tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.tabs_match);
		pagerAdapter = new MatchPagerAdapter(getChildFragmentManager());
		// Converts 4 dp to pixels for the gap between pages; on a display with density 2.0 this
		// gives 8 px.
		int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
		// With five tabs, a limit of 5 pages on each side keeps every page attached once created,
		// so swiping does not destroy the children that the tasks update.
		pager.setOffscreenPageLimit(5);
		pager.setAdapter(pagerAdapter);
		pager.setPageMargin(pageMargin);
		tabStrip.setViewPager(pager);
		// On tablets the header takes the shared container parameters and the tab strip is placed
		// below it with a fifth of the screen width as margin on each side; a 1280 px screen gives
		// 256 px margins and a 768 px strip.
		if (screenHelper.isTablet(getActivity())) {
			matchInfoLayout.setLayoutParams(screenHelper.containerLayoutParams);
			RelativeLayout.LayoutParams rparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			rparams.addRule(RelativeLayout.BELOW, matchInfoLayout.getId());
			rparams.setMargins(screenHelper.screenWidth / 5, 0, screenHelper.screenWidth / 5, 0);
			tabStrip.setLayoutParams(rparams);
		}
		// The thread pool executor lets this task run alongside the other AsyncTasks of the app
		// instead of waiting in the default serial queue.
		MatchLoadTask matchLoadTask = new MatchLoadTask();
		matchLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new InputStream[0]);
		return rootView;
	}

	/**
	 * Starts a fresh load with the same flow as onCreateView; the new task's onPreExecute replaces
	 * the shared lists, and updateMatchStatus cancels the previous countdown.
	 */
	public void reloadMatch() {
		MatchLoadTask matchLoadTask = new MatchLoadTask();
		matchLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new InputStream[0]);
	}

	/**
	 * Both match teams are highlighted, with the team id as key and value; an id of 0 is left out.
	 * A type other than 0 or 1 does nothing and leaves standingsMode unchanged.
	 */
	public void showStandings(int type) {
		HashMap<String, String> favStandings = new HashMap<String, String>();
		if (matchObject.getTeam1id() != 0)
			favStandings.put(String.valueOf(matchObject.getTeam1id()), String.valueOf(matchObject.getTeam1id()));
		if (matchObject.getTeam2id() != 0)
			favStandings.put(String.valueOf(matchObject.getTeam2id()), String.valueOf(matchObject.getTeam2id()));
		if (type == 0) {
			standingFragment.setStandings(standings, false, favStandings);
			standingsMode = 0;
		}
		if (type == 1) {
			// The live table also gets hashPos, which links each team in it to its row in the
			// regular table.
			standingFragment.loadStandings(liveStandings, true, favStandings, hashPos);
			standingsMode = 1;
		}
	}

	/**
	 * Shows team 1's grouped lineup for 0 and team 2's for 1, both with the same per-player
	 * incident map; other values do nothing.
	 */
	public void showLineup(int type) {
		if (type == 0) {
			lineupFragment.showLineup(lineup1Titles, lineup1Groups, incidentsByPlayer);
			lineupMode = 0;
		}
		if (type == 1) {
			lineupFragment.showLineup(lineup2Titles, lineup2Groups, incidentsByPlayer);
			lineupMode = 1;
		}
	}

	/**
	 * Fills the header from matchObject and must run on the UI thread after a successful load. The
	 * favourite and notification maps are read again on each call, so markers follow changes made
	 * since the last load.
	 */
	public void bindMatchViews() {
		favoriteTeams = screenHelper.getFavoriteTeams();
		notifTeams = screenHelper.getNotificationTeams();
		// Markers are hidden first and then shown only for a team whose id, as a string, is a key
		// in the map, so a reload also clears markers that no longer apply.
		imgNotif1.setVisibility(View.INVISIBLE);
		imgNotif2.setVisibility(View.INVISIBLE);
		if (notifTeams.containsKey(String.valueOf(matchObject.getTeam1id())))
			imgNotif1.setVisibility(View.VISIBLE);
		if (notifTeams.containsKey(String.valueOf(matchObject.getTeam2id())))
			imgNotif2.setVisibility(View.VISIBLE);
		imgFav1.setVisibility(View.INVISIBLE);
		imgFav2.setVisibility(View.INVISIBLE);
		if (favoriteTeams.containsKey(String.valueOf(matchObject.getTeam1id())))
			imgFav1.setVisibility(View.VISIBLE);
		if (favoriteTeams.containsKey(String.valueOf(matchObject.getTeam2id())))
			imgFav2.setVisibility(View.VISIBLE);
		imgNotif1 = (ImageView) rootView.findViewById(R.id.match_matchinfo_team1_logo_notif);
		imgNotif2 = (ImageView) rootView.findViewById(R.id.match_matchinfo_team2_logo_notif);
		imgFav1 = (ImageView) rootView.findViewById(R.id.match_matchinfo_team1_logo_fav);
		imgFav2 = (ImageView) rootView.findViewById(R.id.match_matchinfo_team2_logo_fav);
		txtTeam1.setText(matchObject.getTeam1name());
		txtTeam2.setText(matchObject.getTeam2name());
		txtRes1.setText(matchObject.getRes1());
		txtRes2.setText(matchObject.getRes2());
		// Half-time score in parentheses, for example "(1-0)".
		halfTimeRes.setText("(" + matchObject.getRes1half() + "-" + matchObject.getRes2half() + ")");
		txtResPen1.setVisibility(View.INVISIBLE);
		// with a shootout the main score shows the total minus the penalty goals
		if (matchObject.getRes1Pen() != null) {
			// With a total of "4" and a penalty value of "3", the main score shows "1" and the
			// penalty view shows "3".
			txtRes1.setText(String.valueOf(screenHelper.toInt(matchObject.getRes1())
							- screenHelper.toInt(matchObject.getRes1Pen())));
			txtResPen1.setVisibility(View.VISIBLE);
			txtResPen1.setText(matchObject.getRes1Pen());
		}
		// The penalty view of each team is decided on its own from that team's penalty value.
		txtResPen2.setVisibility(View.INVISIBLE);
		if (matchObject.getRes2Pen() != null) {
			txtRes2.setText(String.valueOf(screenHelper.toInt(matchObject.getRes2())
							- screenHelper.toInt(matchObject.getRes2Pen())));
			txtResPen2.setVisibility(View.VISIBLE);
			txtResPen2.setText(matchObject.getRes2Pen());
		}
		// Logo URL is the base URL, the url_img resource, the team id and
		// ActivityMain.imageExtension; the shield drawable is shown while loading and when loading
		// fails.
		Picasso.with(getActivity())
				.load(screenHelper.getBaseUrl() + getResources().getString(R.string.url_img)
								+ String.valueOf(matchObject.getTeam1id()) + ActivityMain.imageExtension)
				.placeholder(getResources().getDrawable(R.drawable.ic_action_shield))
				.error(getResources().getDrawable(R.drawable.ic_action_shield)).into(team1ImageView);
		Picasso.with(getActivity())
				.load(screenHelper.getBaseUrl() + getResources().getString(R.string.url_img)
								+ String.valueOf(matchObject.getTeam2id()) + ActivityMain.imageExtension)
				.placeholder(getResources().getDrawable(R.drawable.ic_action_shield))
				.error(getResources().getDrawable(R.drawable.ic_action_shield)).into(team2ImageView);
		// Tapping a logo opens ActivityTeamSpain with team_id and team_name extras; matchObject is
		// read at click time, so after a reload the newest match is used.
		team1ImageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), ActivityTeamSpain.class);
				intent.putExtra("team_id", String.valueOf(matchObject.getTeam1id()));
				intent.putExtra("team_name", String.valueOf(matchObject.getTeam1name()));
				startActivity(intent);
			}
		});
		team2ImageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), ActivityTeamSpain.class);
				intent.putExtra("team_id", String.valueOf(matchObject.getTeam2id()));
				intent.putExtra("team_name", String.valueOf(matchObject.getTeam2name()));
				startActivity(intent);
			}
		});
		// Both header and tabs become visible here; the fade-in of 1000 ms runs only on the first
		// bind.
		matchInfoLayout.setVisibility(View.VISIBLE);
		tabStrip.setVisibility(View.VISIBLE);
		if (!animated) {
			matchInfoLayout.startAnimation(screenHelper.fadeInAnimation(1000));
			tabStrip.startAnimation(screenHelper.fadeInAnimation(1000));
			animated = true;
		}
	}

	/**
	 * Writes into the status view inside this fragment's own layout, while updateMatchStatus
	 * writes to the header of ActivityMatchSpain.
	 */
	public void setStatus(String status) {
		((TextView) rootView.findViewById(R.id.match_matchinfo_status)).setText(status);
	}

	public void updateMatchStatus() {
		// Before kickoff, the header counts down to the match start. If the date fails to parse,
		// cal keeps the current time, the duration is about zero, and the header ends at
		// "00:00:00". A reload replaces the countdown of the previous load.
		if (countdownTimer != null)
			countdownTimer.cancel();
		// The status is compared in lower case, so "Not Started" also matches; getStatus must not
		// return null here.
		if (matchObject.getStatus().toLowerCase().equals("not started")) {
			Calendar cal = Calendar.getInstance();
			// The formatted date must follow the pattern dd.MM.yyyy HH:mm and is read in the
			// device's default time zone.
			SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm");
			try {
				cal.setTime(sdf.parse(screenHelper.formatDate(matchObject.getDate())));
			} catch (Exception e) {
				e.printStackTrace();
			}
			long now = System.currentTimeMillis();
			// A start time already in the past gives a negative duration, and CountDownTimer then
			// calls onFinish at once, so the header shows "00:00:00".
			long millisUntilStart = (cal.getTimeInMillis() - now);
			// Ticks once per second until kickoff.
			countdownTimer = new CountDownTimer(millisUntilStart, 1000) {
				long hours, minutes, seconds, millisUntilFinished;
				String time = "";

				public void onTick(long millis) {
					millisUntilFinished = millis;
					time = "";
					// Splits the remaining time into hours, minutes and seconds: 3,723,000 ms
					// gives 1 h, 123,000 ms left, then 2 min, 3,000 ms left, then 3 s, shown as
					// "01:02:03". Hours are not wrapped at 24, so two days ahead shows "48:..".
					hours = millisUntilFinished / (60 * 60 * 1000);
					millisUntilFinished = millisUntilFinished - (hours * (60 * 60 * 1000));
					minutes = millisUntilFinished / (60 * 1000);
					millisUntilFinished = millisUntilFinished - (minutes * (60 * 1000));
					seconds = millisUntilFinished / 1000;
					// Each part below 10 gets a leading zero so the text always has two digits per
					// part when hours are under 100.
					if (hours < 10)
						time = time + "0" + String.valueOf(hours) + ":";
					else
						time = time + String.valueOf(hours) + ":";
					if (minutes < 10)
						time = time + "0" + String.valueOf(minutes) + ":";
					else
						time = time + String.valueOf(minutes) + ":";
					if (seconds < 10)
						time = time + "0" + String.valueOf(seconds);
					else
						time = time + String.valueOf(seconds);
					// The timer keeps ticking after the fragment is detached; isAdded stops header
					// writes then, and any failure of the cast or header lookup is swallowed.
					if (isAdded()) {
						try {
							((ActivityMatchSpain) getActivity()).getMatchHeader().setStatus(time);
						} catch (Exception ex) {
						}
					}
				}

				// Called when the countdown reaches zero or at once for a past start, leaving the
				// header at zero.
				public void onFinish() {
					if (isAdded()) {
						try {
							((ActivityMatchSpain) getActivity()).getMatchHeader().setStatus("00:00:00");
						} catch (Exception ex) {
						}
					}
				}
			}.start();
		} else {
			((ActivityMatchSpain) getActivity()).getMatchHeader().setStatus(screenHelper.getStatusText(matchObject.getStatus()));
			// A live minute from ActivityMain.liveScoresByDate replaces the translated status, shown
			// as, for example, "67'". Integer.valueOf throws on a non-numeric value, and the catch
			// then keeps the translated status.
			if (ActivityMain.liveScoresByDate != null)
				if (ActivityMain.liveScoresByDate.containsKey(Long.valueOf(matchId))) {
					try {
						if (Integer.valueOf(ActivityMain.liveScoresByDate.get(Long.valueOf(matchId))) != null)
							((ActivityMatchSpain) getActivity())
									.getMatchHeader()
									.setStatus(String.valueOf(ActivityMain.liveScoresByDate.get(Long.valueOf(matchId)))
													+ "'");
					} catch (Exception e) {
					}
				}
		}
	}

	/**
	 * Splits team 1's lineup into runs of consecutive players with the same type, each run getting
	 * a heading from getLineupTitle. Types [1,1,2,2,2,3] give three headings and groups of 2, 3
	 * and 1 players; [1,2,1] gives three groups, because only neighbours are merged. Runs on the
	 * worker thread inside loadMatch.
	 */
	public void buildLineup1() {
		// Cleared first so that calling this again does not append a second copy of the groups.
		lineup1Titles.clear();
		lineup1Groups.clear();
		if (matchObject.getLineup1().size() > 0) {
			int num = -1;
			ArrayList<ObjectLineup> lineup = new ArrayList<ObjectLineup>();
			for (int i = 0; i < matchObject.getLineup1().size(); i++) {
				// The first player sets the current type and its heading without closing a group,
				// as the check below then finds the same type.
				if (i == 0) {
					num = matchObject.getLineup1().get(i).getType();
					lineup1Titles.add(screenHelper.getLineupTitle(num));
				}
				// A change of type closes the current group and starts a new one, keeping titles
				// and groups in step.
				if (num != matchObject.getLineup1().get(i).getType()) {
					num = matchObject.getLineup1().get(i).getType();
					lineup1Titles.add(screenHelper.getLineupTitle(num));
					lineup1Groups.add(lineup);
					lineup = new ArrayList<ObjectLineup>();
				}
				lineup.add(matchObject.getLineup1().get(i));
			}
			// The last run is only closed after the loop, so it is added here.
			lineup1Groups.add(lineup);
		}
	}

	/**
	 * Same run-splitting as buildLineup1, applied to getLineup2 and filling lineup2Titles and
	 * lineup2Groups.
	 */
	public void buildLineup2() {
		lineup2Titles.clear();
		lineup2Groups.clear();
		if (matchObject.getLineup2().size() > 0) {
			int num = -1;
			ArrayList<ObjectLineup> lineup = new ArrayList<ObjectLineup>();
			for (int i = 0; i < matchObject.getLineup2().size(); i++) {
				if (i == 0) {
					num = matchObject.getLineup2().get(i).getType();
					lineup2Titles.add(screenHelper.getLineupTitle(num));
				}
				if (num != matchObject.getLineup2().get(i).getType()) {
					num = matchObject.getLineup2().get(i).getType();
					lineup2Titles.add(screenHelper.getLineupTitle(num));
					lineup2Groups.add(lineup);
					lineup = new ArrayList<ObjectLineup>();
				}
				lineup.add(matchObject.getLineup2().get(i));
			}
			lineup2Groups.add(lineup);
		}
	}

	/**
	 * Groups incidents by player name. Each player's list ends up in the same order as
	 * getIncidents, because the list is walked backwards and every pair is inserted at the front:
	 * A@10, B@20, A@30 is walked as A@30, B@20, A@10, giving A → [10, 30] and B → [20].
	 */
	public void buildIncidents() {
		ArrayList<ObjectIncident> incidents = new ArrayList<ObjectIncident>();
		for (int i = matchObject.getIncidents().size() - 1; i >= 0; i--) {
			incidents.add(matchObject.getIncidents().get(i));
		}
		// Cleared so that a rebuild does not append to the lists of an earlier run.
		incidentsByPlayer.clear();
		for (int i = 0; i < incidents.size(); i++) {
			if (incidentsByPlayer.containsKey(incidents.get(i).getPlayer()))
				incidentsByPlayer.get(incidents.get(i).getPlayer()).add(0, new ObjectStringInt(incidents.get(i).getTime(), incidents.get(i).getInc_id()));
			else {
				incidentsByPlayer.put(incidents.get(i).getPlayer(), new ArrayList<ObjectStringInt>());
				incidentsByPlayer.get(incidents.get(i).getPlayer()).add(0, new ObjectStringInt(incidents.get(i).getTime(), incidents.get(i).getInc_id()));
			}
		}
	}

	/**
	 * Tallies the head-to-head fixtures. Rows 0–2 count wins (all, as T1 side, as T2 side), rows
	 * 3–5 draws and rows 6–8 losses in the same split, rows 9–11 goals scored and rows 12–14 goals
	 * conceded, again all, as T1 side and as T2 side. val1 is team 1 and val2 is team 2; a team is
	 * matched to a fixture side by comparing names.
	 */
	public void buildHeadToHead() {
		int val;
		// A fresh set of rows on every call, so counts never carry over between loads; h2hResults
		// is emptied by MatchLoadTask.onPreExecute instead.
		h2hStats = new ArrayList<ObjectStats2>();
		h2hStats.add(new ObjectStats2("11", 0, 0));
		h2hStats.add(new ObjectStats2("21", 0, 0));
		h2hStats.add(new ObjectStats2("31", 0, 0));
		h2hStats.add(new ObjectStats2("10", 0, 0));
		h2hStats.add(new ObjectStats2("20", 0, 0));
		h2hStats.add(new ObjectStats2("30", 0, 0));
		h2hStats.add(new ObjectStats2("12", 0, 0));
		h2hStats.add(new ObjectStats2("22", 0, 0));
		h2hStats.add(new ObjectStats2("32", 0, 0));
		h2hStats.add(new ObjectStats2("40", 0, 0));
		h2hStats.add(new ObjectStats2("41", 0, 0));
		h2hStats.add(new ObjectStats2("42", 0, 0));
		h2hStats.add(new ObjectStats2("50", 0, 0));
		h2hStats.add(new ObjectStats2("51", 0, 0));
		h2hStats.add(new ObjectStats2("52", 0, 0));
		for (int i = 0; i < matchObject.getHead2Head().size(); i++) {
			// When the T1 side carries team 1's name, T1i gets team 1's id; otherwise T2i gets it.
			// The second check below does the same for team 2, so a fixture naming both teams ends
			// with both ids set.
			if (matchObject.getHead2Head().get(i).getT1N().equals(matchObject.getTeam1name())) {
				matchObject.getHead2Head().get(i).setT1i(String.valueOf(matchObject.getTeam1id()));
				// A fixture whose T1 score is "-" adds nothing to the counts or to h2hResults.
				if (!matchObject.getHead2Head().get(i).getT1s().equals("-")) {
					// Team 1 as T1 side: a 2-1 adds 2 to rows 9 and 10 and 1 to rows 12 and 13 of
					// val1, and 1 to rows 9 and 11 and 2 to rows 12 and 14 of val2.
					val = h2hStats.get(9).getVal1();
					h2hStats.get(9).setVal1(val + screenHelper.toInt(matchObject.getHead2Head().get(i).getT1s()));
					val = h2hStats.get(10).getVal1();
					h2hStats.get(10).setVal1(val + screenHelper.toInt(matchObject.getHead2Head().get(i).getT1s()));
					val = h2hStats.get(12).getVal1();
					h2hStats.get(12).setVal1(val + screenHelper.toInt(matchObject.getHead2Head().get(i).getT2s()));
					val = h2hStats.get(13).getVal1();
					h2hStats.get(13).setVal1(val + screenHelper.toInt(matchObject.getHead2Head().get(i).getT2s()));
					val = h2hStats.get(9).getVal2();
					h2hStats.get(9).setVal2(val + screenHelper.toInt(matchObject.getHead2Head().get(i).getT2s()));
					val = h2hStats.get(11).getVal2();
					h2hStats.get(11).setVal2(val + screenHelper.toInt(matchObject.getHead2Head().get(i).getT2s()));
					val = h2hStats.get(12).getVal2();
					h2hStats.get(12).setVal2(val + screenHelper.toInt(matchObject.getHead2Head().get(i).getT1s()));
					val = h2hStats.get(14).getVal2();
					h2hStats.get(14).setVal2(val + screenHelper.toInt(matchObject.getHead2Head().get(i).getT1s()));
					// The score comparison picks exactly one of win, draw or loss; a team 1 win
					// adds to wins (rows 0 and 1) for team 1 and to losses (rows 6 and 8) for team
					// 2.
					if (screenHelper.toInt(matchObject.getHead2Head().get(i).getT1s()) > screenHelper.toInt(matchObject
							.getHead2Head().get(i).getT2s())) {
						h2hResults.add("t1");
						h2hStats.get(0).setVal1(h2hStats.get(0).getVal1() + 1);
						h2hStats.get(1).setVal1(h2hStats.get(1).getVal1() + 1);
						h2hStats.get(6).setVal2(h2hStats.get(6).getVal2() + 1);
						h2hStats.get(8).setVal2(h2hStats.get(8).getVal2() + 1);
					}
					if (screenHelper.toInt(matchObject.getHead2Head().get(i).getT1s()) == screenHelper.toInt(matchObject
							.getHead2Head().get(i).getT2s())) {
						h2hResults.add("d");
						h2hStats.get(3).setVal1(h2hStats.get(3).getVal1() + 1);
						h2hStats.get(4).setVal1(h2hStats.get(4).getVal1() + 1);
						h2hStats.get(3).setVal2(h2hStats.get(3).getVal2() + 1);
						h2hStats.get(5).setVal2(h2hStats.get(5).getVal2() + 1);
					}
					if (screenHelper.toInt(matchObject.getHead2Head().get(i).getT1s()) < screenHelper.toInt(matchObject
							.getHead2Head().get(i).getT2s())) {
						h2hResults.add("t2");
						h2hStats.get(6).setVal1(h2hStats.get(6).getVal1() + 1);
						h2hStats.get(7).setVal1(h2hStats.get(7).getVal1() + 1);
						h2hStats.get(0).setVal2(h2hStats.get(0).getVal2() + 1);
						h2hStats.get(2).setVal2(h2hStats.get(2).getVal2() + 1);
					}
				}
			} else
				matchObject.getHead2Head().get(i).setT2i(String.valueOf(matchObject.getTeam1id()));
			// Mirror of the branch above with team 2 as T1 side: the goal rows of val2 take the T1
			// score, and a higher T1 score counts as a team 2 win and records "t2".
			if (matchObject.getHead2Head().get(i).getT1N().equals(matchObject.getTeam2name())) {
				matchObject.getHead2Head().get(i).setT1i(String.valueOf(matchObject.getTeam2id()));
				if (!matchObject.getHead2Head().get(i).getT1s().equals("-")) {
					val = h2hStats.get(9).getVal2();
					h2hStats.get(9).setVal2(val + screenHelper.toInt(matchObject.getHead2Head().get(i).getT1s()));
					val = h2hStats.get(10).getVal2();
					h2hStats.get(10).setVal2(val + screenHelper.toInt(matchObject.getHead2Head().get(i).getT1s()));
					val = h2hStats.get(12).getVal2();
					h2hStats.get(12).setVal2(val + screenHelper.toInt(matchObject.getHead2Head().get(i).getT2s()));
					val = h2hStats.get(13).getVal2();
					h2hStats.get(13).setVal2(val + screenHelper.toInt(matchObject.getHead2Head().get(i).getT2s()));
					val = h2hStats.get(9).getVal1();
					h2hStats.get(9).setVal1(val + screenHelper.toInt(matchObject.getHead2Head().get(i).getT2s()));
					val = h2hStats.get(11).getVal1();
					h2hStats.get(11).setVal1(val + screenHelper.toInt(matchObject.getHead2Head().get(i).getT2s()));
					val = h2hStats.get(12).getVal1();
					h2hStats.get(12).setVal1(val + screenHelper.toInt(matchObject.getHead2Head().get(i).getT1s()));
					val = h2hStats.get(14).getVal1();
					h2hStats.get(14).setVal1(val + screenHelper.toInt(matchObject.getHead2Head().get(i).getT1s()));
					if (screenHelper.toInt(matchObject.getHead2Head().get(i).getT1s()) > screenHelper.toInt(matchObject
							.getHead2Head().get(i).getT2s())) {
						h2hResults.add("t2");
						h2hStats.get(0).setVal2(h2hStats.get(0).getVal2() + 1);
						h2hStats.get(1).setVal2(h2hStats.get(1).getVal2() + 1);
						h2hStats.get(6).setVal1(h2hStats.get(6).getVal1() + 1);
						h2hStats.get(8).setVal1(h2hStats.get(8).getVal1() + 1);
					}
					if (screenHelper.toInt(matchObject.getHead2Head().get(i).getT1s()) == screenHelper.toInt(matchObject
							.getHead2Head().get(i).getT2s())) {
						h2hResults.add("d");
						h2hStats.get(3).setVal2(h2hStats.get(3).getVal2() + 1);
						h2hStats.get(4).setVal2(h2hStats.get(4).getVal2() + 1);
						h2hStats.get(3).setVal1(h2hStats.get(3).getVal1() + 1);
						h2hStats.get(5).setVal1(h2hStats.get(5).getVal1() + 1);
					}
					if (screenHelper.toInt(matchObject.getHead2Head().get(i).getT1s()) < screenHelper.toInt(matchObject
							.getHead2Head().get(i).getT2s())) {
						h2hResults.add("t1");
						h2hStats.get(6).setVal2(h2hStats.get(6).getVal2() + 1);
						h2hStats.get(7).setVal2(h2hStats.get(7).getVal2() + 1);
						h2hStats.get(0).setVal1(h2hStats.get(0).getVal1() + 1);
						h2hStats.get(2).setVal1(h2hStats.get(2).getVal1() + 1);
					}
				}
			} else
				matchObject.getHead2Head().get(i).setT2i(String.valueOf(matchObject.getTeam2id()));
		}
	}

	/**
	 * lastStats uses the same 15-row layout as h2hStats. val1 comes from team 1's recent matches
	 * and val2 from team 2's. Nothing is computed, and lastStats keeps its earlier value, unless
	 * either team has at least one recent match.
	 */
	public void buildLastMatches() {
		if ((matchObject.getLastMatches1() != null && matchObject.getLastMatches1().size() > 0)
				|| (matchObject.getLastMatches2() != null && matchObject.getLastMatches2().size() > 0)) {
			// Same fifteen-row layout as h2hStats, with val1 from team 1's recent matches and val2
			// from team 2's.
			lastStats = new ArrayList<ObjectStats2>();
			lastStats.add(new ObjectStats2("11", 0, 0));
			lastStats.add(new ObjectStats2("21", 0, 0));
			lastStats.add(new ObjectStats2("31", 0, 0));
			lastStats.add(new ObjectStats2("10", 0, 0));
			lastStats.add(new ObjectStats2("20", 0, 0));
			lastStats.add(new ObjectStats2("30", 0, 0));
			lastStats.add(new ObjectStats2("12", 0, 0));
			lastStats.add(new ObjectStats2("22", 0, 0));
			lastStats.add(new ObjectStats2("32", 0, 0));
			lastStats.add(new ObjectStats2("40", 0, 0));
			lastStats.add(new ObjectStats2("41", 0, 0));
			lastStats.add(new ObjectStats2("42", 0, 0));
			lastStats.add(new ObjectStats2("50", 0, 0));
			lastStats.add(new ObjectStats2("51", 0, 0));
			lastStats.add(new ObjectStats2("52", 0, 0));
			// Each of team 1's recent matches counts once for the side whose name equals team 1's
			// name; a match naming neither side, or with either score "-", adds nothing and
			// records no result.
			if (matchObject.getLastMatches1() != null) {
				for (int i = 0; i < matchObject.getLastMatches1().size(); i++) {
					// Team 1 as T1 side: goals go to rows 9, 10, 12 and 13, and the result to rows
					// 0/1 for a win, 3/4 for a draw or 6/7 for a loss.
					if (matchObject.getLastMatches1().get(i).getT1N().equals(matchObject.getTeam1name())) {
						if (!matchObject.getLastMatches1().get(i).getT1s().equals("-")
								&& !matchObject.getLastMatches1().get(i).getT2s().equals("-")) {
							lastStats.get(9)
									.setVal1(
											lastStats.get(9).getVal1() + screenHelper.toInt(matchObject.getLastMatches1()
													.get(i).getT1s()));
							lastStats.get(10).setVal1(
											lastStats.get(10).getVal1() + screenHelper.toInt(matchObject.getLastMatches1()
																	.get(i).getT1s()));
							lastStats.get(12).setVal1(
											lastStats.get(12).getVal1() + screenHelper.toInt(matchObject.getLastMatches1()
																	.get(i).getT2s()));
							lastStats.get(13).setVal1(
											lastStats.get(13).getVal1() + screenHelper.toInt(matchObject.getLastMatches1()
																	.get(i).getT2s()));
							if (screenHelper.toInt(matchObject.getLastMatches1().get(i).getT1s()) > screenHelper
									.toInt(matchObject.getLastMatches1().get(i).getT2s())) {
								lastStats.get(0).setVal1(lastStats.get(0).getVal1() + 1);
								lastStats.get(1).setVal1(lastStats.get(1).getVal1() + 1);
								lastResults1.add("w");
							}
							if (screenHelper.toInt(matchObject.getLastMatches1().get(i).getT1s()) == screenHelper
									.toInt(matchObject.getLastMatches1().get(i).getT2s())) {
								lastStats.get(3).setVal1(lastStats.get(3).getVal1() + 1);
								lastStats.get(4).setVal1(lastStats.get(4).getVal1() + 1);
								lastResults1.add("d");
							}
							if (screenHelper.toInt(matchObject.getLastMatches1().get(i).getT1s()) < screenHelper
									.toInt(matchObject.getLastMatches1().get(i).getT2s())) {
								lastStats.get(6).setVal1(lastStats.get(6).getVal1() + 1);
								lastStats.get(7).setVal1(lastStats.get(7).getVal1() + 1);
								lastResults1.add("l");
							}
						}
					}
					// Team 1 as T2 side: goals go to rows 9, 11, 12 and 14, so a 0-3 adds 3 to
					// rows 9 and 11 and nothing to rows 12 and 14; a higher T2 score is a win in
					// rows 0 and 2 and records "w".
					if (matchObject.getLastMatches1().get(i).getT2N().equals(matchObject.getTeam1name())) {
						if (!matchObject.getLastMatches1().get(i).getT1s().equals("-")
								&& !matchObject.getLastMatches1().get(i).getT2s().equals("-")) {
							lastStats.get(9)
									.setVal1(
											lastStats.get(9).getVal1() + screenHelper.toInt(matchObject.getLastMatches1()
													.get(i).getT2s()));
							lastStats.get(11).setVal1(
											lastStats.get(11).getVal1() + screenHelper.toInt(matchObject.getLastMatches1()
																	.get(i).getT2s()));
							lastStats.get(12).setVal1(
											lastStats.get(12).getVal1() + screenHelper.toInt(matchObject.getLastMatches1()
																	.get(i).getT1s()));
							lastStats.get(14).setVal1(
											lastStats.get(14).getVal1() + screenHelper.toInt(matchObject.getLastMatches1()
																	.get(i).getT1s()));
							if (screenHelper.toInt(matchObject.getLastMatches1().get(i).getT1s()) > screenHelper
									.toInt(matchObject.getLastMatches1().get(i).getT2s())) {
								lastStats.get(6).setVal1(lastStats.get(6).getVal1() + 1);
								lastStats.get(8).setVal1(lastStats.get(8).getVal1() + 1);
								lastResults1.add("l");
							}
							if (screenHelper.toInt(matchObject.getLastMatches1().get(i).getT1s()) == screenHelper
									.toInt(matchObject.getLastMatches1().get(i).getT2s())) {
								lastStats.get(3).setVal1(lastStats.get(3).getVal1() + 1);
								lastStats.get(5).setVal1(lastStats.get(5).getVal1() + 1);
								lastResults1.add("d");
							}
							if (screenHelper.toInt(matchObject.getLastMatches1().get(i).getT1s()) < screenHelper
									.toInt(matchObject.getLastMatches1().get(i).getT2s())) {
								lastStats.get(0).setVal1(lastStats.get(0).getVal1() + 1);
								lastStats.get(2).setVal1(lastStats.get(2).getVal1() + 1);
								lastResults1.add("w");
							}
						}
					}
				}
			}
			// The same two cases for team 2's recent matches, written to val2 and lastResults2.
			if (matchObject.getLastMatches2() != null) {
				for (int i = 0; i < matchObject.getLastMatches2().size(); i++) {
					if (matchObject.getLastMatches2().get(i).getT1N().equals(matchObject.getTeam2name())) {
						if (!matchObject.getLastMatches2().get(i).getT1s().equals("-")
								&& !matchObject.getLastMatches2().get(i).getT2s().equals("-")) {
							lastStats.get(9)
									.setVal2(
											lastStats.get(9).getVal2() + screenHelper.toInt(matchObject.getLastMatches2()
													.get(i).getT1s()));
							lastStats.get(10).setVal2(
											lastStats.get(10).getVal2() + screenHelper.toInt(matchObject.getLastMatches2()
																	.get(i).getT1s()));
							lastStats.get(12).setVal2(
											lastStats.get(12).getVal2() + screenHelper.toInt(matchObject.getLastMatches2()
																	.get(i).getT2s()));
							lastStats.get(13).setVal2(
											lastStats.get(13).getVal2() + screenHelper.toInt(matchObject.getLastMatches2()
																	.get(i).getT2s()));
							if (screenHelper.toInt(matchObject.getLastMatches2().get(i).getT1s()) > screenHelper
									.toInt(matchObject.getLastMatches2().get(i).getT2s())) {
								lastStats.get(0).setVal2(lastStats.get(0).getVal2() + 1);
								lastStats.get(1).setVal2(lastStats.get(1).getVal2() + 1);
								lastResults2.add("w");
							}
							if (screenHelper.toInt(matchObject.getLastMatches2().get(i).getT1s()) == screenHelper
									.toInt(matchObject.getLastMatches2().get(i).getT2s())) {
								lastStats.get(3).setVal2(lastStats.get(3).getVal2() + 1);
								lastStats.get(4).setVal2(lastStats.get(4).getVal2() + 1);
								lastResults2.add("d");
							}
							if (screenHelper.toInt(matchObject.getLastMatches2().get(i).getT1s()) < screenHelper
									.toInt(matchObject.getLastMatches2().get(i).getT2s())) {
								lastStats.get(6).setVal2(lastStats.get(6).getVal2() + 1);
								lastStats.get(7).setVal2(lastStats.get(7).getVal2() + 1);
								lastResults2.add("l");
							}
						}
					}
					if (matchObject.getLastMatches2().get(i).getT2N().equals(matchObject.getTeam2name())) {
						if (!matchObject.getLastMatches2().get(i).getT1s().equals("-")
								&& !matchObject.getLastMatches2().get(i).getT2s().equals("-")) {
							lastStats.get(9)
									.setVal2(
											lastStats.get(9).getVal2() + screenHelper.toInt(matchObject.getLastMatches2()
													.get(i).getT2s()));
							lastStats.get(11).setVal2(
											lastStats.get(11).getVal2() + screenHelper.toInt(matchObject.getLastMatches2()
																	.get(i).getT2s()));
							lastStats.get(12).setVal2(
											lastStats.get(12).getVal2() + screenHelper.toInt(matchObject.getLastMatches2()
																	.get(i).getT1s()));
							lastStats.get(14).setVal2(
											lastStats.get(14).getVal2() + screenHelper.toInt(matchObject.getLastMatches2()
																	.get(i).getT1s()));
							if (screenHelper.toInt(matchObject.getLastMatches2().get(i).getT1s()) > screenHelper
									.toInt(matchObject.getLastMatches2().get(i).getT2s())) {
								lastStats.get(6).setVal2(lastStats.get(6).getVal2() + 1);
								lastStats.get(8).setVal2(lastStats.get(8).getVal2() + 1);
								lastResults2.add("l");
							}
							if (screenHelper.toInt(matchObject.getLastMatches2().get(i).getT1s()) == screenHelper
									.toInt(matchObject.getLastMatches2().get(i).getT2s())) {
								lastStats.get(3).setVal2(lastStats.get(3).getVal2() + 1);
								lastStats.get(5).setVal2(lastStats.get(5).getVal2() + 1);
								lastResults2.add("d");
							}
							if (screenHelper.toInt(matchObject.getLastMatches2().get(i).getT1s()) < screenHelper
									.toInt(matchObject.getLastMatches2().get(i).getT2s())) {
								lastStats.get(0).setVal2(lastStats.get(0).getVal2() + 1);
								lastStats.get(2).setVal2(lastStats.get(2).getVal2() + 1);
								lastResults2.add("w");
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Builds the share text and hands it, with a title of "team1 vs team2" and the root content
	 * view, to screenHelper.share; any exception is swallowed.
	 */
	public void shareMatch() {
		try {
			Intent shareMatchIntent = new Intent(Intent.ACTION_SEND);
			shareMatchIntent.setType("text/plain");
			// Only team 1's penalty value decides which text is used. With totals "5" and "4" and
			// penalties "4" and "3", the second text reads "penalty 4:3, 1:1", the regular score
			// being total minus penalties.
			if (matchObject.getRes1Pen() == null)
				screenHelper.share(getActivity(), matchObject.getTeam1name() + " vs "
						+ matchObject.getTeam2name(), matchObject.getTeam1name() + " vs "
						+ matchObject.getTeam2name() + ", " + matchObject.getRes1() + ":"
						+ matchObject.getRes2() + ",( " + matchObject.getRes1half() + ":"
						+ matchObject.getRes2half() + " )\n" + "status : " + matchObject.getStatus(), getActivity()
						.getWindow().getDecorView().findViewById(android.R.id.content), false);
			else
				screenHelper.share(getActivity(), matchObject.getTeam1name() + " vs "
						+ matchObject.getTeam2name(), matchObject.getTeam1name() + " vs "
						+ matchObject.getTeam2name() + ",penalty " + matchObject.getRes1Pen() + ":"
						+ matchObject.getRes2Pen() + ", "
						+ (screenHelper.toInt(matchObject.getRes1()) - screenHelper.toInt(matchObject.getRes1Pen())) + ":"
						+ (screenHelper.toInt(matchObject.getRes2()) - screenHelper.toInt(matchObject.getRes2Pen()))
						+ ",( " + matchObject.getRes1half() + ":" + matchObject.getRes2half() + " )\n" + "status : "
						+ matchObject.getStatus(), getActivity().getWindow().getDecorView()
						.findViewById(android.R.id.content), false);
		} catch (Exception ex) {
		}
	}

	/**
	 * Downloads the regular table for tournamentId, fills standings and hashPos, and on completion
	 * starts LiveStandingsTask.
	 */
	public class StandingsTask extends AsyncTask {

		ByteArrayBuffer baf;
		boolean loaded = false;
		boolean notLoaded = false;

		@Override
		protected void onPreExecute() {
			// Fresh, empty containers before the download, so a failed download shows an empty
			// table rather than an older one.
			standings = new ArrayList<ObjectStanding>();
			hashPos = new HashMap<Long, Integer>();
		}

		@Override
		protected Object doInBackground(Object... params) {
			return loadStandings((InputStream[]) params);
		}

		protected void onPostExecute(Object result) {
			onStandingsLoaded((Boolean) result);
		}

		/**
		 * Always returns false; onStandingsLoaded ignores the value. hashPos maps the id of each
		 * team in ActivityMain.liveNotesByDate to its row index in the regular table.
		 */
		protected Boolean loadStandings(InputStream... params) {
			try {
				URL url = new URL(screenHelper.getBaseUrl() + getResources().getString(R.string.url_stan) + tournamentId
						+ ".gz");
				if (screenHelper.isNetworkAvailable(getActivity())) {
					int count = 0;
					GZIPInputStream gzipis = null;
					// retry twice while the file is not found
					while (!loaded && count < 2) {
						// Up to two attempts with a 10 ms pause, retried only for a missing file;
						// other I/O errors go straight to the outer catch.
						try {
							InputStream inputStream = url.openConnection().getInputStream();
							gzipis = new GZIPInputStream(inputStream);
							loaded = true;
						} catch (FileNotFoundException e) {
							Thread.sleep(10);
							count++;
							gzipis = null;
						}
					}
					// If both attempts found no file, gzipis is null, the read below fails and the
					// outer catch ends the download with an empty table.
					BufferedInputStream bis = new BufferedInputStream(gzipis, 8096);
					// Copies the decompressed bytes one at a time into a growing buffer that
					// starts at 50 bytes.
					baf = new ByteArrayBuffer(50);
					int readByte = 0;
					while (true) {
						readByte = bis.read();
						if (readByte == -1)
							break;
						baf.append((byte) readByte);
					}
					bis.close();
				}
				try {
					Type type = new com.google.gson.reflect.TypeToken<ArrayList<ObjectStanding>>() {
					}.getType();
					// The whole payload is read as a JSON array of ObjectStanding, decoded with
					// the platform's default charset.
					standings = gson.fromJson(new String(baf.toByteArray()), type);
					// Row positions are kept only for teams present in
					// ActivityMain.liveNotesByDate.
					for (int i = 0; i < standings.size(); i++)
						if (ActivityMain.liveNotesByDate != null)
							if (ActivityMain.liveNotesByDate.containsKey(standings.get(i).getId()))
								hashPos.put(standings.get(i).getId(), i);
				} catch (Exception e) {
				}
			} catch (Exception e) {
				loaded = false;
			}
			return false;
		}

		/**
		 * Runs on the UI thread; the live table is fetched only after the regular one, and the
		 * regular table is redrawn only when it is the selected mode.
		 */
		protected void onStandingsLoaded(Boolean success) {
			if (isAdded()) {
				LiveStandingsTask liveTask = new LiveStandingsTask();
				liveTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new InputStream[0]);
				standingFragment.showRefreshing(false);
				if (standingsMode == 0)
					showStandings(0);
			}
		}

	}

	/**
	 * Same download as StandingsTask but of the file with the "_lt" suffix, filling liveStandings;
	 * it builds no position map.
	 */
	public class LiveStandingsTask extends AsyncTask {

		ByteArrayBuffer baf;
		boolean loaded = false;
		boolean notLoaded = false;

		@Override
		protected void onPreExecute() {
			// Replaced before the download, so a failure leaves an empty live table.
			liveStandings = new ArrayList<ObjectStanding>();
		}

		@Override
		protected Object doInBackground(Object... params) {
			return loadLiveStandings((InputStream[]) params);
		}

		protected void onPostExecute(Object result) {
			onLiveStandingsLoaded((Boolean) result);
		}

		protected Boolean loadLiveStandings(InputStream... params) {
			try {
				URL url = new URL(screenHelper.getBaseUrl() + getResources().getString(R.string.url_stan) + tournamentId
						+ "_lt.gz");
				if (screenHelper.isNetworkAvailable(getActivity())) {
					int count = 0;
					GZIPInputStream gzipis = null;
					// retry twice while the file is not found
					while (!loaded && count < 2) {
						try {
							InputStream inputStream = url.openConnection().getInputStream();
							gzipis = new GZIPInputStream(inputStream);
							loaded = true;
						} catch (FileNotFoundException e) {
							Thread.sleep(10);
							count++;
							gzipis = null;
						}
					}
					BufferedInputStream bis = new BufferedInputStream(gzipis, 8096);
					baf = new ByteArrayBuffer(50);
					int readByte = 0;
					while (true) {
						readByte = bis.read();
						if (readByte == -1)
							break;
						baf.append((byte) readByte);
					}
					bis.close();
				}
				try {
					Type type = new com.google.gson.reflect.TypeToken<ArrayList<ObjectStanding>>() {
					}.getType();
					liveStandings = gson.fromJson(new String(baf.toByteArray()), type);
				} catch (Exception e) {
				}
			} catch (Exception e) {
				loaded = false;
			}
			return false;
		}

		/**
		 * Redraws only when the live table is selected; otherwise the data waits in liveStandings
		 * for showStandings(1).
		 */
		protected void onLiveStandingsLoaded(Boolean success) {
			if (isAdded()) {
				if (standingsMode == 1)
					showStandings(1);
			}
		}

	}

	/**
	 * Fetches up to five news items about both teams and the match day, sorted by date, and shows
	 * them on the incidents tab.
	 */
	private class NewsTask extends AsyncTask {
		String language;
		String team1;
		String team2;
		String team1temp = "";
		String team2temp = "";
		String team1subst = "";
		String team2subst = "";

		@Override
		protected void onPreExecute() {
			newsItems = new ArrayList<ObjectRssItem>();
			// Two-letter language code of the device locale, used as the feed's language
			// parameter.
			language = Locale.getDefault().getLanguage();
			// The names are encoded for the query string (a space becomes "%20"). A name from
			// getNewsName, when present, replaces the match's team name.
			team1 = Uri.encode(matchObject.getTeam1name());
			team1temp = screenHelper.getNewsName(String.valueOf(matchObject.getTeam1id()));
			if (team1temp != null)
				team1 = Uri.encode(team1temp);
			team2 = Uri.encode(matchObject.getTeam2name());
			team2temp = screenHelper.getNewsName(String.valueOf(matchObject.getTeam2id()));
			if (team2temp != null)
				team2 = Uri.encode(team2temp);
		}

		@Override
		protected Object doInBackground(Object... params) {
			return fetchNews((Void[]) params);
		}

		protected void onPostExecute(Object result) {
			publishNews((Void) result);
		}

		/**
		 * Does nothing without a network; any parsing or connection error is printed, and
		 * publishNews then shows whatever newsItems holds.
		 */
		protected Void fetchNews(Void... voids) {
			if (screenHelper.isNetworkAvailable(getActivity())) {
				try {
					// The query joins both team names and the day part of the match date, turning
					// "dd.MM.yyyy hh:mm" into "dd+MM+yyyy", and asks for 5 results.
					URL url = new URL("http://news.google.com/news?hl=" + language + "&ie=UTF-8&output=rss&q="
							+ team1 + "+" + team2 + "+" + "+" + matchObject.getDate().split(" ")[0].replace(".", "+")
							+ "&num=5");
					// NewsRssHandler adds parsed items to newsItems; the feature calls may fail on
					// a parser that does not support them, which is ignored.
					SAXParserFactory factory = SAXParserFactory.newInstance();
					SAXParser parser = factory.newSAXParser();
					XMLReader xmlreader = parser.getXMLReader();
					// the feed needs no external entities
					try {
						xmlreader.setFeature("http://xml.org/sax/features/external-general-entities", false);
						xmlreader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					} catch (Exception ignored) {
					}
					xmlreader.setContentHandler(new com.sydarix.spain.news.NewsRssHandler(newsItems));
					InputSource is = new InputSource(url.openStream());
					// The stream is read as UTF-8 whatever the feed declares.
					is.setEncoding("UTF-8");
					xmlreader.parse(is);
					is.getByteStream().close();
					// Ordered by RssItemDateComparator before being shown.
					Collections.sort(newsItems, new com.sydarix.spain.support.RssItemDateComparator());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		/**
		 * Runs on the UI thread and passes the list even when it is empty.
		 */
		protected void publishNews(Void voids) {
			if (isAdded())
				incidentsFragment.showNews(newsItems);
		}

	}

	/**
	 * Downloads and parses the match, derives all tab data on the worker thread, then fills the
	 * children on the UI thread and starts the follow-up tasks.
	 */
	private class MatchLoadTask extends AsyncTask {

		ByteArrayBuffer baf;
		ArrayList<ObjectTeam> teams;
		boolean loaded = false;

		@Override
		protected void onPreExecute() {
			// Every tab shows a refresh indicator until its data arrives; the standings indicator
			// is cleared only by StandingsTask.
			incidentsFragment.setRefreshing(true);
			standingFragment.showRefreshing(true);
			lineupFragment.setRefreshing(true);
			h2hFragment.setRefreshing(true);
			lastFragment.setRefreshing(true);
			// New, empty collections for each load so results never stack across reloads; h2hStats
			// and lastStats are not reset here and are only replaced when rebuilt.
			favoriteTeams = new HashMap<String, ObjectTeam>();
			notifTeams = new HashMap<String, ObjectTeam>();
			lineup1Titles = new ArrayList<String>();
			lineup1Groups = new ArrayList<ArrayList<ObjectLineup>>();
			lineup2Titles = new ArrayList<String>();
			lineup2Groups = new ArrayList<ArrayList<ObjectLineup>>();
			incidentsByPlayer = new HashMap<String, ArrayList<ObjectStringInt>>();
			h2hResults = new ArrayList<String>();
			h2hTitles = new ArrayList<String>();
			h2hGroups = new ArrayList<ArrayList<ObjectFixture>>();
			lastTitles = new ArrayList<String>();
			lastGroups = new ArrayList<ArrayList<ObjectFixture>>();
			lastResults1 = new ArrayList<String>();
			lastResults2 = new ArrayList<String>();
		}

		@Override
		protected Object doInBackground(Object... params) {
			return loadMatch((InputStream[]) params);
		}

		protected void onPostExecute(Object result) {
			onMatchLoaded((Boolean) result);
		}

		/**
		 * Returns false in every case; success is carried by the loaded field, which ends true
		 * only if the download worked, the JSON parsed and team 1 has a non-zero id.
		 */
		protected Boolean loadMatch(InputStream... params) {
			try {
				// The event file is named after matchId with a ".gz" suffix.
				URL url = new URL(screenHelper.getBaseUrl() + getResources().getString(R.string.url_ev) + matchId
						+ ".gz");
				if (screenHelper.isNetworkAvailable(getActivity())) {
					int count = 0;
					GZIPInputStream gzipis = null;
					// retry twice while the file is not found
					while (!loaded && count < 2) {
						try {
							InputStream inputStream = url.openConnection().getInputStream();
							gzipis = new GZIPInputStream(inputStream);
							loaded = true;
						} catch (FileNotFoundException e) {
							Thread.sleep(30);
							count++;
							gzipis = null;
						}
					}
					BufferedInputStream bis = new BufferedInputStream(gzipis, 8096);
					baf = new ByteArrayBuffer(50);
					int readByte = 0;
					while (true) {
						readByte = bis.read();
						if (readByte == -1)
							break;
						baf.append((byte) readByte);
					}
					bis.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			Type type = new com.google.gson.reflect.TypeToken<ObjectMatch>() {
			}.getType();
			try {
				// A null buffer, bad JSON or a missing list in the match makes one of these calls
				// throw, and the catch below marks the load as failed.
				matchObject = gson.fromJson(new String(baf.toByteArray()), type);
				// Each lineup is grouped only when it has players, so an empty lineup leaves its
				// freshly emptied lists as they are.
				if (matchObject.getLineup1().size() > 0)
					buildLineup1();
				if (matchObject.getLineup2().size() > 0)
					buildLineup2();
				buildIncidents();
				// Runs before the id check below, so its tallies are built even for a load that is
				// then rejected.
				buildLastMatches();
				// Head-to-head stats are built only when there is at least one fixture. Otherwise
				// h2hStats keeps its earlier value, which is null on the first load, and
				// onMatchLoaded skips bindData.
				if (matchObject.getHead2Head() != null)
					if (matchObject.getHead2Head().size() > 0)
						buildHeadToHead();
				// Needed by onMatchLoaded, which starts the standings download only when this is
				// not null.
				tournamentId = matchObject.getTsId();
				// The two teams for the lineup tab's team selector, name with id as a string.
				teams = new ArrayList<ObjectTeam>();
				teams.add(new ObjectTeam(matchObject.getTeam1name(), String.valueOf(matchObject.getTeam1id())));
				teams.add(new ObjectTeam(matchObject.getTeam2name(), String.valueOf(matchObject.getTeam2id())));
				// A team 1 id of 0 is treated like a failed load.
				if (matchObject.getTeam1id() == 0) {
					loaded = false;
					matchObject = null;
				}
			} catch (Exception e) {
				loaded = false;
				matchObject = null;
			}
			return false;
		}

		/**
		 * Runs on the UI thread and fills every tab from the fields built in loadMatch; the branch
		 * needs both an attached fragment and loaded set.
		 */
		protected void onMatchLoaded(Boolean success) {
			if (isAdded() && loaded) {
				ArrayList<ObjectIncident> incidents = new ArrayList<ObjectIncident>();
				// The incident list is shown in reverse order, so [a, b, c] becomes [c, b, a].
				for (int i = matchObject.getIncidents().size() - 1; i >= 0; i--) {
					incidents.add(matchObject.getIncidents().get(i));
				}
				incidentsFragment.showIncidents(incidents, String.valueOf(matchObject.getTeam1id()),
						String.valueOf(matchObject.getTeam2id()));
				incidentsFragment.setRefreshing(false);
				incidentsFragment.showMatch(matchObject);
				lineupFragment.setRefreshing(false);
				// The team selector is bound with the current lineupMode, and showLineup then
				// redraws that same team.
				lineupFragment.bindTeams(teams, lineupMode);
				showLineup(lineupMode);
				h2hFragment.setRefreshing(false);
				// The head-to-head tab gets one group under the h2h heading; its lists were
				// emptied in onPreExecute, so they hold exactly one title and one group.
				h2hTitles.add(getResources().getString(R.string.h2h));
				ArrayList<ObjectFixture> h2h = new ArrayList<ObjectFixture>();
				if (matchObject.getHead2Head() != null)
					h2h = matchObject.getHead2Head();
				h2hGroups.add(h2h);
				h2hFragment.updateFixtures(h2hTitles, h2hGroups, -1);
				// The summary is bound only when buildHeadToHead has run at some point, since a
				// match without fixtures leaves h2hStats as it was.
				if (h2hStats != null)
					if (h2hStats.size() > 0)
						h2hFragment.bindData(h2hStats, h2hResults);
				lastFragment.setRefreshing(false);
				// The recent-games tab gets two groups, headed by the team names in team order.
				lastTitles.add(matchObject.getTeam1name());
				lastTitles.add(matchObject.getTeam2name());
				ArrayList<ObjectFixture> lastm1 = new ArrayList<ObjectFixture>();
				if (matchObject.getLastMatches1() != null)
					lastm1 = matchObject.getLastMatches1();
				lastGroups.add(lastm1);
				ArrayList<ObjectFixture> lastm2 = new ArrayList<ObjectFixture>();
				if (matchObject.getLastMatches2() != null)
					lastm2 = matchObject.getLastMatches2();
				lastGroups.add(lastm2);
				lastFragment.updateFixtures(lastTitles, lastGroups, -1);
				if (lastStats != null)
					if (lastStats.size() > 0)
						lastFragment.bindData(lastStats, matchObject.getTeam1name(), matchObject.getTeam2name(),
								lastResults1, lastResults2);
				// loaded is always true inside this branch, so the checks reduce to a known
				// tournament id and two known team names.
				if (loaded && tournamentId != null) {
					StandingsTask standingsTask = new StandingsTask();
					standingsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new InputStream[0]);
				}
				if (loaded && matchObject.getTeam1name() != null && matchObject.getTeam2name() != null) {
					NewsTask newsTask = new NewsTask();
					newsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
				}
				// The status is set before the header is bound and made visible.
				updateMatchStatus();
				bindMatchViews();
			} else {
				// A failed load shows the no_data message and finishes the host activity; when the
				// fragment is no longer attached nothing happens.
				if (isAdded())
					try {
						Toast.makeText(getActivity(), getResources().getString(R.string.no_data), Toast.LENGTH_SHORT)
								.show();
						getActivity().finish();
					} catch (Exception e) {
					}
			}
		}
	}

	/**
	 * Serves the five pre-built children in fixed order rather than creating new fragments.
	 */
	private class MatchPagerAdapter extends FragmentPagerAdapter {

		/**
		 * Titles are read from resources when the adapter is built, so the fragment must already
		 * be attached, as it is in onCreateView.
		 */
		private final String[] tabTitles = {
				getResources().getString(R.string.info), getResources().getString(R.string.str_matchdetails_lineup),
				getResources().getString(R.string.h2h),
				getResources().getString(R.string.str_matchdetails_last_games),
				getResources().getString(R.string.table) };

		public MatchPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return tabTitles[position];
		}

		@Override
		public int getCount() {
			return tabTitles.length;
		}

		@Override
		public Fragment getItem(int position) {
			// Positions 0–3 map to incidents, lineup, head-to-head and recent games; any other
			// position returns the standings fragment.
			return position == 0 ? incidentsFragment : (position == 1 ? lineupFragment : (position == 2
					? h2hFragment : (position == 3 ? lastFragment : standingFragment)));
		}
	}

}
