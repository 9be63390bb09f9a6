/*
 * Adds a head-to-head stats header to the fixtures list inherited from FragmentFixturesSpain,
 * which handles the fixture rows through the constructor arguments. initData inflates the header
 * and caches its text and icon views in fields. bindData then fills three stats and up to five
 * result icons into those fields, so initData must run first. Stats are picked from ObjectStats2
 * entries by their pID strings.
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

public class FragmentMatchFixturesH2HSpain extends FragmentFixturesSpain {

    private TextView statText1Home, statText2, statText1Away, statText3Home, statText3Away;
    private ImageView lastGameIcon1, lastGameIcon2, lastGameIcon3, lastGameIcon4, lastGameIcon5;

    /** Method to create initial instance **/
    public static FragmentMatchFixturesH2HSpain newInstance(ArrayList<String> countries, ArrayList<ArrayList<ObjectFixture>> fixtures, int type, int subType) {
        // Simply calls the constructor; all arguments go unchanged to the superclass.
        return new FragmentMatchFixturesH2HSpain(countries, fixtures, type, subType);
    }

    public FragmentMatchFixturesH2HSpain(ArrayList<String> countries, ArrayList<ArrayList<ObjectFixture>> fixtures, int type, int subType) {
        super(countries, fixtures, type, subType);
    }

    @Override
    public void initData() {
        /*add stats header view to list*/
        listView.addHeaderView(getActivity().getLayoutInflater().inflate(R.layout.frag_match_stats_h2h, null));

        statText1Home = (TextView) rootView.findViewById(R.id.match_stats_textview1_value);
        statText2= (TextView) rootView.findViewById(R.id.match_stats_textview2_value);
        statText1Away = (TextView) rootView.findViewById(R.id.match_stats_textview3_value);
        statText3Home = (TextView) rootView.findViewById(R.id.match_stats_textview4_value);
        statText3Away = (TextView) rootView.findViewById(R.id.match_stats_textview5_value);

        lastGameIcon1 = (ImageView) rootView.findViewById(R.id.last_games_match1);
        lastGameIcon2 = (ImageView) rootView.findViewById(R.id.last_games_match2);
        lastGameIcon3 = (ImageView) rootView.findViewById(R.id.last_games_match3);
        lastGameIcon4 = (ImageView) rootView.findViewById(R.id.last_games_match4);
        lastGameIcon5 = (ImageView) rootView.findViewById(R.id.last_games_match5);

        // On wide screens, the stats container takes screenHelper's wide layout params.
        if(screenHelper.isTablet(getActivity())) {
            ((LinearLayout) rootView.findViewById(R.id.match_stats_container_1)).setLayoutParams(screenHelper.tabletLayoutParams);
        }
    }

    /** Bind H2H header data **/
    public void bindData(ArrayList<ObjectStats2> stats, ArrayList<String> teamResults) {
        // Every entry is scanned. pID "11" fills both sides, "10" fills only the single middle
        // value from val1, and "40" fills both sides of the third row. Other pIDs are ignored, and
        // if two entries share a pID, the later one wins.
        for(int i=0; i<stats.size(); i++) {
            if(stats.get(i).getpID().equals("11")) {
                statText1Home.setText(String.valueOf(stats.get(i).getVal1()));
                statText1Away.setText(String.valueOf(stats.get(i).getVal2()));
            }
            if(stats.get(i).getpID().equals("10")) {
                statText2.setText(String.valueOf(stats.get(i).getVal1()));
            }
            if(stats.get(i).getpID().equals("40")) {
                statText3Home.setText(String.valueOf(stats.get(i).getVal1()));
                statText3Away.setText(String.valueOf(stats.get(i).getVal2()));
            }
        }
        /** Show results of the last 5 head-to-head games **/
        ImageView[] lastGames = {lastGameIcon1, lastGameIcon2, lastGameIcon3, lastGameIcon4, lastGameIcon5};
        for(int i=0; i<5; i++) {
            // Any value other than "t1" or "t2" gets the draw icon. For ["t1","x"], icon 1 shows
            // ic_action_1 and icon 2 shows ic_action_x, while icons 3–5 keep their current image.
            // All five are still made visible, even when teamResults is null.
            if(teamResults != null && teamResults.size() > i) {
                if(teamResults.get(i).equals("t1")) { // team 1 wins
                    lastGames[i].setImageResource(R.drawable.ic_action_1);
                } else if(teamResults.get(i).equals("t2")) { // team 2 wins
                    lastGames[i].setImageResource(R.drawable.ic_action_2);
                } else { // draw
                    lastGames[i].setImageResource(R.drawable.ic_action_x);
                }
            }
            lastGames[i].setVisibility(View.VISIBLE);
        }
    }

}
