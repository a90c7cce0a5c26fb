/*
 * Wraps the MobileAppTracker SDK and limits some events to one send by recording a flag in
 * preferences. initialize must run before any track call: it creates the tracker that trackEvent
 * uses directly, and it reports an install. trackStartGameEvent and trackOneTimeEvent read a
 * boolean flag, send through trackEvent only if the flag is false, then set it.
 */
package net.renroria.mobile.android.apptracking;

import android.content.Context;

import com.mobileapptracker.MobileAppTracker;

import javax.inject.Inject;

import net.renroria.mobile.android.common.util.PreferencesInterface;
import net.renroria.mobile.android.log.Logger;

public class MobileAppTrackerAndroid implements MobileAppTrackerInterface {

    private MobileAppTracker mobileAppTracker;
    private PreferencesInterface preferencesInterface;

    private static final String GAME_STARTED_EVENT_SENT_KEY = "game_started_event_sent";

    /**
     * Prefixed to the event name to build each one-time flag key, e.g. event "level_up" is guarded
     * by the key "mat_one_time_event_level_up".
     */
    private static final String ONE_TIME_EVENT_PREFIX = "mat_one_time_event_";

    private Logger log;


    @Inject
    public MobileAppTrackerAndroid(PreferencesInterface preferencesInterface, Logger log) {
        this.preferencesInterface = preferencesInterface;
        this.log = log;
    }

    @Override
    public void initialize(Context context, String code, String key) {
        mobileAppTracker = new MobileAppTracker(context, code, key, false, false);
        mobileAppTracker.trackInstall();
    }

    @Override
    public void trackEvent(String event) {
        mobileAppTracker.trackAction(event);

    }

    @Override
    public void trackStartGameEvent() {

        // The start-game flag has its own key without the one-time prefix, so
        // trackOneTimeEvent(GAME_STARTED_EVENT) keeps a separate flag and can still send once
        // more.
        boolean isEventSent = preferencesInterface.getBoolean(GAME_STARTED_EVENT_SENT_KEY, false);
        if (isEventSent) {
            log.d("MobileAppTracker already sent " + GAME_STARTED_EVENT + " event, not sending again.");
        }
        else {
            log.d("MobileAppTracker sending " + GAME_STARTED_EVENT + " event.");
            trackEvent(GAME_STARTED_EVENT);
            // The flag is written only after trackEvent returns, so if sending throws, the flag
            // stays false and a later call tries again.
            preferencesInterface.putBoolean(GAME_STARTED_EVENT_SENT_KEY, true);
        }
    }

    @Override
    public void trackOneTimeEvent(String eventName) {
        String eventKey = ONE_TIME_EVENT_PREFIX + eventName;
        boolean isEventSent = preferencesInterface.getBoolean(eventKey, false);
        if (isEventSent) {
            log.d("MobileAppTracker already sent " + eventName + " event, not sending again.");
        }
        else {
            log.d("MobileAppTracker sending " + eventName + " event.");
            trackEvent(eventName);
            preferencesInterface.putBoolean(eventKey, true);
        }
    }


}
