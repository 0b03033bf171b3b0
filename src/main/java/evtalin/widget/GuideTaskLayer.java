/*
 * Supplies a guide overlay layer to the binioter guide view library. Unlike the card, mining and
 * universal layers, it sits on the right of the target, centered, with no offsets. Taps on the
 * whole layer go to the ClickCallback held at tap time.
 */
package evtalin.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.binioter.guideview.Component;

import cn.brirelin.fortunecat.R;

/**
 * 新手引导view层
 */
public class GuideTaskLayer implements Component {

    ClickCallback listener;

    public void setListener(ClickCallback listener) {
        this.listener = listener;
    }

    @Override
    public View getView(LayoutInflater inflater) {
        // Inflated without a parent, so the layout_ attributes on the layout's root are ignored at
        // this point.
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.layer_guide_task, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checked on each tap, so the listener may be set before or after the view is
                // built. Without one, taps do nothing.
                if(listener != null){
                    listener.onViewClick(view);
                }
            }
        });
        return view;
    }

    @Override
    public int getAnchor() {
        return ANCHOR_RIGHT;
    }

    @Override
    public int getFitPosition() {
        return FIT_CENTER;
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        return 0;
    }

    public interface ClickCallback{
        void onViewClick(View view);
    }
}
