/*
 * Keeps a status notification in step with the VPN state. enable() binds a connection object to
 * VpnStateService, and once bound the object registers itself as a state listener. Each
 * stateChanged call reads the current state and error state, picks a message and whether to show
 * an indeterminate progress bar, and posts a notification under a fixed id so each update replaces
 * the previous one. Tapping the notification opens MainActivity.
 */
package com.bralerel.android.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.bralerel.android.R;
import com.selvolio.android.logic.VpnErrorState;
import com.selvolio.android.logic.VpnState;
import com.selvolio.android.logic.VpnStateListener;
import com.selvolio.android.logic.VpnStateService;
import com.google.common.base.Preconditions;

public class NotificationHelper {
    public static void enable(Context context) {
        Preconditions.checkNotNull(context);
        // Each call creates its own connection and listener; every listener posts under the same
        // id, so the latest update is the one shown.
        VpnStateServiceConnection connection = new VpnStateServiceConnection(context);
        Intent serviceIntent = new Intent(context, VpnStateService.class);
        context.bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE);
    }

    private static class VpnStateServiceConnection implements ServiceConnection, VpnStateListener {
        private final Context context;
        private VpnStateService vpnStateService;

        public VpnStateServiceConnection(Context context) {
            Preconditions.checkNotNull(context);
            this.context = context;
        }

        @Override public void onServiceDisconnected(ComponentName name) {
            vpnStateService = null;
        }

        @Override public void onServiceConnected(ComponentName name, IBinder service) {
            VpnStateService.LocalBinder binder = (VpnStateService.LocalBinder) service;
            vpnStateService = binder.getService();
            // Registration happens after the service reference is set because stateChanged ignores
            // calls while vpnStateService is null.
            vpnStateService.registerListener(this);
        }

        @Override public void stateChanged() {
            // Updates that arrive before binding or after a disconnect are dropped.
            if (vpnStateService != null) {
                String text;
                boolean progress;
                VpnState vpnState = vpnStateService.getState();
                VpnErrorState vpnErrorState = vpnStateService.getErrorState();
                // Any error state overrides the connection state and shows the network error text
                // without progress.
                if (vpnErrorState != VpnErrorState.NO_ERROR) {
                    text = context.getString(R.string.error_network_connection);
                    progress = false;
                } else {
                    // Connecting and disconnecting are transitional and get a progress bar;
                    // connected and disabled do not. Any other VpnState value throws
                    // AssertionError.
                    switch (vpnState) {
                        case CONNECTING:
                            text = context.getString(R.string.state_connecting);
                            progress = true;
                            break;
                        case CONNECTED:
                            text = context.getString(R.string.state_connected);
                            progress = false;
                            break;
                        case DISCONNECTING:
                            text = context.getString(R.string.state_disconnecting);
                            progress = true;
                            break;
                        case DISABLED:
                            text = context.getString(R.string.state_disconnected);
                            progress = false;
                            break;
                        default:
                            throw new AssertionError("Not implemented");
                    }
                }

                Intent notificationIntent = new Intent(context, MainActivity.class);
                // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across updates
                // and refreshes it rather than creating a new one.
                PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                NotificationCompat.Builder noticeBuilder = new NotificationCompat.Builder(context)
                        .setContentTitle(context.getString(R.string.app_name))
                        .setContentText(text)
                        .setTicker(text)
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setContentIntent(intent);

                if (progress) {
                    // Max 0, progress 0 and indeterminate true show a moving bar instead of a
                    // percentage.
                    noticeBuilder.setProgress(0, 0, true);
                }

                Notification notice = noticeBuilder.build();

                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                // A constant id makes each notify replace the earlier notification rather than
                // stacking new ones.
                final int id = 1;
                manager.notify(id, notice);
            }
        }
    }
}
