/*
 * Starts the main activity, checks that the drawer lists its fixed entries and both competitions,
 * then waits for the live tab to show a match with its half-time status and its league group
 * header.
 */
package com.sydarix.spain;

import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {

    @Test
    public void theAppStartsWithItsDrawerAndTodaysLiveMatches() {
        ActivityMain activity = buildMain().setup().get();
        List<String> drawer = texts(activity.getFragmentManager().findFragmentById(R.id.fragment_drawer).getView());
        assertTrue(drawer.toString(), drawer.containsAll(Arrays.asList("Live", "News", "Settings", "About", "Exit",
                "Primera Division", "Segunda Division")));

        final View live = activity.findViewById(R.id.container);
        // containsAll ignores order and position, so this only proves both teams and the status
        // appear somewhere on the live page.
        assertTrue(waitFor(() -> texts(live).containsAll(Arrays.asList("Real Norte", "Deportivo Costa", "HT"))));
        assertTrue(texts(live).contains("Spain-Segunda Division"));
    }
}
