/*
 * Shows a one-step highlight overlay over a target view and hands back the Guide. The overload is
 * chosen by the callback type, and each overload pairs with its own layer class. Every overlay
 * uses the same dim level, no corner rounding and no padding, and auto-dismiss is off. The overlay
 * closes through the wrapped click listener or through the returned Guide. Callers may pass a null
 * callback, and the overlay still closes on click.
 */
package evtalin.api;

import android.app.Activity;
import android.view.View;

import cn.brirelin.fortunecat.ui.widget.GuideLayer;

import evtalin.widget.GuideCardsLayer;
import evtalin.widget.GuideMiningLayer;
import evtalin.widget.GuideTaskLayer;
import evtalin.widget.GuideUniversalLayer;

import com.binioter.guideview.GuideBuilder;
import com.binioter.guideview.Guide;

/**
 * The five overloads differ only in the layer class. Each one builds the guide around target and
 * calls guide.show(act). It then wraps the layer's click callback and returns guide.
 */
public class GuideHelper {

    public static Guide showGuide(Activity act, View target, GuideMiningLayer.ClickCallback callback){
        GuideBuilder builder = new GuideBuilder();
        // Alpha 190, no corner rounding and no padding around the target; these values repeat in
        // every overload.
        builder.setTargetView(target).setAlpha(190).setHighTargetCorner(0).setHighTargetPadding(0);
        // With auto-dismiss off, the wrapped listener below or the caller's use of the returned
        // Guide is what closes the overlay.
        builder.setAutoDismiss(false);

        GuideMiningLayer myGuideView = new GuideMiningLayer();
        // The layer is added before createGuide, so it becomes part of the guide that gets shown.
        builder.addComponent(myGuideView);
        Guide guide = builder.createGuide();
        guide.show(act);

        // The wrapper is attached after guide.show(act). On a click it calls guide.dismiss() first, then the
        // caller's callback, which may be null.
        myGuideView.setListener(new GuideMiningLayer.ClickCallback() {
            @Override
            public void onViewClick(View view) {
                // Dismissing first means the overlay is already gone when the caller's callback
                // runs, for example when that callback opens the next guide.
                guide.dismiss();
                if(callback != null){
                    callback.onViewClick(view);
                }
            }
        });

        // The Guide is returned so the caller can dismiss it without waiting for a click.
        return guide;
    }

    public static Guide showGuide(Activity act, View target, GuideTaskLayer.ClickCallback callback){
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(target).setAlpha(190).setHighTargetCorner(0).setHighTargetPadding(0);
        builder.setAutoDismiss(false);

        GuideTaskLayer myGuideView = new GuideTaskLayer();
        builder.addComponent(myGuideView);
        Guide guide = builder.createGuide();
        guide.show(act);

        // The wrapper follows the mining overload: dismiss first, then the callback if it is not
        // null.
        myGuideView.setListener(new GuideTaskLayer.ClickCallback() {
            @Override
            public void onViewClick(View view) {
                guide.dismiss();
                if(callback != null){
                    callback.onViewClick(view);
                }
            }
        });

        return guide;
    }

    public static Guide showGuide(Activity act, View target, GuideCardsLayer.ClickCallback callback){
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(target).setAlpha(190).setHighTargetCorner(0).setHighTargetPadding(0);
        builder.setAutoDismiss(false);

        GuideCardsLayer myGuideView = new GuideCardsLayer();
        builder.addComponent(myGuideView);
        Guide guide = builder.createGuide();
        guide.show(act);

        // Same wrapper as the mining overload, attached after show.
        myGuideView.setListener(new GuideCardsLayer.ClickCallback() {
            @Override
            public void onViewClick(View view) {
                guide.dismiss();
                if(callback != null){
                    callback.onViewClick(view);
                }
            }
        });

        return guide;
    }

    public static Guide showGuide(Activity act, View target, GuideUniversalLayer.ClickCallback callback){
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(target).setAlpha(190).setHighTargetCorner(0).setHighTargetPadding(0);
        builder.setAutoDismiss(false);

        GuideUniversalLayer myGuideView = new GuideUniversalLayer();
        builder.addComponent(myGuideView);
        Guide guide = builder.createGuide();
        guide.show(act);

        // Same wrapper as the mining overload, attached after show.
        myGuideView.setListener(new GuideUniversalLayer.ClickCallback() {
            @Override
            public void onViewClick(View view) {
                guide.dismiss();
                if(callback != null){
                    callback.onViewClick(view);
                }
            }
        });

        return guide;
    }

    public static Guide showGuide(Activity act, View target, GuideLayer.LayerClickListener callback){
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(target).setAlpha(190).setHighTargetCorner(0).setHighTargetPadding(0);
        builder.setAutoDismiss(false);

        GuideLayer myGuideView = new GuideLayer();
        builder.addComponent(myGuideView);
        Guide guide = builder.createGuide();
        guide.show(act);

        // GuideLayer uses a LayerClickListener and onLayerClick instead of a ClickCallback, but
        // the wrapping order is the same.
        myGuideView.setListener(new GuideLayer.LayerClickListener() {
            @Override
            public void onLayerClick(View view) {
                guide.dismiss();
                if(callback != null){
                    callback.onLayerClick(view);
                }
            }
        });

        // Returned for the same reason as in the other overloads.
        return guide;
    }
}
