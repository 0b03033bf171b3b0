/*
 * Shows the draws the current user has joined as a paged list, and lets each row open its draw or
 * start the watch-ad-then-join flow. onCreate builds the views and then asks for page 1.
 * Pull-to-refresh asks for page 1 again, and the list's load-more asks for mPageNum + 1. getDatas
 * sends each request through AppApi and hands the result to the base class's onDatasSuccess or
 * onDatasFail together with the refresh flag. notifyAdapter builds the adapter on its first call
 * and afterwards only hands it mDatas.
 */
package cn.lanlelin.common.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.lanlelin.common.LuckDrawLauncher;
import cn.lanlelin.common.adapter.LuckDrawAdapter;
import cn.brirelin.fortunecat.R;
import cn.brirelin.fortunecat.data.model.AppResponseDto;
import cn.brirelin.fortunecat.data.model.luckdraw.LuckDrawDto;
import cn.brirelin.fortunecat.data.model.luckdraw.LuckDrawRespDto;
import cn.brirelin.fortunecat.ui.activity.base.UIRecyclerViewActivity;
import cn.brirelin.fortunecat.ui.widget.TitleNavigationbar;
import cn.brirelin.fortunecat.util.AppApi;
import cn.brirelin.fortunecat.util.AppPrefs;

import com.veldera.HttpRequests;
import com.custom.http.ResponseBean;
import com.custom.http.ResponseCallback;
import com.custom.widget.MyRecyclerView;

/**
 * 参与记录
 */
public class LuckDrawRecordsActivity extends UIRecyclerViewActivity {
    TitleNavigationbar titlebar;
    private LuckDrawAdapter mAdapter;

    /**
     * Opens this screen from any Context with no extras; the activity reads none.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, LuckDrawRecordsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recyleview_gray);
        // initView comes first so that mRecyclerView and mSwipeRefreshLayout are set before the
        // first request is made.
        initView();
        initDatas();
    }

    private void initDatas() {
        getDatas(true, 1);
    }

    protected void initView() {
        titlebar = findViewById(R.id.titlebar);
        titlebar.setTitleText(getString(R.string.luck_draw_records_title));
        titlebar.setDelegate(new TitleNavigationbar.TitleListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onRightClick() {

            }
        });
        // mRecyclerView and mSwipeRefreshLayout are base-class fields, assigned here rather than
        // declared in this class.
        mRecyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(manager);

        mRecyclerView.setOnLoadingListener(new MyRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more asks for the page after mPageNum, e.g. 2 after page 1 was loaded, and
                // passes refresh false so onDatasSuccess is told this is not a first page.
                getDatas(false, mPageNum + 1);
            }
        });
        mSwipeRefreshLayout = findViewById(R.id.swipe_refresh);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh starts over from page 1 with refresh true, the same request
                // onCreate makes.
                getDatas(true, 1);
            }
        });
    }

    @Override
    protected void notifyAdapter() {
        // On the first call the adapter is made, bound to mDatas and also stored in the base-class
        // field mRecyclerViewAdapter; later calls only pass mDatas to notifyByDatas.
        if (mAdapter == null) {
            mAdapter = new LuckDrawAdapter(mDatas);
            mRecyclerViewAdapter = mAdapter;
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.setDelegate(new LuckDrawAdapter.ItemActionDelegate() {
                @Override
                public void onItemClick(int position, Object data) {
                    // data is the row's element from mDatas, so this cast holds only while mDatas
                    // holds LuckDrawDto objects.
                    LuckDrawDto luckDrawDto = (LuckDrawDto) data;
                    LuckDrawLauncher.openLuckDraw(mContext, luckDrawDto);

                }

                @Override
                public void onImproveClick(int position, Object data) {
                    // Improve and join both go to the same watch-ad-then-join call; the two
                    // buttons differ only in which draw status shows them.
                    LuckDrawLauncher.watchAdThenJoin(mContext, (LuckDrawDto) data);
                }

                @Override
                public void onJoinClick(int position, Object data) {
                    LuckDrawLauncher.watchAdThenJoin(mContext, (LuckDrawDto) data);
                }
            });
        } else {
            mAdapter.notifyByDatas(mDatas);
        }
    }

    /**
     * Builds one request for a page of 10 rows; for pageNum 3 the suffix reads ?ss_id= plus the
     * AppPrefs.getPhoneNum value, then &page_num=3&page_size=10. The cache flag follows refresh,
     * so only the page-1 requests made here set it, and mTag tags the request.
     */
    private void getDatas(boolean refresh, int pageNum) {
        String suffix = String.format("?ss_id=%s&page_num=%s&page_size=10",
                AppPrefs.getPhoneNum(mContext), Integer.valueOf(pageNum));
        HttpRequests.RequestBuilder requestBuilder = HttpRequests.RequestBuilder.newInstance()
                .setRequestTag(mTag)
                .setSuffix(suffix).setUseCache(refresh)
                .setCallback(new ResponseCallback() {
                    @Override
                    public void onSuccess(Object obj) {
                        AppResponseDto dto = (AppResponseDto) obj;
                        // A null body or null data is handled as a failure.
                        if (dto == null || dto.data == null) {
                            onDatasFail(null);
                            return;
                        }
                        // The payload is cast to LuckDrawRespDto, and its joinLotteryDrawList is
                        // passed on with the same refresh flag the request was made with.
                        LuckDrawRespDto luckDrawRespDto = (LuckDrawRespDto) dto.data;
                        onDatasSuccess(refresh, luckDrawRespDto.joinLotteryDrawList);
                    }

                    @Override
                    public void onFailure(ResponseBean obj) {
                        onDatasFail(obj);
                    }
                });
        AppApi.getInstance().getJoinLotteryDrawList(requestBuilder);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
