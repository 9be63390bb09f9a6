/*
 * Runs the standings table inside the match screen by extending FragmentStandingSpain and
 * overriding its hooks. setupViews turns a card header into a table-type picker, and the picker's
 * choice is passed to ActivityMatchSpain.selectTableType. reload asks the activity to refresh.
 * loadStandings stores new data on the inherited fields and starts StandingsLoadTask to redisplay
 * it.
 */
package com.sydarix.spain.match;

import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.sydarix.objects.ObjectStanding;
import com.sydarix.objects.ObjectStandingLastNext;
import com.sydarix.spain.R;
import com.sydarix.spain.a.fragment.FragmentStandingSpain;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class FragmentMatchStandingSpain extends FragmentStandingSpain
{
	public static FragmentMatchStandingSpain newInstance(
			ArrayList<ObjectStanding> standings,
			ArrayList<ObjectStandingLastNext> formList, int mode, int section, HashMap<String, String> highlighted)
	{
		return new FragmentMatchStandingSpain(
				standings, formList, mode, section, highlighted);
	}

	public FragmentMatchStandingSpain(ArrayList<ObjectStanding> standings,
			ArrayList<ObjectStandingLastNext> formList, int mode, int section, HashMap<String, String> highlighted)
	{
		super(standings, formList, mode, section, highlighted);

	}

	/**
	 * Uses the header card as emptyView and titles it with the table string. The dialog lists
	 * R.array.dialog_table_types_match and preselects the current selectedPosition.
	 */
	@Override
	public void setupViews()
	{
		listView.addHeaderView(getActivity().getLayoutInflater().inflate(
				R.layout.widget_card_view, null));
		emptyView = (TextView) rootView.findViewById(R.id.cardViewTextView);
		emptyView.setText(getResources().getString(R.string.table));
		emptyView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

				new MaterialDialog.Builder(getActivity()).title(R.string.select)
						.items(R.array.dialog_table_types_match)
						.itemsCallbackSingleChoice(selectedPosition, new MaterialDialog.ListCallbackSingleChoice() {

					@Override
					public boolean onSelection(MaterialDialog dialog, View itemView, int which,
							CharSequence text)
					{
						// selectedPosition is stored before the activity call, so a reopened
						// dialog preselects the new choice.
						selectedPosition = which;
						((ActivityMatchSpain)getActivity()).selectTableType(selectedPosition);
						emptyView.setText(text);
						return true;
					}
				}).show();
			}
		});
	}

	@Override
	public void reload()
	{
		((ActivityMatchSpain)getActivity()).refreshContent();
	}
	/**
	 * All fields are assigned before the task starts so that it works from the new standings,
	 * highlights and previous positions. It is given an empty InputStream array.
	 */
	public void loadStandings(ArrayList<ObjectStanding> standings, boolean showLivescore, HashMap<String, String> highlightedTeams, HashMap<Long, Integer> previous_position)
	{
		this.standings = standings;
		this.showLive = showLivescore;
		this.highlightedTeams = highlightedTeams;
		this.previousPositions = previous_position;
		new StandingsLoadTask().execute(new InputStream[0]);

	}

}
