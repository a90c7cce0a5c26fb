/*
 * Mirrors the Activity lifecycle so a store front can be driven from its host Activity; only
 * onCreate receives the Activity, and onActivityResult reports whether the result was consumed.
 */
package net.renroria.mobile.android.inappbilling;

import android.app.Activity;
import android.content.Intent;

/**
 * The Activity callbacks that a store front follows.
 */
public interface ActivityLifeCycleInterface {
    void onCreate(Activity activity);

    void onStart();

    void onResume();

    void onRestart();

    void onPause();

    void onStop();

    void onDestroy();

    /**
     * @return true when the result was for this store front.
     */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
