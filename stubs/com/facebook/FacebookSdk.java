/*
 * Stand-in for the Facebook SDK, which no registry here serves: the app only initialises it at
 * start, and the stand-in has nothing to set up.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
	public static void sdkInitialize(Context context) {
	}
}
