/*
 * Sets out install and event tracking, shared by the Android SDK wrapper and the desktop no-op;
 * GAME_STARTED_EVENT names the start-game event.
 */
package net.renroria.mobile.android.apptracking;

import android.content.Context;

public interface MobileAppTrackerInterface {

    public static final String GAME_STARTED_EVENT="game_started";

    public void initialize(Context context, String code, String key);
    public void trackEvent(String event);
    public void trackStartGameEvent();
    public void trackOneTimeEvent(String event);
}
