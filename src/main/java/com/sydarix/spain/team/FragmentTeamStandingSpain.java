package com.sydarix.spain.team;

import android.view.View;
import android.widget.TextView;

import com.a.a.b_2;
import com.sydarix.objects.ObjectComepetition;
import com.sydarix.objects.ObjectStanding;
import com.sydarix.objects.ObjectStandingLastNext;
import com.sydarix.spain.ActivityMain;
import com.sydarix.spain.R;
import com.sydarix.spain.base.common.Constants;
import com.sydarix.spain.a.fragment.FragmentStandingSpain;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Standings with a header card whose text names the selected competition; tapping the card opens a
 * picker.
 */
public class FragmentTeamStandingSpain extends FragmentStandingSpain {

	public static FragmentTeamStandingSpain newInstance(
			ArrayList<ObjectStanding> standings,
			ArrayList<ObjectStandingLastNext> standingsLastNext,
			int primaryFilter, int secondaryFilter,
			HashMap<String, String> previousPositions) {

		return new FragmentTeamStandingSpain(standings, standingsLastNext, primaryFilter, secondaryFilter,
				previousPositions);
	}

	ArrayList<ObjectComepetition> competitions;

	public FragmentTeamStandingSpain(
			ArrayList<ObjectStanding> standings,
			ArrayList<ObjectStandingLastNext> standingsLastNext,
			int primaryFilter, int secondaryFilter,
			HashMap<String, String> previousPositions) {

		super(standings, standingsLastNext, primaryFilter, secondaryFilter,
				previousPositions);
	}

	@Override
	public void setupViews() {
		
		listView.addHeaderView(getActivity().getLayoutInflater().inflate(R.layout.widget_card_view, null));
		emptyView = (TextView) rootView.findViewById(R.id.cardViewTextView);
	}
	
	/**
	 * This needs setupViews to have run so that emptyView is set, and selectedPosition must index
	 * into competitions; an empty list throws.
	 */
	public void setCompetitions(final ArrayList<ObjectComepetition> competitions, int selectedPosition){
		
		this.competitions = competitions;
		this.selectedPosition = selectedPosition;
		
		// The names are copied here, so the picker shows the list as it was at this call.
		final String names[] = new String[competitions.size()];
		
		for(int i=0; i< competitions.size(); i++){
			
			names[i] = competitions.get(i).getName();
		}
		
		emptyView.setText(competitions.get(selectedPosition).getName());
		
		emptyView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				new b_2.a_2(getActivity())
				 .a(R.string.select)
				 .a(names)
				 .a(FragmentTeamStandingSpain.this.selectedPosition, new b_2.c_2() {
				 @Override
				 public void a(b_2 dialog, View view, int which, CharSequence text) {
				    
					 // The choice is stored before the host is told, so the next picker opens on
					 // it.
					 FragmentTeamStandingSpain.this.selectedPosition = which;
					 emptyView.setText(competitions.get(which).getName());
					    
					 
					   // primaryFilter picks the host activity to notify; any other value only
					   // updates the label.
					   if(primaryFilter == Constants.SCREEN_TEAM)
					    ((ActivityTeamSpain) getActivity()).onCompetitionSelected(FragmentTeamStandingSpain.this.selectedPosition);
					   
					   if(primaryFilter == Constants.SCREEN_MAIN)
						   ((ActivityMain) getActivity()).onCompetitionSelected(FragmentTeamStandingSpain.this.selectedPosition);
				 	}
				 })
				 .c();
			}
		});
	}
	
	@Override
	public void reload(){
		
		// A reload is forwarded to the host activity chosen by primaryFilter.
		if(primaryFilter == Constants.SCREEN_TEAM)
			((ActivityTeamSpain) getActivity()).refreshData();
		
		if(primaryFilter == Constants.SCREEN_MAIN)
			((ActivityMain) getActivity()).refreshData();
		
	}
}
