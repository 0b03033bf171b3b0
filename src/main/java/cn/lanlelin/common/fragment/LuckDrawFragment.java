/*
 * Shows lucky draws of one type, taken from the "type_extra" argument, in a pull-to-refresh
 * RecyclerView built on UIRecyclerFragment. Loading starts in lazyLoad, which also subscribes to
 * EventBus. A swipe or a LuckDrawEvent then requests the list again from getGoOnLotteryList.
 * Results go to the base class through onDatasSuccess or onDatasFail. notifyAdapter creates the
 * adapter once and refreshes it afterwards. Tapping an item opens the draw, while the join and
 * improve buttons both go through an ad first.
 */
package cn.lanlelin.common.fragment;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.lanlelin.common.LuckDrawLauncher;
import cn.lanlelin.common.adapter.LuckDrawAdapter;
import cn.brirelin.fortunecat.data.event.LuckDrawEvent;
import cn.brirelin.fortunecat.data.model.AppResponseDto;
import cn.brirelin.fortunecat.data.model.luckdraw.LuckDrawDto;
import cn.brirelin.fortunecat.data.model.luckdraw.LuckDrawRespDto;
import cn.brirelin.fortunecat.ui.fragment.base.UIRecyclerFragment;
import cn.brirelin.fortunecat.util.AppApi;
import cn.brirelin.fortunecat.util.AppPrefs;

import cn.brirelin.fortunecat.R;
import com.custom.http.ResponseBean;
import com.custom.http.ResponseCallback;
import com.veldera.HttpRequests;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LuckDrawFragment extends UIRecyclerFragment {

    @Override
    protected int setContentView() {
        return cn.brirelin.fortunecat.R.layout.fragment_recyleview_notitlebar_gray;
    }

    private LuckDrawAdapter mAdapter;
    /**
     * type stays null when no arguments were passed, and String.format then writes the literal
     * text "null" into the query.
     */
    private String type;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            type = args.getString("type_extra");
        }
    }

    @Override
    protected void lazyLoad() {
        initDatas();
        // The subscription starts here, not in onCreate, so it exists only after the first lazy
        // load. onMessageEvent is sticky, so a LuckDrawEvent posted earlier is delivered as soon
        // as registration happens. That triggers a second fetch right after initDatas.
        registerListeners(true);
    }

    private void registerListeners(boolean isRegist) {
        if (isRegist) {
            EventBus.getDefault().register(this);
        } else {
            EventBus.getDefault().unregister(this);
        }
    }

    private void initDatas() {
        getDatas(true, 1);
    }

    @Override
    protected void initView() {
        mRecyclerView = layoutView.findViewById(R.id.recycler_view);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mSwipeRefreshLayout = layoutView.findViewById(cn.brirelin.fortunecat.R.id.swipe_refresh);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getDatas(true, 1);
            }
        });
    }

    @Override
    protected void notifyAdapter() {
        if (mAdapter == null) {
            // The first call wraps the base class's mDatas list and stores the adapter in both
            // mAdapter and the base-class field. Later calls push the current mDatas into the same
            // adapter instead of making a new one.
            mRecyclerViewAdapter = mAdapter = new LuckDrawAdapter(mDatas);
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.setDelegate(new LuckDrawAdapter.ItemActionDelegate() {
                @Override
                public void onItemClick(int position, Object object) {
                    LuckDrawDto drawDto = (LuckDrawDto) object;
                    LuckDrawLauncher.openLuckDraw(mContext, drawDto);
                }

                @Override
                public void onImproveClick(int position, Object object) {
                    LuckDrawDto drawDto = (LuckDrawDto) object;
                    // Improve and join lead to the same action, watchAdThenJoin, so the two
                    // buttons behave alike.
                    LuckDrawLauncher.watchAdThenJoin(mContext, drawDto);
                }

                @Override
                public void onJoinClick(int position, Object object) {
                    LuckDrawDto drawDto = (LuckDrawDto) object;
                    LuckDrawLauncher.watchAdThenJoin(mContext, drawDto);
                }
            });
        } else {
            mAdapter.notifyByDatas(mDatas);
        }
    }

    private void getDatas(final boolean isRefresh, int pageIndex) {
        // With stored phone "p" and type "t", the suffix becomes "?ss_id=p&type=t". Neither value
        // is URL-encoded before it goes into the query.
        String suffix = String.format("?ss_id=%s&type=%s", AppPrefs.getPhoneNum(mContext), type);
        HttpRequests.RequestBuilder requestBuilder = HttpRequests.RequestBuilder.newInstance()
                .setRequestTag(mTag)
                .setSuffix(suffix)
                .setUseCache(isRefresh)
                .setCallback(new ResponseCallback() {

                    @Override
                    public void onSuccess(Object response) {
                        AppResponseDto responseDto = (AppResponseDto) response;
                        // A null response or null data calls neither onDatasSuccess nor
                        // onDatasFail, so the base class hears nothing for that request.
                        if (responseDto != null && responseDto.data != null) {
                            // The cast requires data to be a LuckDrawRespDto, and only its
                            // dayLotteryDrawList goes to the base class as a refresh.
                            onDatasSuccess(isRefresh, ((LuckDrawRespDto) responseDto.data).dayLotteryDrawList);
                        }
                    }

                    @Override
                    public void onFailure(ResponseBean error) {
                        onDatasFail(error);
                    }
                });
        AppApi.getInstance().getGoOnLotteryList(requestBuilder);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(LuckDrawEvent messageEvent) {
        getDatas(true, 1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAdapter != null) {
            // The adapter is released first, and the EventBus subscription made in lazyLoad is
            // removed after it.
            mAdapter.destory();
        }
        registerListeners(false);
    }

}
