/*
 * Bound service that keeps the current VPN state, error state and a connection counter, and tells
 * registered listeners when they change. Each mutator wraps its change in a Callable and hands it
 * to notifyListeners, which posts it to the Handler made in onCreate, so the change and the
 * callbacks run later on that Handler's thread. Listeners are called only when the Callable
 * returns true.
 */
package com.selvolio.android.logic;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Class represents the global VPN {@link Service}, and holds state about current VPN.
 */
public class VpnStateService extends Service {

    /**
     * A HashSet, so registering the same listener twice still gives it one callback per change.
     */
    private final Set<VpnStateListener> mListeners = new HashSet<VpnStateListener>();
    private Handler mHandler;
    private final IBinder mBinder = new LocalBinder();

    /* ConnectionID so that connections can
     * be distinguished */
    private long mConnectionID = 0;

    /* Current VPN state and error state */
    private VpnState mVpnState = VpnState.DISABLED;
    private VpnErrorState mError = VpnErrorState.NO_ERROR;
    

    /*
     * Binder giving local clients access to this service
     */
    public class LocalBinder extends Binder {
        public VpnStateService getService() {
            return VpnStateService.this;
        }
    }

    @Override
    public void onCreate() {
        // The Handler binds to the thread running onCreate; a mutator called before onCreate would
        // hit a null handler.
        mHandler = new Handler();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        /*NO-OP*/
    }

    public void registerListener(VpnStateListener listener) {
        mListeners.add(listener);
    }

    public void unregisterListener(VpnStateListener listener) {
        mListeners.remove(listener);
    }

    /*
     * A Unique connection ID to ID the connections.
     */
    public long getConnectionID() {
        return mConnectionID;
    }

    /*
     * Current VPN state
     */
    public VpnState getState() {
        return mVpnState;
    }

    public void setState(final VpnState vpnState) {
        notifyListeners(new Callable<Boolean> () {

            @Override
            public Boolean call() throws Exception {
                // Returns false for an unchanged state, so repeating the current value notifies
                // nobody.
                if (mVpnState != vpnState) {
                    mVpnState = vpnState;
                    return true;
                }
                return false;
            }
        });
    }

    public VpnErrorState getErrorState() {
        return mError;
    }

    public void disconnect() {
        Context context = VpnStateService.this.getApplicationContext();
        Intent vpnServiceIntent = new Intent(context, CharonVpnService.class);

        Bundle bundle = new Bundle();
        // The disconnect request travels as a boolean extra named DISCONNECT_VPN on an intent
        // started against CharonVpnService.
        bundle.putBoolean("DISCONNECT_VPN", true);

        vpnServiceIntent.putExtras(bundle);
        context.startService(vpnServiceIntent);
    }

    private void notifyListeners(final Callable<Boolean> change) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Exceptions from the change or any listener are only printed, and one thrown
                    // by a listener skips the remaining listeners.
                    if (change.call()) {
                        for (VpnStateListener listener : mListeners) {
                            listener.stateChanged();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //startConnection method sets the connectionID, vpnState and
    //error state. 
    public void startConnection() {
        notifyListeners(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Each start bumps the counter, so the first connection gets id 1, and it always
                // reports a change.
                mConnectionID++;
                mVpnState = VpnState.CONNECTING;
                mError = VpnErrorState.NO_ERROR;
                return true;
            }
        });
    }

    public void setError(final VpnErrorState error) {
        notifyListeners(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Same change test as setState: setting the current error again notifies nobody.
                if (mError != error) {
                    mError = error;
                    return true;
                }
                return false;
            }
        });
    }
}
