/*
 * Shows one category of welfare goods in a paged list that is filled by a goods-list request. The
 * category id and a position index come from the fragment arguments. Every request sends both of
 * them, plus the page number, a page size fixed at ten and the stored phone number. Replies pass
 * through dealResult, which computes exchange percentages before handing the list to the base
 * class. A coin change reloads page one, and a sticky second-kill event copies the cached
 * commodity entry into the rush-goods row of the position 0 tab. Tablets get a two-column grid in
 * which rush-goods rows span both columns.
 */
package cn.brirelin.fortunecat.ui.fragment;

import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.brirelin.fortunecat.R;
import cn.brirelin.fortunecat.callback.UserEventDispatcher;
import cn.brirelin.fortunecat.data.enums.FromEnum;
import cn.brirelin.fortunecat.data.event.SecondKillSessionEvent;
import cn.brirelin.fortunecat.data.model.AppResponseDto;
import cn.brirelin.fortunecat.data.model.PointExchangeDto;
import cn.brirelin.fortunecat.data.model.mall.CommodityEntryVo;
import cn.brirelin.fortunecat.ui.adapter.WalfareDatasAdapter;
import cn.brirelin.fortunecat.ui.fragment.base.UIRecyclerFragment;
import cn.brirelin.fortunecat.ui.widget.ItemDivider;
import cn.brirelin.fortunecat.util.AppDataManager;
import cn.brirelin.fortunecat.util.AppApi;
import cn.brirelin.fortunecat.util.AppPrefs;
import cn.brirelin.fortunecat.util.ExchangeHelper;
import cn.brirelin.fortunecat.util.RewardAdDialogs;
import cn.brirelin.fortunecat.util.RewardHelper;
import cn.brirelin.fortunecat.util.ScreenUtil;

import com.custom.http.ResponseBean;
import com.custom.http.ResultCallback;
import com.custom.widget.MyRecyclerView;
import com.veldera.HttpRequests;

import java.util.ArrayList;
import java.util.List;

import lib.util.rapid.LogUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import questionsanswers.activity.AnswerHomeActivity;

/**
 * 福利页面--各个分类商品
 */

public class WalfareDatasFragment extends UIRecyclerFragment implements UserEventDispatcher.CoinListener {

