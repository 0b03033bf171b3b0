/*
 * getItemOffsets reserves the drawable's intrinsic height below every item, and onDraw paints the
 * drawable into that gap. The divider spans the parent's width inside its left and right padding.
 * A drawable that fails to load turns both methods into no-ops.
 */
package cn.brirelin.fortunecat.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws the given drawable below every row of a vertical list, at the drawable's intrinsic height.
 */
public class ItemDivider extends RecyclerView.ItemDecoration {

    private final Drawable mDivider;

    public ItemDivider(Context context, @DrawableRes int drawableRes) {
        mDivider = ContextCompat.getDrawable(context, drawableRes);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null) return;
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        // Only attached children are visited, so only rows on screen get a divider drawn.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The divider starts below the bottom margin. For example, a child ending at 200 px
            // with an 8 px margin and a 2 px drawable is painted from 208 to 210.
            int top = child.getBottom() + params.bottomMargin;
            mDivider.setBounds(left, top, right, top + mDivider.getIntrinsicHeight());
            mDivider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The same gap is reserved below the last item too, so the list always ends with one
        // divider's height of space.
        outRect.set(0, 0, 0, mDivider == null ? 0 : mDivider.getIntrinsicHeight());
    }
}
