/*
 * Panel showing the user's activity score, fifteen task bubbles and a gift box, and it forwards
 * taps to a CollectActivityListener. setActivityTaskModel fills the bubbles in order, counts tasks
 * with status 2 and switches between the collect area and the activity area.
 * playBubbleFlyAnimation flies a bubble into mCollectCenter, marks its task as status 3, then
 * animates the score. mAnimating blocks bubble taps and area switching during that sequence.
 * mPendingCount decides whether the collect area returns or a sticky ActiveEvent is posted.
 */
package cn.brirelin.fortunecat.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brirelin.fortunecat.R;
import cn.brirelin.fortunecat.callback.UserEventDispatcher;
import cn.brirelin.fortunecat.data.event.ActiveEvent;
import cn.brirelin.fortunecat.data.model.ActivityTaskModel;
import cn.brirelin.fortunecat.data.model.UserDto;
import cn.brirelin.fortunecat.util.AppDataManager;

import java.util.ArrayList;
import java.util.List;

import me.bakumon.numberanimtextview.NumberAnimTextView;

import lib.util.statusbar.StatusBarUtil;

import org.greenrobot.eventbus.EventBus;

public class CollectActivityView extends LinearLayout implements View.OnClickListener {

    private Context mViewContext;
    private NumberAnimTextView mActiveText;
    private View mCollectView ;//可领取
    private View mActivityView ;//获取活跃度

    private View mGiftBoxView;
    private ImageView mGiftImage;
    private TextView mGiftText;

    /**
     * Index i holds view_bubble_(i+1) and carries tag i. Entries in the task list map to bubbles
     * by the same index.
     */
    private List<ActiveBubbleView> mBubbles;

    private CollectActivityListener mDelegate;
    private View mCollectCenter;//动画飞向 点

    /**
     * Completed bubbles still to collect. Each setActivityTaskModel overwrites it, and each
     * finished score animation decrements it.
     */
    private int mPendingCount = 0;
    /**
     * True from the start of a fly animation until the following score animation ends.
     */
    private boolean mAnimating;


    public CollectActivityView(Context context) {
        super(context);
        mViewContext = context;
        initViews();
    }

    public CollectActivityView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CollectActivityView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mViewContext = context;
        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(mViewContext).inflate(R.layout.view_collect_activity, this);
        mActiveText = view.findViewById(R.id.tv_active);

        mCollectView = view.findViewById(R.id.ll_collect);
        mActivityView = view.findViewById(R.id.ll_activity);

        mGiftBoxView = view.findViewById(R.id.view_gift_box);
        mGiftImage = view.findViewById(R.id.iv_gif_box);
        mGiftText = view.findViewById(R.id.tv_gif_box);

        mCollectCenter = view.findViewById(R.id.iv_collect_center);

        view.findViewById(R.id.iv_collect).setOnClickListener(this);
        mGiftImage.setOnClickListener(this);
        mGiftText.setOnClickListener(this);

