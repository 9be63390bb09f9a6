/*
 * Shows one competition's league table under a card header that doubles as a table-type selector.
 * The chosen index is kept in the inherited selectedPosition and passed to
 * ActivityMain.setTableType. A pull to reload is handed to the activity's refreshCompetitionTab
 * instead of being handled by this page alone.
 */
package com.sydarix.spain.competition;

import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.sydarix.objects.ObjectStanding;
import com.sydarix.objects.ObjectStandingLastNext;
import com.sydarix.spain.ActivityMain;
import com.sydarix.spain.R;
import com.sydarix.spain.a.fragment.FragmentStandingSpain;

import java.util.ArrayList;
import java.util.HashMap;

public class FragmentCompStandingSpain extends FragmentStandingSpain {

    public static FragmentCompStandingSpain newInstance(ArrayList<ObjectStanding> standingList, ArrayList<ObjectStandingLastNext> standingListlastNext, int mode, int section, HashMap<String, String> highlightedTeams) {
        return new FragmentCompStandingSpain(standingList, standingListlastNext, mode, section, highlightedTeams);
    }

    public FragmentCompStandingSpain(ArrayList<ObjectStanding> standingList, ArrayList<ObjectStandingLastNext> standingListlastNext, int mode, int section, HashMap<String, String> highlightedTeams) {
        super(standingList, standingListlastNext, mode, section, highlightedTeams);
    }

    @Override
    public void setupViews() {
        // The card layout becomes the list header, and its text view then serves as the tappable
        // selector label, starting as the plain table title.
        listView.addHeaderView(getActivity().getLayoutInflater().inflate(R.layout.widget_card_view, null));
        emptyView = (TextView) rootView.findViewById(R.id.cardViewTextView);
        emptyView.setText(getResources().getString(R.string.table));
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Opens a single-choice dialog preselected at selectedPosition. The picked index
                // is stored so the dialog reopens on it, sent to the activity, and its text
                // becomes the card label. Returning true keeps the new choice.
                new MaterialDialog.Builder(getActivity())
                        .title(R.string.select)
                        .items(R.array.dialog_table_types)
                        .itemsCallbackSingleChoice(selectedPosition, new MaterialDialog.ListCallbackSingleChoice() {
                            @Override public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                                selectedPosition = which;
                                ((ActivityMain) getActivity()).setTableType(which);
                                emptyView.setText(text);
                                return true;
                            }
                        })
                        .show();
            }
        });
    }

    /**
     * Reloading is delegated to the activity rather than done by this fragment.
     */
    @Override
    public void reload() {
        ((ActivityMain) getActivity()).refreshCompetitionTab();
    }
}
