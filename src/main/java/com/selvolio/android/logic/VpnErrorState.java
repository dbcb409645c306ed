package com.selvolio.android.logic;

/**
 * The error the IKE daemon reported for the last connection. Its name goes into the uploaded log's
 * key.
 */
public enum VpnErrorState {
	NO_ERROR,
	AUTH_FAILED,
	PEER_AUTH_FAILED,
	LOOKUP_FAILED,
	UNREACHABLE,
	GENERIC_ERROR
}