    /**
     * Category id sent as category_id. It stays null when the fragment has no arguments.
     */
    private String type;
    /**
     * Index of this tab, sent as position. Only position 0 takes second-kill updates in
     * refreshCommodityDatas.
     */
    private int position;
    /**
     * Typed handle on the adapter, also stored in the base field mRecyclerViewAdapter. It is null
     * until the first notifyAdapter call creates it.
     */
    private WalfareDatasAdapter mAdapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getString("type_extra");
            position = (Integer) bundle.getSerializable("object_extra");
        }
        // Listeners are added in onCreate and removed in onDestroy, so the coin and EventBus
        // callbacks live as long as the fragment, not just its view. Both handlers check isLoad
        // before acting.
        registerListners(true);
    }


    @Override
    protected int setContentView() {
        return R.layout.fragment_recyleview_notitlebar_white;
    }

    @Override
    protected void lazyLoad() {
        initDatas();
    }

    private void initDatas() {
        // The first load fetches page 1 as a refresh, the same call made by swipe refresh and by
        // coin changes.
        getDatas(true, 1);
    }

    // 初始化View
    @Override
    protected void initView() {
        mRecyclerView = layoutView.findViewById(R.id.recycler_view);
        mRecyclerView.setOnLoadingListener(new MyRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more asks for the page after mPageNum with isRefresh false. Because
                // setUseCache receives isRefresh, cache is off for these requests.
                getDatas(false, mPageNum + 1);
            }
        });
        if (ScreenUtil.isTablet()) {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Positions at or beyond the size of mDatas have no bean to inspect, so they
                    // take a single column.
                    if (position >= mDatas.size()) {
                        return 1;
                    }
                    PointExchangeDto.PointExchangeListBean datas = (PointExchangeDto.PointExchangeListBean) mDatas.get(position);
                    // A rush-goods row spans both columns. For rows rush-goods, goods, goods,
                    // positions 0, 1 and 2 get spans 2, 1 and 1, so the two ordinary goods share
                    // one row.
                    if (datas.viewType == WalfareDatasAdapter.VIEW_TYPE_RUSH_GOODS) {
                        LogUtil.logTest("GridLayoutManager position: " + position);
                        return 2;
                    }
                    LogUtil.logTest("GridLayoutManager 1111 position: " + position);
                    return 1;
                }
            });
            mRecyclerView.setLayoutManager(gridLayoutManager);
        } else {
            LinearLayoutManager manager = new LinearLayoutManager(mContext);
            mRecyclerView.setLayoutManager(manager);
            // The divider is added only in the linear phone layout. The tablet grid gets none.
            mRecyclerView.addItemDecoration(new ItemDivider(mContext, R.drawable.rv_item_divider1px));
        }

        mSwipeRefreshLayout = layoutView.findViewById(R.id.swipe_refresh);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getDatas(true, 1);
            }
        });
    }

    // 初始化适配器
    @Override
    protected void notifyAdapter() {
        // The adapter and its two delegates are created once. Later calls only pass the current
        // mDatas to notifyByDatas.
        if (mAdapter == null) {
            mRecyclerViewAdapter = mAdapter = new WalfareDatasAdapter(mDatas);
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.setDelegate(new WalfareDatasAdapter.OnWelfareItemListener() {
                @Override
                public void onItemClick(int position, Object obj) {
                    // Item clicks and exchange clicks both start the exchange flow with
                    // FromEnum.HOME, and then record the tap through setTodatTabClick.
                    ExchangeHelper.startExchange(mContext, position, obj, FromEnum.HOME);
                    setTodatTabClick();

                }

                @Override
                public void onGetGoldClick(int position, Object obj) {
                    // When requireLogin returns true the click ends here, so neither the video
                    // reward nor the preference is set.
                    if (RewardHelper.requireLogin(mContext)) return;
                    RewardAdDialogs.showVideoAdReward(mContext, "INDEX_EARN_VEDIO", 0);
                    setTodatTabClick();
                }

                @Override
                public void onExchangeClick(int position, Object obj) {
                    ExchangeHelper.startExchange(mContext, position, obj, FromEnum.HOME);
                    setTodatTabClick();
                }

                @Override
                public void onQuizClick() {
                    AnswerHomeActivity.start(mContext, FromEnum.HOME);
                }
            });

            mAdapter.setRushDelegate(new WalfareDatasAdapter.OnRushGoodsClickListener() {
                @Override
                public void onRushGoodsClick(int position, Object obj) {
                }
            });
        } else {
            mAdapter.notifyByDatas(mDatas);
        }
    }

    //获取数据
    private void getDatas(boolean isRefresh, final int pageNum) {
        //商品分类ID，分页页数，每页显示数量，商品类型
        String url = String.format("?category_id=%s&page_num=%s&page_size=10&position=%s&ss_id=%s", type, pageNum, position, AppPrefs.getPhoneNum(mContext));
        // The query joins category id, page, a page size of 10, tab position and phone number.
        // Page 3 of category 5 at tab 1 sends category_id=5&page_num=3&page_size=10&position=1.
        // Cache use follows isRefresh, so only page-1 loads may use the cache.
        HttpRequests.RequestBuilder builder = HttpRequests.RequestBuilder.newInstance()
                .setRequestTag(mTag).setSuffix(url).setUseCache(isRefresh).setCallback(new ResultCallback() {
                    @Override
                    public void onResult(int code, Object obj) {
                        // onResult and onSuccess do the same thing: cast the reply and route its
                        // data through dealResult.
                        AppResponseDto<PointExchangeDto> result = (AppResponseDto<PointExchangeDto>) obj;
                        dealResult(isRefresh, result.data);

                    }

                    @Override
                    public void onSuccess(Object obj) {
                        AppResponseDto<PointExchangeDto> result = (AppResponseDto<PointExchangeDto>) obj;
                        dealResult(isRefresh, result.data);
                    }

                    @Override
                    public void onFail(ResponseBean error) {
                        //刷新或者加载更多失败要回调
                        onDatasFail(error);
                    }
                });
        AppApi.getInstance().getGoodList(builder);
    }

    private void dealResult(boolean isRefresh, PointExchangeDto dto) {
        // A null dto or a null list yields an empty list. That list is still passed to
        // onDatasSuccess instead of being treated as a failure.
        List<PointExchangeDto.PointExchangeListBean> data = new ArrayList();
        if (dto != null && dto.getPoint_exchange_list() != null) {
            // Percentages are computed on the reply beans before they are copied, so the list
            // handed on already carries them.
            RewardHelper.computeExchangePercent(dto.getPoint_exchange_list());
            data.addAll(dto.getPoint_exchange_list());
        }
        onDatasSuccess(isRefresh, data);
    }

    private void registerListners(boolean isRegister) {
        if (isRegister) {
            UserEventDispatcher.getInstance().addCoinListener(this);
            EventBus.getDefault().register(this);
        } else {
            UserEventDispatcher.getInstance().removeCoinListener(this);
            EventBus.getDefault().unregister(this);
        }
    }

    private void refreshCommodityDatas() {
        // Only the position 0 tab, and only with a cached commodity entry, reacts. If
        // secondKillSessionVo is null, no bean is changed but the adapter is still notified.
        if (position == 0 && AppDataManager.getInstance().getCommodityEntry() != null) {
            CommodityEntryVo entryVo = AppDataManager.getInstance().getCommodityEntry();
            if (entryVo.secondKillSessionVo != null) {
                // Only the first rush-goods bean receives the entry. The loop stops there.
                for (Object item : mDatas) {
                    PointExchangeDto.PointExchangeListBean bean = (PointExchangeDto.PointExchangeListBean) item;
                    if (bean.viewType == WalfareDatasAdapter.VIEW_TYPE_RUSH_GOODS) {
                        bean.data = entryVo;
                        break;
                    }
                }
            }
            mAdapter.notifyByDatas(mDatas);
        }
    }

    /**
     * With sticky delivery, an event posted before registration in onCreate is handed over on
     * register. The isLoad guard skips it until data has been loaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(SecondKillSessionEvent event) {
        if (isLoad) {
            refreshCommodityDatas();
        }
    }

    private void setTodatTabClick() {
        // Stores 1 in the today-need-show-dialog preference after an item, exchange or gold click.
        AppPrefs.setTodayNeedShowDialog(mContext,1);
    }

    @Override
    public void onCoinChanged() {
        // A coin change reloads page 1 with cache allowed, but only once isLoad is set.
        if (isLoad) {
            getDatas(true, 1);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This matches the registration in onCreate. Without it, the dispatcher singleton and
        // EventBus would keep this fragment as a listener.
        registerListners(false);
        if (mAdapter != null) {
            // The adapter exists only if notifyAdapter has run, hence the null check.
            mAdapter.destory();
        }
    }
}
