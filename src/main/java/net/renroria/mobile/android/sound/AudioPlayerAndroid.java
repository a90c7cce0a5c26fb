/*
 * Opens the device's music player by firing a MUSIC_PLAYER intent from the activity passed to
 * initialize. If no app handles the intent, the failure is logged with its stack trace. initialize
 * must be called before open, since activity starts out null.
 */
package net.renroria.mobile.android.sound;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import javax.inject.Inject;

import net.renroria.mobile.android.common.util.Utils;
import net.renroria.mobile.android.log.Logger;

public class AudioPlayerAndroid implements AudioPlayer {
    private final String INTENT_ACTION_MUSIC_PLAYER = "android.intent.action.MUSIC_PLAYER";

    private Activity activity;
    private Logger logger;

    @Inject
    public AudioPlayerAndroid(Logger logger) {
        this.logger = logger;
    }

    @Override
    public void open() {
        try {
            Intent intent = new Intent(INTENT_ACTION_MUSIC_PLAYER);
            activity.startActivity(intent);
            // Reached only if startActivity returned without throwing.
            logger.d("Starting audio player");
        } catch (ActivityNotFoundException e) {
            logger.e(e.getMessage());
            logger.e(Utils.getStackTrace(e));
        }
    }

    public void initialize(Activity activity) {
        this.activity = activity;
    }
}
