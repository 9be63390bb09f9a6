/*
 * Launches the main activity with native graphics, waits for the live container to fill, prints
 * the toolbar, drawer and live texts, and saves a PNG of the whole window. Native graphics mode is
 * what lets the decor view really draw into the bitmap.
 */
package com.sydarix.spain;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** The start: launches ActivityMain as the host does and prints what the main screen shows. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        final View live = activity.findViewById(R.id.container);
        // More than eight texts means the live list has been filled from the replacement server;
        // the result of the wait is not checked, so a slow load still prints what is there.
        waitFor(() -> texts(live).size() > 8);
        // One more second of looper time runs queued main-thread work before the texts and the
        // screenshot are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        System.out.println("Toolbar: " + texts(activity.findViewById(R.id.toolbar_actionbar)));
        System.out.println("Drawer: " + texts(activity.getFragmentManager().findFragmentById(R.id.fragment_drawer).getView()));
        System.out.println("Live: " + texts(live));

        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/screens/main.png");
        // mkdirs returns false when the folder already exists, so the isDirectory check lets
        // reruns pass.
        assertTrue(file.getParentFile().mkdirs() || file.getParentFile().isDirectory());
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file);
    }
}
