/*
 * A top-players page whose header label starts as the goals string and, when clicked, lets the
 * user pick another statistic. The pick goes through ActivityCompLiteSpain.selectStat to the tab
 * fragment, which changes the download path and reloads the list. Refresh is handed to the same
 * activity, so this page must be hosted by ActivityCompLiteSpain.
 */
package com.sydarix.spain.lite;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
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
                new MaterialDialog.Builder(getActivity())
                        .title(R.string.select)
                        .items(R.array.dialog_player_types_lite)
                        .itemsCallbackSingleChoice(count, new MaterialDialog.ListCallbackSingleChoice() {
                        	@Override
							public boolean onSelection(MaterialDialog dialog, View view,
									int which, CharSequence text) {
								count = which;
								((ActivityCompLiteSpain) getActivity()).selectStat(text.toString());
								cardTextView.setText(text);
								return true;
							}
                        }).show();
            }
        });
	}
	
	@Override
	public void onRefresh() {
    	((ActivityCompLiteSpain) getActivity()).refreshContent();		
	}
	
}
