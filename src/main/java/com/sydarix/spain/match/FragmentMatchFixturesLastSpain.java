/*
 * Adds a recent-form header to the inherited fixtures list, with two parallel sets of views: one
 * for team 1 and one for team 2. initData inflates the header and caches each team's label, five
 * stat values and five result icons. bindData then fills them, so initData must run first. In
 * every stats row, val1 goes to team 1 and val2 goes to team 2, and each team's five icons come
 * from that team's own list of result letters.
 */
package com.sydarix.spain.match;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydarix.objects.ObjectFixture;
import com.sydarix.objects.ObjectStats2;
import com.sydarix.spain.R;
import com.sydarix.spain.a.fragment.FragmentFixturesSpain;

import java.util.ArrayList;

public class FragmentMatchFixturesLastSpain extends FragmentFixturesSpain {

    private TextView statLabel, statValue1, statValue2, statValue3, statValue4, statValue5;
    private TextView secondStatLabel, secondStatValue1, secondStatValue2, secondStatValue3, secondStatValue4, secondStatValue5;
    private ImageView lastGameIcon1, lastGameIcon2, lastGameIcon3, lastGameIcon4, lastGameIcon5;
    private ImageView secondLastGameIcon1, secondLastGameIcon2, secondLastGameIcon3, secondLastGameIcon4, secondLastGameIcon5;

    /** Method to create initial instance **/
    public static FragmentMatchFixturesLastSpain newInstance(ArrayList<String> countries, ArrayList<ArrayList<ObjectFixture>> fixtures, int type, int subType) {
        // Simply calls the constructor; the four arguments go unchanged to FragmentFixturesSpain.
        return new FragmentMatchFixturesLastSpain(countries, fixtures, type, subType);
    }

    public FragmentMatchFixturesLastSpain(ArrayList<String> countries, ArrayList<ArrayList<ObjectFixture>> fixtures, int type, int subType) {
        super(countries, fixtures, type, subType);
    }

    @Override
    public void initData() {
        /*add stats header view to list*/
        listView.addHeaderView(getActivity().getLayoutInflater().inflate(R.layout.frag_match_stats_last, null));

        statLabel = (TextView) rootView.findViewById(R.id.match_stats_label1);
        statValue1 = (TextView) rootView.findViewById(R.id.match_stats_textview1_value);
        statValue2 = (TextView) rootView.findViewById(R.id.match_stats_textview2_value);
        statValue3 = (TextView) rootView.findViewById(R.id.match_stats_textview3_value);
        statValue4 = (TextView) rootView.findViewById(R.id.match_stats_textview4_value);
        statValue5 = (TextView) rootView.findViewById(R.id.match_stats_textview5_value);

        // Ids ending in "2" or "_2" form the second team's column and mirror the first column's
        // ids one for one.
        secondStatLabel = (TextView) rootView.findViewById(R.id.match_stats_label2);
        secondStatValue1 = (TextView) rootView.findViewById(R.id.match_stats_textview1_value2);
        secondStatValue2 = (TextView) rootView.findViewById(R.id.match_stats_textview2_value2);
        secondStatValue3 = (TextView) rootView.findViewById(R.id.match_stats_textview3_value2);
        secondStatValue4 = (TextView) rootView.findViewById(R.id.match_stats_textview4_value2);
        secondStatValue5 = (TextView) rootView.findViewById(R.id.match_stats_textview5_value2);

        lastGameIcon1 = (ImageView) rootView.findViewById(R.id.last_games_match1);
        lastGameIcon2 = (ImageView) rootView.findViewById(R.id.last_games_match2);
        lastGameIcon3 = (ImageView) rootView.findViewById(R.id.last_games_match3);
        lastGameIcon4 = (ImageView) rootView.findViewById(R.id.last_games_match4);
        lastGameIcon5 = (ImageView) rootView.findViewById(R.id.last_games_match5);
        secondLastGameIcon1 = (ImageView) rootView.findViewById(R.id.last_games_match1_2);
        secondLastGameIcon2 = (ImageView) rootView.findViewById(R.id.last_games_match2_2);
        secondLastGameIcon3 = (ImageView) rootView.findViewById(R.id.last_games_match3_2);
        secondLastGameIcon4 = (ImageView) rootView.findViewById(R.id.last_games_match4_2);
        secondLastGameIcon5 = (ImageView) rootView.findViewById(R.id.last_games_match5_2);

        // On wide screens, both team containers take the same wide params from screenHelper, so
        // the columns stay matched.
        if(screenHelper.isTablet(getActivity())) {
            ((LinearLayout) rootView.findViewById(R.id.match_stats_container_1)).setLayoutParams(screenHelper.tabletLayoutParams);
            ((LinearLayout) rootView.findViewById(R.id.match_stats_container_2)).setLayoutParams(screenHelper.tabletLayoutParams);
        }
    }

