/*
 * Shows the user's profile: avatar, nickname, an id row filled from the stored phone number, and
 * whether each of two external accounts is bound. initDatas fills the views from AppDataManager's
 * cached user and runs again on every coin change, so the screen follows the shared user state.
 * Unbound account rows open GoogleLoginActivity or FacebookLoginActivity, the id row copies its
 * value, and the name row opens UpdateNameActivity for a result. A successful rename updates the
 * name locally, may show a reward banner, and tells the app to reload user data and refresh tasks.
 * Listener registration happens in onCreate and is undone in onDestroy.
 */
package cn.brirelin.fortunecat.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brirelin.fortunecat.R;
import cn.brirelin.fortunecat.callback.UserEventDispatcher;
import cn.brirelin.fortunecat.data.event.MessageEvent;
import cn.brirelin.fortunecat.data.event.TaskEvent;
import cn.brirelin.fortunecat.data.model.UserDto;
import cn.brirelin.fortunecat.ui.activity.base.BaseActivity;
import cn.brirelin.fortunecat.ui.widget.ItemTabDataView;
import cn.brirelin.fortunecat.ui.widget.TitleNavigationbar;
import cn.brirelin.fortunecat.util.AppDataManager;
import cn.brirelin.fortunecat.util.AppPrefs;
import cn.brirelin.fortunecat.util.RewardHelper;

import lib.util.clipboard.ClipboardUtil;
import lib.util.image.ImageLoader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description : 个人信息
 */
public class PersonalDataActivity extends BaseActivity implements UserEventDispatcher.CoinListener {

    public static void start(Context context) {
        Intent intent = new Intent(context, PersonalDataActivity.class);
        context.startActivity(intent);
    }

    ImageView iv_head;

    TextView tv_user_name;
    ItemTabDataView itdv_uid;
    ItemTabDataView itdv_phone;
    ItemTabDataView itdv_wechat;

    TitleNavigationbar titlebar;

