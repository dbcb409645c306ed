/*
 * Shows the VPN status screen and drives its single action button from the state held by a bound
 * VpnStateService. onCreate binds the service. Once it connects, the fragment registers as a
 * listener, and each stateChanged callback re-renders through updateView and passes new errors to
 * reportError. updateView picks one of three screens: certificate install steps, an error screen,
 * or a per-state screen, and each sets the text, the button and an animated background colour. The
 * click handler repeats the same checks to install the certificate, start the VPN, open a
 * no-internet dialog or launch sharing, while error logs upload on a single worker thread.
 */
package com.bralerel.android.ui;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bralerel.android.R;
import com.bralerel.android.logic.AdblockApplication;
import com.bralerel.android.logic.MetricsRecorder;
import com.selvolio.android.data.CertificateManager;
import com.selvolio.android.data.Installation;
import com.selvolio.android.data.LogUploadException;
import com.selvolio.android.data.LogUploader;
import com.selvolio.android.logic.CharonVpnLog;
import com.selvolio.android.logic.VpnErrorState;
import com.selvolio.android.logic.VpnState;
import com.selvolio.android.logic.VpnStateListener;
import com.selvolio.android.logic.VpnStateService;
import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VpnFragment extends Fragment implements VpnStateListener
{
	private static final String TAG = VpnFragment.class.getSimpleName();

	/**
	 * Null until onServiceConnected and again after onServiceDisconnected; onStart, onStop,
	 * onResume, the click handler and reportError check it before use.
	 */
	private VpnStateService mService;

	/**
	 * Single-thread executor, so log uploads run one at a time off the UI thread; created in
	 * onCreate and shut down in onDestroy.
	 */
	private ExecutorService mThreadPool;

	/**
	 * Last error seen by reportError, or null after a NO_ERROR update; an error is reported only
	 * when it differs from this, so repeated callbacks with the same error record and upload once.
	 */
	private VpnErrorState mLastErrorState;

	/**
	 * Colour last passed to updateBackgroundColor; null before the first call, which makes the
	 * first animation start from 0, fully transparent.
	 */
	private Integer mLastBackgroundColor;

	private MetricsRecorder mMetricsRecorder;
	private TextView mStatusTextView;
	private Button mActionButton;
	private ProgressBar mLoadingSpinner;

	private final ServiceConnection mServiceConnection = new ServiceConnection()
	{
		@Override
		public void onServiceDisconnected(ComponentName className)
		{
			mService = null;
		}

		@Override
		public void onServiceConnected(ComponentName className, IBinder service)
		{
			// Registering here covers a bind that completes after onStart, when onStart still saw
			// mService as null.
			mService = ((VpnStateService.LocalBinder) service).getService();
			mService.registerListener(VpnFragment.this);
			updateView();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		mThreadPool = Executors.newSingleThreadExecutor();
		mMetricsRecorder = AdblockApplication.getMetricsRecorder();

		// The service is bound on the application context, and onDestroy unbinds from that same
		// context.
		Context context = getActivity().getApplicationContext();
		context.bindService(new Intent(context, VpnStateService.class), mServiceConnection,
			Context.BIND_AUTO_CREATE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.vpn_fragment, container, false);
		mStatusTextView = (TextView) view.findViewById(R.id.status_text_view);
		mActionButton = (Button) view.findViewById(R.id.action_button);
		mLoadingSpinner = (ProgressBar) view.findViewById(R.id.loading_spinner);
		// Stays hidden until updateView shows it for CONNECTING or DISCONNECTING.
		mLoadingSpinner.setVisibility(View.GONE);

		mActionButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The certificate check comes before any VPN logic, matching updateView, which
				// labels the button Install while no certificate is installed.
				boolean isCertInstalled = CertificateManager
					.getInstance(getActivity().getApplicationContext()).isCertificateInstalled();
				if(!isCertInstalled) {
					// Install the certificate
					((MainActivity)getActivity()).installCertificate();
					return;
				}

				// Certificate is already installed!
				if(mService == null)
					return;

				VpnState state = mService.getState();
				VpnErrorState error = mService.getErrorState();
				// An error state is treated like DISABLED, so the Refresh button shown by
				// displayError retries the connection.
				if(state == VpnState.DISABLED || error != VpnErrorState.NO_ERROR)
				{
					if(hasInternetConnection())
					{
						mMetricsRecorder.recordEvent("enable-vpn-tap");

						Bundle args = new Bundle();
						args.putBoolean("DISCONNECT_VPN", false);
						((MainActivity) getActivity()).prepareVpnService(args);
					}
					else
					{
						mMetricsRecorder.recordEvent("internet-dialog");
						openInternetDialog();
					}
				}
				else if(state == VpnState.CONNECTED || state == VpnState.CONNECTING ||
					state == VpnState.DISCONNECTING)
				{
					// While connecting, connected or disconnecting, the button reads Share, so a
					// tap records share-tap and opens sharing.
					mMetricsRecorder.recordEvent("share-tap");

					ShareUtility.launchIntent(getActivity());
				}
			}
		});

		return view;
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// On the first start the bind is usually still pending; onServiceConnected then does the
		// registration and first render.
		if(mService != null)
		{
			mService.registerListener(this);
			updateView();
		}
	}

	@Override
	public void onStop()
	{
		super.onStop();
		if(mService != null)
		{
			// No updates arrive while stopped; onStart registers again and re-renders.
			mService.unregisterListener(this);
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		getActivity().getApplicationContext().unbindService(mServiceConnection);
		mThreadPool.shutdown();
	}

	@Override
	public void onResume() {
		super.onResume();
		if(mService != null)
		{
			updateView();
		}
	}

	@Override
	public void stateChanged()
	{
		// The view is rendered before errors are reported; both read the current state from
		// mService at call time.
		updateView();
		reportError();
	}

	/**
	 * Records a metrics event and queues a log upload once per distinct error. Example:
	 * GENERIC_ERROR, GENERIC_ERROR, NO_ERROR, GENERIC_ERROR reports twice, because NO_ERROR resets
	 * mLastErrorState to null. A change from one error straight to another, such as LOOKUP_FAILED
	 * to UNREACHABLE, reports both.
	 */
	private void reportError()
	{
		if(mService == null)
			return;

		VpnErrorState error = mService.getErrorState();
		if(error != VpnErrorState.NO_ERROR)
		{
			if(mLastErrorState != error)
			{
				// The error is new. Let's report it!
				switch(error)
				{
					case AUTH_FAILED:
						mMetricsRecorder.recordEvent("network-auth-error");
						break;
					case PEER_AUTH_FAILED:
						mMetricsRecorder.recordEvent("network-peer-auth-error");
						break;
					case LOOKUP_FAILED:
						mMetricsRecorder.recordEvent("network-lookup-error");
						break;
					case UNREACHABLE:
						mMetricsRecorder.recordEvent("network-unreachable-error");
						break;
					case GENERIC_ERROR:
						mMetricsRecorder.recordEvent("network-generic-error");
						break;
				}

				// The upload is queued for any error value, whether or not the switch recorded an
				// event for it.
				mThreadPool.submit(new UploadRunnable(getActivity(), error));
			}
			mLastErrorState = error;
		}
		else
		{
			mLastErrorState = null;
		}
	}

	private boolean hasInternetConnection()
	{
		ConnectivityManager cm = (ConnectivityManager) getActivity()
			.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null with no default network. A link that is still
		// connecting counts as available, so the VPN may start on it.
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
	}

	private void openInternetDialog()
	{
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
		alertDialog.setTitle(getString(R.string.error_network_connection));
		alertDialog.setMessage("Enable Wi-Fi or check your mobile connection.");
		alertDialog.setPositiveButton("Wi-Fi Settings", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// Opens the system Wi-Fi settings screen.
				startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), 0);
			}
		});

		alertDialog.setNegativeButton(getString(android.R.string.cancel),
			new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.cancel();
				}
			});

		alertDialog.show();
	}

	/**
	 * Hiding uses INVISIBLE rather than GONE, so the layout keeps the button's space.
	 */
	private void enableActionButton(boolean showButton) {
		mActionButton.setEnabled(showButton);
		mActionButton.setVisibility(showButton ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * The spinner and status text swap: exactly one is visible, and GONE lets the other take the
	 * freed space.
	 */
	private void enableLoadingSpinner(boolean showSpinner) {
		mLoadingSpinner.setVisibility(showSpinner ? View.VISIBLE : View.GONE);
		mStatusTextView.setVisibility(showSpinner ? View.GONE : View.VISIBLE);
	}

	/**
	 * For any error other than NO_ERROR, shows the error screen and returns true, so updateView
	 * skips the per-state screen. For NO_ERROR it changes nothing and returns false. Every error
	 * gets the same network-connection text and a Refresh button.
	 */
	public boolean displayError(VpnErrorState error) {
		boolean errorOccured = false;
		if(error != VpnErrorState.NO_ERROR)
		{
			int newColor = getResources().getColor(R.color.status_error);
			updateBackgroundColor(newColor);

			enableLoadingSpinner(false);
			enableActionButton(true);

			mActionButton.setText(R.string.state_refresh);
			mStatusTextView.setText(R.string.error_network_connection);
			errorOccured = true;
		}
		return errorOccured;
	}

	/**
	 * getActivity is null while the fragment is detached, and listener callbacks can still reach
	 * this method then.
	 */
	public void updateView() {
		Activity activity = getActivity();
		if(activity == null) {
			return;
		}

		Context appContext = activity.getApplicationContext();
		if(appContext == null)
		{
			return;
		}

		boolean isCertInstalled = CertificateManager.getInstance(appContext)
				.isCertificateInstalled();

		if(!isCertInstalled) {
			// Display the instructions to install a cert

			int newColor = getResources().getColor(R.color.status_error);
			// The certificate screen uses 25sp start-aligned text; the other screens reset it to
			// 30sp centred, so each path sets both size and gravity.
			mStatusTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);

			String clickInstall = getString(R.string.install_certificate_click_step,
					getString(R.string.install));

			String enterPIN = getString(R.string.install_certificate_enter_step);

			String clickOK = getString(R.string.install_certificate_click_step,
					getString(android.R.string.ok));

			// Joins the three steps with a blank line between each pair: step one, blank line,
			// step two, blank line, step three.
			String instructions = Joiner.on("\n\n").join(clickInstall, enterPIN, clickOK);

			mStatusTextView.setText(instructions);
			mStatusTextView.setGravity(Gravity.START);

			// Setup the button to install the cert and change the color to an error color
			mActionButton.setText(R.string.install);
			updateBackgroundColor(newColor);

			enableActionButton(true);

			enableLoadingSpinner(false);
			return;
		}

		mStatusTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
		mStatusTextView.setGravity(Gravity.CENTER);

		VpnState state = mService.getState();
		VpnErrorState error = mService.getErrorState();

		if (!displayError(error)) {
			int updatingColor = getResources().getColor(R.color.status_updating_color);
			int connectedColor = getResources().getColor(R.color.status_connected_color);
			int disconnectedColor = getResources().getColor(R.color.status_disabled_color);
			// In CONNECTING and DISCONNECTING the spinner hides the status text, so that text is
			// left unchanged. A VpnState with no case here throws, so a new state needs its own
			// branch.
			switch (state) {
				case CONNECTING:
					updateBackgroundColor(updatingColor);
					enableActionButton(true);

					mActionButton.setText(R.string.button_share);

					enableLoadingSpinner(true);
					break;
				case CONNECTED:
					mStatusTextView.setText(R.string.state_connected);
					updateBackgroundColor(connectedColor);
					enableActionButton(true);

					mActionButton.setText(R.string.button_share);

					enableLoadingSpinner(false);
					break;
				case DISCONNECTING:
					updateBackgroundColor(disconnectedColor);
					enableActionButton(true);

					mActionButton.setText(R.string.button_share);

					enableLoadingSpinner(true);
					break;
				case DISABLED:
					mStatusTextView.setText(R.string.state_disconnected);
					updateBackgroundColor(disconnectedColor);
					enableActionButton(true);

					mActionButton.setText(R.string.button_connect);

					enableLoadingSpinner(false);
					break;
				default:
					throw new AssertionError("Not implemented");
			}
		}
	}

	/**
	 * Animates the container behind the fragment's view, and the action bar, from the last colour
	 * to newColor over 500 ms with ARGB interpolation. An unchanged colour skips the animation.
	 * The targets are captured once per call, and a null target is skipped on each frame.
	 * mLastBackgroundColor updates at once, so a call during a running animation starts its new
	 * animation from the previous target, not the colour on screen.
	 */
	private void updateBackgroundColor(int newColor)
	{
		View view = getView();
		final ViewGroup parent = (view == null ? null : (ViewGroup) view.getParent());
		final ActionBar actionBar = getActivity().getActionBar();
		final int oldColor = mLastBackgroundColor != null ? mLastBackgroundColor : 0;
		if(oldColor != newColor)
		{
			ValueAnimator animator = ValueAnimator
				.ofObject(new ArgbEvaluator(), oldColor, newColor);
			animator.setDuration(500);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
			{
				@Override
				public void onAnimationUpdate(ValueAnimator animation)
				{
					if(parent != null)
					{
						parent.setBackgroundColor((Integer) animation.getAnimatedValue());
					}
					if(actionBar != null)
					{
						// A new ColorDrawable is made each frame, because the action bar takes a
						// drawable, not a colour.
						actionBar.setBackgroundDrawable(new ColorDrawable(
							(Integer) animation.getAnimatedValue()));
					}
				}
			});
			animator.start();
		}
		mLastBackgroundColor = newColor;
	}

	/**
	 * Runs on mThreadPool. It keeps its own context and error, so the upload needs nothing from
	 * the fragment.
	 */
	private static class UploadRunnable implements Runnable
	{
		private final Context context;
		private final VpnErrorState vpnErrorState;

		public UploadRunnable(Context context, VpnErrorState vpnErrorState)
		{
			// The null checks fail on the calling UI thread at construction, not later on the
			// worker.
			Preconditions.checkNotNull(context);
			Preconditions.checkNotNull(vpnErrorState);

			this.context = context;
			this.vpnErrorState = vpnErrorState;
		}

		@Override
		public void run()
		{
			LogUploader logUploader = AdblockApplication.getLogUploader();
			String versionName;
			try
			{
				PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
				versionName = packageInfo.versionName;
			}
			catch(PackageManager.NameNotFoundException e)
			{
				// Without a version name no key can be built, so the task ends without uploading.
				return;
			}

			String path = CharonVpnLog.getPath(context);
			// The key has the form <version>/<installation id>.UNREACHABLE.charon.log, with the
			// error written by its enum toString.
			String key = versionName
				+ "/"
				+ Installation.getInstance(context).id()
				+ "."
				+ vpnErrorState
				+ ".charon.log";
			try
			{
				// A LogUploadException ends the task with no further action.
				logUploader.uploadFile(AdblockApplication.LOG_BUCKET_NAME, key, path);
			}
			catch(LogUploadException e)
			{
			}
		}
	}
}
