/*
 * Runs the free-withdrawal screen: two counters, a menu of configured ad entries, a vertical
 * banner and an activity collection view controlled by ActiveBubblePresenter. On lazy load it
 * fills the menu from the cached config, shows zero for both counters, then requests the activity
 * task list. A successful response updates the presenter, collection view, banner and counters,
 * saves the new values to the cached user and announces a coin change. The fragment registers with
 * EventBus and UserEventDispatcher in onActivityCreated and unregisters in onDestroy; each
 * ActiveEvent asks for the task list again, and each coin change redraws the counters from the
 * cached user.
 */
package cn.brirelin.fortunecat.ui.fragment;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.brirelin.fortunecat.R;
import cn.brirelin.fortunecat.active.ActiveBubblePresenter;
import cn.brirelin.fortunecat.callback.UserEventDispatcher;
import cn.brirelin.fortunecat.data.enums.FromEnum;
import cn.brirelin.fortunecat.data.event.ActiveEvent;
import cn.brirelin.fortunecat.data.model.ActivityTaskModel;
import cn.brirelin.fortunecat.data.model.AdDto;
import cn.brirelin.fortunecat.data.model.AppResponseDto;
import cn.brirelin.fortunecat.data.model.ConfigDto;
import cn.brirelin.fortunecat.data.model.UserDto;
import cn.brirelin.fortunecat.ui.adapter.FreeMenuAdapter;
import cn.brirelin.fortunecat.ui.adapter.VirtualActivityBannerAdapter;
import cn.brirelin.fortunecat.ui.fragment.base.LazyFragment;
import cn.brirelin.fortunecat.ui.widget.CollectActivityView;
import cn.brirelin.fortunecat.ui.widget.ItemDivider;
import cn.brirelin.fortunecat.util.AdJumpHelper;
import cn.brirelin.fortunecat.util.ApiRequests;
import cn.brirelin.fortunecat.util.AppDataManager;
import cn.brivirix.verticalbannerview.VerticalBannerView;

import com.custom.http.ResponseBean;
import com.custom.http.ResponseCallback;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description: 免费提现
 */
public class FreeV2Fragment extends LazyFragment implements UserEventDispatcher.CoinListener { 
    TextView tv_coins_number, tv_activity_value;
    RecyclerView recycler_view;
    VerticalBannerView banner_virtualist;
    CollectActivityView collectActivityView;


    FreeMenuAdapter adapter;
    private VirtualActivityBannerAdapter mBannerAdapter;
    /**
     * Created in initView; onResume, onClick and onDestroy call it without a null check, so they
     * rely on initView having run first.
     */
    private ActiveBubblePresenter mActiveBusiness;
    /**
     * Holds one FrameLayout for each id listed in initContainers, in the same order.
     */
    FrameLayout[] containerFrameLayouts;
    @Override
    protected int setContentView() {
        return R.layout.fragment_free_v2;
    }

    @Override
    protected void lazyLoad() {

        initData();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Because onMessageEvent is a sticky subscriber, registering here at once delivers the
        // latest posted ActiveEvent, if one exists, which starts a task-list request.
        register(true);
    }

    @Override
    public void initView() {

        tv_coins_number = layoutView.findViewById(R.id.tv_coins_number);
        tv_activity_value = layoutView.findViewById(R.id.tv_activity_value);
        recycler_view = layoutView.findViewById(R.id.recycler_view);


        // Both views send their clicks to this fragment's onClick, which picks a dialog by view
        // id.
        layoutView.findViewById(R.id.tv_exchange).setOnClickListener(this);
        layoutView.findViewById(R.id.tv_question).setOnClickListener(this);
        recycler_view.setLayoutManager(new LinearLayoutManager(mContext));
        recycler_view.addItemDecoration(new ItemDivider(mContext, R.drawable.rv_item_divider_15));

        
        banner_virtualist = layoutView.findViewById(R.id.banner_virtualist);
        
        // The presenter and the collection view are linked both ways: the view uses the presenter
        // as its delegate and the presenter holds the view.
        mActiveBusiness = new ActiveBubblePresenter();
        mActiveBusiness.setActivity(getActivity());
        collectActivityView = layoutView.findViewById(R.id.collectActivityView);
        collectActivityView.setDelegate(mActiveBusiness);
        mActiveBusiness.setCollectView(collectActivityView);
        
        
        initContainers();
    }

    private void initContainers() {
        int[] containerRes = new int[]{ R.id.fl_ad_container};
        containerFrameLayouts = new FrameLayout[containerRes.length];
        int i = 0;
        for (int containerId : containerRes) {
            containerFrameLayouts[i] = layoutView.findViewById(containerId);
            i++;
        }
    }
    
