/*
 * Compound FrameLayout that inflates view_luck_detail into itself. All three constructors lead to
 * the three-argument one, so creation from XML and from code inflate the same way.
 */
package cn.lanlelin.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import cn.brirelin.fortunecat.R;

/**
 * Lucky-draw detail block: the participants' avatars and my ticket codes. LuckDrawDetailActivity
 * fills its children through getView().
 */
public class LuckDetailView extends FrameLayout {

    private View view;

    public LuckDetailView(Context context) {
        this(context, null);
    }

    public LuckDetailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LuckDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With attachToRoot true, inflate returns the root passed in, so view is this FrameLayout
        // holding the inflated children.
        view = LayoutInflater.from(context).inflate(R.layout.view_luck_detail, this, true);
    }

    public View getView() {
        return view;
    }
}
