/*
 * A standings page for the competition tabs. Its reload is sent back to the hosting
 * ActivityCompLiteSpain, so one refresh reloads every tab and not just this page. updateData lets
 * the tab fragment push replacement rows: it swaps the inherited fields and then starts the
 * inherited StandingsLoadTask to show them. The cast in reload requires that host activity.
 */
package com.sydarix.spain.lite;

import com.sydarix.objects.ObjectStanding;
import com.sydarix.objects.ObjectStandingLastNext;
import com.sydarix.spain.a.fragment.FragmentStandingSpain;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class FragmentCompLiteStandingSpain extends FragmentStandingSpain {
	
	public static FragmentCompLiteStandingSpain create(ArrayList<ObjectStanding> newStandingData, ArrayList<ObjectStandingLastNext> newLastNextStanding, int newMode, int newSect, HashMap<String, String> highlighted) {
		return new FragmentCompLiteStandingSpain(newStandingData, newLastNextStanding, newMode, newSect, highlighted);
	}
	
	public FragmentCompLiteStandingSpain(ArrayList<ObjectStanding> newStandingData,
			ArrayList<ObjectStandingLastNext> newLastNextStanding, int newMode,
			int newSect, HashMap<String, String> highlighted) {
		super(newStandingData, newLastNextStanding, newMode, newSect, highlighted);
	}
	
	@Override
	public void reload() {
    	((ActivityCompLiteSpain) getActivity()).refreshContent();			
	}
	
	/**
	 * Called by the live-table loader with liveView true and the positions map built while loading
	 * the regular standings; highlighted is passed as null there.
	 */
	public void updateData(ArrayList<ObjectStanding> newStandingData, boolean liveView, HashMap<String, String> highlighted, HashMap<Long, Integer> previousPositions) {
        this.standings = newStandingData;
        this.showLive = liveView;
        this.highlightedTeams = highlighted;
        this.previousPositions = previousPositions;
        new StandingsLoadTask().execute(new InputStream[0]);
    }

}
