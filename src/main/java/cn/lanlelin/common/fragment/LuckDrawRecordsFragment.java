/*
 * Shows lucky-draw records of one type, taken from the "type_extra" argument, in a pull-to-refresh
 * RecyclerView built on UIRecyclerFragment. The list comes from getOpenLotteryDraw. This class has
 * no EventBus subscription, so the list reloads only on the first lazy load and on a swipe.
 * Results reach the base class through onDatasSuccess or onDatasFail, and notifyAdapter builds the
 * adapter once and then refreshes it. Item and button taps go to LuckDrawLauncher.
 */
package cn.lanlelin.common.fragment;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.lanlelin.common.LuckDrawLauncher;
import cn.lanlelin.common.adapter.LuckDrawAdapter;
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

public class LuckDrawRecordsFragment extends UIRecyclerFragment {

    @Override
    protected int setContentView() {
        return cn.brirelin.fortunecat.R.layout.fragment_recyleview_notitlebar_gray;
    }

    private LuckDrawAdapter mAdapter;
    /**
     * type is null when the fragment has no arguments, and the query then carries the literal text
     * "null".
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
        // This only loads data; unlike LuckDrawFragment, it registers no event listener.
        initDatas();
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
            // The first call wraps mDatas and stores the adapter in both fields. Each later call
            // hands the current mDatas to that same adapter.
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
                    // Improve and join both call watchAdThenJoin, so those two buttons act the
                    // same.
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
        // With stored phone "p" and type "t", the suffix is "?ss_id=p&type=t", and neither value
        // is URL-encoded.
        String suffix = String.format("?ss_id=%s&type=%s", AppPrefs.getPhoneNum(mContext), type);
        HttpRequests.RequestBuilder requestBuilder = HttpRequests.RequestBuilder.newInstance()
                .setRequestTag(mTag)
                .setSuffix(suffix)
                .setUseCache(isRefresh)
                .setCallback(new ResponseCallback() {

                    @Override
                    public void onSuccess(Object response) {
                        AppResponseDto responseDto = (AppResponseDto) response;
                        // If the response or its data is null, neither onDatasSuccess nor
                        // onDatasFail runs. Otherwise the response must be a LuckDrawRespDto, and
                        // only dayLotteryDrawList is used.
                        if (responseDto != null && responseDto.data != null) {
                            onDatasSuccess(isRefresh, ((LuckDrawRespDto) responseDto.data).dayLotteryDrawList);
                        }
                    }

                    @Override
                    public void onFailure(ResponseBean error) {
                        onDatasFail(error);
                    }
                });
        // The request targets the open-draw endpoint, while LuckDrawFragment sends the same query
        // to getGoOnLotteryList.
        AppApi.getInstance().getOpenLotteryDraw(requestBuilder);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAdapter != null) {
            // Only the adapter is released here, because no EventBus subscription was made.
            mAdapter.destory();
        }
    }

}
