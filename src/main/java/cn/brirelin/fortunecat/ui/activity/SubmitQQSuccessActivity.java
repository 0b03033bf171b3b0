/*
 * Success screen shown after an exchange is submitted. It takes a QQ number, a QQ group number,
 * reward points and the source from intent extras, and lets the user copy either number and switch
 * to QQ or share an image. The next button closes the screen and, when points were earned, shows a
 * reward dialog on the main screen. A bottom banner ad is created during onCreate, and its resume,
 * pause and destroy calls follow this activity's lifecycle.
 */
package cn.brirelin.fortunecat.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.brirelin.fortunecat.R;
import cn.brirelin.fortunecat.adunion.BannerAdManager;
import cn.brirelin.fortunecat.data.enums.FromEnum;
import cn.brirelin.fortunecat.ui.activity.base.BaseActivity;
import cn.brirelin.fortunecat.ui.widget.TitleNavigationbar;
import cn.brirelin.fortunecat.util.AppDataManager;
import cn.brirelin.fortunecat.util.RewardAdDialogs;
import cn.brirelin.fortunecat.util.RewardHelper;

import lib.util.rapid.AppUtils;
import lib.util.clipboard.ClipboardUtil;

public class SubmitQQSuccessActivity extends BaseActivity {

    private TitleNavigationbar lineTop;
    View cl_content_group;
    View cl_content;
    TextView tv_content;
    TextView tv_copy;
    TextView tv_content_group;
    TextView tv_copy_group;
    TextView tv_next;

    String qqNumber;
    String qqGroupNumber;
    int reward_point;
    FromEnum fromEnum;

    /**
     * The extra keys written here must match those read in parseIntent; the enum goes in as a
     * Serializable extra.
     */
    public static void start(Context context,String qqNumber,String qqGroupNumber,int reward_point,FromEnum fromEnum) {
        Intent intent = new Intent(context, SubmitQQSuccessActivity.class);
        intent.putExtra("reward_point", reward_point);
        intent.putExtra("qqNumber", qqNumber);
        intent.putExtra("qqGroupNumber", qqGroupNumber);
        intent.putExtra("fromEnum", fromEnum);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_qq_success);

        // Extras are read before the views are set up and before the banner loads.
        parseIntent();
        initView();
        initData();
    }

    private void parseIntent() {
        Intent intent = getIntent();
        qqNumber = intent.getStringExtra("qqNumber");
        qqGroupNumber = intent.getStringExtra("qqGroupNumber");
        // A missing point count reads as 0, which makes the next button simply close the screen.
        reward_point = intent.getIntExtra("reward_point", 0);
        fromEnum = (FromEnum) intent.getSerializableExtra("fromEnum");

    }

    private void initView() {
        lineTop = findViewById(R.id.titlebar);

        lineTop.setTitleText(getString(R.string.exchanged_submit_success));

        lineTop.setDelegate(new TitleNavigationbar.TitleListener() {
            @Override
            public void onRightClick() {

            }

            @Override
            public void onBack() {
                finish();
            }
        });

        tv_content = findViewById(R.id.tv_content);
        tv_copy = findViewById(R.id.tv_copy);
        tv_content_group = findViewById(R.id.tv_content_group);
        tv_copy_group = findViewById(R.id.tv_copy_group);
        tv_next = findViewById(R.id.tv_next);
        cl_content = findViewById(R.id.cl_content);
        cl_content_group = findViewById(R.id.cl_content_group);
        express_container = findViewById(R.id.express_container);
        banner_feed_ad_contain = findViewById(R.id.banner_feed_ad_contain);

        tv_next.setOnClickListener(this);
        tv_copy.setOnClickListener(this);
        tv_copy_group.setOnClickListener(this);

        findViewById(R.id.tv_share).setOnClickListener(this);
    }

    private void initData() {
        loadFelinkBannerAd();

    }

    FrameLayout express_container;
    ViewGroup banner_feed_ad_contain;
    BannerAdManager huiduBanner;

    public void loadFelinkBannerAd() {
        huiduBanner = new BannerAdManager();
        // mContext is cast to Activity for the banner loader. Both containers are passed along
        // with the "EXCHANGE_SUCCESS_BOTTOM" key, and the manager is kept for the lifecycle calls
        // below.
        huiduBanner.loadBanner((Activity) mContext, express_container,banner_feed_ad_contain, "EXCHANGE_SUCCESS_BOTTOM", null);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_copy:
                // Copies the number to the clipboard, then opens QQ so it can be pasted there.
                ClipboardUtil.copyText(mContext,qqNumber,true);

                AppUtils.launchQq(mContext);
                break;
            case R.id.tv_copy_group:
                ClipboardUtil.copyText(mContext,qqGroupNumber,true);
                AppUtils.launchQq(mContext);
                break;
            case R.id.tv_next:
                // This screen closes first and the dialog is shown on MainActivity.mainContext, so
                // it appears over the main screen instead of over one that is finishing.
                if (reward_point > 0) {
                    finish();
                    RewardAdDialogs.showExchangeRewardDialog(MainActivity.mainContext, reward_point, fromEnum);
                }else {
                    finish();
                }
                break;
            case R.id.tv_share:
                RewardHelper.shareImage(this, AppDataManager.getInstance().getExchangeShareImg());
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards this activity's resume to the banner, and is skipped if no banner was made;
        // onPause and onDestroy do the same.
        if (huiduBanner != null) {
            huiduBanner.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (huiduBanner != null) {
            huiduBanner.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (huiduBanner != null) {
            huiduBanner.destroy();
        }
    }
}
