/*
 * Contract for opening a music player; an Android and a desktop implementation exist.
 */
package net.renroria.mobile.android.sound;

public interface AudioPlayer {
    void open();
}
