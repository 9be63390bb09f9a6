package com.sydarix.spain;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sydarix.stub.ReplacementServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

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
}
