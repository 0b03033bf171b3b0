/*
 * Shows the user's invited friends split into active and inactive tabs, with summary counts above
 * them. On creation it reads an optional starting tab from the intent, wires the views and
 * requests the invite list from AppApi. Only when that request succeeds does initTabData fill the
 * counts and build the two-page ViewPager, so on failure the pager stays without an adapter. The
 * share button shares the user's invite web page and reports action 8. It shows an interstitial
 * after a successful share, or on resume when AppHelper.linkSharePending is set.
 */
package cn.brirelin.fortunecat.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.brirelin.fortunecat.R;
import cn.brirelin.fortunecat.adunion.InterstitialAdManager;
import cn.brirelin.fortunecat.adunion.data.InterstitialAdEnum;
import cn.brirelin.fortunecat.data.model.AppResponseDto;
import cn.brirelin.fortunecat.data.model.InviteDto;
import cn.brirelin.fortunecat.data.model.UserDto;
import cn.brirelin.fortunecat.ui.activity.base.BaseActivity;
import cn.brirelin.fortunecat.ui.fragment.InviteFriendsFragment;
import cn.brirelin.fortunecat.ui.widget.TitleNavigationbar;
import cn.brirelin.fortunecat.util.AppApi;
import cn.brirelin.fortunecat.util.AppDataManager;
import cn.brirelin.fortunecat.util.AppHelper;
import cn.brirelin.fortunecat.util.AppPrefs;
import cn.brirelin.fortunecat.util.FileDownloader;
import cn.brirelin.fortunecat.util.RewardHelper;
import cn.braroren.quicklibrary.ui.adapter.TabFragmentAdapter;

import com.custom.http.ResponseBean;
import com.custom.http.ResponseCallback;
import com.google.android.material.tabs.TabLayout;
import com.veldera.HttpRequests;

import java.util.HashMap;

public class InvitedFriendsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Opens the list on the given tab index, stored under the "position" extra. In initTabData's
     * order, 0 is the active tab and 1 the inactive one.
     */
    public static void start(Context context,int position) {
        Intent intent = new Intent(context, InvitedFriendsActivity.class);
        intent.putExtra("position",position);
        context.startActivity(intent);
    }
    public static void start(Context context) {
        Intent intent = new Intent(context, InvitedFriendsActivity.class);
        context.startActivity(intent);
    }

    private TitleNavigationbar titlebar;

    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * These arrays are indexed by tab: entry i of each describes page i, so they must keep the
     * same length and order.
     */
    private String[] mClassNames;
    private String[] tabTitles;
    private String[] types;
    private Fragment[] fragments;
    private Object[] objects;
    /**
     * Tab index to select once the pager is built; it defaults to 0 when the extra is absent.
     */
    int  position;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friends);
        parseIntent();
        initView();
        initDatas();
    }

    private void parseIntent() {
        position = getIntent().getIntExtra("position",0);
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

        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.vPager);

        findViewById(R.id.view_share).setOnClickListener(this);
        tv_friends_number = findViewById(R.id.tv_friends_number);
        tv_activity_number = findViewById(R.id.tv_activity_number);
        tv_un_activity_number = findViewById(R.id.tv_un_activity_number);
    }

    private void initDatas() {
        getDatas();
    }

    private void initTabData(InviteDto responseDto) {
        // Concatenating with the empty string turns the int count into text, so setText does not
        // treat it as a string resource id.
        tv_friends_number.setText("" + responseDto.user_num);
        // Active friends are the total minus the inactive ones; for example, user_num 10 with
        // un_active_num 3 shows 7.
        tv_activity_number.setText("" + (responseDto.user_num - responseDto.un_active_num));
        if (responseDto.un_active_num > 0) {
            tv_un_activity_number.setVisibility(View.VISIBLE);
        } else {
            tv_un_activity_number.setVisibility(View.GONE);
        }
        // The text is set even when the view is hidden, as the count followed by a localized unit
        // string.
        tv_un_activity_number.setText(responseDto.un_active_num + getString(R.string.invite_friends_unactivity_unit));

        // Both pages use the same fragment class and differ only in the list passed through
        // objects at the same index.
        mClassNames = new String[]{InviteFriendsFragment.class.getName(),InviteFriendsFragment.class.getName()};
        tabTitles = new String[]{getString(R.string.invite_friends_activity),getString(R.string.invite_friends_unactivity)};
        types = new String[]{"","",};
        objects = new Object[]{responseDto.active_user_list,responseDto.un_active_user_list,};
        fragments = new Fragment[mClassNames.length];

        // A limit equal to the page count keeps both pages alive while the user swipes between
        // them.
        viewPager.setOffscreenPageLimit(mClassNames.length);

        viewPager.setAdapter(new TabFragmentAdapter(getSupportFragmentManager(), fragments, tabTitles, mClassNames, types, objects));
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Done after the adapter is attached so the index can apply; ViewPager clamps an
        // out-of-range value to the valid pages.
        viewPager.setCurrentItem(position);
    }
    private void getDatas() {
        // The request is scoped by the stored phone number; for example, a stored value of 123
        // gives the suffix "?ss_id=123".
        String suffix = String.format("?ss_id=%s", AppPrefs.getPhoneNum(mContext));
        HttpRequests.RequestBuilder requestBuilder = HttpRequests.RequestBuilder.newInstance().setRequestTag(mTag)
                .setSuffix(suffix)
                .setCallback(new ResponseCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        AppResponseDto responseDto = (AppResponseDto) result;
                        // A missing response or payload leaves the screen with no counts or tabs.
                        if (responseDto == null || responseDto.data == null) {
                            return;
                        }
                        // The payload must be an InviteDto for this cast to succeed.
                        initTabData((InviteDto) responseDto.data);
                    }

                    @Override
                    public void onFailure(ResponseBean errorBean) {

                    }
                });
        AppApi.getInstance().getInviteUserList(requestBuilder);
    }
    TextView tv_friends_number;

    TextView tv_activity_number;

    TextView tv_un_activity_number;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_share:
                UserDto user = AppDataManager.getInstance().getUser();
                // Without a logged-in user the tap does nothing.
                if (user != null) {
                    FileDownloader.shareWebPage(mActivity, user.share_title, user.share_content, user.share_url, user.share_icon_url, new ResponseCallback() {
                        @Override
                        public void onSuccess( Object obj) {
                            loadFelinkInterstitialAd();
                        }

                        @Override
                        public void onFailure(ResponseBean errorBean) {

                        }
                    });

                    // Reported as soon as the share starts, whatever the share callback later
                    // reports.
                    HashMap<String, String> params = new HashMap<>();
                    RewardHelper.reportAction(mContext, params, 8);
                }
                break;
        }
    }
    InterstitialAdManager huiduInterstitialAd;

    private void loadFelinkInterstitialAd() {
        huiduInterstitialAd = new InterstitialAdManager();
        huiduInterstitialAd.showInterstitial(mActivity,InterstitialAdEnum.CP015.getValue());
    }
    @Override
    public void onResume() {
        super.onResume();
        // The static flag is cleared right after the ad is shown, so one pending share yields at
        // most one ad here.
        if(AppHelper.linkSharePending){
            loadFelinkInterstitialAd();
            AppHelper.linkSharePending = false;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is null when no ad was requested while this screen was alive.
        if(huiduInterstitialAd!=null){
            huiduInterstitialAd.release();
        }
    }
}
