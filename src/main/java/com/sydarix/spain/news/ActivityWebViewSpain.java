/*
 * Shows one web page, whose address comes in the launching intent, inside a WebView with a
 * progress bar and an action-bar menu. initContentView binds the views and turns on JavaScript.
 * onCreate then reads the address, attaches the two clients and loads the page.
 * ProgressWebViewClient shows the bar and resets it when a page starts, and hides it when the page
 * finishes; the chrome client moves it in between. Back steps through the page history before it
 * leaves the activity.
 */
package com.sydarix.spain.news;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.sydarix.spain.R;
import com.sydarix.spain.a.activity.Activity_ParentSpain;

public class ActivityWebViewSpain extends Activity_ParentSpain
{
	private WebView webView;
	private ProgressBar progressBar;
	/**
	 * Set once by loadUrlFromIntent; navigating inside the page later does not change it.
	 */
	private String url = "";


	@Override
	protected void onCreate(Bundle args)
	{
		// webView and progressBar must already be bound by initContentView when the lines below
		// run, or they throw a NullPointerException.
		super.onCreate(args);

		loadUrlFromIntent();
		actionBar.setTitle(getResources().getString(R.string.news));
		webView.setWebViewClient(new ProgressWebViewClient());
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setDisplayZoomControls(false);
		// Called many times with values from 0 to 100 during a load, between onPageStarted and
		// onPageFinished.
		webView.setWebChromeClient(new WebChromeClient()
		{
			@Override
			public void onProgressChanged(WebView view, int progress)
			{
				progressBar.setProgress(progress);
			}
		});
		webView.loadUrl (url);
	}

	@Override
	protected void initContentView()
	{
		setContentView(R.layout.activity_web_view);
		this.webView = (WebView) findViewById(R.id.webView);
		this.webView.getSettings().setJavaScriptEnabled(true);
		this.progressBar = (ProgressBar) findViewById(R.id.progressBar);
	}

	@Override
	protected void initViews()
	{
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	public void loadUrlFromIntent()
	{
		// The intent must carry extras with a "url" string; with no extras, getExtras() returns
		// null and this line throws.
		this.url = getIntent().getExtras().getString("url");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.menu_default, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == android.R.id.home)
		{
			finish();
		}

		if (item.getItemId() == R.id.menu_frag_default_refresh)
		{
			webView.loadUrl(webView.getUrl());
		}

		if (item.getItemId() == R.id.menu_frag_default_share)
		{
			// Shares the address from the intent, not the page the user has navigated to since.
			appHelper.share(getApplicationContext(), getResources().getString(R.string.news), url, getWindow().getDecorView().findViewById(android.R.id.content), false);
		}

		// Every item is reported as handled, including ids that match none of the branches.
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back navigates inside the WebView only when it has history; otherwise the default
		// handling closes the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack())
		{
			webView.goBack();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		webView.clearCache(true);
	}

	private class ProgressWebViewClient extends WebViewClient
	{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			// Every link loads into this same WebView instead of going to another app.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url)
		{
			progressBar.setVisibility(View.GONE);
			progressBar.setProgress(100);
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
			progressBar.setVisibility(View.VISIBLE);
			progressBar.setProgress(0);
			super.onPageStarted(view, url, favicon);
		}
	}

}
