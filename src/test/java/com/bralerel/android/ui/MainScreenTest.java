/*
 * The tests share the app, the VpnStateService that HostApplication created and bound, and an
 * ActivityController that has not been started yet. open can first put the app's certificate in
 * the CA store, as the system installer would, then sets up the activity and idles the looper so
 * the screen shows the current state. status and button read the two views. State changes are
 * pushed through the service, and the looper is idled before the views are read again. Started
 * activities and services are read from Robolectric's shadows; nothing is actually launched.
 */
package com.bralerel.android.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.VpnService;
import android.provider.Settings;
import android.security.KeyChain;
import android.widget.Button;
import android.widget.TextView;

import com.bralerel.android.HostApplication;
import com.bralerel.android.R;
import com.selvolio.android.data.CertificateManager;
import com.selvolio.android.logic.CharonVpnService;
import com.selvolio.android.logic.VpnErrorState;
import com.selvolio.android.logic.VpnState;
import com.selvolio.android.logic.VpnStateService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVpnService;

/** The main screen: its state, the certificate install, connecting, no network and the menu. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private final HostApplication app = HostApplication.app();
    private final VpnStateService service = HostApplication.vpnStateService();
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);

    private MainActivity open(boolean certificateInstalled) throws Exception {
        if (certificateInstalled) {
            // The certificate must be installed before setup, so the screen's first check already
            // finds it in the store.
            HostApplication.installCertificate(CertificateManager.getInstance(app).getCertificate());
        }
        MainActivity activity = controller.setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static String status(Activity activity) {
        return ((TextView) activity.findViewById(R.id.status_text_view)).getText().toString();
    }

    private static Button button(Activity activity) {
        return activity.findViewById(R.id.action_button);
    }

    @Test
    public void showsTheVpnStateAndErrors() throws Exception {
        MainActivity activity = open(true);
        // With the certificate present and no connection, the screen shows Disconnected and offers
        // Connect.
        assertEquals("Disconnected", status(activity));
        assertEquals("Connect", button(activity).getText().toString());

        // CONNECTED turns the button into Share, and clicking it opens a chooser and sends a
        // share-tap hit.
        service.setState(VpnState.CONNECTED);
        ShadowLooper.idleMainLooper();
        assertEquals("Connected: ads are blocked", status(activity));
        assertEquals("Share", button(activity).getText().toString());
        button(activity).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertTrue(HostApplication.hits().toString().contains("&ea=share-tap"));

        // An error replaces the connected view: LOOKUP_FAILED shows the network error and a
        // Refresh button.
        service.setError(VpnErrorState.LOOKUP_FAILED);
        ShadowLooper.idleMainLooper();
        assertEquals("Network connection error", status(activity));
        assertEquals("Refresh", button(activity).getText().toString());
    }

    @Test
    public void installsTheCertificateThenShowsTheVpnState() throws Exception {
        MainActivity activity = open(false);
        assertEquals("Install", button(activity).getText().toString());
        assertTrue(status(activity).contains("Tap \"Install\""));

        button(activity).performClick();
        // The Install click starts the KeyChain installer, and its extra must hold the same bytes
        // that getEncoded returns for the CertificateManager certificate.
        Intent installer = shadowOf(activity).getNextStartedActivity();
        assertEquals(KeyChain.createInstallIntent().getAction(), installer.getAction());
        byte[] encoded = CertificateManager.getInstance(app).getCertificate().getEncoded();
        assertArrayEquals(encoded, installer.getByteArrayExtra(KeyChain.EXTRA_CERTIFICATE));

        // Pausing and resuming makes the screen check the store again, so the button then reads
        // Connect.
        HostApplication.installCertificate(CertificateManager.getInstance(app).getCertificate());
        controller.pause().resume();
        assertEquals("Connect", button(activity).getText().toString());
    }

    @Test
    public void connectAsksConsentThenStartsCharon() throws Exception {
        // A non-null prepare result makes VpnService.prepare return this intent, so
        // prepareVpnService asks for consent through startActivityForResult instead of calling
        // onActivityResult itself.
        ShadowVpnService.setPrepareResult(new Intent("android.net.vpn.action.CONFIRM"));
        MainActivity activity = open(true);
        button(activity).performClick();
        assertTrue(HostApplication.hits().toString().contains("&ea=enable-vpn-tap"));

        Intent consent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(VpnService.prepare(activity), consent);
        // Clearing first makes the next started service the one that the consent result starts.
        shadowOf(app).clearStartedServices();
        // Delivering RESULT_OK runs onActivityResult, which starts CharonVpnService with the
        // arguments kept in mVpnArgs.
        shadowOf(activity).receiveResult(consent, Activity.RESULT_OK, null);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(CharonVpnService.class.getName(), started.getComponent().getClassName());
        // The default here is true, so a missing extra would fail the check: the extra must be
        // present and set to false.
        assertEquals(false, started.getBooleanExtra("DISCONNECT_VPN", true));
    }

    @Test
    public void connectWithoutNetworkOffersWifiSettings() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the connect click shows a dialog instead of starting the VPN.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity activity = open(true);
        shadowOf(app).clearStartedServices();
        button(activity).performClick();
        assertTrue(HostApplication.hits().toString().contains("&ea=internet-dialog"));

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        Button wifi = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Wi-Fi Settings", wifi.getText().toString());
        wifi.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        // No service is started, even after the Wi-Fi Settings button has been pressed.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void fragmentShowsInAContainerAndUnbindsWhenDestroyedBeforeTheBinding() {
        // The number of connections is counted first, so the check after destroy compares against
        // bindings that already existed.
        int bound = shadowOf(app).getBoundServiceConnections().size();
        MainActivity activity = controller.create().get();
        VpnFragment fragment = new VpnFragment();
        // commitNow adds the fragment at once into the content view, so its layout works outside
        // the main layout's own container.
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        assertEquals(R.id.status_text_view, fragment.getView().findViewById(R.id.status_text_view).getId());
        // Destroying right after create, before the binding is delivered, must bring the number of
        // connections back to the starting count.
        controller.destroy();
        assertEquals(bound, shadowOf(app).getBoundServiceConnections().size());
    }

    @Test
    public void menuOpensTheInfoScreen() throws Exception {
        MainActivity activity = open(false);
        // clickMenuItem goes through onOptionsItemSelected, where the settings item starts
        // InfoActivity.
        shadowOf(activity).clickMenuItem(R.id.settings);
        Intent info = shadowOf(activity).getNextStartedActivity();
        assertEquals(InfoActivity.class.getName(), info.getComponent().getClassName());
    }
}
