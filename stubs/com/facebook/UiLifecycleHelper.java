/* Stand-in for the Facebook Android SDK 3.x, so that this library builds and runs its tests; a game's real build uses the vendor's SDK instead. */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Ties the active Session to an activity's lifecycle. onCreate makes sure there is an active
 * session that is not closed (a new, unopened one if needed) and adds the callback to it; onResume
 * adds the callback to whatever session is active then, and onDestroy removes it.
 */
public class UiLifecycleHelper {

    /** Lifecycle calls in order, e.g. "onCreate", "onActivityResult 64206 -1". */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    private final Activity activity;
    private final Session.StatusCallback callback;

    public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /** Clears what was recorded. */
    public static void reset() {
        calls.clear();
    }

    public void onCreate(Bundle savedInstanceState) {
        calls.add("onCreate");
        Session session;
        synchronized (Session.class) {
            session = Session.getActiveSession();
            if (session == null || session.isClosed()) {
                session = new Session.Builder(activity).build();
                Session.setActiveSession(session);
            }
        }
        addCallbackToActiveSession();
    }

    public void onResume() {
        calls.add("onResume");
        addCallbackToActiveSession();
    }

    public void onPause() {
        calls.add("onPause");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only records the call; the SDK hands the result on to the active session, which is how a
        // login in another activity completes.
        calls.add("onActivityResult " + requestCode + " " + resultCode);
    }

    public void onSaveInstanceState(Bundle outState) {
        // Records only; the SDK saves the active session into outState.
        calls.add("onSaveInstanceState");
    }

    public void onDestroy() {
        calls.add("onDestroy");
        Session session = Session.getActiveSession();
        if (session != null && callback != null) {
            session.removeCallback(callback);
        }
    }

    private void addCallbackToActiveSession() {
        Session session = Session.getActiveSession();
        if (session != null && callback != null) {
            session.addCallback(callback);
        }
    }
}
