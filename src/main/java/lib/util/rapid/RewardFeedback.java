/*
 * Plays the preloaded reward sound through SoundUtils.
 */
package lib.util.rapid;

/**
 * 获得奖励时的金币音效（音效由SoundUtils.loadSound预加载）
 */
public class RewardFeedback {

    public static void play() {
        SoundUtils.play();
    }
}
