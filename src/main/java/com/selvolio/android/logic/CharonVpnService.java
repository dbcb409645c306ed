/*
 * Turns each start command into a connect or a disconnect run through CharonDaemon, and reports
 * progress to VpnStateService. onCreate creates the daemon with the log path and binds the state
 * service. Until onServiceConnected delivers that service, onStartCommand queues each request's
 * flag in arrival order; the connection then replays the queue and clears it. A disconnect moves
 * the state through DISCONNECTING to DISABLED and stops the service. A connect calls
 * startConnection, then initiate with the application's gateway, session name and the
 * CertificateManager certificate, and records CONNECTED or the returned error.
 */
package com.selvolio.android.logic;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.VpnService;
import android.os.IBinder;

import com.selvolio.android.data.CertificateManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Drives the IKE daemon. Each start carries the boolean extra DISCONNECT_VPN: false connects, true
 * disconnects. Starts that arrive before VpnStateService is bound are kept and run once it is.
 */
public class CharonVpnService extends VpnService implements ServiceConnection {
	private static final String DISCONNECT_VPN = "DISCONNECT_VPN";

	private final List<Boolean> mPendingStarts = new ArrayList<Boolean>();
	private VpnStateService mService;
	private CharonDaemon mDaemon;

	@Override
	public void onCreate() {
		super.onCreate();
		mDaemon = new CharonDaemon(CharonVpnLog.getPath(this));
		bindService(new Intent(this, VpnStateService.class), this, BIND_AUTO_CREATE);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent, or one without the extra, is handled as a connect because disconnect
		// stays false.
		boolean disconnect = intent != null && intent.getBooleanExtra(DISCONNECT_VPN, false);
		if (mService == null) {
			mPendingStarts.add(disconnect);
		} else {
			handleStart(disconnect);
		}
		// START_NOT_STICKY means the system does not recreate the service with a null intent after
		// killing it.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unbindService(this);
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		mService = ((VpnStateService.LocalBinder) service).getService();
		for (boolean disconnect : mPendingStarts) {
			handleStart(disconnect);
		}
		// The queue is cleared after the replay so that a later reconnection does not run the same
		// requests again.
		mPendingStarts.clear();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		mService = null;
	}

	private void handleStart(boolean disconnect) {
		if (disconnect) {
			mService.setState(VpnState.DISCONNECTING);
			mDaemon.terminate();
			mService.setState(VpnState.DISABLED);
			stopSelf();
			return;
		}
		mService.startConnection();
		VpnApplication application = (VpnApplication) getApplicationContext();
		VpnErrorState error = mDaemon.initiate(application.getGateway(), application.getSessionName(),
				CertificateManager.getInstance(this).getCertificate());
		if (error == VpnErrorState.NO_ERROR) {
			mService.setState(VpnState.CONNECTED);
		} else {
			mService.setError(error);
		}
	}
}
