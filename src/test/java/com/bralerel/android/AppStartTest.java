/*
 * Starts the app the way Robolectric does and checks the main screen. It confirms that the
 * application is an AdblockApplication with a log uploader, then builds MainActivity and idles the
 * main looper. With the CA store emptied by HostApplication, the button must read "Install". A
 * recorded metrics event must produce a Tracker hit carrying the installation id as uid. The
 * screen text and the text of notification 1 are printed, not asserted.
 */
package com.bralerel.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

import com.bralerel.android.logic.AdblockApplication;
import com.bralerel.android.ui.MainActivity;
import com.selvolio.android.data.Installation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app's start, and the README's start command: the manifest's Application and launcher
 * activity, with the main screen's text and the notification's text printed.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void appStartsAndOpensTheMainScreen() throws Exception {
        // The returned service is not used; the call only reads the instance that
        // HostApplication.onCreate built and bound.
        HostApplication.vpnStateService();
        assertTrue(HostApplication.app() instanceof AdblockApplication);
        assertNotNull(AdblockApplication.getLogUploader());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling runs the posted state callbacks so the views hold their text before it is read.
        ShadowLooper.idleMainLooper();
        TextView status = activity.findViewById(R.id.status_text_view);
        Button button = activity.findViewById(R.id.action_button);
        assertEquals("Install", button.getText().toString());

        AdblockApplication.getMetricsRecorder().recordEvent("start");
        String id = Installation.getInstance(activity).id();
        // hits() keeps only log lines tagged Tracker, and the first one must contain "&uid="
        // followed by the id.
        assertTrue(HostApplication.hits().get(0).contains("&uid=" + id));

        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        System.out.println("Main screen: " + status.getText() + " [" + button.getText() + "]");
        // Notification 1 may not be posted yet; a null result is printed as a message, not treated
        // as a failure.
        Notification notification = shadowOf(manager).getNotification(1);
        System.out.println("Notification: " + (notification == null ? "none until the VPN state changes"
                : notification.extras.getCharSequence(Notification.EXTRA_TEXT)));
    }
}
