package evtalin.api;

import android.app.Activity;
import android.view.View;

import cn.brirelin.fortunecat.ui.widget.GuideLayer;

import evtalin.widget.GuideCardsLayer;
import evtalin.widget.GuideMiningLayer;
import evtalin.widget.GuideTaskLayer;
import evtalin.widget.GuideUniversalLayer;

import com.binioter.guideview.GuideBuilder;
import com.binioter.guideview.d;

/**
 * The five overloads differ only in the layer class. Each one builds the guide around target and
 * calls g.a(act). It then wraps the layer's click callback and returns g.
 */
public class GuideHelper {

    public static d showGuide(Activity act, View target, GuideMiningLayer.ClickCallback callback){
        GuideBuilder builder = new GuideBuilder();
        // All five overloads use the same builder settings. Change them together so the guides
        // stay consistent.
        builder.a(target).a(190).b(0).c(0);
        builder.a(false);

        GuideMiningLayer myGuideView = new GuideMiningLayer();
        builder.a(myGuideView);
        d g = builder.a();
        g.a(act);

        // The wrapper is attached after g.a(act). On a click it calls g.b() first, then the
        // caller's callback, which may be null.
        myGuideView.setClickCallback(new GuideMiningLayer.ClickCallback() {
            @Override
            public void onViewClick(View view) {
                g.b();
                if(callback != null){
                    callback.onViewClick(view);
                }
            }
        });

        return g;
    }

    public static d showGuide(Activity act, View target, GuideTaskLayer.ClickCallback callback){
        GuideBuilder builder = new GuideBuilder();
        builder.a(target).a(190).b(0).c(0);
        builder.a(false);

        GuideTaskLayer myGuideView = new GuideTaskLayer();
        builder.a(myGuideView);
        d g = builder.a();
        g.a(act);

        myGuideView.setClickCallback(new GuideTaskLayer.ClickCallback() {
            @Override
            public void onViewClick(View view) {
                g.b();
                if(callback != null){
                    callback.onViewClick(view);
                }
            }
        });

        return g;
    }

    public static d showGuide(Activity act, View target, GuideCardsLayer.ClickCallback callback){
        GuideBuilder builder = new GuideBuilder();
        builder.a(target).a(190).b(0).c(0);
        builder.a(false);

        GuideCardsLayer myGuideView = new GuideCardsLayer();
        builder.a(myGuideView);
        d g = builder.a();
        g.a(act);

        myGuideView.setClickCallback(new GuideCardsLayer.ClickCallback() {
            @Override
            public void onViewClick(View view) {
                g.b();
                if(callback != null){
                    callback.onViewClick(view);
                }
            }
        });

        return g;
    }

    public static d showGuide(Activity act, View target, GuideUniversalLayer.ClickCallback callback){
        GuideBuilder builder = new GuideBuilder();
        builder.a(target).a(190).b(0).c(0);
        builder.a(false);

        GuideUniversalLayer myGuideView = new GuideUniversalLayer();
        builder.a(myGuideView);
        d g = builder.a();
        g.a(act);

        myGuideView.setClickCallback(new GuideUniversalLayer.ClickCallback() {
            @Override
            public void onViewClick(View view) {
                g.b();
                if(callback != null){
                    callback.onViewClick(view);
                }
            }
        });

        return g;
    }

    public static d showGuide(Activity act, View target, GuideLayer.LayerClickListener callback){
        GuideBuilder builder = new GuideBuilder();
        builder.a(target).a(190).b(0).c(0);
        builder.a(false);

        GuideLayer myGuideView = new GuideLayer();
        builder.a(myGuideView);
        d g = builder.a();
        g.a(act);

        // GuideLayer uses setLayerClickListener and onLayerClick instead of a ClickCallback, but
        // the wrapping order is the same.
        myGuideView.setLayerClickListener(new GuideLayer.LayerClickListener() {
            @Override
            public void onLayerClick(View view) {
                g.b();
                if(callback != null){
                    callback.onLayerClick(view);
                }
            }
        });

        return g;
    }
}
