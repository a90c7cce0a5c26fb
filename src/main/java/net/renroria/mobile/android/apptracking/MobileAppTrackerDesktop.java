/*
 * Does nothing: every method takes its arguments and returns without sending or storing anything.
 */
package net.renroria.mobile.android.apptracking;

import android.content.Context;

public class MobileAppTrackerDesktop implements MobileAppTrackerInterface {

    @Override
    public void initialize(Context context, String code, String key) {
    }

    @Override
    public void trackEvent(String event) {
    }

    @Override
    public void trackStartGameEvent() {
    }

    @Override
    public void trackOneTimeEvent(String eventName) {
    }
}
