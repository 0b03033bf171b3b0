/*
 * Builds the home welfare screen: one tab per point category, each backed by a
 * WalfareDatasFragment page, plus a banner, a floating menu list, a five-column entrance grid, a
 * search field and a bind prompt. initView finds the views first. initData then reads the
 * categories and config held by AppDataManager and requests the entrance config from the server.
 * Listeners are registered only after both steps, in onActivityCreated. The entrance reply also
 * decides whether to jump to the first main tab and show a guide over the grid. Coin, reload,
 * bind-phone and watch-ad-video events refresh parts of the screen until onDestroy unregisters
 * them.
 */
package cn.brirelin.fortunecat.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.brirelin.fortunecat.R;
import cn.brirelin.fortunecat.callback.UserEventDispatcher;
import cn.brirelin.fortunecat.data.enums.FromEnum;
import cn.brirelin.fortunecat.data.event.WatchAdVideoEvent;
import cn.brirelin.fortunecat.data.model.AdDto;
import cn.brirelin.fortunecat.data.model.AppResponseDto;
import cn.brirelin.fortunecat.data.model.ConfigDto;
import cn.brirelin.fortunecat.data.model.HomeEntranceDto;
import cn.brirelin.fortunecat.ui.activity.FacebookLoginActivity;
import cn.brirelin.fortunecat.ui.activity.MainActivity;
import cn.brirelin.fortunecat.ui.activity.SearchActivity;
import cn.brirelin.fortunecat.ui.adapter.BannerExampleAdapter;
import cn.brirelin.fortunecat.ui.adapter.MenuImageAdapter;
import cn.brirelin.fortunecat.ui.adapter.SquareImageAdapter;
import cn.brirelin.fortunecat.ui.fragment.base.BaseFragment;
import cn.brirelin.fortunecat.ui.widget.GuideLayer;
import cn.brirelin.fortunecat.util.AdJumpHelper;
import cn.brirelin.fortunecat.util.AppApi;
import cn.brirelin.fortunecat.util.AppDataManager;
import cn.brirelin.fortunecat.util.AppHelper;
import cn.brirelin.fortunecat.util.AppPrefs;
import cn.brirelin.fortunecat.util.DeviceInfoHelper;
import cn.brirelin.fortunecat.util.RewardHelper;
import cn.braroren.quicklibrary.ui.adapter.TabFragmentAdapter;

import evtalin.api.GuideHelper;

