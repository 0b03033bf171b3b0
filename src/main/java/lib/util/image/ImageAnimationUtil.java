/*
 * Builds a rotation that rocks a view back and forth around its center without end.
 */
package lib.util.image;

import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

/**
 * 图片提示动画
 */
public class ImageAnimationUtil {

    /**
     * 左右摇晃（-degrees到degrees），无限循环
     */
    public static Animation createAnimation(int degrees) {
        // A pivot of 0.5 relative to self is the view's center. With REVERSE, each 150 ms pass
        // swings from -degrees to degrees and back again, so a value of 10 gives a 20-degree arc.
        RotateAnimation animation = new RotateAnimation(-degrees, degrees,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(150);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        return animation;
    }
}