    private void initData() {
        ConfigDto configDto = AppDataManager.getInstance().getConfig();
        if (null != configDto) {
            List<AdDto> ad_list = configDto.free_banner_config;
            // A null or empty free_banner_config hides the whole menu list; a missing config
            // leaves the list untouched.
            if (null == ad_list || ad_list.isEmpty()) {
                recycler_view.setVisibility(View.GONE);
            } else {
                recycler_view.setVisibility(View.VISIBLE);
                // The adapter and its click listener are set up once; later loads only pass the
                // new list to notifyByDatas.
                if (null == adapter) {
                    adapter = new FreeMenuAdapter(ad_list);
                    recycler_view.setAdapter(adapter);
                    adapter.setDelegate(new FreeMenuAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position, Object item) {
                            AdDto adDto = (AdDto) item;
                            // The clicked AdDto itself is changed to turn on action logging and
                            // set action 9 before it is passed on with FromEnum.FREE.
                            adDto.isActionLog = true;
                            adDto.action = 9;

                            AdJumpHelper.handleAdClick(mContext, adDto, FromEnum.FREE);
                        }
                    });
                } else {
                    adapter.notifyByDatas(ad_list);
                }
            }
        }

        // Shows 0 for both counters until the task-list response arrives, so the labels never
        // appear without a value.
        bindActiveInfo(0, 0);
        requestActivityTaskData();
    }
    @Override
    public void onResume() {
        super.onResume();
        mActiveBusiness.onResume();
    }

    /**
     * Delivered on the main thread, so the request it starts and the later view updates begin
     * there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(ActiveEvent event) {
        requestActivityTaskData();
    }

    private void requestActivityTaskData() {
        ApiRequests.getActivityTaskList(mContext, new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                // The response can arrive after the fragment is detached, and bindActiveInfo needs
                // getResources and getString, which require an attached fragment.
                if (null == response || !isAdded()) {
                    return;
                }


                AppResponseDto baseResponse = (AppResponseDto) response;
                ActivityTaskModel activityTaskModel = (ActivityTaskModel) baseResponse.data;
                // With no task model, and with the empty onFailure below, the counters keep their
                // earlier values, which are 0 after a first load.
                if (null == activityTaskModel) {
                    return;
                }
                mActiveBusiness.setTaskModel(activityTaskModel);
                collectActivityView.setActivityTaskModel(activityTaskModel);

                bindBannerInfo(activityTaskModel);
                bindActiveInfo(activityTaskModel.getPoint(), activityTaskModel.getActivity_num());
                // Runs last because it announces the coin change, which comes back into
                // onCoinChanged and redraws the counters from the user just saved.
                updateUserCoins(activityTaskModel);
            }

            @Override
            public void onFailure(ResponseBean responseBean) {
            }
        });
    }

    private void bindBannerInfo(ActivityTaskModel activityTaskModel) {
        // The banner is given its adapter and started only once; later responses only replace its
        // items, so start is not called again.
        if (null == mBannerAdapter) {
            mBannerAdapter = new VirtualActivityBannerAdapter(activityTaskModel.getBannerInfoList());
            banner_virtualist.setAdapter(mBannerAdapter);
            banner_virtualist.start();
        } else {
            mBannerAdapter.setItems(activityTaskModel.getBannerInfoList());
        }
    }

    private void bindActiveInfo(int coinNum, int activityNum) {
        // One color span serves both counters. For coinNum 120 the first label reads the
        // exchanged_coins text, a colon, then 120, and only 120 is colored.
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.activity_color));
        SpannableStringBuilder pointBuilder = new SpannableStringBuilder();
        pointBuilder.append(getString(R.string.exchanged_coins) +":");
        SpannableString pointValue = new SpannableString(String.valueOf(coinNum));
        pointValue.setSpan(foregroundColorSpan, 0, pointValue.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        pointBuilder.append(pointValue);
        tv_coins_number.setText(pointBuilder);


        SpannableStringBuilder activityBuilder = new SpannableStringBuilder();
        activityBuilder.append(getString(R.string.activity_label) +":");
        SpannableString activityNumValue = new SpannableString(String.valueOf(activityNum));
        activityNumValue.setSpan(foregroundColorSpan, 0, activityNumValue.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        activityBuilder.append(activityNumValue);
        tv_activity_value.setText(activityBuilder);

    }

    private void updateUserCoins(ActivityTaskModel activityTaskModel) {
        UserDto userDto = AppDataManager.getInstance().getUser();
        // Without a cached user nothing is saved and no coin change is announced.
        if (null == userDto) return;
        userDto.setPoint(activityTaskModel.getPoint());
        userDto.activity_num = activityTaskModel.getActivity_num();
        AppDataManager.getInstance().saveUser(mContext, userDto);

        UserEventDispatcher.getInstance().notifyCoinChanged();
    }

    private void register(boolean isRegister) {
        // True registers with EventBus and UserEventDispatcher together and false removes both, so
        // the two calls have to come in matching pairs.
        if (isRegister) {
            EventBus.getDefault().register(this);
            UserEventDispatcher.getInstance().addCoinListener(this);
        } else {
            EventBus.getDefault().unregister(this);
            UserEventDispatcher.getInstance().removeCoinListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_exchange:
                mActiveBusiness.showExchangeDialog(mContext);
                break;
            case R.id.tv_question:
                mActiveBusiness.showQaDialog(mContext);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching the presenter, unregistering and stopping the banner stop events and banner
        // updates from reaching a destroyed fragment.
        mActiveBusiness.detach();
        register(false);
        if (null != banner_virtualist) {
            banner_virtualist.stop();
        }
    }

    @Override
    public void onCoinChanged() {
        // Coin changes can arrive before the views are found, and bindActiveInfo would then write
        // to null text views.
        if (!isInitView) return;
        UserDto userDto = AppDataManager.getInstance().getUser();
        if (null != userDto) {
            bindActiveInfo(userDto.getPoint(), userDto.activity_num);
        }
    }
    
}
