/*
 * Animates an icon flying from one view to another along a quadratic Bézier curve. The constructor
 * creates the ImageView and decodes the same resource as a bitmap to learn its size, and it takes
 * the first child of the activity's content view as the layer. startAnimation adds the image to
 * that layer and centers it on the source view using ViewPositions absolute coordinates. It then
 * builds a path to the top-center of the target and moves the image with a ValueAnimator over the
 * path's length. On end, onEnd runs and the image is removed; on cancel the image is removed.
 */
package cn.brivirix.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

/**
 * 开始飞翔
 */
public class FlyAnimator {

    private View fromView, toView;
    private ViewGroup rootView;
    private ImageView flyingImage;
    private Bitmap bitmap;
    Path path;
    PathMeasure pathMeasure;
    /**
     * Reused buffer that receives the x and y of each point read from the path.
     */
    final float[] posTan = new float[2];
    int actionBarHeight = 0;

    /**
     * 初始化动画
     *
     * @param from      飞翔开始的View
     * @param to        飞翔的目标View
     * @param imageRes  图标资源id
     */
    public FlyAnimator(AppCompatActivity context, View from, View to, int imageRes) {

        fromView = from;
        toView = to;

        // The same root that ViewPositions measures against, so the coordinates it returns fit
        // this layer.
        rootView = (ViewGroup) ((ViewGroup) context.findViewById(android.R.id.content)).getChildAt(0);

        path = new Path();

        pathMeasure = new PathMeasure();

        flyingImage = new ImageView(context);

        // The view is fixed at 100 by 100 pixels, while the centering below uses the decoded
        // bitmap's size.
        flyingImage.setLayoutParams(new ViewGroup.LayoutParams(100, 100));

        flyingImage.setImageResource(imageRes);

        Resources res = flyingImage.getResources();

        // Used only for its width and height; when decoding returns null, startAnimation places
        // the image's corner at the source center instead.
        bitmap = BitmapFactory.decodeResource(res, imageRes);

        // 记录actionBar的高度
        ActionBar actionBar = context.getSupportActionBar();
        if (actionBar != null) {
            actionBarHeight = actionBar.getHeight();
        }
    }

    /**
     * 开始飞翔
     *
     * @param duration  时长
     * @param onEnd     动画全部完成后执行的动作
     */
    public void startAnimation(long duration, Runnable onEnd) {

        rootView.addView(flyingImage);
        // Example: a source view at absolute x 200 with width 100 gives x0 = 250; a 60-pixel-wide
        // bitmap then puts the image at x 220.
        float x0 = ViewPositions.getAbsoluteX(fromView) + fromView.getWidth() / 2;
        float y0 = ViewPositions.getAbsoluteY(fromView) + fromView.getHeight() / 2;

        if (bitmap != null) {
            ViewPositions.setAbsoluteX(flyingImage, x0 - (bitmap.getWidth() / 2));
            ViewPositions.setAbsoluteY(flyingImage, y0 - (bitmap.getHeight() / 2));
        } else {
            ViewPositions.setAbsoluteX(flyingImage, x0);
            ViewPositions.setAbsoluteY(flyingImage, y0);
        }

        float x1 = ViewPositions.getAbsoluteX(flyingImage);
        float y1 = ViewPositions.getAbsoluteY(flyingImage);

        float x2 = ViewPositions.getAbsoluteX(toView) + toView.getWidth() / 2;
        // The end point is the target's horizontal center at its top edge, not its vertical
        // center.
        float y2 = ViewPositions.getAbsoluteY(toView);

        // 使用二阶贝塞尔曲线绘制动画轨迹(起始点-控制点-结束点)
        path.reset();
        path.moveTo(x1, y1);

        // 二阶的贝塞尔，使用 调用时只会有1个控制点
        path.quadTo((x0 + x2) / 2, y0, x2, y2);

        pathMeasure.setPath(path, false);

        // 属性动画绘制ImageView沿着贝塞尔曲线移动
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, pathMeasure.getLength());
        valueAnimator.setDuration(duration);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float distance = (float) animation.getAnimatedValue();
                // 计算动画进度所在位置的坐标,将ImageView移动到该位置
                pathMeasure.getPosTan(distance, posTan, null);
                // x is shifted by half the view width to center it on the path, while y puts the
                // top edge on the path.
                flyingImage.setTranslationX(posTan[0] - flyingImage.getWidth() / 2);
                flyingImage.setTranslationY(posTan[1]);
            }
        });

        // 属性动画监听器，动画结束或取消时移除ImageView
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override    //属性动画开始执行
            public void onAnimationStart(Animator animator) {

            }

            @Override   //属性动画执行结束
            public void onAnimationEnd(Animator animator) {
                // onEnd runs before the image is removed; ValueAnimator also calls onAnimationEnd
                // after a cancel, so onEnd runs then too.
                if (onEnd != null) {
                    onEnd.run();
                }
                rootView.removeView(flyingImage);
            }

            @Override   //属性动画执行终止
            public void onAnimationCancel(Animator animator) {
                rootView.removeView(flyingImage);
            }

            @Override   //属性动画重复执行
            public void onAnimationRepeat(Animator animator) {

            }

        });
        valueAnimator.start();
    }


}