import com.binioter.guideview.Guide;
import com.custom.http.ResponseBean;
import com.custom.http.ResponseCallback;
import com.google.android.material.tabs.TabLayout;
import com.veldera.HttpRequests;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WelfareV2Fragment extends BaseFragment implements UserEventDispatcher.BindPhoneListener, UserEventDispatcher.CoinListener, UserEventDispatcher.ReloadListener {


    TextView tv_bind_phone;
    View cl_bind_phone;
    TextView tv_search;

    /**
     * Guide overlay returned by GuideHelper. It is kept so that its layer click and onDestroy can
     * clear it.
     */
    Guide guideView;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    RecyclerView recyclerMenu;
    Banner banner;
    /**
     * mClassNames, tabTitles, types and objects are parallel arrays with one slot per category.
     * All of them go to TabFragmentAdapter together.
     */
    private String[] mClassNames;
    private Fragment[] fragments;
    private String[] tabTitles;
    private Object[] objects;
    private String[] types;
    /**
     * Created on the first initData run that has a non-empty float banner config. Later runs reuse
     * it through notifyByDatas.
     */
    MenuImageAdapter menuImageAdapter;
    RecyclerView recycler_entrance;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated with a null parent, so the root gets no layout params from a
        // container.
        layoutView = inflater.inflate(R.layout.fragment_home, null);
        return layoutView;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run before initData, because initData writes into the views it finds.
        // Listeners are added last, after those views are set.
        initView();
        initData();
        registerListeners(true);
    }


    private void initView() {
        tabLayout = layoutView.findViewById(R.id.tab_layout);
        viewPager = layoutView.findViewById(R.id.vPager);

        cl_bind_phone = layoutView.findViewById(R.id.cl_bind_phone);
        tv_bind_phone = layoutView.findViewById(R.id.tv_bind_phone);
        // The fragment itself handles clicks, and onClick dispatches by view id.
        cl_bind_phone.setOnClickListener(this);

        recyclerMenu = layoutView.findViewById(R.id.recyclerMenu);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerMenu.setLayoutManager(linearLayoutManager);

        recycler_entrance = layoutView.findViewById(R.id.recycler_entrance);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 5);
        recycler_entrance.setLayoutManager(gridLayoutManager);


        banner = layoutView.findViewById(R.id.banner);


        layoutView.findViewById(R.id.tv_search).setOnClickListener(this);
        // This looks up the same search view that just got its click listener. Its hint depends on
        // isGoogleExamine.
        tv_search = (TextView) findById(R.id.tv_search);
        if (AppDataManager.getInstance().isGoogleExamine()) {
            tv_search.setHint(getString(R.string.home_search_items_hint));
        } else {
            tv_search.setHint(getString(R.string.home_search_rewards_hint));
        }


    }

    private void initData() {
        initUserDatas();

        List<ConfigDto.PointCategoryBean> pointCategories = AppDataManager.getInstance().getPointCategories();
        // Without categories, no arrays, tabs or pager adapter are created.
        if (pointCategories != null) {
            mClassNames = new String[pointCategories.size()];
            tabTitles = new String[pointCategories.size()];
            types = new String[pointCategories.size()];
            objects = new Object[pointCategories.size()];
            int index = 0;
            for (ConfigDto.PointCategoryBean bean : pointCategories) {
                mClassNames[index] = WalfareDatasFragment.class.getName();
                tabTitles[index] = bean.getName();
                types[index] = String.valueOf(bean.getId());
                // objects holds each tab's index and types holds each category id as text.
                // Categories with ids 7 and 9 give types "7", "9" and objects 0, 1. These match
                // the category id and Integer position that WalfareDatasFragment reads from its
                // arguments.
                objects[index] = index;
                index++;
            }

            // fragments starts with one null slot per category and is handed to the adapter
            // together with the class names.
            fragments = new Fragment[mClassNames.length];
            // The offscreen limit equals the page count, so every category page stays alive once
            // created and switching tabs does not rebuild it.
            viewPager.setOffscreenPageLimit(mClassNames.length);
            viewPager.setAdapter(new TabFragmentAdapter(getChildFragmentManager(), fragments, tabTitles, mClassNames, types, objects));
            tabLayout.setupWithViewPager(viewPager);

        }


        ConfigDto config = AppDataManager.getInstance().getConfig();

        if (config != null) {
            // The bind prompt text embeds bind_telephone_reward from the config.
            tv_bind_phone.setText(getString(R.string.bind_phone_get_gold, config.bind_telephone_reward));

            if (config.home_banner_config != null && !config.home_banner_config.isEmpty()) {
                BannerExampleAdapter adapter = new BannerExampleAdapter(config.home_banner_config);
                // The banner is tied to this fragment's lifecycle and started only when there are
                // banner items. Otherwise it is hidden.
                banner.addBannerLifecycleObserver(this)//添加生命周期观察者
                        .setAdapter(adapter)
                        .setIndicator(new CircleIndicator(mContext))
                        .start();
                banner.setVisibility(View.VISIBLE);
            } else {
                banner.setVisibility(View.GONE);
            }
            // The click listener is set even when the banner is hidden. Each banner data item is
            // cast to AdDto.
            banner.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(Object data, int position) {
                    AdDto adDto = (AdDto) data;
                    AdJumpHelper.handleAdClick(mContext, adDto, FromEnum.HOME);
                }
            });

            if (config.float_banner_config != null && !config.float_banner_config.isEmpty()) {
                recyclerMenu.setVisibility(View.VISIBLE);
                if (menuImageAdapter == null) {
                    menuImageAdapter = new MenuImageAdapter(config.float_banner_config);
                    recyclerMenu.setAdapter(menuImageAdapter);
                    menuImageAdapter.setDelegate(new MenuImageAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position, Object obj) {
                            AdDto model = (AdDto) obj;
                            // Menu clicks mark the item for action logging with action 10 before
                            // the shared ad-click handler runs. Entrance clicks do the same with
                            // action 9.
                            model.isActionLog = true;
                            model.action = 10;
                            AdJumpHelper.handleAdClick(mContext, model, FromEnum.HOME);
                        }
                    });

                } else {
                    menuImageAdapter.notifyByDatas(config.float_banner_config);
                }
            } else {
                recyclerMenu.setVisibility(View.GONE);
            }
        }
        // The entrance request runs on every initData, outside the config check, so the grid can
        // appear even without a local config.
        getHomeEntranceConfig();
    }

    private void getHomeEntranceConfig() {
        // The stored phone number is the only parameter, sent as ss_id.
        String requestUrl = String.format("?ss_id=%s", AppPrefs.getPhoneNum(mContext));
        HttpRequests.RequestBuilder builder = HttpRequests.RequestBuilder.newInstance().setRequestTag(mTag).setSuffix(requestUrl)
                .setCallback(new ResponseCallback() {
                    @Override
                    public void onSuccess(Object obj) {
                        AppResponseDto<HomeEntranceDto> result = (AppResponseDto<HomeEntranceDto>) obj;
                        // A null reply or null data hides the grid, just as a failed request does.
                        if (result != null && result.data != null) {
                            initHomeEntranceConfig(result.data);
                        } else {
                            recycler_entrance.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFail(ResponseBean error) {
                        recycler_entrance.setVisibility(View.GONE);
                    }
                });
        AppApi.getInstance().getHomeEntranceConfig(builder);
    }

    private void initHomeEntranceConfig(HomeEntranceDto homeEntranceDto) {
        if (homeEntranceDto.home_entrance_config != null && !homeEntranceDto.home_entrance_config.isEmpty()) {
            recycler_entrance.setVisibility(View.VISIBLE);
            // A new adapter is built for every successful reply, so a later request replaces the
            // grid contents.
            SquareImageAdapter squareImageAdapter = new SquareImageAdapter(homeEntranceDto.home_entrance_config);
            squareImageAdapter.setDelegate(new SquareImageAdapter.SquareImageClickListener() {
                @Override
                public void onItemClick(int position, Object obj) {
                    AdDto model = (AdDto) obj;
                    model.isActionLog = true;
                    model.action = 9;
                    AdJumpHelper.handleAdClick(mContext, model, FromEnum.HOME);
                }
            });
            recycler_entrance.setAdapter(squareImageAdapter);
        } else {
            recycler_entrance.setVisibility(View.GONE);
        }

        // On a first-time reply, the main activity is switched to position 0. The guide is then
        // drawn over recycler_entrance 500 ms later through mHandler, and tapping its layer clears
        // it.
        if(homeEntranceDto.isFirstTime()){
            MainActivity.startPosition(mContext,0);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    guideView = GuideHelper.showGuide(getActivity(), recycler_entrance, new GuideLayer.LayerClickListener() {
                        @Override
                        public void onLayerClick(View view) {
                            guideView.clear();
                        }
                    });
                }
            }, 500);
        }
    }




    private void initUserDatas() {
        // In Google examine mode the bind prompt keeps its layout visibility. Otherwise it shows
        // only while isBindGoogle is false.
        if (!AppDataManager.getInstance().isGoogleExamine()) {
            if (AppDataManager.getInstance().isBindGoogle()) {
                cl_bind_phone.setVisibility(View.GONE);
            } else {
                cl_bind_phone.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onCoinChanged() {
        // A coin change rechecks the bind prompt, then asks RewardHelper for the newbie gift
        // dialog and the sign ad schedule.
        initUserDatas();
        RewardHelper.showNewbieGiftDialog(mContext);
        RewardHelper.scheduleSignAd(mContext);
    }

    @Override
    public void onReloadUserDatas() {
        // Reload logs in again with the id from DeviceInfoHelper, not with the stored phone number
        // used by the entrance request.
        String ssId = DeviceInfoHelper.getSsId(mContext);
        AppHelper.loginWithSsId(mContext, ssId);
    }

    @Override
    public void onBindPhoneNumberChanged(int rewardPoint) {
        RewardHelper.showBindSuccessDialog(mContext, rewardPoint);
    }

    /**
     * Covers three UserEventDispatcher lists plus EventBus. The two branches must stay symmetric
     * so that onDestroy removes every registration made in onActivityCreated.
     */
    private void registerListeners(boolean isRegister) {
        if (isRegister) {
            UserEventDispatcher.getInstance().addCoinListener(this);
            UserEventDispatcher.getInstance().addReloadListener(this);
            UserEventDispatcher.getInstance().addBindPhoneListener(this);
            EventBus.getDefault().register(this);
        } else {
            UserEventDispatcher.getInstance().removeCoinListener(this);
            UserEventDispatcher.getInstance().removeReloadListener(this);
            UserEventDispatcher.getInstance().removeBindPhoneListener(this);
            EventBus.getDefault().unregister(this);
        }
    }


    /**
     * Because the subscription is sticky, a watch-ad event posted earlier is delivered on
     * register. That triggers a second entrance request right after the one started by initData.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(WatchAdVideoEvent event) {
        getHomeEntranceConfig();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first. Only the bind prompt and search ids are handled here; other
        // ids fall through.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.cl_bind_phone:
                FacebookLoginActivity.start(mContext);
                break;
            case R.id.tv_search:
                SearchActivity.start(getActivity());
                break;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // guideView is set only after the delayed guide runnable has run, so it may still be null
        // here.
        if (guideView != null) {
            guideView.clear();
        }
        registerListeners(false);
    }

}
