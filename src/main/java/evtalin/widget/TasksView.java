/*
 * Builds a panel of four task rows (share, watch ad, sign in and invite) from one repeated row
 * layout. Each row's action button is kept in one of three states, held in its view tag. setData
 * copies counts, reward texts and statuses from a CollectionDetailDto into the rows, and
 * bindButtonState turns each status into the tag, label and background. Button taps read the tag
 * back: status 2 is blocked with a toast, status 1 claims the reward, and any other value starts
 * the task, mostly through the TasksDelegate.
 */
package evtalin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brirelin.fortunecat.R;
import cn.brirelin.fortunecat.util.RewardHelper;

import evtalin.data.CollectionDetailDto;

import lib.util.rapid.ToastUtils;

public class TasksView extends LinearLayout implements View.OnClickListener {

    private TasksDelegate delegate;
    private View rootView;
    private Context context;

    /**
     * Row containers found by the task_1 to task_4 ids. Every row has the same child ids, so each
     * child must be looked up inside its own row rather than from the root.
     */
    View taskShareView, taskWatchAdView, taskSignInView, taskInviteView;
    TextView shareTitle, watchAdTitle, signInTitle, inviteTitle;
    TextView shareDesc, watchAdDesc, signInDesc, inviteDesc;
    TextView shareAction, watchAdAction, signInAction, inviteAction;

    public TasksView(Context context) {
        super(context);
        this.context = context;
        initLayout();
    }

    public TasksView(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    public TasksView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initLayout();
    }

    private void initLayout(){
        rootView = LayoutInflater.from(context).inflate(R.layout.view_collect_tasks, this);
        initTasks();
    }