    /**
     * Cached user from AppDataManager, refreshed by initDatas; it can be null, in which case only
     * the id row is filled.
     */
    UserDto userDto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_data);
        parseIntent();
        initView();
        initDatas();
        initListeners(true);
    }

    private void parseIntent() {
    }

    private void initView() {
        titlebar = findViewById(R.id.titlebar);
        titlebar.setTitleText(getString(R.string.setting_title));
        titlebar.setDelegate(new TitleNavigationbar.TitleListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onRightClick() {

            }
        });

        iv_head = findViewById(R.id.iv_head);
        tv_user_name = findViewById(R.id.tv_user_name);
        // Both rows use this activity as the click listener, and onClick dispatches on the view
        // id.
        findViewById(R.id.cl_head).setOnClickListener(this);
        findViewById(R.id.cl_name).setOnClickListener(this);

        itdv_uid = findViewById(R.id.itdv_uid);
        itdv_uid.setTitleText(getString(R.string.setting_uid));
        itdv_uid.setMoreVisibility(false);
        itdv_uid.setDelegate(new ItemTabDataView.ItemTabListener() {
            @Override
            public void onItemClick() {
                // Copies the stored phone number, the same value shown as the id, only when it is
                // non-empty.
                String id = AppPrefs.getPhoneNum(mContext);
                if (!TextUtils.isEmpty(id)) {
                    ClipboardUtil.copyText(mContext, id, true);
                }
            }
        });

        itdv_phone = findViewById(R.id.itdv_phone);
        itdv_phone.setTitleText(getString(R.string.setting_phone_number));
        itdv_phone.setDelegate(new ItemTabDataView.ItemTabListener() {
            @Override
            public void onItemClick() {
                // initDatas disables this row once the account is bound, so taps then do nothing.
                if (itdv_phone.isEnabled()) {
                    GoogleLoginActivity.start(mContext);
                }

            }
        });

        itdv_wechat = findViewById(R.id.itdv_wechat);
        itdv_wechat.setTitleText(getString(R.string.setting_wechat));
        itdv_wechat.setDelegate(new ItemTabDataView.ItemTabListener() {
            @Override
            public void onItemClick() {

                if (itdv_wechat.isEnabled()) {
                    // The flag is set before the login screen opens, so its value after return
                    // shows that this row started it.
                    isClickWechat = true;
                    FacebookLoginActivity.start(mContext);
                }

            }
        });

        findViewById(R.id.tv_next).setOnClickListener(this);
    }


    private void initDatas() {
        userDto = AppDataManager.getInstance().getUser();
        if (userDto != null) {
            // Only a value of exactly 1 counts as bound; any other value leaves the row enabled,
            // shows the unbound text and keeps the arrow.
            boolean bindFaceBook = userDto.bind_facebook == 1;
            boolean bindGoogle = userDto.bind_google == 1;
            itdv_phone.setEnabled(!bindGoogle);
            itdv_phone.setContentText(bindGoogle ? getString(R.string.setting_already_bind)
                    : getString(R.string.setting_unbind));
            itdv_phone.setMoreVisibility(!bindGoogle);

            itdv_wechat.setEnabled(!bindFaceBook);
            itdv_wechat.setContentText(bindFaceBook ? getString(R.string.setting_already_bind)
                    : getString(R.string.setting_unbind));
            itdv_wechat.setMoreVisibility(!bindFaceBook);

            tv_user_name.setText(userDto.nickname);
            if (!TextUtils.isEmpty(userDto.avatar_url)) {
                ImageLoader.getInstance().displayImage(iv_head, userDto.avatar_url);
            }
        }
        // Runs even when no user is cached, so the id row always reflects the stored phone number.
        itdv_uid.setContentText(AppPrefs.getPhoneNum(mContext));
    }

    private void initListeners(boolean register) {
        if (register) {
            UserEventDispatcher.getInstance().addCoinListener(this);
            EventBus.getDefault().register(this);
        } else {
            UserEventDispatcher.getInstance().removeCoinListener(this);
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled or failed results are ignored, so data is read only on RESULT_OK.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_UPDATE_NAME:
                String content = data.getStringExtra("content");
                tv_user_name.setText(content);
                if (userDto != null) {
                    // The cached user is patched so a later initDatas shows the new name before a
                    // reload arrives.
                    userDto.nickname = content;
                }
                UserDto userDtoExtra = (UserDto) data.getSerializableExtra("userDto");
                // The banner appears only when the returned user carries a positive reward point
                // count.
                if (userDtoExtra != null && userDtoExtra.getReward_point() > 0) {
                    RewardHelper.showRewardBanner(mContext, userDtoExtra, "TASK_SUCCESS_BANNER");
                }
                // Asks listeners to reload user data and posts a TaskEvent so task screens can
                // refresh.
                UserEventDispatcher.getInstance().notifyReloadUserData();
                EventBus.getDefault().post(new TaskEvent());
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.cl_name:
                // The current name is passed as the starting text, and the result returns to
                // onActivityResult under REQUEST_CODE_UPDATE_NAME.
                UpdateNameActivity.start(mActivity, tv_user_name.getText().toString(), REQUEST_CODE_UPDATE_NAME);
                break;
            case R.id.tv_next:
                DelAccountActivity.start(mContext);
                break;
        }
    }

    private void updatePhoto(String path) {

    }

    private void postFiles(String filePath) {

    }

    @Override
    public void onCoinChanged() {
        // Coin changes re-read the cached user, so the bind states and name follow server
        // refreshes.
        initDatas();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
    }

    boolean isClickWechat;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        initListeners(false);
    }

    /**
     * 0x101 is 257; it must differ from any other request code this activity handles in
     * onActivityResult.
     */
    public static final int REQUEST_CODE_UPDATE_NAME = 0x101;

    protected int compressIndex = 0;
    protected String takePhotoPath;
}
