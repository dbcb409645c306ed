/*
 * Shows an information and settings screen built from a preference XML resource, hosted in a
 * PreferenceFragment inside the activity. The activity binds to VpnStateService on create and
 * unbinds on destroy, keeping the bound service in a field that the fragment reads through
 * getService(). Preference taps disconnect the VPN, open an email chooser for support, open the
 * privacy page in a web view, launch sharing or open the store listing, and all but the privacy
 * link record an analytics event. Each onStart reports a screen view, and the fragment shows the
 * install id and version name as preference summaries.
 */
package com.bralerel.android.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import com.bralerel.android.R;
import com.bralerel.android.logic.AdblockApplication;
import com.bralerel.android.logic.MetricsRecorder;
import com.selvolio.android.data.Installation;
import com.selvolio.android.logic.VpnStateService;
import com.selvolio.android.ui.ActionBarHider;
import com.google.common.base.Preconditions;

public class InfoActivity extends Activity {
    private static final String TAG = InfoActivity.class.getSimpleName();
    public static final String FAQ_URL = "http://app-site.example/faq?headerless=true";
    public static final String PRIVACY_POLICY_URL = "http://app-site.example/privacy?headerless=true";
    private static final String ACKNOWLEDGEMENTS_URL = "http://app-site.example/acknowledgements?headerless=true";
    private static final String SUPPORT_EMAIL = "support@vendor.example";
    private static final String SUPPORT_SUBJECT = "Adblock Mobile Android Support";
    private static final String RATE_URI_FORMAT = "market://details?id=%s";

    /**
     * Taken from the application's static getter in onCreate, so it is set before onStart uses it.
     */
    private MetricsRecorder mMetricsRecorder;

    /**
     * Null until the asynchronous bind completes and again after a disconnect, so early taps can
     * find it null.
     */
    private VpnStateService mService;

    /**
     * Lets the fragment reach the bound service; callers must handle a null result.
     */
    public VpnStateService getService() {
        return mService;
    }

    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }

        @Override public void onServiceConnected(ComponentName name, IBinder service) {
            VpnStateService.LocalBinder binder = (VpnStateService.LocalBinder) service;
            mService = binder.getService();
        }
    };

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBarHider.apply(this);

        mMetricsRecorder = AdblockApplication.getMetricsRecorder();

        setContentView(R.layout.info);
        getFragmentManager().beginTransaction().add(R.id.fragment_container, new InfoFragment()).commit();

        Intent serviceIntent = new Intent(this, VpnStateService.class);
        // BIND_AUTO_CREATE starts the service if it is not running; the matching unbindService
        // call is in onDestroy.
        bindService(serviceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override public void onStart() {
        super.onStart();
        // The name is set before the hit so the view is counted under this screen; this runs on
        // each start, so returning to the screen counts again.
        mMetricsRecorder.setScreenName("Info Screen");
        mMetricsRecorder.recordScreenHit();
    }

    @Override public void onDestroy() {
        super.onDestroy();
        unbindService(mServiceConnection);
    }

    /**
     * Wires each preference from R.xml.info to its action and assumes its host is an InfoActivity,
     * as the cast shows. Each key looked up here must exist in the XML, or the call on the null
     * result throws a NullPointerException.
     */
    public static class InfoFragment extends PreferenceFragment {
        @Override public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            final InfoActivity activity = (InfoActivity) getActivity();

            addPreferencesFromResource(R.xml.info);

            PreferenceScreen prefs = getPreferenceScreen();
            // The debug category is always removed, so its preferences are never shown.
            Preference category = findPreference("debug_category");
            prefs.removePreference(category);

            final MetricsRecorder metricsRecorder = AdblockApplication.getMetricsRecorder();

            findPreference("disconnect").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override public boolean onPreferenceClick(Preference preference) {
                    VpnStateService service = activity.getService();
                    // If the service is not bound yet the tap does nothing, but it still returns
                    // true to mark the click as handled.
                    if (service != null) {
                        metricsRecorder.recordEvent("disable-vpn-tap");
                        service.disconnect();
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setMessage(getString(R.string.state_disconnected));
                        // The dialog cannot be dismissed by back or an outside tap, so OK, which
                        // closes the activity, is the only way out.
                        builder.setCancelable(false);
                        builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                            @Override public void onClick(DialogInterface dialog, int id) {
                                activity.finish();
                            }
                        });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                    return true;
                }
            });

            findPreference("contact").setOnPreferenceClickListener(new OnPreferenceClickListener() {
                @Override public boolean onPreferenceClick(Preference preference) {
                    metricsRecorder.recordEvent("contact-tap");
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    // The message/rfc822 type steers the chooser toward email apps.
                    intent.setType("message/rfc822");
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{SUPPORT_EMAIL});
                    // The subject carries the version name; version 1.2 gives a subject ending in
                    // " (1.2)".
                    intent.putExtra(Intent.EXTRA_SUBJECT, SUPPORT_SUBJECT + " (" + getVersion() + ")");
                    // A null title lets the system use its default chooser title.
                    startActivity(Intent.createChooser(intent, null));
                    return true;
                }
            });

            findPreference("privacy").setOnPreferenceClickListener(new UrlClickListener(activity, PRIVACY_POLICY_URL));

            findPreference("share").setOnPreferenceClickListener(new OnPreferenceClickListener() {
                @Override public boolean onPreferenceClick(Preference preference) {
                    metricsRecorder.recordEvent("share-tap");
                    ShareUtility.launchIntent(activity);
                    return true;
                }
            });

            findPreference("rate_our_app").setOnPreferenceClickListener(new OnPreferenceClickListener() {
                @Override public boolean onPreferenceClick(Preference preference) {
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW);
                    goToMarket.setData(Uri.parse(String.format(RATE_URI_FORMAT, activity.getPackageName())));
                    metricsRecorder.recordEvent("rate-tap");
                    startActivity(goToMarket);
                    return true;
                }
            });

            // Shows the same installation id that FirstTime sends as udid and that the tracker
            // uses as its user id.
            findPreference("account_id").setSummary(Installation.getInstance(getActivity().getApplicationContext()).id());
            findPreference("version").setSummary(getVersion());
        }

        /**
         * Reads versionName from the package manager; the app's own package is always found, so a
         * lookup failure is treated as impossible.
         */
        private String getVersion() {
            Activity context = getActivity();
            String version;
            try {
                PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                version = pInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                throw new AssertionError(e);
            }
            return version;
        }
    }

    /**
     * Opens a fixed URL in WebViewActivity on tap, using the context it holds to start that
     * activity.
     */
    private static class UrlClickListener implements OnPreferenceClickListener {
        private final Context context;
        private final String url;

        public UrlClickListener(Context context, String url) {
            Preconditions.checkNotNull(context);
            Preconditions.checkNotNull(url);
            this.context = context;
            this.url = url;
        }

        @Override public boolean onPreferenceClick(Preference preference) {
            context.startActivity(WebViewActivity.createIntent(context, url));
            return true;
        }
    }
}
