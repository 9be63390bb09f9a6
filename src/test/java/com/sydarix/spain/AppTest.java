package com.sydarix.spain;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydarix.stub.ReplacementServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/** What every test shares: the replacement server, and waiting for the app's background work. */
public abstract class AppTest {

    @BeforeClass
    public static void startServer() {
        ReplacementServer.start();
    }

    private static final List<ActivityController<ActivityMain>> mains = new ArrayList<>();

    /** Builds ActivityMain as the host does; the test's end closes it. */
    public static ActivityController<ActivityMain> buildMain() {
        ActivityController<ActivityMain> main = Robolectric.buildActivity(ActivityMain.class);
        mains.add(main);
        return main;
    }

    /** Closing stops the live tab's refresh timer, a real thread that would else start fetches in later tests. */
    @After
    public void closeMains() {
        List<ActivityController<ActivityMain>> started = new ArrayList<>(mains);
        mains.clear();
        for (ActivityController<ActivityMain> main : started) {
            main.close();
        }
    }

    /** Runs the main looper, its clock going on, until the condition holds, for at most 20 seconds. */
    public static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    /** The texts of the TextViews under a view that are not gone, in order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view == null || view.getVisibility() == View.GONE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** The drawable resource that a control shows in its present state: its image's, or the image inside it. */
    public static int shown(View v) {
        ImageView image = (ImageView) (v instanceof ImageView ? v : ((ViewGroup) v).getChildAt(0));
        return shadowOf(image.getDrawable().getCurrent()).getCreatedFromResId();
    }

    /** The first visible view under a view (itself included) that matches. */
    public static View find(View v, Predicate<View> p) {
        if (v == null || v.getVisibility() != View.VISIBLE) return null;
        if (p.test(v)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View r = find(((ViewGroup) v).getChildAt(i), p);
            if (r != null) return r;
        }
        return null;
    }

    /** Pulls the page's list down, as a swipe does: it ends in the layout's listener (called at the end of the spinner's animation, which Robolectric never draws). */
    public static void pull(View page) {
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe(page), "mListener")).onRefresh();
    }

    public static SwipeRefreshLayout swipe(View page) {
        return (SwipeRefreshLayout) page.findViewById(R.id.activity_main_swipe_refresh_layout);
    }

    /** Whether the page's pull-to-refresh spinner is on. */
    public static boolean refreshing(View page) {
        return swipe(page).isRefreshing();
    }

    /**
     * Does the action while the app's background tasks are held, lets the screen draw its first
     * frames, then hands the tasks to the executor (the server here answers faster than any real network would;
     * on a device the first layout comes before any download's answer).
     * Returns the number of tasks the action started.
     */
    public static int thenNetwork(Runnable action, Executor executor) {
        List<Runnable> held = new CopyOnWriteArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        try {
            action.run();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        } finally {
            ShadowPausedAsyncTask.overrideExecutor(null);
        }
        for (Runnable task : held) {
            executor.execute(task);
        }
        return held.size();
    }

    /** thenNetwork on AsyncTask's thread pool. */
    public static int thenNetwork(Runnable action) {
        return thenNetwork(action, AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
