/*
 * A top-players page whose header label starts as the goals string and, when clicked, lets the
 * user pick another statistic. The pick goes through ActivityCompLiteSpain.selectStat to the tab
 * fragment, which changes the download path and reloads the list. Refresh is handed to the same
 * activity, so this page must be hosted by ActivityCompLiteSpain.
 */
package com.sydarix.spain.lite;

import android.view.View;

import com.a.a.b_2;
import com.sydarix.objects.ObjectTopPlayer;
import com.sydarix.spain.R;
import com.sydarix.spain.a.fragment.FragmentTopPlayersSpain;

import java.util.ArrayList;

public class FragmentCompLiteTopPlayersSpain extends FragmentTopPlayersSpain {

	public static FragmentCompLiteTopPlayersSpain create(ArrayList<ObjectTopPlayer> newTopPlayers) {
		return new FragmentCompLiteTopPlayersSpain(newTopPlayers);
	}
	
	public FragmentCompLiteTopPlayersSpain(ArrayList<ObjectTopPlayer> newTopPlayers) {
		super(newTopPlayers);
	}
	
	@Override
	public void setupHeader() {
		cardTextView.setText(getResources().getString(R.string.goals));
		cardTextView.setOnClickListener(new View.OnClickListener() {                
            @Override
            public void onClick(View v) {
                new b_2.a_2(getActivity())
                        .a(R.string.select)
                        .d(R.array.dialog_player_types_lite)
                        .a(count, new b_2.c_2() {
                        	@Override
							public void a(b_2 dialog, View view,
									int which, CharSequence text) {
								count = which;
								((ActivityCompLiteSpain) getActivity()).selectStat(text.toString());
								cardTextView.setText(text);
							}
                        }).c();
            }
        });
	}
	
	@Override
	public void onRefresh() {
    	((ActivityCompLiteSpain) getActivity()).refreshContent();		
	}
	
}
