package com.sydarix.spain.news;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.sydarix.spain.AppTest;
import com.sydarix.spain.R;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** What the news and player tests share: a network slower than a frame, dialogs, lists, pull-to-refresh. */
public class Ui {

    /**
     * Does the action while the app's background tasks are held, lets the screen draw its first
     * frames, then lets the tasks run (the server here answers faster than any real network would).
     * Returns the number of tasks the action started.
     */
    public static int thenNetwork(Runnable action) {
        List<Runnable> held = new CopyOnWriteArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        try {
            action.run();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        } finally {
            ShadowPausedAsyncTask.overrideExecutor(null);
        }
        for (Runnable task : held) {
            AsyncTask.THREAD_POOL_EXECUTOR.execute(task);
        }
        return held.size();
    }

    /** Picks entry `index` of the dialog shown last, as a tap on it. */
    public static void pick(int index) {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        AppTest.waitFor(() -> dialog.getRecyclerView().findViewHolderForAdapterPosition(index) != null);
        dialog.getRecyclerView().findViewHolderForAdapterPosition(index).itemView.performClick();
    }

    /** The labels of the dialog shown last. */
    public static List<CharSequence> dialogItems() {
        return ((MaterialDialog) ShadowDialog.getLatestDialog()).getItems();
    }

    /** Pulls the page's list down, as a swipe does. */
    public static void pull(View page) {
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) page.findViewById(R.id.activity_main_swipe_refresh_layout);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
    }

    public static boolean refreshing(View page) {
        return ((SwipeRefreshLayout) page.findViewById(R.id.activity_main_swipe_refresh_layout)).isRefreshing();
    }

    /** The texts of each row the page's list shows (headers included), one string a row. */
    public static List<String> rows(View page) {
        ViewGroup list = (ViewGroup) page.findViewById(R.id.list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(String.join(" | ", AppTest.texts(list.getChildAt(i))));
        }
        return rows;
    }

    /** The row of the page's list that shows the text. */
    public static View row(View page, String text) {
        ViewGroup list = (ViewGroup) page.findViewById(R.id.list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppTest.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text + " in " + rows(page));
    }

    /** Taps the row of the page's list that shows the text. */
    public static void tap(View page, String text) {
        row(page, text).findViewById(R.id.rss_main_container).performClick();
    }

    /** The number of items in the page's list, headers left out. */
    public static int count(View page) {
        ListView list = (ListView) page.findViewById(R.id.list);
        return list.getCount() - list.getHeaderViewsCount();
    }
}
