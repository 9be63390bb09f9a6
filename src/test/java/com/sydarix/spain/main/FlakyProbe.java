package com.sydarix.spain.main;

import android.content.Intent;
import android.os.AsyncTask;
import com.sydarix.spain.ActivityMain;
import com.sydarix.spain.AppTest;
import com.sydarix.spain.R;
import com.sydarix.spain.team.ActivityTeamSpain;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import java.util.concurrent.ThreadPoolExecutor;

/** temporary probe (helper flaky), deleted after use */
@RunWith(RobolectricTestRunner.class)
public class FlakyProbe extends AppTest {
    @Test
    public void probe2() { probe(); }
    @Test
    public void probe() {
        ActivityController<ActivityMain> main = Robolectric.buildActivity(ActivityMain.class).setup();
        ActivityMain a = main.get();
        Intent intent = new Intent(a, ActivityTeamSpain.class).putExtra("team_id", "104").putExtra("team_name", "Union Sierra");
        main.pause().stop();
        long t0 = System.currentTimeMillis();
        ActivityController<ActivityTeamSpain> team = Robolectric.buildActivity(ActivityTeamSpain.class, intent).setup();
        waitFor(() -> team.get().findViewById(R.id.image_view_favorite_container) != null);
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        System.out.println("PROBE after " + (System.currentTimeMillis() - t0) + "ms notifListener=" + team.get().findViewById(R.id.image_view_notif_container).hasOnClickListeners()
            + " pool active=" + pool.getActiveCount() + " size=" + pool.getPoolSize() + " queue=" + pool.getQueue().size());
        team.get().findViewById(R.id.image_view_notif_container).performClick();
        System.out.println("PROBE dialog=" + ShadowDialog.getLatestDialog() + " toast=" + ShadowToast.getTextOfLatestToast());
    }
}
