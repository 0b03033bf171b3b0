/*
 * Two child views made by the adapter fill the frame: one shows the current item while the other
 * waits, invisible. Each flip binds the next item into the waiting view, slides it up from below
 * while the current view slides out upward, and then swaps the two roles. A main-thread Handler
 * runs flipTask GAP ms after start and then every GAP + ANIM_DURATION, so each item rests 3 s
 * between 0.5 s slides. stop removes the pending task. setAdapter must come before start, and a
 * data change rebuilds both views and returns to item 0.
 */
package cn.brivirix.verticalbannerview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 竖直滚动的公告栏：由VerticalBannerAdapter提供条目，start()后每隔一段时间向上翻到下一条
 */
public class VerticalBannerView extends FrameLayout implements VerticalBannerAdapter.OnDataChangedListener {

    private static final long GAP = 3000;
    private static final long ANIM_DURATION = 500;

    private VerticalBannerAdapter adapter;
    private View currentView;
    private View nextView;
    private int position;
    private boolean running;
    /**
     * The main looper keeps flips and animations on the UI thread whatever thread calls start.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable flipTask = new Runnable() {
        @Override
        public void run() {
            flip();
            // Adding ANIM_DURATION means the next flip starts GAP ms after the current slide ends,
            // so slides never overlap.
            handler.postDelayed(this, GAP + ANIM_DURATION);
        }
    };

    public VerticalBannerView(Context context) {
        super(context);
    }

    public VerticalBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAdapter(VerticalBannerAdapter adapter) {
        this.adapter = adapter;
        // Registering as the listener is what lets adapter.setItems reach onDataChanged.
        adapter.setListener(this);
        setupViews();
    }

    @Override
    public void onDataChanged() {
        setupViews();
    }

    @SuppressWarnings("unchecked")
    private void setupViews() {
        // Rebuilding leaves running unchanged, so a started timer keeps flipping the new pair of
        // views from item 0.
        removeAllViews();
        position = 0;
        currentView = adapter.createView(this);
        nextView = adapter.createView(this);
        addView(currentView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(nextView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (adapter.getCount() > 0) {
            adapter.bindView(currentView, adapter.getItem(0));
        }
        // The spare view stays hidden until a flip moves it into place.
        nextView.setVisibility(INVISIBLE);
    }

    /**
     * 开始滚动（只有一条时不滚动）
     */
    public void start() {
        // With fewer than two items nothing scrolls. A second start while running returns early,
        // so flipTask is never posted twice.
        if (adapter == null || running || adapter.getCount() < 2) {
            return;
        }
        running = true;
        handler.postDelayed(flipTask, GAP);
    }

    public void stop() {
        handler.removeCallbacks(flipTask);
        running = false;
    }

    @SuppressWarnings("unchecked")
    private void flip() {
        int count = adapter.getCount();
        if (count == 0) {
            return;
        }
        // Wraps around; with 3 items, position goes 1, 2, 0, 1.
        position = (position + 1) % count;
        final View outView = currentView;
        final View inView = nextView;
        adapter.bindView(inView, adapter.getItem(position));
        // The height is read at flip time. If the view has not been laid out, it is 0 and the swap
        // happens without visible movement.
        int height = getHeight();
        inView.setTranslationY(height);
        inView.setVisibility(VISIBLE);
        inView.animate().translationY(0).setDuration(ANIM_DURATION).start();
        // The end action hides outView and moves it back to translation 0, so it is ready to slide
        // in from below on the next flip.
        outView.animate().translationY(-height).setDuration(ANIM_DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                outView.setVisibility(INVISIBLE);
                outView.setTranslationY(0);
            }
        }).start();
        // The roles swap at once, not when the slide ends; the GAP + ANIM_DURATION delay ensures
        // the slide has finished before these views are reused.
        currentView = inView;
        nextView = outView;
    }
}
