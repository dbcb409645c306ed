/*
 * Tests how the VPN state service and the charon service work together, using Robolectric. The
 * listener registered in setUp appends the current state to seen on each notification, and the
 * tests compare that list with the expected sequence of states. Each step is followed by idling
 * the main looper, so work posted there has run before the assertions check states, the connection
 * ID, the charon log file or the status notification. The disconnect test replays the intent the
 * state service started, which shows that disconnecting goes through CharonVpnService.
 */
package com.selvolio.android.logic;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.bralerel.android.HostApplication;
import com.bralerel.android.ui.MainActivity;
import com.google.common.base.Charsets;
import com.google.common.io.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Connecting, disconnecting and the status notification: CharonVpnService and VpnStateService. */
@RunWith(RobolectricTestRunner.class)
public class VpnServiceTest {
    private final HostApplication app = HostApplication.app();
    private final List<VpnState> seen = new ArrayList<>();
    private VpnStateService service;

    @Before
    public void setUp() {
        service = HostApplication.vpnStateService();
        // The listener reads getState when it is called, so each entry is the state at delivery
        // rather than the argument that caused it.
        service.registerListener(() -> seen.add(service.getState()));
    }

    private void runCharon(Intent intent) {
        // create() runs before startCommand, and startCommand is passed flags 0 and startId 1.
        Robolectric.buildService(CharonVpnService.class, intent).create().startCommand(0, 1);
        // Without idling the looper, work posted by the service would not have run yet and seen
        // could still be empty.
        ShadowLooper.idleMainLooper();
    }

    private void connect() {
        runCharon(new Intent(app, CharonVpnService.class).putExtra("DISCONNECT_VPN", false));
    }

    @Test
    public void connectGoesThroughConnectingToConnected() throws Exception {
        long connectionId = service.getConnectionID();
        connect();
        assertEquals(asList(VpnState.CONNECTING, VpnState.CONNECTED), seen);
        // One connect should advance the ID by exactly one, for example from 5 to 6.
        assertEquals(connectionId + 1, service.getConnectionID());
        String log = Files.toString(new File(CharonVpnLog.getPath(app)), Charsets.UTF_8);
        // Passing the log as the failure message prints its whole content when the assertion
        // fails.
        assertTrue(log, log.contains("vpn.app-site.example"));
    }

    @Test
    public void disconnectStartsCharonThatDisables() {
        connect();
        // Both are cleared so that only what disconnect() causes is checked below.
        seen.clear();
        shadowOf(app).clearStartedServices();
        service.disconnect();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(CharonVpnService.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("DISCONNECT_VPN", false));
        runCharon(started);
        assertEquals(asList(VpnState.DISCONNECTING, VpnState.DISABLED), seen);
    }

    private Notification notification() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The status notification is looked up under ID 1.
        return shadowOf(manager).getNotification(1);
    }

    private String notificationText() {
        return notification().extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void notificationFollowsTheState() {
        service.startConnection();
        ShadowLooper.idleMainLooper();
        assertEquals("Connecting…", notificationText());
        assertTrue(notification().extras.getBoolean(Notification.EXTRA_PROGRESS_INDETERMINATE));
        Intent opens = shadowOf(notification().contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());

        service.setState(VpnState.CONNECTED);
        ShadowLooper.idleMainLooper();
        assertEquals("Connected: ads are blocked", notificationText());
        // Once the state is CONNECTED, the indeterminate progress flag is expected to be cleared.
        assertTrue(!notification().extras.getBoolean(Notification.EXTRA_PROGRESS_INDETERMINATE));

        service.setError(VpnErrorState.UNREACHABLE);
        ShadowLooper.idleMainLooper();
        assertEquals("Network connection error", notificationText());
    }

    @Test
    public void repeatsNotifyOnceAndStartConnectionAlwaysNotifies() {
        service.setState(VpnState.CONNECTED);
        service.setState(VpnState.CONNECTED);
        service.setError(VpnErrorState.AUTH_FAILED);
        service.setError(VpnErrorState.AUTH_FAILED);
        ShadowLooper.idleMainLooper();
        // Setting the same value twice notifies once, so CONNECTED plus AUTH_FAILED give 2
        // entries.
        assertEquals(2, seen.size());

        service.startConnection();
        service.startConnection();
        ShadowLooper.idleMainLooper();
        // Both startConnection calls notify even though they repeat, giving 2 + 2 = 4, and the
        // error is reset to NO_ERROR.
        assertEquals(4, seen.size());
        assertEquals(VpnErrorState.NO_ERROR, service.getErrorState());
    }
}
