package com.bralerel.android;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;

import com.bralerel.android.logic.AdblockApplication;
import com.selvolio.android.host.AndroidCAStoreProvider;
import com.selvolio.android.logic.VpnStateService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.security.KeyStore;
import java.security.Security;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The app as the host runs it (robolectric.properties names it): before AdblockApplication's own
 * onCreate, the device's parts are in place, as on a phone: an empty CA store, and VpnStateService
 * bound for every bindService.
 */
public class HostApplication extends AdblockApplication {
    private static VpnStateService vpnStateService;

    @Override public void onCreate() {
        Security.addProvider(new AndroidCAStoreProvider());
        try {
            KeyStore store = caStore();
            for (String alias : Collections.list(store.aliases())) {
                store.deleteEntry(alias);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        vpnStateService = Robolectric.buildService(VpnStateService.class).create().get();
        shadowOf(this).setComponentNameAndServiceForBindService(
                new ComponentName(this, VpnStateService.class), vpnStateService.onBind(null));
        super.onCreate();
    }

    public static HostApplication app() {
        return (HostApplication) RuntimeEnvironment.getApplication();
    }

    public static VpnStateService vpnStateService() {
        return vpnStateService;
    }

    public static KeyStore caStore() throws Exception {
        KeyStore store = KeyStore.getInstance("AndroidCAStore");
        store.load(null, null);
        return store;
    }

    /** Plays the system installer: the store now holds the certificate. */
    public static void installCertificate(Certificate certificate) throws Exception {
        caStore().setCertificateEntry("user:app", certificate);
    }

    /** The analytics hits written so far, one map's text each. */
    public static List<String> hits() {
        List<String> hits = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.equals("Tracker")) {
                hits.add(item.msg);
            }
        }
        return hits;
    }

    /** Waits up to five seconds for a log line with this tag and text. */
    public static void awaitLog(String tag, String text) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
                if (item.tag.equals(tag) && item.msg.contains(text)) {
                    return;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("No log " + tag + ": " + text);
    }
}
