/*
 * Builds a plain-text send intent whose text is the app's name, a colon and a store link in which
 * the package name fills the %s, then opens it through a chooser titled with the spread_the_word
 * string.
 */
package com.bralerel.android.ui;

import android.app.Activity;
import android.content.Intent;

import com.bralerel.android.R;

/**
 * Opens the system chooser to share the app's store page.
 */
public class ShareUtility {
    private static final String STORE_URL_FORMAT = "https://play.google.com/store/apps/details?id=%s";

    public static void launchIntent(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.app_name) + ": "
                + String.format(STORE_URL_FORMAT, activity.getPackageName()));
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.spread_the_word)));
    }
}