        initBubbles();
    }

    private void initBubbles() {
        int[] ids = new int[]{R.id.view_bubble_1, R.id.view_bubble_2, R.id.view_bubble_3,
                R.id.view_bubble_4, R.id.view_bubble_5, R.id.view_bubble_6,
                R.id.view_bubble_7, R.id.view_bubble_8, R.id.view_bubble_9,
                R.id.view_bubble_10, R.id.view_bubble_11, R.id.view_bubble_12,
                R.id.view_bubble_13, R.id.view_bubble_14, R.id.view_bubble_15};
        mBubbles = new ArrayList<>();
        for (int i = 0; i < ids.length; i++) {
            // Each id must exist in view_collect_activity; otherwise findViewById returns null and
            // setTag throws NullPointerException.
            ActiveBubbleView activeBubbleView = findViewById(ids[i]);
            activeBubbleView.setTag(i);
            activeBubbleView.setOnClickListener(this);
            mBubbles.add(activeBubbleView);
        }
    }

    public void setDelegate(CollectActivityListener delegate) {
        mDelegate = delegate;
    }

    public void setActivityTaskModel(ActivityTaskModel activityTaskModel) {
        // 设置当前活跃度
        if (!TextUtils.isEmpty(mActiveText.getText())) {
            mActiveText.setNumberString(mActiveText.getText().toString(), String.valueOf(activityTaskModel.getActivity_num()));
        } else {
            mActiveText.setText(String.valueOf(activityTaskModel.getActivity_num()));
        }

        // 设置泡泡
        List<ActivityTaskModel.TaskInfo> taskList = activityTaskModel.getTaskList();
        int completedCount = 0;
        // Tasks beyond the fifteenth bubble are neither shown nor counted. Bubbles beyond the end
        // of the task list keep their previous task.
        for (int i = 0; i < taskList.size(); i++) {
            if (i < mBubbles.size()) {
                ActivityTaskModel.TaskInfo info = taskList.get(i);
                ActiveBubbleView bubbleView = mBubbles.get(i);
                bubbleView.setTaskInfo(info);
                if (info.getTask_status() == 2) {
                    completedCount++;
                }
            }
        }

        mPendingCount = completedCount;

        // While an animation runs, the animation listeners decide which area is shown instead of
        // this method.
        if (!mAnimating) {
            // Example: 3 completed tasks show the collect area and hide the activity area; 0
            // completed tasks do the reverse.
            boolean visible = completedCount > 0;
            StatusBarUtil.setVisible(mCollectView, visible);
            StatusBarUtil.setVisible(mActivityView, !visible);
        }


    }

    public void playBubbleFlyAnimation(final ActiveBubbleView bubble, final int activityNum, final int point) {
        // The distance from the bubble to mCollectCenter, both positions read with getX and getY.
        float x = mCollectCenter.getX() - bubble.getX();
        float y = mCollectCenter.getY() - bubble.getY();
        ObjectAnimator translationX = ObjectAnimator.ofFloat(bubble, "translationX", 0, x);
        // Only one value is given, so translationY animates from its current value to y.
        ObjectAnimator translationY = ObjectAnimator.ofFloat(bubble, "translationY", y);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(bubble, "alpha", 1f, 0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(translationX, translationY, alpha);
        animatorSet.setDuration(800);
        animatorSet.setInterpolator(new AccelerateInterpolator());
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                mAnimating = true;
            }

            @Override
            public void onAnimationEnd(final Animator animator) {
                bubble.setVisibility(INVISIBLE);
                // Back in place and opaque, so a later task shows this bubble where it stood.
                bubble.setAlpha(1f);
                bubble.setTranslationX(0);
                bubble.setTranslationY(0);
                ActivityTaskModel.TaskInfo taskInfo = bubble.getTaskInfo();
                // Status 3 is not the completed value 2, so afterwards the bubble no longer counts
                // as completed, and collectReadyBubble skips it.
                taskInfo.setTask_status(3);
                bubble.setTaskInfo(taskInfo);
                playCountAnimation(activityNum, point);
            }
        });
        animatorSet.start();
    }

    /**
     * Animates the score text to activityNum, then uses mPendingCount to choose which area to
     * show.
     */
    private void playCountAnimation(final int activityNum, final int point) {
        final String countText = String.valueOf(activityNum);
        AnimatorListenerAdapter adapter = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                StatusBarUtil.setVisible(mActivityView, true);
                StatusBarUtil.setVisible(mCollectView, false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Example: with mPendingCount at 2, it drops to 1; the collect area returns, the
                // user's point and activity_num are saved, and a coin change is announced. When it
                // reaches 0, a sticky ActiveEvent is posted instead.
                mPendingCount--;
                if (mPendingCount > 0) {
                    StatusBarUtil.setVisible(mActivityView, false);
                    StatusBarUtil.setVisible(mCollectView, true);
                    UserDto user = AppDataManager.getInstance().getUser();
                    if (user != null) {
                        user.setPoint(point);
                        user.activity_num = activityNum;
                        AppDataManager.getInstance().saveUser(mViewContext, user);
                        //刷新金币
                        UserEventDispatcher.getInstance().notifyCoinChanged();
                    }
                } else {
                    //完成一轮活跃度动画
                    ActiveEvent activeEvent = new ActiveEvent();
                    EventBus.getDefault().postSticky(activeEvent);
                }
                // Cleared last, so bubble taps are accepted again only after the score animation
                // has finished.
                mAnimating = false;
            }

        };

        if (!TextUtils.isEmpty(mActiveText.getText())) {
            mActiveText.setNumberString(mActiveText.getText().toString(), countText, adapter);
        } else {
            // With no earlier text, the start and end values are the same string.
            mActiveText.setNumberString(countText, countText, adapter);
        }
    }

    /**
     * Shows the gift box with the ready text and starts its scale animation. The two methods below
     * stop that animation.
     */
    public void showGiftReady() {
        mGiftText.setText(mViewContext.getString(R.string.active_can_receive));
        if (mGiftBoxView.getVisibility() != VISIBLE) {
            mGiftBoxView.setVisibility(VISIBLE);
        }
        Animation scaleAnim = AnimationUtils.loadAnimation(mViewContext, R.anim.scale_animation_home_gifbox);
        mGiftImage.startAnimation(scaleAnim);

    }
    public void showGiftReceiveOut() {
        mGiftText.setText(mViewContext.getString(R.string.active_receive_out));
        if (mGiftBoxView.getVisibility() != VISIBLE) {
            mGiftBoxView.setVisibility(VISIBLE);
        }
        mGiftImage.clearAnimation();

    }

    public void setGifCountDown(String text) {
        mGiftText.setText(text);
        if (mGiftBoxView.getVisibility() != VISIBLE) {
            mGiftBoxView.setVisibility(VISIBLE);
        }

        if (mGiftImage.getAnimation() != null) {
            mGiftImage.clearAnimation();
        }
    }

    /**
     * Sends only the first completed bubble, in index order, to the delegate. Unlike a tap, this
     * does not consult mAnimating.
     */
    public void collectReadyBubble() {
        for (ActiveBubbleView activeView :
                mBubbles) {
            if (activeView.isTaskCompleted()) {
                mDelegate.onBubbleClick(activeView);
                break;
            }
        }
    }

    private void notifyCollectClick() {
        if (mDelegate != null) {
            mDelegate.onCollectClick();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_collect:
                //点击收集
                notifyCollectClick();
                break;
            case R.id.view_bubble_1:
            case R.id.view_bubble_2:
            case R.id.view_bubble_3:
            case R.id.view_bubble_4:
            case R.id.view_bubble_5:
            case R.id.view_bubble_6:
            case R.id.view_bubble_7:
            case R.id.view_bubble_8:
            case R.id.view_bubble_9:
            case R.id.view_bubble_10:
            case R.id.view_bubble_11:
            case R.id.view_bubble_12:
            case R.id.view_bubble_13:
            case R.id.view_bubble_14:
            case R.id.view_bubble_15:
                // Bubble taps that arrive during a fly or score animation are dropped.
                if (mDelegate != null && !mAnimating) {
                    mDelegate.onBubbleClick((ActiveBubbleView) view);
                }
                break;
            case R.id.tv_gif_box:
            case R.id.iv_gif_box:
                if (mDelegate != null) {
                    mDelegate.onGiftClick(view);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Callbacks for the three tap targets; onGiftClick receives the tapped icon or label.
     */
    public interface CollectActivityListener {

        void onGiftClick(View view);

        void onBubbleClick(ActiveBubbleView view);

        void onCollectClick();
    }
}
