/*
 * Shows one web page, named by the url extra, in a WebView behind a cancellable progress dialog.
 * onCreate validates the extra, sets up the view and starts the load. The WebViewClient dismisses
 * the dialog when a page finishes, hands every link tap to an external app, and closes the screen
 * with a toast on a load error or if a page is still loading after ten seconds. onStart reports a
 * screen name and a hit; updateScreenName accepts only the privacy policy and FAQ URLs.
 */
package com.bralerel.android.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.bralerel.android.R;
import com.bralerel.android.logic.AdblockApplication;
import com.bralerel.android.logic.MetricsRecorder;
import com.selvolio.android.ui.ActionBarHider;

import java.util.concurrent.TimeUnit;

public class WebViewActivity extends Activity
{
	public static final String URL_EXTRA = "url";

	/**
	 * Sent as the user-agent on every request this WebView makes.
	 */
	private static final String USER_AGENT = "Adblock Mobile Android";

	@SuppressWarnings("unused")
	private static final String TAG = WebViewActivity.class.getSimpleName();
	/**
	 * Ten seconds, in the milliseconds that postDelayed expects.
	 */
	private static final long LOAD_TIMEOUT = TimeUnit.SECONDS.toMillis(10);

	private Handler mHandler;
	private MetricsRecorder mMetricsRecorder;
	private ProgressDialog mProgressDialog;
	private WebView mWebView;
	private String mUrl;

	/**
	 * Builds the intent under the same extra key that onCreate reads.
	 */
	public static Intent createIntent(Context context, String url) {
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra(URL_EXTRA, url);
		return intent;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		ActionBarHider.apply(this);
		setContentView(R.layout.webview);

		// Extract the mUrl
		Bundle extras = getIntent().getExtras();
		// Missing extras or a missing url throw at once, so the rest of the class can treat mUrl
		// as non-null.
		if(extras == null)
		{
			throw new AssertionError("Missing extras");
		}

		mUrl = extras.getString(URL_EXTRA);
		if(mUrl == null) {
			throw new AssertionError("Missing mUrl");
		}
		mMetricsRecorder = AdblockApplication.getMetricsRecorder();

		// The dialog is indeterminate and cancellable; cancelling it, for example with back,
		// closes the activity.
		mProgressDialog = ProgressDialog.show(WebViewActivity.this, null, null, true, true,
			new DialogInterface.OnCancelListener()
			{
				@Override
				public void onCancel(DialogInterface dialog)
				{
					finish();
				}
			});

		// Main-looper handler, so the timeout check runs on the UI thread with the client
		// callbacks that set loading.
		mHandler = new Handler(Looper.getMainLooper());
		mWebView = (WebView) findViewById(R.id.webview);
		// Colour 0 makes the WebView background transparent.
		mWebView.setBackgroundColor(0);
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setUserAgentString(USER_AGENT);
		mWebView.setWebViewClient(new WebViewClient()
		{
			// Shared by the client callbacks and the timeout runnables, all of which run on the
			// main thread.
			private boolean loading = true;

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon)
			{
				loading = true;

				// Give up if the page hasn't finished loading before the timeout.
				mHandler.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						if(loading)
						{
							WebViewActivity.this.onLoadError();
						}
					}
				}, LOAD_TIMEOUT);
			}

			@Override
			public void onPageFinished(WebView view, String url)
			{
				loading = false;

				mProgressDialog.dismiss();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				// Any navigation after the first load leaves the WebView: the URL goes to whatever
				// app handles ACTION_VIEW, and returning true stops the WebView loading it.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent);
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description,
				String failingUrl)
			{
				// A reported load error closes the screen the same way the timeout does.
				WebViewActivity.this.onLoadError();
			}
		});
		mWebView.loadUrl(mUrl);
	}

	private void onLoadError() {
		Toast toast = Toast.makeText(this, R.string.error_network_connection,
			Toast.LENGTH_LONG);
		toast.show();

		// Finishing leads to onDestroy, which drops any pending timeout checks.
		finish();
	}

	@Override
	public void onStart()
	{
		super.onStart();

		updateScreenName();
		mMetricsRecorder.recordScreenHit();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		// The null checks cover an onCreate that threw before these fields were set.
		if(mWebView != null)
		{
			mWebView.destroy();
		}
		if(mProgressDialog != null)
		{
			mProgressDialog.dismiss();
		}
		if(mHandler != null)
		{
			mHandler.removeCallbacksAndMessages(null);
		}
	}

	private void updateScreenName()
	{
		// Only the two InfoActivity URLs are accepted; any other URL makes onStart throw.
		if(mUrl.equals(InfoActivity.PRIVACY_POLICY_URL))
		{
			mMetricsRecorder.setScreenName("Web Page Screen: privacy");
		}
		else if(mUrl.equals(InfoActivity.FAQ_URL))
		{
			mMetricsRecorder.setScreenName("Web Page Screen: faq");
		}
		else
		{
			throw new AssertionError("setScreenName neesd to be called!");
		}
	}
}
