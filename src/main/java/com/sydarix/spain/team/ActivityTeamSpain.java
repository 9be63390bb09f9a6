/*
 * Hosts a team's tab fragment, built from the team id and name passed as intent extras. Menu
 * actions and the public select and refresh methods go straight to that fragment, while Up and
 * Back close the activity.
 */
package com.sydarix.spain.team;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.sydarix.spain.R;
import com.sydarix.spain.support.AppConstants;
import com.sydarix.spain.a.activity.Activity_ParentSpain;

public class ActivityTeamSpain extends Activity_ParentSpain {

	private String teamId="";
	private String teamName="";
	private FragmentTeam_TabSpain teamFragment;	

	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(null);		
		// Must run before newInstance, which reads teamId and teamName.
		loadExtras();		
		teamFragment=FragmentTeam_TabSpain.newInstance(teamId, teamName,AppConstants.modeTeam);		
		addFragment(teamFragment, "frag_player_tabs");		
		appHelper.onActivityCreated();
	}	

	@Override
	protected void initContentView() {
		setContentView(R.layout.activity_drawed_disabled);
	}

	@Override
	protected void initViews() {		
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	public void loadExtras(){		
		// Both extras are read from the launching intent's bundle.
		teamId=getIntent().getExtras().getString("team_id");		
		teamName=getIntent().getExtras().getString("team_name");	
	}

	/**
	 * These forwarders let child fragments move the team tabs through the host activity.
	 */
	public void onCompetitionSelected(int index){
		teamFragment.loadStandings(index);
	}	
	
	@Override
	public void refreshContent(){
		teamFragment.reloadAll();
	}	

	public void selectNewsTab(int index){
		teamFragment.loadTabData(index);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_default, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * The three checks are independent ifs, and returning true marks every menu item as handled.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId()==android.R.id.home){
			finish();
		}		
		if(item.getItemId()==R.id.menu_frag_default_refresh){
			refreshContent();
		}
		if(item.getItemId()==R.id.menu_frag_default_share){
			appHelper.share(getApplicationContext(), teamName,
					getResources().getString(R.string.share_check_this_app), 
					getWindow().getDecorView().findViewById(android.R.id.content), 
					false);
		}	
		return true;
	}	
	
	@Override
	public void onBackPressed() {
		finish();
	}	
}
