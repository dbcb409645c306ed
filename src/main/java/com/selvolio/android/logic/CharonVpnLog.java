/*
 * Builds the absolute path of charon.log inside the given context's private files directory,
 * rejecting a null context.
 */
package com.selvolio.android.logic;

import android.content.Context;

import com.google.common.base.Preconditions;

import java.io.File;

public class CharonVpnLog {
	
	private static final String LOG_FILE = "charon.log";
	
	public static String getPath(Context context) {
		Preconditions.checkNotNull(context);
		return context.getFilesDir().getAbsolutePath() + File.separator + LOG_FILE;
	}

}
