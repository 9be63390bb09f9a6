/*
 * Shows the screen for one match. It reads an event id from the intent extras, or from JSON push
 * data in the intent URI, which takes priority. It builds a FragmentMatch_TabSpain for that id and
 * passes it the toolbar actions (refresh, calendar, share) and tab requests. The fragment's match
 * field stays null until the match is loaded, and that field decides whether resume rebinding and
 * the calendar export run. openedFromPush, set only by loadEventId, decides whether leaving also
 * starts ActivityMain.
 */
package com.sydarix.spain.match;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import com.sydarix.objects.ObjectPush;
import com.sydarix.spain.ActivityMain;
import com.sydarix.spain.R;
import com.sydarix.spain.a.activity.Activity_ParentSpain;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ActivityMatchSpain extends Activity_ParentSpain {

    private FragmentMatch_TabSpain tabFragment;
    private String eventId;
    private boolean openedFromPush = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(null); // saved state is deliberately not passed on
        // Must run before newInstance, because the fragment receives eventId; if neither source
        // yields an id, the fragment gets null.
        loadEventId();
        tabFragment = FragmentMatch_TabSpain.newInstance(eventId);
        addFragment(tabFragment, "frag_match_tabs");
        appHelper.onActivityCreated();
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_drawed_disabled);
    }

    @SuppressLint("NewApi")
    @Override
    protected void initViews() {
        // The toolbar becomes the action bar with an up arrow and no title text; the status bar is
        // recoloured only on API 21 and above.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorToolBarMatch));
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                Window window = getWindow();
                // The system bar background flag must be set and translucent status cleared, or
                // setStatusBarColor has no visible effect; any exception here is caught and the
                // default status bar stays.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(getResources().getColor(R.color.colorToolBarMatchDark));
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Before the first load, match is null, so there is nothing to bind yet.
        if(tabFragment.matchObject != null) tabFragment.bindMatchViews();
    }

    /** Get values from intent to get event ID **/
    public void loadEventId() {
        // Load from intent extras
        try {
            // If the intent has no extras, the exception is caught and eventId stays null.
            eventId = getIntent().getExtras().getString("event_id");
        } catch (Exception e) {}
        // Push data in the intent overrides the extra
        try {
            // getData() is null when the intent carries no URI, which lands in the catch below and
            // keeps the extra's id. Otherwise the URI text is parsed as an ObjectPush, and an
            // event id of 512 becomes the string "512".
            String eventJson = getIntent().getData().toString();
            Type type = new TypeToken<ObjectPush>() {}.getType();
            ObjectPush push = gson.fromJson(eventJson, type);
            if (push != null) {
                eventId = String.valueOf(push.getEventId());
                openedFromPush = true;
            }
        } catch (Exception e) {
            // Any failure, including unparseable JSON, marks the screen as opened normally.
            openedFromPush = false;
        }
    }

    @Override
    public void refreshContent() {
        tabFragment.reloadMatch();
    }

    /**
     * Both methods only forward the index to the fragment: selectTableType to showStandings,
     * selectLineupTeam to showLineup.
     */
    public void selectTableType(int tab) {
        tabFragment.showStandings(tab);
    }
    
    public void selectLineupTeam(int tab) {
        tabFragment.showLineup(tab);
    }

    /** The header whose status line the fragment's countdown and live minute write to **/
    public FragmentMatch_TabSpain getMatchHeader() {
        return tabFragment;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_fragment_match, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The checks are independent and the method always returns true, so every item counts as
        // handled and the superclass handler never runs.
        if(item.getItemId() == android.R.id.home) {
            goBack();
        }
        if(item.getItemId() == R.id.menu_match_ref) {
            refreshContent();
        }
        if(item.getItemId() == R.id.menu_match_calendar) {
            // A tap before the match has loaded does nothing.
            if(tabFragment.matchObject != null) addToCalendar();
        }
        if(item.getItemId() == R.id.menu_match_share) {
            tabFragment.shareMatch();
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    /** Finish, and if opened from push also go to MainActivity **/
    public void goBack() {
        // Both branches finish. A push-opened screen also starts ActivityMain when
        // ActivityMain.appStarted is false, so backing out leads to the main screen rather than
        // out of the app.
        if(!openedFromPush) {
            finish();
        } else {
            finish();
            // start MainActivity if not running
            if(!ActivityMain.appStarted) startActivity(new Intent(ActivityMatchSpain.this, ActivityMain.class));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops the fragment's countdown from ticking after the screen is gone.
        if (tabFragment.countdownTimer != null) tabFragment.countdownTimer.cancel();
    }

    public void addToCalendar() {
        try {
            // ACTION_EDIT with the calendar event item type opens a calendar app's new-event
            // editor, prefilled with the title "Team1 - Team2".
            Intent calIntent = new Intent(Intent.ACTION_EDIT);
            calIntent.setType("vnd.android.cursor.item/event");
            calIntent.putExtra(CalendarContract.Events.TITLE, tabFragment.matchObject.getTeam1name() + " - " + tabFragment.matchObject.getTeam2name());
            Calendar cal = Calendar.getInstance();
            SimpleDateFormat mdformat = new SimpleDateFormat("dd.MM.yyyy HH:mm");
            try {
                // The match date goes through appHelper.formatDate and is parsed back with the
                // pattern "dd.MM.yyyy HH:mm". The end time is the start plus 120 * 60000 =
                // 7,200,000 ms, which is two hours.
                Date mDate = mdformat.parse(appHelper.formatDate(tabFragment.matchObject.getDate()));
                cal.setTime(mDate);
                calIntent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, cal.getTimeInMillis());
                calIntent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, cal.getTimeInMillis() + (120 * 60000));
            } catch (Exception e) {
                // If parsing fails, the editor still opens, only without start or end times.
                e.printStackTrace();
            }
            // The outer catch covers a failed start, such as a device with no app for this intent,
            // and does nothing.
            startActivity(calIntent);
        } catch (Exception e) {}
    }

}
