package com.selvolio.android.ui;

import android.app.ActionBar;
import android.app.Activity;

/**
 * Hides the action bar of screens that show no title. Call it before setContentView.
 */
public class ActionBarHider {
	public static void apply(Activity activity) {
		ActionBar actionBar = activity.getActionBar();
		if (actionBar != null) {
			actionBar.hide();
		}
	}
}
