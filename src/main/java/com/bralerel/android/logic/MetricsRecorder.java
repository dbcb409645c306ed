/*
 * Thin wrapper around an analytics Tracker that sends screen views and events, all events under
 * the single category "app".
 */
package com.bralerel.android.logic;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.common.base.Preconditions;

public class MetricsRecorder {

    private final Tracker tracker;

    public MetricsRecorder(Tracker tracker) {
        Preconditions.checkNotNull(tracker);
        this.tracker = tracker;
    }

    /**
     * The tracker keeps this name and attaches it to later hits, including recordScreenHit, so
     * callers set it first.
     */
    public void setScreenName(String name) {
        Preconditions.checkNotNull(name);
        tracker.setScreenName(name);
    }

    public void recordScreenHit() {
        tracker.send(new HitBuilders.AppViewBuilder().build());
    }

    public void recordEvent(String action) {
        Preconditions.checkNotNull(action);
        tracker.send(new HitBuilders.EventBuilder().setCategory("app").setAction(action).build());
    }
}
