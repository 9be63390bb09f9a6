/*
 * Base activity: it loads two Roboto typefaces, a PushRegistry and a Gson instance, then sets up
 * the content view, the toolbar and the support fragment manager for subclasses. onCreate calls
 * initContentView and then initViews, and subclasses override those two hooks and refreshContent.
 * showFragment and addFragment place fragments in R.id.container and record the shown one in
 * currentFragment and currentTag, which the next showFragment hides.
 */
package com.sydarix.spain.a.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.Spinner;

import com.sydarix.spain.R;
import com.sydarix.spain.a.navigation.NavigationDrawerFragment;
import com.sydarix.spain.support.PushRegistry;
import com.google.gson.Gson;

public class Activity_ParentSpain extends ActionBarActivity {

	protected NavigationDrawerFragment navigationDrawer;
	protected FragmentManager fragmentManager;
	public PushRegistry appHelper;
	public Toolbar toolbar;
	public ActionBar actionBar = null;
	public Spinner spinner;
	protected Fragment currentFragment;
	protected String currentTag;
	public Gson gson;
	public Typeface robotoRegularFont = null;
	public Typeface robotoMediumFont = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		appHelper = new PushRegistry(this);
		gson = new Gson();

		robotoRegularFont = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
		robotoMediumFont = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");

		new com.d.a.a.a.e(getApplicationContext()).setAlpha(0.0F);

		// saved state is deliberately not restored
		super.onCreate(null);
		// The layout must be set before the toolbar lookup that follows; an initContentView
		// override whose layout lacks R.id.toolbar_actionbar leaves toolbar null.
		initContentView();
		toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
		fragmentManager = getSupportFragmentManager();
		initViews();
		// Assigned after initViews, so actionBar is still null inside that hook.
		actionBar = getSupportActionBar();

	}

	protected void initContentView() {
		setContentView(R.layout.activity_main);
	}

	protected void initViews() {

	}

	public void refreshContent() {


	}

	public void showFragment(Fragment fragment, String tag, boolean addToBackStack) {

		if (fragment != null) {

			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

			// An already added fragment is swapped in only when hidden; if it is already showing,
			// an empty transaction is committed and just the tracking fields change.
			if (fragment.isAdded()) {

				if (fragment.isHidden()) {
					fragmentTransaction.hide(currentFragment);
					fragmentTransaction.show(fragment);
				}
			} else {
				fragmentTransaction.add(R.id.container, fragment, tag);
				fragmentTransaction.hide(currentFragment);
				// The step goes on the back stack under tag, so Back removes the new fragment and
				// shows the hidden one again.
				fragmentTransaction.addToBackStack(tag);
			}

			fragmentTransaction.commit();

			currentTag = tag;
			currentFragment = fragment;

		}

	}

	protected void addFragment(Fragment fragment, String tag) {
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.add(R.id.container, fragment, tag);
		fragmentTransaction.addToBackStack(tag);

		// If commit throws, the exception is dropped and the tracking fields keep their old
		// values.
		try {
			fragmentTransaction.commit();
			currentTag = tag;
			currentFragment = fragment;
		} catch (Exception e) {

		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {


		return super.onCreateOptionsMenu(menu);

	}
}
