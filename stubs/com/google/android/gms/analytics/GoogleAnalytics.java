/*
 * Stand-in for Google Analytics, which no registry here serves: only the calls the app makes. A
 * tracker writes each hit to android.util.Log instead of sending it.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
	public static GoogleAnalytics getInstance(Context context) {
		return new GoogleAnalytics();
	}

	/** The configuration resource is not read: the stand-in has nothing to configure. */
	public Tracker newTracker(int configResId) {
		return new Tracker();
	}
}
