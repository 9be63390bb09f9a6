/*
 * Shows the competition's top-player list under a card header whose label selects the statistic,
 * starting at goals. The chosen index is kept in the inherited count, which also preselects the
 * dialog when it reopens, and is passed to ActivityMain.setPlayerStatType. A pull to refresh is
 * handed to the activity's refreshCompetitionTab.
 */
package com.sydarix.spain.competition;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.sydarix.objects.ObjectTopPlayer;
import com.sydarix.spain.ActivityMain;
import com.sydarix.spain.R;
import com.sydarix.spain.a.fragment.FragmentTopPlayersSpain;

import java.util.ArrayList;

public class FragmentCompTopPlayersSpain extends FragmentTopPlayersSpain {

    public static FragmentCompTopPlayersSpain newInstance(ArrayList<ObjectTopPlayer> playersData) {
        return new FragmentCompTopPlayersSpain(playersData);
    }

    public FragmentCompTopPlayersSpain(ArrayList<ObjectTopPlayer> playersData) {
        super(playersData);
    }

    @Override
    public void setupHeader() {
        cardTextView.setText(getResources().getString(R.string.goals));
        cardTextView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The entry index from dialog_player_types is what reaches setPlayerStatType, so
                // the array order decides which statistic each entry shows. Returning true keeps
                // the choice.
                new MaterialDialog.Builder(getActivity())
                        .title(R.string.select)
                        .items(R.array.dialog_player_types)
                        .itemsCallbackSingleChoice(count, new MaterialDialog.ListCallbackSingleChoice() {
                            @Override public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                                count = which;
                                ((ActivityMain) getActivity()).setPlayerStatType(which);
                                cardTextView.setText(text);
                                return true;
                            }
                        })
                        .show();
            }
        });
    }

    @Override
    public void onRefresh() {
        ((ActivityMain) getActivity()).refreshCompetitionTab();
    }
}
