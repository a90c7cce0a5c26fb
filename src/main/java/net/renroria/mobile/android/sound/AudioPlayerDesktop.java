/*
 * Desktop AudioPlayer whose open does nothing, so calls are silently ignored.
 */
package net.renroria.mobile.android.sound;

public class AudioPlayerDesktop implements AudioPlayer {
    public AudioPlayerDesktop() {
    }

    @Override
    public void open() {

    }
}
