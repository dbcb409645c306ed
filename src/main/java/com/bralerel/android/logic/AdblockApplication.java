/*
 * Sets up process-wide services when the application starts and exposes them through static
 * getters: an analytics tracker wrapped in a MetricsRecorder, and a LogUploader backed by an S3
 * TransferManager that gets credentials from a Cognito identity pool. After that it starts the
 * one-time install report in FirstTime and binds the notification helper to the VPN state service.
 * It also implements VpnApplication by returning fixed gateway host, session name and PEM CA
 * certificate strings. The static fields stay null until onCreate has run, so callers must read
 * them after application startup.
 */
package com.bralerel.android.logic;

import android.app.Application;

import com.bralerel.android.R;
import com.bralerel.android.ui.NotificationHelper;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.s3.transfermanager.TransferManager;
import com.amazonaws.regions.Regions;
import com.selvolio.android.data.Installation;
import com.selvolio.android.data.LogUploader;
import com.selvolio.android.logic.VpnApplication;
import com.facebook.FacebookSdk;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class AdblockApplication extends Application implements VpnApplication {
    private static final String TAG = AdblockApplication.class.getSimpleName();
    private static final String COGNITO_ID = "us-east-1:00000000-0000-0000-0000-000000000000";
    public static final String LOG_BUCKET_NAME = "adblock-android-logs";

    /**
     * Static so activities and background threads can reach the same recorder through
     * getMetricsRecorder() without holding the Application instance.
     */
    private static MetricsRecorder mMetricsRecorder;
    private static LogUploader mLogUploader;

    @Override public void onCreate() {
        super.onCreate();

        FacebookSdk.sdkInitialize(getApplicationContext());

        GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
        Tracker tracker = analytics.newTracker(R.xml.app_tracker);
        // Tags every hit sent by this tracker with the installation id as the user id, so
        // analytics hits from one install are grouped together.
        tracker.set("&uid", Installation.getInstance(getApplicationContext()).id());
        mMetricsRecorder = new MetricsRecorder(tracker);

        // Initialize the Amazon Cognito credentials provider
        CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(
                this,
                COGNITO_ID,
                Regions.US_EAST_1
        );

        // The transfer manager signs its S3 requests with credentials that the provider fetches
        // from the identity pool and caches.
        TransferManager manager = new TransferManager(credentialsProvider);
        mLogUploader = new LogUploader(manager);

        // Runs after mMetricsRecorder is assigned because FirstTime's worker thread calls
        // getMetricsRecorder() when its request succeeds; execute() returns at once and does the
        // network work on its own thread.
        FirstTime firstTime = new FirstTime(this);
        firstTime.execute();

        // Binds a listener to the VPN state service so the status notification is rebuilt on each
        // state change.
        NotificationHelper.enable(this);
    }

    public static MetricsRecorder getMetricsRecorder() {
        return mMetricsRecorder;
    }

    public static LogUploader getLogUploader() {
        return mLogUploader;
    }

    @Override
    public String getGateway() {
        return "vpn.app-site.example";
    }

    @Override
    public String getSessionName() {
        return "Adblock Mobile Android";
    }

    /**
     * Returns one PEM-encoded certificate built by concatenating base64 lines, each ending in a
     * newline, between the BEGIN and END marker lines.
     */
    @Override
    public String getCaCertificate() {
        return
                "-----BEGIN CERTIFICATE-----\n" +
                        "MIIBvjCCAWigAwIBAgIIARoZ6w5fTH4wDQYJKoZIhvcNAQEFBQAwQjELMAkGA1UE\n" +
                        "BhMCVVMxFzAVBgNVBAoTDkFkYmxvY2sgTW9iaWxlMRowGAYDVQQDExFBZGJsb2Nr\n" +
                        "IE1vYmlsZSBDQTAeFw0xNDExMTQyMzAxMzRaFw00MjA0MDEyMzAxMzRaMEIxCzAJ\n" +
                        "BgNVBAYTAlVTMRcwFQYDVQQKEw5BZGJsb2NrIE1vYmlsZTEaMBgGA1UEAxMRQWRi\n" +
                        "bG9jayBNb2JpbGUgQ0EwXDANBgkqhkiG9w0BAQEFAANLADBIAkEAubp78h+RwDMS\n" +
                        "YWyfZw/B2AlnYtuvZBx+lmDp+c8jFk3hJx99zHtiX8cBjXNHv9Fsl9M7C4fpkoAQ\n" +
                        "oTvp/0yTTwIDAQABo0IwQDAPBgNVHRMBAf8EBTADAQH/MA4GA1UdDwEB/wQEAwIB\n" +
                        "BjAdBgNVHQ4EFgQUPFEmFRCIQ/4JiX7ucmf5/3w0KRkwDQYJKoZIhvcNAQEFBQAD\n" +
                        "QQCBmmTIglUPK8y3QZ12tep0RSN/mNsKeSIE3m/0FQ8kiZDJfpG/0N3wsD8eletV\n" +
                        "DHYRocNNq1o8ScnA2xP5m4qa\n" +
                        "-----END CERTIFICATE-----\n"
                ;
    }
}
