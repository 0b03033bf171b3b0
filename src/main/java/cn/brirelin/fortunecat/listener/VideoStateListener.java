/*
 * Declared as an abstract class rather than an interface, so that onProgress can default to doing
 * nothing and only onStartClick has to be implemented.
 */
package cn.brirelin.fortunecat.listener;

/**
 * Events of a list-row video player: the start button was pressed (the row decides what plays),
 * and playback progress in percent.
 */
public abstract class VideoStateListener {

    public abstract void onStartClick();

    public void onProgress(int percent) {
    }
}
