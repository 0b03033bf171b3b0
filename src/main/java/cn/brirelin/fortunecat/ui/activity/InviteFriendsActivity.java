/*
 * Shows the invite entry screen, from which the user opens the invited-friends list or shares the
 * account's invite web page. Opening the screen reports reward action 7, and each share tap
 * reports action 8, both with empty parameter maps. An interstitial ad is shown after a share
 * succeeds, or on resume when the shared AppHelper.linkSharePending flag is set. The ad manager
 * held in the field is released when the screen is destroyed.
 */
package cn.brirelin.fortunecat.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.brirelin.fortunecat.R;
import cn.brirelin.fortunecat.adunion.InterstitialAdManager;
import cn.brirelin.fortunecat.adunion.data.InterstitialAdEnum;
import cn.brirelin.fortunecat.data.model.UserDto;
import cn.brirelin.fortunecat.ui.activity.base.BaseActivity;
import cn.brirelin.fortunecat.ui.widget.TitleNavigationbar;
import cn.brirelin.fortunecat.util.AppDataManager;
import cn.brirelin.fortunecat.util.AppHelper;
import cn.brirelin.fortunecat.util.FileDownloader;
import cn.brirelin.fortunecat.util.RewardHelper;

import com.custom.http.ResponseBean;
import com.custom.http.ResponseCallback;

import java.util.HashMap;

public class InviteFriendsActivity extends BaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, InviteFriendsActivity.class);
        context.startActivity(intent);
    }

    private TitleNavigationbar titlebar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);
        initView();
        initData();
    }

    private void initView() {
        titlebar = findViewById(R.id.titlebar);
        titlebar.setTitleText(getString(R.string.invite_friends));
        titlebar.setDelegate(new TitleNavigationbar.TitleListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onRightClick() {

            }
        });
        // Both views are handled in onClick below, which tells them apart by id.
        findViewById(R.id.tv_friends).setOnClickListener(this);
        findViewById(R.id.iv_share).setOnClickListener(this);
    }

    private void initData() {
        HashMap<String, String> params = new HashMap<>();
        RewardHelper.reportAction(mContext, params, 7);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_friends:
                InvitedFriendsActivity.start(mContext);
                break;
            case R.id.iv_share:
                UserDto user = AppDataManager.getInstance().getUser();
                // Without a logged-in user the tap does nothing, not even the report.
                if (user != null) {
                    FileDownloader.shareWebPage(mActivity, user.share_title, user.share_content, user.share_url, user.share_icon_url, new ResponseCallback() {
                        @Override
                        public void onSuccess( Object result) {
                            loadFelinkInterstitialAd();
                        }

                        @Override
                        public void onFailure(ResponseBean errorBean) {

                        }
                    });
                    // Reported right after the share is started, whether the share callback later
                    // succeeds or fails.
                    HashMap<String, String> params = new HashMap<>();
                    RewardHelper.reportAction(mContext, params, 8);
                }

                break;
        }
    }
    InterstitialAdManager huiduInterstitialAd;

    private void loadFelinkInterstitialAd() {
        // Each call creates a new manager and stores it in the field that onDestroy releases.
        huiduInterstitialAd = new InterstitialAdManager();
        huiduInterstitialAd.showInterstitial(mActivity, InterstitialAdEnum.CP015.getValue());
    }
    @Override
    public void onResume() {
        super.onResume();
        // The flag is static and shared with other screens; clearing it right after showing the ad
        // means one pending share triggers at most one ad here.
        if(AppHelper.linkSharePending){
            loadFelinkInterstitialAd();
            AppHelper.linkSharePending = false;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is null when no ad was ever requested, and then nothing is released.
        if(huiduInterstitialAd!=null){
            huiduInterstitialAd.release();
        }
    }
}
