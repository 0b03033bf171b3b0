// Replacement for GuideView's com.binioter.guideview.Guide (binIoter GuideView is not served): an overlay
// over the activity that dims everything but the target view and shows the components beside it. A tap on
// the dimmed part dismisses it only when the builder allows auto-dismiss; otherwise the code dismisses it.
package com.binioter.guideview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class Guide {
    private GuideBuilder builder;
    private MaskView maskView;

    Guide(GuideBuilder builder) {
        this.builder = builder;
    }

    public void show(Activity activity) {
        if (builder == null || maskView != null) {
            return;
        }
        maskView = new MaskView(activity, builder);
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (Component component : builder.components) {
            View view = component.getView(inflater);
            maskView.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (builder.autoDismiss) {
            maskView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        } else {
            maskView.setClickable(true);
        }
        ((ViewGroup) activity.getWindow().getDecorView()).addView(maskView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void dismiss() {
        if (maskView != null && maskView.getParent() != null) {
            ((ViewGroup) maskView.getParent()).removeView(maskView);
        }
        maskView = null;
    }

    public void clear() {
        dismiss();
        builder = null;
    }

    private static class MaskView extends FrameLayout {
        private final GuideBuilder builder;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF target = new RectF();
        private final Path path = new Path();

        MaskView(Context context, GuideBuilder builder) {
            super(context);
            this.builder = builder;
            setWillNotDraw(false);
            paint.setColor(Color.argb(builder.alpha, 0, 0, 0));
        }

        private void findTarget() {
            target.setEmpty();
            if (builder.targetView == null) {
                return;
            }
            int[] t = new int[2];
            int[] m = new int[2];
            builder.targetView.getLocationInWindow(t);
            getLocationInWindow(m);
            float pad = builder.highTargetPadding * getResources().getDisplayMetrics().density;
            target.set(t[0] - m[0] - pad, t[1] - m[1] - pad,
                    t[0] - m[0] + builder.targetView.getWidth() + pad, t[1] - m[1] + builder.targetView.getHeight() + pad);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            findTarget();
            float density = getResources().getDisplayMetrics().density;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                Component c = i < builder.components.size() ? builder.components.get(i) : null;
                int w = child.getMeasuredWidth();
                int h = child.getMeasuredHeight();
                float x;
                float y;
                int anchor = c == null ? Component.ANCHOR_OVER : c.getAnchor();
                int fit = c == null ? Component.FIT_CENTER : c.getFitPosition();
                if (anchor == Component.ANCHOR_LEFT || anchor == Component.ANCHOR_RIGHT) {
                    x = anchor == Component.ANCHOR_LEFT ? target.left - w : target.right;
                    y = fit == Component.FIT_START ? target.top
                            : fit == Component.FIT_END ? target.bottom - h : target.centerY() - h / 2f;
                } else {
                    y = anchor == Component.ANCHOR_TOP ? target.top - h
                            : anchor == Component.ANCHOR_BOTTOM ? target.bottom : target.centerY() - h / 2f;
                    x = fit == Component.FIT_START ? target.left
                            : fit == Component.FIT_END ? target.right - w : target.centerX() - w / 2f;
                }
                if (c != null) {
                    x += c.getXOffset() * density;
                    y += c.getYOffset() * density;
                }
                child.layout((int) x, (int) y, (int) x + w, (int) y + h);
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            path.reset();
            path.setFillType(Path.FillType.EVEN_ODD);
            path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            if (!target.isEmpty()) {
                float r = builder.highTargetCorner * getResources().getDisplayMetrics().density;
                path.addRoundRect(target, r, r, Path.Direction.CW);
            }
            canvas.drawPath(path, paint);
        }
    }
}
