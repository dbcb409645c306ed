package com.selvolio.android.logic;

/**
 * Notified by VpnStateService on its handler's thread when the state or the error changes.
 */
public interface VpnStateListener {
	void stateChanged();
}
