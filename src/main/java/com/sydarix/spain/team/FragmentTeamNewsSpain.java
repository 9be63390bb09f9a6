/*
 * Extends the news list with an optional card header, added only when the constructor flag is set.
 * Tapping the header opens a list of news sources that remembers the last choice. The choice is
 * then passed to the host activity, which is cast by category: ActivityMain for modeMain and
 * ActivityTeamSpain for modeTeam.
 */
package com.sydarix.spain.team;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.sydarix.spain.ActivityMain;
import com.sydarix.spain.R;
import com.sydarix.spain.support.AppConstants;
import com.sydarix.spain.a.fragment.FragmentNewsSpain;

public class FragmentTeamNewsSpain extends FragmentNewsSpain {
	boolean showHeader=false;	
	public FragmentTeamNewsSpain(int category, int subType,boolean showCardHeader) {
		super(category, subType);
		this.showHeader=showCardHeader;
	}
	public static FragmentTeamNewsSpain newInstance(int category, int subType,boolean showCardHeader) {
		return new FragmentTeamNewsSpain(category,subType,showCardHeader);
	}

	/**
	 * Index of the last chosen source, used to preselect it when the list reopens.
	 */
	int selectedIndex=0;
	@Override
	public void setupViews(){
		if(showHeader){
			addCardHeader();	
		}		
	}

	public void addCardHeader(){
		// Resets to the first source each time a header is added.
		selectedIndex=0;
		View header=getActivity().getLayoutInflater().inflate(R.layout.widget_card_view, null);
		listView.addHeaderView(header);
		header.findViewById(R.id.cardViewTextView).setVisibility(View.VISIBLE);
		Log.e("addHeaderView", "addHeaderView");
		// The inherited emptyView field is pointed at the header's text, which then shows the
		// chosen source name.
		emptyView = (TextView) header.findViewById(R.id.cardViewTextView);			
		emptyView.setText(getResources().getString(R.string.news));		

		// Header click opens a single-choice dialog of news sources
		emptyView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				new MaterialDialog.Builder(getActivity())
				.title(R.string.select)
				.items(R.array.dialog_news_team)
				.itemsCallbackSingleChoice(selectedIndex, new MaterialDialog.ListCallbackSingleChoice() {
					@Override
					public boolean onSelection(MaterialDialog dialog, View view, int which,CharSequence text) {
						// Takes which and text from the callback; any other category updates only
						// the header text and the stored index.
						selectedIndex=which;
						emptyView.setText(text);
						if(category==AppConstants.modeMain){
							((ActivityMain)getActivity()).setTeamTabPage(which);
						}

						if(category==AppConstants.modeTeam){
							((ActivityTeamSpain)getActivity()).selectNewsTab(which);
						}
						return true;
					}
				}).show();
			}
		});		
	}

}