    private void initTasks(){
        //Share App
        taskShareView = rootView.findViewById(R.id.task_1);
        ImageView shareIcon = taskShareView.findViewById(R.id.iv_content);
        shareIcon.setImageResource(R.mipmap.iocn_fxyy);
        taskShareView.findViewById(R.id.tv_coins).setVisibility(INVISIBLE);
        taskShareView.findViewById(R.id.iv_coins).setVisibility(INVISIBLE);
        shareTitle = taskShareView.findViewById(R.id.tv_name);
        shareDesc = taskShareView.findViewById(R.id.tv_desc);
        shareAction = taskShareView.findViewById(R.id.tv_next);
        shareTitle.setText(context.getString(R.string.task_share_app));
        shareAction.setTag(0);
        shareAction.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isClickAllowed(view)) return;
                // Tag 1 means the reward is ready, so the tap claims task 1. Any other allowed tag
                // starts sharing through the delegate.
                if((Integer)view.getTag() == 1){
                    if(delegate != null){
                        delegate.onTaskReward(1);
                    }
                }
                else{
                    if(delegate != null){
                        delegate.onShareClick();
                    }
                }
            }
        });

        //Watch ad
        taskWatchAdView = rootView.findViewById(R.id.task_2);
        ImageView watchAdIcon = taskWatchAdView.findViewById(R.id.iv_content);
        watchAdIcon.setImageResource(R.mipmap.iocn_cysp);
        taskWatchAdView.findViewById(R.id.tv_coins).setVisibility(INVISIBLE);
        taskWatchAdView.findViewById(R.id.iv_coins).setVisibility(INVISIBLE);
        watchAdTitle = taskWatchAdView.findViewById(R.id.tv_name);
        watchAdDesc = taskWatchAdView.findViewById(R.id.tv_desc);
        watchAdAction = taskWatchAdView.findViewById(R.id.tv_next);
        watchAdTitle.setText(context.getString(R.string.task_watch_ad));
        watchAdAction.setTag(0);
        watchAdAction.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isClickAllowed(view)) return;
                // Same pattern as sharing, with task id 2 for the claim and the watch-ad start
                // callback otherwise.
                if((Integer)view.getTag() == 1){
                    if(delegate != null){
                        delegate.onTaskReward(2);
                    }
                }
                else{
                    if(delegate != null){
                        delegate.onWatchAdClick();
                    }
                }
            }
        });

        //Sign in
        taskSignInView = rootView.findViewById(R.id.task_3);
        ImageView signInIcon = taskSignInView.findViewById(R.id.iv_content);
        signInIcon.setImageResource(R.mipmap.iocn_qiandao);
        taskSignInView.findViewById(R.id.tv_coins).setVisibility(INVISIBLE);
        taskSignInView.findViewById(R.id.iv_coins).setVisibility(INVISIBLE);
        signInTitle = taskSignInView.findViewById(R.id.tv_name);
        signInDesc = taskSignInView.findViewById(R.id.tv_desc);
        signInAction = taskSignInView.findViewById(R.id.tv_next);
        signInTitle.setText(context.getString(R.string.task_watch_signin));
        signInAction.setTag(0);
        signInAction.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isClickAllowed(view)) return;
                // Sign in claims task 3. Its start path opens the sign dialog through RewardHelper
                // instead of the delegate, so it works even when no delegate is set.
                if((Integer)view.getTag() == 1){
                    if(delegate != null){
                        delegate.onTaskReward(3);
                    }
                }
                else{
                    RewardHelper.showSignDialog(context);
                }
            }
        });

        //Invite friends
        taskInviteView = rootView.findViewById(R.id.task_4);
        ImageView inviteIcon = taskInviteView.findViewById(R.id.iv_content);
        inviteIcon.setImageResource(R.mipmap.iocn_yaoqing);
        taskInviteView.findViewById(R.id.tv_coins).setVisibility(INVISIBLE);
        taskInviteView.findViewById(R.id.iv_coins).setVisibility(INVISIBLE);
        inviteTitle = taskInviteView.findViewById(R.id.tv_name);
        inviteDesc = taskInviteView.findViewById(R.id.tv_desc);
        inviteAction = taskInviteView.findViewById(R.id.tv_next);
        inviteTitle.setText(context.getString(R.string.task_watch_invite));
        inviteAction.setTag(0);
        inviteAction.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isClickAllowed(view)) return;
                // Invite claims go through onInviteReward, which takes no task id, unlike the
                // other three rows.
                if((Integer)view.getTag() == 1){
                    if(delegate != null){
                        delegate.onInviteReward();
                    }
                }
                else{
                    if(delegate != null){
                        delegate.onInviteClick();
                    }
                }
            }
        });
    }

    /**
     * A shared guard for all four buttons. Tag 2 is the daily-limit state written by
     * bindButtonState, so the tap ends with an error toast. The Integer cast holds because every
     * tag is set from an int, either the literal 0 or a status.
     */
    private boolean isClickAllowed(View view){
        if((Integer)view.getTag() == 2){
            ToastUtils.showErrorToast(context.getString(R.string.task_limit));
            return false;
        }
        return true;
    }

    public void setDelegate(TasksDelegate delegate) {
        this.delegate = delegate;
    }

    private void bindButtonState(TextView button, int status){
        button.setTag(status);
        if(status == 1){
            button.setText(context.getString(R.string.task_receive_reward));
            button.setSelected(false);
            button.setBackgroundResource(R.drawable.rectangle_red_25);
        }
        else if(status == 2){
            button.setText(context.getString(R.string.task_day_limit));
            button.setSelected(true);
            button.setBackgroundResource(R.drawable.rectangle_gray_26);
        }
        else{
            button.setText(context.getString(R.string.task_todo));
            button.setSelected(false);
            button.setBackgroundResource(R.drawable.rectangle_orange_26);
        }
    }

    /**
     * Expects a non-null dto after construction. Each title is the task name followed by
     * done/total in full-width brackets. For example, has_share_num 2 and share_num 5 give the
     * name followed by （2/5）. The numbers go through %s, so they print in their plain string form.
     */
    public void setData(CollectionDetailDto dto){
        //Share app info
        shareTitle.setText(String.format("%s（%s/%s）",
                                    context.getString(R.string.task_share_app),
                                    dto.has_share_num,
                                    dto.share_num));
        shareDesc.setText(dto.share_task_reward_detail);
        bindButtonState(shareAction, dto.share_task_reward_status);

        //Watch video
        watchAdTitle.setText(String.format("%s（%s/%s）",
                context.getString(R.string.task_watch_ad),
                dto.has_view_vedio_num,
                dto.vedio_num));
        watchAdDesc.setText(dto.vedio_task_reward_detail);
        bindButtonState(watchAdAction, dto.vedio_task_reward_status);

        //Sign in
        signInTitle.setText(String.format("%s（%s/1）",
                context.getString(R.string.task_watch_signin),
                dto.sign_status));
        signInDesc.setText(dto.sign_reward_detail);
        bindButtonState(signInAction, dto.sign_task_reward_status);

        //Invite
        inviteTitle.setText(String.format("%s（%s/%s）",
                context.getString(R.string.task_watch_invite),
                dto.has_share_user_num,
                dto.share_user_num));
        inviteDesc.setText(dto.share_user_detail);
        bindButtonState(inviteAction, dto.share_user_status);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){

        }
    }

    /**
     * Claim callbacks: onTaskReward receives 1 for share, 2 for watch ad and 3 for sign in, while
     * invite claims use onInviteReward. The remaining methods start the share, ad and invite
     * tasks. Sign in has no start callback because it opens its dialog itself.
     */
    public interface TasksDelegate{
        void onInviteReward();
        void onTaskReward(int taskId);
        void onShareClick();
        void onWatchAdClick();
        void onInviteClick();
    }
}
