/*
 * Hosts the player screen: it reads the player's ids, name and an optional serialized profile from
 * the launching intent, deserializes the profile, and adds a tab fragment built from those values.
 * The toolbar shows the player's name with an up arrow. The refresh action and refreshContent both
 * forward to the tab fragment's updateData, and the share action passes the name and the content
 * view to the share helper.
 */
package com.sydarix.spain.player;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.sydarix.objects.ObjectPlayer;
import com.sydarix.spain.R;
import com.sydarix.spain.a.activity.Activity_ParentSpain;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class ActivityPlayerSpain extends Activity_ParentSpain {

    private ObjectPlayer player = null;

    private String teamId = "0";
    private String playerId = "0";
    private String playerName = "";
    private FragmentPlayer_TabSpain playerFragment;

    @SuppressWarnings ("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(null);
        // This must run before newInstance, because the fragment is built from the fields it fills
        // in.
        loadIntentData();
        playerFragment = FragmentPlayer_TabSpain.newInstance(player,
                playerId, playerName, teamId);
        addFragment(playerFragment, "frag_player_tabs");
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

    @SuppressWarnings ("unchecked")
    public void loadIntentData() {

        /** Get Data From Intent Extra */
        String playerProfile = getIntent().getExtras().
                getString("player");
        teamId = getIntent().getExtras().
                getString("team_id");
        playerId = getIntent().getExtras().
                getString("player_id");
        playerName = getIntent().getExtras().
                getString("player_name");

        Log.e("playerTeamID", String.valueOf(teamId));
        Log.e("playerID", playerId);
        Log.e("playerName",playerName);

        // This relies on initViews having already installed the toolbar as the action bar.
        getSupportActionBar().setTitle(playerName);

        Type playerType = new TypeToken<ObjectPlayer>() {
        }.getType();
        try {
            player = gson.
                    fromJson(playerProfile, playerType);
            // Calling getNm throws when fromJson returned null. Because of that, an absent
            // profile and a failed parse both end in the catch, and the fragment receives a null
            // player.
            player.getNm();
            Log.e("ActivityPlayer", "getIntentData contains player profile");
        } catch (Exception e) {
            player = null;
            Log.e("ActivityPlayer", "getIntentData crash");
        }
    }

    @Override
    public void refreshContent() {
        playerFragment.updateData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_default, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
        }
        // finish() does not leave this method, so the refresh and share checks still run after the
        // home case. Every item is reported as handled by returning true.
        if (item.getItemId() == R.id.menu_frag_default_refresh) {
            refreshContent();
        }
        if (item.getItemId() == R.id.menu_frag_default_share) {
            appHelper.share(getApplicationContext(), playerName,
                    getResources().getString(R.string.share_check_this_app),
                    getWindow().getDecorView().findViewById(android.R.id.content), false);
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        finish();
    }


}
