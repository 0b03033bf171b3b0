/*
 * clickStart sends the click to the listener only while a listener is set and the player is idle
 * or normal. In every other state the start button keeps JzvdStd's own behaviour. onProgress
 * passes the percent on after the base class has handled it.
 */
package cn.brirelin.fortunecat.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import cn.brirelin.fortunecat.listener.VideoStateListener;
import cn.jzvd.JzvdStd;

/**
 * List-row player. The url is set only after the start click, so a start click before playback
 * goes to the VideoStateListener instead of playing; progress is reported in percent.
 */
public class MyJZVideoPlayerStandard extends JzvdStd {

    private VideoStateListener videoStateListener;

    public MyJZVideoPlayerStandard(Context context) {
        super(context);
    }

    public MyJZVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoStateListener(VideoStateListener videoStateListener) {
        this.videoStateListener = videoStateListener;
    }

    @Override
    protected void clickStart() {
        // Without a listener, or once the player is past the idle or normal states, the click
        // falls through to super.clickStart.
        if (videoStateListener != null && (state == STATE_IDLE || state == STATE_NORMAL)) {
            videoStateListener.onStartClick();
            return;
        }
        super.clickStart();
    }

    @Override
    public void onProgress(int progress, long position, long duration) {
        // Calling super first keeps the built-in progress display current before the listener is
        // told.
        super.onProgress(progress, position, duration);
        if (videoStateListener != null) {
            videoStateListener.onProgress(progress);
        }
    }
}
