/*
 * Checks that OrientationManagerAndroid, once initialize has given it an activity, turns its
 * landscape, portrait and sensor calls into the matching requested-orientation constants on that
 * activity.
 */
package net.renroria.mobile.android.orientation;

import static android.content.pm.ActivityInfo.*;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class OrientationManagerAndroidTest {

  @Test
  public void setsRequestedOrientation() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    OrientationManagerAndroid orientation = new OrientationManagerAndroid();
    // initialize must come first, because every later call acts on this activity.
    orientation.initialize(activity);
    orientation.landscape();
    assertEquals(SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
    orientation.portrait();
    assertEquals(SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    // The sensor mode hands rotation to the device sensor, so the test checks that constant.
    orientation.sensor();
    assertEquals(SCREEN_ORIENTATION_SENSOR, activity.getRequestedOrientation());
  }
}
