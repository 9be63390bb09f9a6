/*
 * Hosts the tab fragment for one competition. onCreate reads the competition id and name from the
 * launching intent's extras. It uses them for the action bar and to build a
 * FragmentCompLite_TabSpain, added under the tag "frag_comp_lite_tabs". Menu actions and calls
 * from child fragments (refreshContent, selectStat) all go to that one tabFragment instance, so it
 * must exist before any of them runs.
 */
package com.sydarix.spain.lite;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.sydarix.spain.R;
import com.sydarix.spain.a.activity.Activity_ParentSpain;

public class ActivityCompLiteSpain extends Activity_ParentSpain {

	private FragmentCompLite_TabSpain tabFragment = null;
	private String competitionId = "";
	private String competitionName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(null);
		
		// Must run first, because the action bar call and the fragment constructor below both read
		// competitionName and competitionId.
		readIntentExtras();
		
		actionBar.setTitle(competitionName);
		tabFragment = new FragmentCompLite_TabSpain(this.competitionName, this.competitionId);

		addFragment(tabFragment, "frag_comp_lite_tabs");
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
	
	/**
	 * The launching intent has to carry an extras bundle with "ts_id" and "ts_nm"; a missing key
	 * leaves the field null.
	 */
	public void readIntentExtras() {
		this.competitionId = getIntent().getExtras().getString("ts_id");
		this.competitionName = getIntent().getExtras().getString("ts_nm");
	}
	
	/**
	 * Reloads every tab, and the child fragments' own refresh actions are routed here as well.
	 */
	@Override
	public void refreshContent() {
		tabFragment.reloadAll();
	}
	
	public void selectStat(String stat) {
		tabFragment.selectStat(stat);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_fragment_competition_lite, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The checks are separate ifs, and every item, matched or not, is reported as handled by
		// returning true.
		if (item.getItemId() == android.R.id.home)
			finish();
		
		if (item.getItemId() == R.id.menu_frag_comp_refresh)
			refreshContent();
		
		if (item.getItemId() == R.id.menu_frag_comp_expand)
			tabFragment.setExpanded(true);
		
		if (item.getItemId() == R.id.menu_frag_comp_collapse)
			tabFragment.setExpanded(false);
		
		if (item.getItemId() == R.id.menu_frag_comp_share)
			appHelper.share(getApplicationContext(), this.competitionName, getResources().getString(R.string.share_check_this_app), getWindow().getDecorView().findViewById(android.R.id.content), false);
		
		return true;
	}
	
	@Override
	public void onBackPressed() {
		finish();
	}

}