    public void bindData(ArrayList<ObjectStats2> stats, String team1name, String team2name, ArrayList<String> teamResults1, ArrayList<String> teamResults2) {
        // The labels are set first and are not affected by the contents of stats.
        statLabel.setText(team1name);
        secondStatLabel.setText(team2name);

        // pIDs "11", "10", "12", "40" and "50" map to rows 1 to 5, and each row sets both teams at
        // once. If no entry matches a pID, that row keeps its current text. If two entries share a
        // pID, the later one wins, and any other pID is ignored.
        for(int i=0; i<stats.size(); i++) {
            if(stats.get(i).getpID().equals("11")) {
                statValue1.setText(String.valueOf(stats.get(i).getVal1()));
                secondStatValue1.setText(String.valueOf(stats.get(i).getVal2()));
            }
            if(stats.get(i).getpID().equals("10")) {
                statValue2.setText(String.valueOf(stats.get(i).getVal1()));
                secondStatValue2.setText(String.valueOf(stats.get(i).getVal2()));
            }
            if(stats.get(i).getpID().equals("12")) {
                statValue3.setText(String.valueOf(stats.get(i).getVal1()));
                secondStatValue3.setText(String.valueOf(stats.get(i).getVal2()));
            }
            if(stats.get(i).getpID().equals("40")) {
                statValue4.setText(String.valueOf(stats.get(i).getVal1()));
                secondStatValue4.setText(String.valueOf(stats.get(i).getVal2()));
            }
            if(stats.get(i).getpID().equals("50")) {
                statValue5.setText(String.valueOf(stats.get(i).getVal1()));
                secondStatValue5.setText(String.valueOf(stats.get(i).getVal2()));
            }
        }

        ImageView[] lastGames1 = {lastGameIcon1, lastGameIcon2, lastGameIcon3, lastGameIcon4, lastGameIcon5};
        // "w" shows the win icon, "l" the loss icon, and any other value the draw icon. For
        // ["w","d","l"], icons 1–3 show w, d and l, while icons 4–5 keep their current image. All
        // five are made visible even when the list is short or null.
        for(int i=0; i<5; i++) {
            if(teamResults1 != null && teamResults1.size() > i) {
                if(teamResults1.get(i).equals("w")) { // win
                    lastGames1[i].setImageResource(R.drawable.ic_action_w);
                } else if(teamResults1.get(i).equals("l")) { // loss
                    lastGames1[i].setImageResource(R.drawable.ic_action_l);
                } else { // draw
                    lastGames1[i].setImageResource(R.drawable.ic_action_d);
                }
            }
            lastGames1[i].setVisibility(View.VISIBLE);
        }

        // The second team is handled on its own, so the two result lists may differ in length; a
        // null teamResults2 changes no team 2 images but still shows all five icons.
        ImageView[] lastGames2 = {secondLastGameIcon1, secondLastGameIcon2, secondLastGameIcon3, secondLastGameIcon4, secondLastGameIcon5};
        for(int i=0; i<5; i++) {
            if(teamResults2 != null && teamResults2.size() > i) {
                if(teamResults2.get(i).equals("w")) { // win
                    lastGames2[i].setImageResource(R.drawable.ic_action_w);
                } else if(teamResults2.get(i).equals("l")) { // loss
                    lastGames2[i].setImageResource(R.drawable.ic_action_l);
                } else { // draw
                    lastGames2[i].setImageResource(R.drawable.ic_action_d);
                }
            }
            lastGames2[i].setVisibility(View.VISIBLE);
        }
    }

}
