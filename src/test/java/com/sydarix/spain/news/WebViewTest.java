/*
 * Checks the web view screen started with a "url" extra. It loads that link with JavaScript on,
 * and a progress bar follows the WebView's client callbacks. Links inside the page load in the
 * same view, and back walks the WebView history before it finishes the activity. The test calls
 * the callbacks itself on the shadow WebView and pushes history entries by hand.
 */
package com.sydarix.spain.news;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.sydarix.spain.AppTest;
import com.sydarix.spain.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** The web view, opened with the Intent a news row or a tweet builds. */
@RunWith(RobolectricTestRunner.class)
public class WebViewTest extends AppTest {

    @Test
    public void opensTheLinkWithAProgressBarAndBackWalksTheHistoryThenCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityWebViewSpain.class);
        intent.putExtra("url", "http://localhost/news/3.html");
        // setup takes the activity through create, start and resume, so the load has begun before
        // any assertion runs.
        ActivityWebViewSpain activity = Robolectric.buildActivity(ActivityWebViewSpain.class, intent).setup().get();
        WebView web = (WebView) activity.findViewById(R.id.webView);
        ProgressBar bar = (ProgressBar) activity.findViewById(R.id.progressBar);
        ShadowWebView page = shadowOf(web);
        assertEquals("http://localhost/news/3.html", page.getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertTrue(texts(activity.findViewById(R.id.toolbar_actionbar)).contains("News"));

        // The shadow keeps no history by itself, so each page is pushed here so that back has an
        // entry to return to.
        page.pushEntryToHistory("http://localhost/news/3.html");
        page.getWebViewClient().onPageStarted(web, "http://localhost/news/3.html", null);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // Progress from the chrome client goes straight to the bar: 60 in gives 60 shown.
        page.getWebChromeClient().onProgressChanged(web, 60);
        assertEquals(60, bar.getProgress());
        page.getWebViewClient().onPageFinished(web, "http://localhost/news/3.html");
        assertEquals(View.GONE, bar.getVisibility());

        // a link in the page opens in place
        page.performSuccessfulPageLoadClientCallbacks();
        // Returning true means the client has handled the link itself by loading it into the same
        // WebView, as the next assertion shows.
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(web, "http://localhost/news/4.html"));
        assertEquals("http://localhost/news/4.html", page.getLastLoadedUrl());
        page.pushEntryToHistory("http://localhost/news/4.html");
        // After the simulated successful load the bar ends hidden with its progress at 100.
        waitFor(() -> bar.getVisibility() == View.GONE);
        assertEquals(100, bar.getProgress());

        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        // A full down and up pair of back keys. The first pair goes back one page and keeps the
        // activity; the second pair finishes it.
        activity.dispatchKeyEvent(down);
        activity.dispatchKeyEvent(up);
        assertEquals(1, page.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        activity.dispatchKeyEvent(down);
        activity.dispatchKeyEvent(up);
        assertTrue(activity.isFinishing());
    }
}
