/*
 * A standings screen for the team context that adds a card header naming the selected competition.
 * setCompetitions fills that header, and tapping it opens a single-choice dialog. A choice updates
 * the label and tells the host activity, picked by mode, which competition was chosen. reload
 * passes refreshes to the same host. setupViews must run before setCompetitions, because it
 * creates the emptyView that setCompetitions writes to.
 */
package com.sydarix.spain.team;

import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.sydarix.objects.ObjectComepetition;
import com.sydarix.objects.ObjectStanding;
import com.sydarix.objects.ObjectStandingLastNext;
import com.sydarix.spain.ActivityMain;
import com.sydarix.spain.R;
import com.sydarix.spain.support.AppConstants;
import com.sydarix.spain.a.fragment.FragmentStandingSpain;

import java.util.ArrayList;
import java.util.HashMap;

public class FragmentTeamStandingSpain extends FragmentStandingSpain {

	public static FragmentTeamStandingSpain newInstance(
			ArrayList<ObjectStanding> standings,
			ArrayList<ObjectStandingLastNext> standingsLastNext,
			int mode, int section,
			HashMap<String, String> highlightedTeams) {

		return new FragmentTeamStandingSpain(standings, standingsLastNext, mode, section,
				highlightedTeams);
	}

	ArrayList<ObjectComepetition> competitions;

	public FragmentTeamStandingSpain(
			ArrayList<ObjectStanding> standings,
			ArrayList<ObjectStandingLastNext> standingsLastNext,
			int mode, int section,
			HashMap<String, String> highlightedTeams) {

		super(standings, standingsLastNext, mode, section,
				highlightedTeams);
	}

	@Override
	public void setupViews() {
		
		// The card is added as a list header, so it scrolls with the standings.
		View header = getActivity().getLayoutInflater().inflate(R.layout.widget_card_view, null);
		listView.addHeaderView(header);
		// The inherited emptyView field is pointed at the card's text, which then serves as the
		// competition label.
		emptyView = (TextView) header.findViewById(R.id.cardViewTextView);
	}
	
	/**
	 * selectedPosition must be a valid index into competitions, or the first get fails. For
	 * example, with three competitions and selectedPosition 1, the label shows the second name.
	 */
	public void setCompetitions(final ArrayList<ObjectComepetition> competitions, int selectedPosition){
		
		this.competitions = competitions;
		this.selectedPosition = selectedPosition;
		
		// The names are captured once per call, so the dialog lists the competitions from the
		// latest setCompetitions.
		final String names[] = new String[competitions.size()];
		
		for(int i=0; i< competitions.size(); i++){
			
			names[i] = competitions.get(i).getName();
		}
		
		emptyView.setText(competitions.get(selectedPosition).getName());
		
		emptyView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				new MaterialDialog.Builder(getActivity())
				 .title(R.string.select)
				 .items(names)
				 .itemsCallbackSingleChoice(FragmentTeamStandingSpain.this.selectedPosition, new MaterialDialog.ListCallbackSingleChoice() {
				 @Override
				 public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
				    
					 // The new index is stored before the host is told, so the host reads the same
					 // position the fragment now holds.
					 FragmentTeamStandingSpain.this.selectedPosition = which;
					 emptyView.setText(competitions.get(which).getName());
					    
					 
					   // mode picks the host activity to notify; any other value only
					   // updates the label.
					   if(mode == AppConstants.modeTeam)
					    ((ActivityTeamSpain) getActivity()).onCompetitionSelected(FragmentTeamStandingSpain.this.selectedPosition);
					   
					   if(mode == AppConstants.modeMain)
						   ((ActivityMain) getActivity()).onCompetitionSelected(FragmentTeamStandingSpain.this.selectedPosition);
					   return true;
				 	}
				 })
				 .show();
			}
		});
	}
	
	@Override
	public void reload(){
		
		// A reload is forwarded to the host activity chosen by mode.
		if(mode == AppConstants.modeTeam)
			((ActivityTeamSpain) getActivity()).refreshContent();
		
		if(mode == AppConstants.modeMain)
			((ActivityMain) getActivity()).refreshTeamTab();
		
	}
}
