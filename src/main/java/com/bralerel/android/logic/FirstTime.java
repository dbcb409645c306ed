/*
 * Reports a new installation to a web endpoint once and remembers success in the default shared
 * preferences, so later launches skip it. execute() checks the stored flag and current
 * connectivity on the caller's thread, then starts a background thread that sends a GET whose
 * query holds the install id, app version, OS release, device model, country and language. Only a
 * 200 response sets the flag and records a "first-time" analytics event. Any other code or an I/O
 * error just logs and leaves the flag unset, so the report is tried again the next time execute()
 * runs.
 */
package com.bralerel.android.logic;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import com.selvolio.android.data.Installation;
import com.google.common.base.Preconditions;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class FirstTime {
    private static final String TAG = FirstTime.class.getSimpleName();

    /**
     * Preference key whose true value means the install report already succeeded; a missing key
     * reads as false.
     */
    private static final String FIRST_TIME_KEY = "firstTime";
    private static final String USER_AGENT = "android-adblock";

    private final Context context;

    public FirstTime(Context context) {
        Preconditions.checkNotNull(context);
        this.context = context;
    }

    public void execute() {
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        boolean firstTime = sharedPreferences.getBoolean(FIRST_TIME_KEY, false);
        if (firstTime == false) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo info = cm.getActiveNetworkInfo();
                // Nothing is attempted while offline; the flag stays false, so a later call tries
                // again.
                if (info != null && info.isConnected()) {
                    // The request runs on a new thread because Android forbids network I/O on the
                    // main thread, and execute() is called from Application.onCreate.
                    new Thread(new Runnable() {
                        @Override public void run() {
                            OkHttpClient httpClient = new OkHttpClient();

                            List<NameValuePair> params = new ArrayList<>();
                            params.add(new BasicNameValuePair("udid", Installation.getInstance(context).id()));
                            try {
                                // The app's own package is always installed, so
                                // NameNotFoundException is treated as impossible.
                                params.add(new BasicNameValuePair("vn", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName));
                            } catch (PackageManager.NameNotFoundException e) {
                                throw new AssertionError(e);
                            }

                            params.add(new BasicNameValuePair("bvr", Build.VERSION.RELEASE));
                            params.add(new BasicNameValuePair("pm", Build.MODEL));
                            // Country comes from the resource configuration's locale and language
                            // from the JVM default locale, two separate sources.
                            params.add(new BasicNameValuePair("c", context.getResources().getConfiguration().locale.getCountry()));
                            params.add(new BasicNameValuePair("l", Locale.getDefault().getLanguage()));

                            URI uri;
                            try {
                                // Port -1 leaves the port out of the URI, and the pairs are
                                // form-encoded as UTF-8, so a model "AB 12" becomes pm=AB+12 in
                                // the query.
                                uri = URIUtils.createURI("http", "app-site.example", -1, "/android-install", URLEncodedUtils.format(params, "UTF-8"), null);
                            } catch (URISyntaxException e) {
                                throw new AssertionError(e);
                            }

                            String urlString = uri.toString();

                            Request request = new Request.Builder()
                                    .header("User-Agent", USER_AGENT)
                                    .url(urlString)
                                    .build();

                            try {
                                Response response = httpClient.newCall(request).execute();
                                // Only the status code is used, so the body is closed right away
                                // to release the connection.
                                response.body().close();
                                // Only exactly 200 counts as success; a 204, for example, is
                                // logged and the flag stays false.
                                if (response.code() != 200) {
                                    Log.e(TAG, "First time request failed with code " + response.code());
                                    return;
                                }
                            } catch (IOException e) {
                                Log.e(TAG, "First time request failed", e);
                                return;
                            }

                            // apply() writes to disk asynchronously, but the in-memory preferences
                            // see true at once.
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putBoolean(FIRST_TIME_KEY, true);
                            editor.apply();
                            AdblockApplication.getMetricsRecorder().recordEvent("first-time");
                        }
                    }).start();
                }
            }
        }
    }
}
