/*
 * Forwards each orientation request to the Activity supplied through initialize or setActivity.
 * The request asks the platform to follow the sensor, fix landscape or fix portrait.
 */
package net.renroria.mobile.android.orientation;

import android.app.Activity;
import android.content.pm.ActivityInfo;

public class OrientationManagerAndroid implements OrientationManagerInterface {

    private Activity activity;

    /**
     * Must run before sensor, landscape or portrait, because those dereference activity with no
     * null check.
     */
    public void initialize(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void sensor() {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    @Override
    public void landscape() {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public void portrait() {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }
}
