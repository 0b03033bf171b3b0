/*
 * Hosts the app's bottom-tab home screen, where each tab shows one fragment and the fragments are
 * created lazily and then hidden or shown rather than replaced. onCreate must run initView before
 * initInstanceState, because initView builds the parallel mKeys and mFragments arrays and the tab
 * bar that restore and first display depend on. Tab clicks go through switchContentByPosition and
 * switchContent, then set the status bar, ad type and source for AdAutoShowTimer according to the
 * fragment now shown. It also builds a rewarded exit dialog on back presses, refreshes user data
 * after long absences, and applies a center-tab status bar color received by sticky EventBus
 * event.
 */
package cn.brirelin.fortunecat.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.brirelin.fortunecat.R;
import cn.brirelin.fortunecat.adunion.data.InterstitialAdEnum;
import cn.brirelin.fortunecat.callback.UserEventDispatcher;
import cn.brirelin.fortunecat.data.enums.FromEnum;
import cn.brirelin.fortunecat.data.event.MessageEvent;
import cn.brirelin.fortunecat.ui.dialog.RewardAdDialog;
import cn.brirelin.fortunecat.ui.activity.base.BaseActivity;
import cn.brirelin.fortunecat.ui.fragment.FreeV2Fragment;
import cn.brirelin.fortunecat.ui.fragment.ImageTextFragment;
import cn.brirelin.fortunecat.ui.fragment.MineV2Fragment;
import cn.brirelin.fortunecat.ui.fragment.WelfareV2Fragment;
import cn.brirelin.fortunecat.ui.widget.NavigationbarBottom;
import cn.brirelin.fortunecat.util.AdAutoShowTimer;
import cn.brirelin.fortunecat.util.AppDataManager;
import cn.brirelin.fortunecat.util.AppHelper;
import cn.brirelin.fortunecat.util.AppPrefs;
import cn.brirelin.fortunecat.util.PushTokenHelper;
import cn.brirelin.fortunecat.util.RewardAdDialogs;
import cn.brirelin.fortunecat.util.RewardHelper;
import cn.brirelin.fortunecat.util.ScreenUtil;
import cn.brirelin.fortunecat.util.StartupHelper;
import cn.brirelin.fortunecat.util.UrlOpener;
import cn.jzvd.Jzvd;

import com.custom.config.AppConfig;
import com.custom.http.ResponseBean;
import com.custom.http.ResponseCallback;

import java.util.HashMap;

