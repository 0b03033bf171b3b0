package cn.brivirix.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * view坐标辅助类
 */

public class ViewPositions {

    // 获取View相对于根布局的x值

    /**
     * Get x value.
     */
    public static float getAbsoluteX(View view) {
        // 根布局：content 的第一个子 view
        ViewGroup contentView = ((Activity) view.getContext()).findViewById(android.R.id.content);
        // The view must be a descendant of rootView in an Activity context. Otherwise the parent
        // walk never meets rootView and a cast fails.
        View rootView = contentView.getChildAt(0);

        // 1. 获取指定view相对于其父view的坐标
        int x = (int) (0 + view.getX());
        // 2. 获取其上层父view
        ViewGroup currentView = (ViewGroup) view.getParent();
        // 3. 循环获取其父view，直至与指定rootView一致，终止循环!
        while (currentView != rootView) {
            // 2.1 累加上各级父view的x，y便能得到其相对于rootView的最终位置。
            x += currentView.getX();
            // 2.3 通过上一个父view获取更上一级的父view
            currentView = (ViewGroup) currentView.getParent();
        }
        return x;
    }

    // 获取View相对于根布局的y值

    /**
     * Get y value.
     */
    public static float getAbsoluteY(View view) {
        // 根布局：content 的第一个子 view
        ViewGroup contentView = ((Activity) view.getContext()).findViewById(android.R.id.content);
        View rootView = contentView.getChildAt(0);
        // 1. 获取指定view相对于其父view的坐标
        int y = (int) (0 + view.getY());
        // 2. 获取其上层父view
        ViewGroup currentView = (ViewGroup) view.getParent();
        // 3. 循环获取其父view，直至与指定rootView一致，终止循环!
        while (currentView != rootView) {
            // 2.1 累加上各级父view的x，y便能得到其相对于rootView的最终位置。

            y += currentView.getY();
            // 2.3 通过上一个父view获取更上一级的父view
            currentView = (ViewGroup) currentView.getParent();
        }
        return y;
    }

    // 设置view相对于根布局的x值

    /**
     * Set x value.
     */
    public static void setAbsoluteX(View view, float xValue) {

        // 根布局：content 的第一个子 view
        ViewGroup contentView = ((Activity) view.getContext()).findViewById(android.R.id.content);
        // This is the inverse of getAbsoluteX: it subtracts every ancestor offset up to rootView.
        // For example, target 45 with parents at 30 and 5 gives setX(10).
        View rootView = contentView.getChildAt(0);

        // 2. 获取其上层父view
        ViewGroup currentView = (ViewGroup) view.getParent();
        // 3. 循环获取其父view，直至与指定rootView一致，终止循环!
        float afterX = xValue;
        while (currentView != rootView) {
            // 2.1 减去各级父view的x，得到相对于其父view的位置。

            afterX -= currentView.getX();

            // 2.3 通过上一个父view获取更上一级的父view
            currentView = (ViewGroup) currentView.getParent();
        }
        // 1. 设置指定view相对于其父view的坐标
        view.setX(afterX);
    }

    // 设置view相对于根布局的y值

    /**
     * Set y value.
     */
    public static void setAbsoluteY(View view, float yValue) {

        // 根布局：content 的第一个子 view
        ViewGroup contentView = ((Activity) view.getContext()).findViewById(android.R.id.content);
        // Same rule as setAbsoluteX, on the y axis, and the view must already be attached under
        // rootView.
        View rootView = contentView.getChildAt(0);

        // 2. 获取其上层父view
        ViewGroup currentView = (ViewGroup) view.getParent();
        // 3. 循环获取其父view，直至与指定rootView一致，终止循环!
        float afterY = yValue;
        while (currentView != rootView) {
            // 2.1 减去各级父view的y，得到相对于其父view的位置。

            afterY -= currentView.getY();

            // 2.3 通过上一个父view获取更上一级的父view
            currentView = (ViewGroup) currentView.getParent();
        }
        // 1. 设置指定view相对于其父view的坐标
        view.setY(afterY);
    }

}
