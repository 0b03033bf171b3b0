/*
 * Presents the new-user reward in a centered popup at 80% of screen width. It is filled at
 * construction from the user cached in AppDataManager, with the reward points and the description
 * text. Receive calls ApiRequests.claimNewUserReward: a non-null result plays reward feedback,
 * shows a success toast and dismisses, while a null result shows a failure toast and leaves the
 * dialog open. Close dismisses.
 */
package cn.brirelin.fortunecat.ui.dialog;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.brirelin.fortunecat.R;
import cn.brirelin.fortunecat.data.model.UserDto;
import cn.brirelin.fortunecat.util.ApiRequests;
import cn.brirelin.fortunecat.util.AppDataManager;

import com.custom.http.ResponseBean;
import com.custom.http.ResponseCallback;

import lib.util.rapid.RewardFeedback;
import lib.util.rapid.ScreenUtils;
import lib.util.rapid.ToastUtils;

/**
 * 新用户福利弹窗
 */
public class NewUserWelfareDialog extends BaseDialog implements View.OnClickListener {
    private TextView goldText;
    private TextView descText;

    public NewUserWelfareDialog(Context context) {
        super(context, R.style.dialog_40);

        setContentView(R.layout.dialog_new_user_welfare);
        setCancelable(true);

        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = (int) (ScreenUtils.getScreenWidth(context) * 0.8);
        getWindow().setAttributes(params);
        bindViews();
        loadUserInfo();
    }

    private void bindViews() {
        goldText = findViewById(R.id.tv_gold);
        descText = findViewById(R.id.tv_desc);
        // Lets the description scroll inside its TextView when the text is taller than the view.
        descText.setMovementMethod(ScrollingMovementMethod.getInstance());
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.tv_receive).setOnClickListener(this);
    }


    /**
     * Reads the cached user once, so later user changes are not reflected. With no user cached,
     * both fields keep whatever the layout sets.
     */
    private void loadUserInfo() {
        UserDto user = AppDataManager.getInstance().getUser();
        if (user != null) {
            // The points are shown as a bare number; for example, 100 becomes "100".
            goldText.setText(String.valueOf(user.new_user_reward_point));
            descText.setText(user.new_user_info);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.tv_receive:
                receiveReward();
                break;
        }
    }


    private void receiveReward() {
        ApiRequests.claimNewUserReward(context, new ResponseCallback() {
            @Override
            public void onResult(Object responseResult) {
                // A null result counts as failure, and any non-null object counts as success
                // without its content being inspected.
                if (responseResult == null) {
                    ToastUtils.showToast(context.getString(R.string.new_user_receive_reward_failed));
                } else {
                    RewardFeedback.play();
                    ToastUtils.showToast(context.getString(R.string.new_user_receive_reward_success));
                    dismiss();
                }
            }

            @Override
            public void onError(ResponseBean responseResult) {

            }
        });
    }
}