import lib.util.clipboard.ClipboardUtil;
import lib.util.statusbar.StatusBarUtil;
import lib.util.time.TimeUtil;
import lib.util.rapid.ExitApplication;
import lib.util.rapid.LogUtil;
import lib.util.rapid.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity implements UserEventDispatcher.CoinListener {

    /**
     * Set to this activity in onCreate and cleared in onDestroy, so it is non-null only while the
     * activity exists.
     */
    public static Activity mainContext;
    public static final String INTENT_DATA_KEY_AD_ID = "intent_data_key_ad_id";
    public static boolean FELINK_AD_PROCESS_BY_CLIENT;
    private static final String LAST_SELECTED_POSITION_KEY = "LAST_SELECTED_POSITION";
    private static final int DEFAULT_POSITION = 0;

    private NavigationbarBottom tabBottom;
    private Fragment[] mFragments;
    private String[] mKeys;
    /**
     * Index of the selected tab, saved under LAST_SELECTED_POSITION_KEY and used by
     * setStatuBarColor when a new center color arrives.
     */
    private int lastSelIcon = 0;
    /**
     * The fragment currently shown, which switchContent hides before showing another; null until
     * the first switch.
     */
    private Fragment currentFragment;
    private RewardAdDialog exitAppDialog;
    private long exitTime = 0;
    private long mPressedTime = 0L;
    private boolean isDark = false;
    /**
     * Elapsed-time mark used by onResume; 0 means not yet set. It moves only when a reload fires,
     * so the gap is measured from the last reload, not from the last pause.
     */
    private long leaveTime;

    public static void start(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    /**
     * The URL is read back by parseIntent, which opens it through UrlOpener when it is non-empty.
     */
    public static void start(Context context, String clickLinkUrl) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("clickLinkUrl", clickLinkUrl);
        context.startActivity(intent);
    }

    public static void startClearTask(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        //FLAG_ACTIVITY_CLEAR_TOP跳转清除上一级activity
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * The position extra is read only in onNewIntent; onCreate ignores it, so a fresh launch still
     * opens tab 0.
     */
    public static void startPosition(Context context, int position) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    private static final String BXM_APP_ID = "YOUR_BXM_APP_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        parseIntent(getIntent());
        initView();
        initInstanceState(savedInstanceState);
        initDatas();
        mainContext = this;
        registerListeners(true);

        // Half a second after creation, reads the clipboard and passes any text to
        // RewardHelper.handleSchemeUrl, and tells coin listeners to refresh when a phone number is
        // stored (the app's sign of a logged-in user).
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ClipboardUtil.getText(mContext, new ResponseCallback() {
                    @Override
                    public void onFailure(ResponseBean responseBean) {

                    }

                    @Override
                    public void onSuccess(Object result) {
                        String link = (String) result;
                        RewardHelper.handleSchemeUrl(mContext, link);
                    }
                });

                if (!TextUtils.isEmpty(AppPrefs.getPhoneNum(mContext))) {
                    UserEventDispatcher.getInstance().notifyCoinChanged();
                }

            }
        }, 500);
    }

    private void parseIntent(Intent intent) {
        String clickLinkUrl = intent.getStringExtra("clickLinkUrl");

        if (!TextUtils.isEmpty(clickLinkUrl)) {
            UrlOpener.openWebUrl(mContext, clickLinkUrl);
        }
        // Resets the center-tab color to colorPrimary on every parse, so a new intent without a
        // position extra drops any color set earlier by onMessageEvent.
        centerTabStatusBarColor = getResources().getColor(R.color.colorPrimary);
    }


    private void initNavigations() {
        // The isGoogleExamine mode has three tabs without FreeV2Fragment, and the other mode has
        // four. mKeys holds class names used both for reflective creation and as keys in the saved
        // state bundle.
        if (AppDataManager.getInstance().isGoogleExamine()) {
            mKeys = new String[]{WelfareV2Fragment.class.getName(), ImageTextFragment.class.getName(), MineV2Fragment.class.getName()};
        } else {
            mKeys = new String[]{WelfareV2Fragment.class.getName(), ImageTextFragment.class.getName(), FreeV2Fragment.class.getName(), MineV2Fragment.class.getName()};
        }
        mFragments = new Fragment[mKeys.length];
    }

    private void initInstanceState(Bundle savedInstanceState) {
        // On restore the FragmentManager has already recreated the fragments, so they are fetched
        // by their class-name key and all hidden, and then only the saved index is shown. This
        // avoids adding duplicates that would overlap.
        if (savedInstanceState != null) {
            // 获取Save的tab值
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            for (int i = 0, size = mKeys.length; i < size; i++) {
                mFragments[i] = fm.getFragment(savedInstanceState, mKeys[i]);
                if (mFragments[i] != null) {
                    ft.hide(mFragments[i]);
                }
            }
            lastSelIcon = savedInstanceState.getInt(LAST_SELECTED_POSITION_KEY);
            // If the fragment for the saved index was never created, currentFragment stays null
            // and nothing is shown until a tab is picked.
            currentFragment = mFragments[lastSelIcon];
            if (currentFragment != null) {
                ft.show(currentFragment);
            }
            ft.commit();
            tabBottom.selectTab(lastSelIcon);
            setStatuBarColor(lastSelIcon);
        } else {
            lastSelIcon = 0;
            // Fresh start: creates tab 0 and shows it. The following switchContentByPosition call
            // finds the fragment already current, so it only sets the status bar and selects the
            // tab.
            mFragments[0] = getFragmentByPosition(0);
            switchContent(mFragments[lastSelIcon]);
            tabBottom.selectTab(lastSelIcon);
            switchContentByPosition(0, false);
            AdAutoShowTimer.getInstance().showAdAfterDelay(mContext, 1, FromEnum.HOME);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stored before super so the position and the fragment references written below end up in
        // the same bundle that initInstanceState reads.
        outState.putInt(LAST_SELECTED_POSITION_KEY, lastSelIcon);
        super.onSaveInstanceState(outState);
        FragmentManager fm = getSupportFragmentManager();
        for (int i = 0, size = mKeys.length; i < size; i++) {
            if (mFragments[i] != null) {
                fm.putFragment(outState, mKeys[i], mFragments[i]);
            }
        }
    }

    /**
     * Adds the target the first time it is used (hiding the old one if any) and otherwise just
     * hides the old fragment and shows the target, so each fragment keeps its views and state.
     * commitAllowingStateLoss lets a switch go through even after state has been saved. Passing
     * the current fragment does nothing.
     */
    public synchronized void switchContent(Fragment to) {
        if (currentFragment != to) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (!to.isAdded() && !to.isVisible() && !to.isRemoving()) {//第一次使用switchFragment()时currentFragment为null，所以要判断一下
                if (currentFragment == null) {
                    transaction.add(R.id.fl_content_main, to).commitAllowingStateLoss();
                } else {
                    transaction.hide(currentFragment).add(R.id.fl_content_main, to).commitAllowingStateLoss();
                }
            } else {
                transaction.hide(currentFragment).show(to).commitAllowingStateLoss();
            }
            currentFragment = to;
        }
    }


    private void initView() {
        initNavigations();
        tabBottom = findViewById(R.id.tab_bottom);
        // The tab ids, selector drawables and labels must match mKeys in order and length, because
        // tab positions index straight into mFragments.
        if (AppDataManager.getInstance().isGoogleExamine()) {
            int[] tabIds = {R.id.view_tab1, R.id.view_tab2, R.id.view_tab3};
            int[] selDrawables = {R.drawable.tab_bottom_001_selector, R.drawable.tab_bottom_002_selector,
                    R.drawable.tab_bottom_004_selector};
            int[] tips = {R.string.fragment_title_item, R.string.fragment_title_contacts,
                    R.string.fragment_title_mine};
            tabBottom.setTabs(tabIds, selDrawables, tips);
        } else {
            int[] tabIds = {R.id.view_tab1, R.id.view_tab2, R.id.view_tab3, R.id.view_tab4};
            int[] selDrawables = {R.drawable.tab_bottom_001_selector, R.drawable.tab_bottom_002_selector,
                    R.drawable.tab_bottom_003_selector, R.drawable.tab_bottom_004_selector};
            int[] tips = {R.string.fragment_title_reward, R.string.fragment_title_contacts,
                    R.string.fragment_title_center, R.string.fragment_title_mine};
            tabBottom.setTabs(tabIds, selDrawables, tips);
        }

        tabBottom.setDelegate(new NavigationbarBottom.TabSelectListener() {
            @Override
            public void onTabSelected(int position) {
                // Videos are released and the switch reported only on a real change. The action
                // code is position + 3, so tab 0 reports 3 and tab 3 reports 6; initDatas reports
                // 2 at startup.
                if (lastSelIcon != position) {
                    Jzvd.releaseAllVideos();
                    HashMap props = new HashMap<>();
                    RewardHelper.reportAction(mContext, props, position + 3);
                }
                switchContentByPosition(position, true);

                FromEnum from = FromEnum.HOME;
                int adType = 1;
                // This overrides the color setStatuBarColor just set. It picks a per-fragment
                // status bar color and icon contrast, plus the ad type and source for
                // AdAutoShowTimer: Welfare gives 1/HOME, ImageText 2/HOME, Free 3/FREE, Mine
                // 5/MINE.
                if (currentFragment instanceof WelfareV2Fragment) {
                    from = FromEnum.HOME;
                    adType = 1;
                    if (ScreenUtil.isDarkStatusBar()) {
                        // 设置状态栏
                        StatusBarUtil.setStatusBarColor(mActivity, getResources().getColor(R.color.statubar_color_home));
                        // 反色
                        StatusBarUtil.setLightStatusBar(false, mActivity);
                    } else {
                        StatusBarUtil.setStatusBarColor(mActivity, getResources().getColor(R.color.white));
                        // 反色
                        StatusBarUtil.setLightStatusBar(true, mActivity);
                    }

                } else if (currentFragment instanceof ImageTextFragment) {
                    adType = 2;
                    if (ScreenUtil.isDarkStatusBar()) {
                        StatusBarUtil.setStatusBarColor(mActivity, getResources().getColor(R.color.tab_news_status_bar_color));
                        // 反色
                        StatusBarUtil.setLightStatusBar(false, mActivity);
                    } else {
                        StatusBarUtil.setStatusBarColor(mActivity, getResources().getColor(R.color.white));
                        // 反色
                        StatusBarUtil.setLightStatusBar(true, mActivity);
                    }
                } else if (currentFragment instanceof FreeV2Fragment) {
                    from = FromEnum.FREE;
                    adType = 3;
                    // 设置状态栏
                    StatusBarUtil.setStatusBarColor(mActivity, getResources().getColor(R.color.statubar_color_free));
                    // 反色
                    StatusBarUtil.setLightStatusBar(false, mActivity);
                } else if (currentFragment instanceof MineV2Fragment) {
                    adType = 5;
                    from = FromEnum.MINE;
                    if (ScreenUtil.isLandscape() || ScreenUtil.isFoldable() || ScreenUtil.isDarkStatusBar()) {
                        StatusBarUtil.setStatusBarColor(mActivity, getResources().getColor(R.color.statubar_color_mine));
                        // 反色
                        StatusBarUtil.setLightStatusBar(false, mActivity);
                    } else {
                        StatusBarUtil.setStatusBarColor(mActivity, getResources().getColor(R.color.white));
                        // 反色
                        StatusBarUtil.setLightStatusBar(true, mActivity);
                    }
                }

                AdAutoShowTimer.getInstance().showAdAfterDelay(mContext, adType, from);

                // Integer division picks the middle tab: with 4 tabs it is position 2
                // (FreeV2Fragment), and with 3 tabs it is position 1 (ImageTextFragment).
                if (position == mFragments.length / 2) {
                    MessageEvent messageEvent = new MessageEvent();
                    messageEvent.type = "TYPE_TAB_CENTER_CHANGED";
                    EventBus.getDefault().post(messageEvent);
                }

                // Every tab selection while no phone number is stored prompts registration or
                // login.
                if (TextUtils.isEmpty(AppPrefs.getPhoneNum(mContext))) {
                    AppHelper.registerOrLogin(mContext);
                }

            }

            @Override
            public void onTabReselected(int position) {
            }
        });
    }


    /**
     * Creates the fragment lazily through its public no-argument constructor and caches it in
     * mFragments. If reflection fails, the exception is logged and null is returned, leaving the
     * slot empty for a later retry.
     */
    public Fragment getFragmentByPosition(int position) {
        Fragment fragment = mFragments[position];
        if (fragment == null) {
            try {
                fragment = (Fragment) Class.forName(mKeys[position]).newInstance();
                mFragments[position] = fragment;
            } catch (InstantiationException e) {
                LogUtil.logException(e);
            } catch (IllegalAccessException e) {
                LogUtil.logException(e);
            } catch (ClassNotFoundException e) {
                LogUtil.logException(e);
            }
        }
        return fragment;
    }

    /**
     * Negative positions are ignored. byclick is false for programmatic switches, where the tab
     * bar must be moved by hand because the user did not tap it.
     */
    private void switchContentByPosition(int position, boolean byclick) {
        if (position < 0) {
            return;
        }
        lastSelIcon = position;

        setStatuBarColor(position);

        switchContent(getFragmentByPosition(position));
        if (!byclick) {
            tabBottom.selectTab(position);
        }
    }

    private void setStatuBarColor(int position) {
        // Only index 2 uses the color from the sticky event; every other index uses colorPrimary.
        if (position != 2) {
            StatusBarUtil.setStatusBarColor(mActivity, getResources().getColor(R.color.colorPrimary));
        } else {
            StatusBarUtil.setStatusBarColor(mActivity, centerTabStatusBarColor);
        }

        LogUtil.logTest(String.format("posotion:%s isDark%s", position, isDark));
    }

    private void initDatas() {
        if (currentFragment instanceof WelfareV2Fragment && ScreenUtil.isDarkStatusBar()) {
            // 设置状态栏
            StatusBarUtil.setStatusBarColor(mActivity, getResources().getColor(R.color.statubar_color_home));
            // 反色
            StatusBarUtil.setLightStatusBar(false, mActivity);
        }
        StartupHelper.init(this);
        // When AppConfig reports an expired login, a toast is shown and RewardHelper.reserved
        // runs.
        AppConfig.setLoginListener(new AppConfig.LoginListener() {
            @Override
            public void onLoginExpired() {
                go2Login();
            }
        });
        HashMap props = new HashMap<>();
        RewardHelper.reportAction(mContext, props, 2);
        AppHelper.onAppStart(mContext);
        AppHelper.syncAppState(mContext);
        PushTokenHelper.fetchFcmToken(mContext);
    }

    /**
     * Returns false at the first denied result. An empty array returns true.
     */
    private boolean hasAllPermissionsGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }


    private void go2Login() {
        ToastUtils.showToast(getString(R.string.un_login_expire));
        RewardHelper.reserved(mContext);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.hasExtra("position")) {
            int position = intent.getIntExtra("position", DEFAULT_POSITION);
            // Out-of-range positions are dropped so they cannot index past mFragments.
            if (position >= 0 && position < mKeys.length) {
                switchContentByPosition(position, false);
            }
        } else {
            parseIntent(intent);
        }
    }

    @Override
    public void onBackPressed() {
        backClick();
    }

    private void backClick() {
        // Each back press builds a new dialog and loads its ad. The field keeps only the latest
        // dialog, whose ad onDestroy releases.
        initExitDialog();
        exitAppDialog.show();
    }

    private void initExitDialog() {
        exitAppDialog = new RewardAdDialog(mContext, "TUICHU_BOTTOM");
        // The five arguments fill the format slots of exit_app_content, putting "1000" in red
        // between gray spans before Html.fromHtml styles it.
        Spanned exitContent = Html.fromHtml(String.format(getString(R.string.exit_app_content),
                "<font color='#333333'>",
                "</font><font color='#ff0000'>",
                "1000",
                "</font><font color='#333333'> ",
                "</font>"));
        exitAppDialog.setFourTexts(getString(R.string.exit_app_title),
                exitContent,
                getString(R.string.exit_app_confirm),
                getString(R.string.exit_app_cancel));
        exitAppDialog.loadAd();
        exitAppDialog.setListener(new RewardAdDialog.RewardListener() {
            @Override
            public void onClose() {
                // Closing the dialog shows an interstitial ad. Confirming starts a reward video.
                // Only the cancel button exits the app.
                RewardHelper.showAdUnionDialog(mActivity, InterstitialAdEnum.CP006.getValue());
            }

            @Override
            public void onConfirm() {
                RewardAdDialogs.showVideoAdReward(mContext, "DAY_TASK_EARN_COIN", 0);
            }

            @Override
            public void onCancel() {
                ExitApplication.getInstance().exit();
            }
        });
    }


    /**
     * Called with true in onCreate and with false in onDestroy, so the EventBus and coin-listener
     * registrations stay paired.
     */
    private void registerListeners(boolean register) {
        if (register) {
            EventBus.getDefault().register(this);
            UserEventDispatcher.getInstance().addCoinListener(this);
        } else {
            EventBus.getDefault().unregister(this);
            UserEventDispatcher.getInstance().removeCoinListener(this);

        }
    }

    @Override
    public void onCoinChanged() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key-down and returns true so the default finish does not run; the exit
        // dialog decides instead.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            backClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * mainActivityAlive stays true from the first resume until onDestroy.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AppHelper.mainActivityAlive = true;
        // On the first resume the mark is set to now, so the difference is 0 and no reload fires.
        if (leaveTime == 0) {
            leaveTime = TimeUtil.getInstance().elapsedTime();
        }
        long diffTime = TimeUtil.getInstance().elapsedTime() - leaveTime;
        LogUtil.logTest("diffTime: " + diffTime);
        // 10 * 60 * 1000 = 600000 ms. For example, resuming 11 minutes after the last mark resets
        // the mark and asks listeners to reload user data.
        if (diffTime > 10 * 60 * 1000) {
            leaveTime = TimeUtil.getInstance().elapsedTime();
            UserEventDispatcher.getInstance().notifyReloadUserData();
        }

        AppHelper.releaseMemory(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Jzvd.releaseAllVideos();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppHelper.mainActivityAlive = false;
        mainContext = null;
        if (exitAppDialog != null) {
            exitAppDialog.releaseAd();
        }
        registerListeners(false);

    }

    private int centerTabStatusBarColor;

    /**
     * Being sticky, this also receives the last color event posted before registration in
     * onCreate. Color.parseColor throws on a string it cannot parse.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(MessageEvent messageEvent) {
        if ("TYPE_CENTER_TAB_STATUSBAR_COLOR_CHANGED".equals(messageEvent.type)) {
            String colorStr = (String) messageEvent.data;
            if (!TextUtils.isEmpty(colorStr)) {
                centerTabStatusBarColor = Color.parseColor(colorStr);
                setStatuBarColor(lastSelIcon);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every created fragment gets every result, whichever of them started the request, so each
        // fragment must check its own request codes.
        for (Fragment fragment : mFragments) {
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
