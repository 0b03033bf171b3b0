/*
 * Describes one overlay piece for the guideview library's Component contract: getView inflates the
 * home-menu guide layout and forwards any tap on it to an optional LayerClickListener, while the
 * other getters tell the library to anchor the piece below its target, centre it, and shift it 30
 * vertically with no horizontal shift.
 */
package cn.brirelin.fortunecat.ui.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.brirelin.fortunecat.R;

import com.binioter.guideview.Component;

public class GuideLayer implements Component {
    public interface LayerClickListener {
        void onLayerClick(View view);
    }

    /**
     * Stays null until setListener is called, and taps on the layer are ignored while it is null.
     */
    LayerClickListener listener;

    public void setListener(LayerClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(LayoutInflater inflater) {
        LinearLayout layerLayout=(LinearLayout) inflater.inflate(R.layout.layer_guide_home_menu, null);
        layerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(null!=listener){
                    listener.onLayerClick(view);
                }
            }
        });
        return layerLayout;
    }

    @Override
    public int getAnchor() {
        return Component.ANCHOR_BOTTOM;
    }

    @Override
    public int getFitPosition() {
        return Component.FIT_CENTER;
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        return 30;
    }
}
