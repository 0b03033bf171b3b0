/*
 * Keeps one static SoundPool and the id of the last loaded sound. loadSound must run before play
 * for anything to be heard.
 */
package lib.util.rapid;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

/**
 * 预加载并播放短音效
 */
public class SoundUtils {

    private static SoundPool soundPool;
    private static int soundId;

    public static void loadSound(Context context, int rawRes) {
        if (soundPool == null) {
            AudioAttributes attributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();
            // setMaxStreams(2) lets at most two sounds play at the same time.
            soundPool = new SoundPool.Builder().setMaxStreams(2).setAudioAttributes(attributes).build();
        }
        // Each call replaces soundId, so play uses the sound loaded last. Loading is asynchronous,
        // so a play call made right away can be silent until the load finishes.
        soundId = soundPool.load(context.getApplicationContext(), rawRes, 1);
    }

    /**
     * 播放已加载的音效，未加载时不播放
     */
    public static void play() {
        if (soundPool != null && soundId != 0) {
            soundPool.play(soundId, 1f, 1f, 1, 0, 1f);
        }
    }
}
