/*
 * A floating bubble for one activity task. It inflates a value label and a name label, shows the
 * task's reward and title, and bobs up and down while visible. The getters that read task data
 * depend on setTaskInfo having been called. With no task stored, isTaskCompleted returns false and
 * getTaskType returns UNKNOWN.
 */
package cn.brirelin.fortunecat.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.brirelin.fortunecat.R;
import cn.brirelin.fortunecat.data.model.ActivityTaskModel;
import cn.brirelin.fortunecat.data.model.ActivityTaskModel.TaskInfo;
import cn.brirelin.fortunecat.data.model.ActivityTaskModel.TaskType;

import lib.util.statusbar.StatusBarUtil;

public class ActiveBubbleView extends FrameLayout {

    private TextView mValueView;
    private TextView mNameView;

    private TranslateAnimation mBubbleAnimation;

    private ActivityTaskModel.TaskInfo mTaskInfo;

    public ActiveBubbleView(Context context) {
        super(context);
        initView(context);
    }

    public ActiveBubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ActiveBubbleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_active_bubble, this);
        mValueView = view.findViewById(R.id.tv_value);
        mNameView = view.findViewById(R.id.tv_name);
        createBubbleAnimation();
    }

    private void createBubbleAnimation() {
        // Only the Y offset moves: from +5% to -5% of the view's own height, linear, over 1200 ms.
        // It repeats forever in reverse, so one full up-and-down cycle takes 2400 ms.
        mBubbleAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0.05f, Animation.RELATIVE_TO_SELF, -0.05f);
        mBubbleAnimation.setDuration(1200);
        mBubbleAnimation.setInterpolator(new LinearInterpolator());
        mBubbleAnimation.setRepeatCount(Animation.INFINITE);
        mBubbleAnimation.setRepeatMode(Animation.REVERSE);
    }

    public void setTaskInfo(ActivityTaskModel.TaskInfo taskInfo) {
        mTaskInfo = taskInfo;
        // 设置内容
        mValueView.setText(String.valueOf(taskInfo.getReward_num()));
        mNameView.setText(taskInfo.getTitle());

        // 浮动动画
        int status = taskInfo.getTask_status();
        // A hidden bubble also has its animation cleared, so it does not keep animating while
        // invisible.
        StatusBarUtil.setVisible(ActiveBubbleView.this, !taskInfo.isHideBubbleView());
        if (!taskInfo.isHideBubbleView()) {
            startAnimation(mBubbleAnimation);
        } else {
            clearAnimation();
        }

        // 选中状态
        mValueView.setSelected(isTaskCompleted());

    }

    public TaskInfo getTaskInfo() {
        return mTaskInfo;
    }

    public int getBubbleValue() {
        // Parses the text that setTaskInfo filled from getReward_num. Before any task is set, or
        // if the text is not numeric, parseInt throws NumberFormatException.
        return Integer.parseInt(mValueView.getText().toString());
    }

    public String getBubbleName() {
        return mNameView.getText().toString();
    }

    public boolean isTaskCompleted() {
        if (mTaskInfo == null) {
            return false;
        }
        return mTaskInfo.getTask_status() == 2;
    }

    public TaskType getTaskType() {
        // Compares each TaskType's getType() with the task's type string, and the first match
        // wins. A null task, an empty type or an unmatched type, such as "", gives UNKNOWN.
        if (mTaskInfo == null || TextUtils.isEmpty(mTaskInfo.getType())) {
            return TaskType.UNKNOWN;
        }
        String type = mTaskInfo.getType();
        TaskType[] types = TaskType.values();
        for (TaskType taskType :
                types) {
            if (taskType.getType().equals(type)) {
                return taskType;
            }
        }
        return TaskType.UNKNOWN;
    }
}
