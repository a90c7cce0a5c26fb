/*
 * Checks under Robolectric that AudioPlayerAndroid.open starts an activity with the music-player
 * action from the activity given to initialize, and that when no activity can handle it nothing is
 * started and no exception reaches the test.
 */
package net.renroria.mobile.android.sound;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import net.renroria.mobile.android.log.DesktopLogger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AudioPlayerAndroidTest {

    @Test
    public void opensMusicPlayer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AudioPlayerAndroid player = new AudioPlayerAndroid(new DesktopLogger());
        player.initialize(activity);

        player.open();
        // getNextStartedActivity removes the intent it returns, so the later null check sees only
        // the second open.
        assertEquals("android.intent.action.MUSIC_PLAYER", shadowOf(activity).getNextStartedActivity().getAction());

        // No installed player: the failure is logged, not thrown.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        player.open();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
