/*
 * Each test builds a fresh InfoActivity in a field initializer. preference idles the looper so the
 * fragment's preferences exist, then looks one up by key in the fragment inside
 * R.id.fragment_container. click calls that preference's click listener directly and returns the
 * next activity the screen started. sent searches the text of all Tracker hits for a field. The
 * tests cover the screen hit and summaries, disconnect with its dialog, the share, contact and
 * rate intents, and the privacy page in WebViewActivity.
 */
package com.bralerel.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.webkit.WebView;

import com.bralerel.android.HostApplication;
import com.bralerel.android.R;
import com.selvolio.android.data.Installation;
import com.selvolio.android.logic.CharonVpnService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The Info screen's options, and the web page screen it opens. */
@RunWith(RobolectricTestRunner.class)
public class InfoScreenTest {
    private final HostApplication app = HostApplication.app();
    private final InfoActivity activity = Robolectric.buildActivity(InfoActivity.class).setup().get();

    private Preference preference(String key) {
        ShadowLooper.idleMainLooper();
        PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager()
                .findFragmentById(R.id.fragment_container);
        return fragment.findPreference(key);
    }

    private Intent click(String key) {
        Preference preference = preference(key);
        preference.getOnPreferenceClickListener().onPreferenceClick(preference);
        // getNextStartedActivity removes the intent it returns, so each click reads the next
        // unread start, or null if there is none.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static boolean sent(String field) {
        // The list's toString joins every hit, so a field matches when any hit contains it.
        return HostApplication.hits().toString().contains(field);
    }

    @Test
    public void opensWithAScreenHitTheAccountIdAndVersion() {
        // A screen hit carries the screen's name in the cd field.
        assertTrue(sent("&cd=Info Screen"));
        assertEquals(Installation.getInstance(app).id(), preference("account_id").getSummary());
        assertEquals("1.0", preference("version").getSummary());
    }

    @Test
    public void disconnectStopsTheVpnAndOkClosesTheScreen() {
        // Clearing first makes getNextStartedService return the disconnect start, not a service
        // started earlier.
        shadowOf(app).clearStartedServices();
        click("disconnect");
        assertTrue(sent("&ea=disable-vpn-tap"));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(CharonVpnService.class.getName(), started.getComponent().getClassName());
        // CharonVpnService reads a true DISCONNECT_VPN as a request to terminate the daemon rather
        // than connect.
        assertTrue(started.getBooleanExtra("DISCONNECT_VPN", false));

        // The disconnect also shows a dialog, and its positive button finishes the screen once the
        // looper runs.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shareContactAndRateOpenTheirIntents() {
        Intent share = click("share");
        assertTrue(sent("&ea=share-tap"));
        // The chooser carries the send intent in EXTRA_INTENT, and its text contains "id="
        // followed by the package name, as ShareUtility formats it.
        Intent shared = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.bralerel.android"));

        // The contact option also opens a chooser, so the mail intent is unwrapped from
        // EXTRA_INTENT the same way.
        Intent contact = click("contact").getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(sent("&ea=contact-tap"));
        assertEquals("support@vendor.example", contact.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // The subject carries the version 1.0, the same value the version preference shows.
        assertEquals("Adblock Mobile Android Support (1.0)", contact.getStringExtra(Intent.EXTRA_SUBJECT));

        Intent rate = click("rate_our_app");
        assertTrue(sent("&ea=rate-tap"));
        assertEquals("market://details?id=com.bralerel.android", rate.getDataString());
    }

    @Test
    public void privacyOpensTheWebPageWhoseLinksOpenOutsideAndWhichClosesOnALoadError() {
        Intent intent = click("privacy");
        // Building WebViewActivity from the started intent plays that start, with the URL passed
        // in URL_EXTRA.
        assertEquals(InfoActivity.PRIVACY_POLICY_URL, intent.getStringExtra(WebViewActivity.URL_EXTRA));

        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertTrue(sent("&cd=Web Page Screen: privacy"));
        WebView webView = page.findViewById(R.id.webview);
        assertEquals(InfoActivity.PRIVACY_POLICY_URL, shadowOf(webView).getLastLoadedUrl());

        // A link inside the page is not loaded in the WebView; an outside activity is started with
        // the link as its data.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, InfoActivity.FAQ_URL);
        assertEquals(InfoActivity.FAQ_URL, shadowOf(page).getNextStartedActivity().getDataString());
        // -2 is WebViewClient.ERROR_HOST_LOOKUP; this load error must show the toast and finish
        // the page.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "lookup", InfoActivity.PRIVACY_POLICY_URL);
        assertEquals("Network connection error", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
    }
}
