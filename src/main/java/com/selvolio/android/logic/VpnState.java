package com.selvolio.android.logic;

/**
 * The states the VPN goes through, held by VpnStateService.
 */
public enum VpnState {
	DISABLED,
	CONNECTING,
	CONNECTED,
	DISCONNECTING
}
