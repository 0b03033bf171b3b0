/*
 * Lists the user's exchange records in a list that supports pull-to-refresh and loading more,
 * built on UIRecyclerViewActivity. Refresh and the first load request page 1, and scrolling to the
 * end requests page mPageNum + 1. Each request goes through AppApi.getExchangeLog with the phone
 * number as ss_id and a page size of 10. Replies are unwrapped from AppResponseDto to
 * ExchangeResponseDto, and their exchange_log_list goes to onDatasSuccess; failures go to
 * onDatasFail. notifyAdapter builds or updates the adapter from mDatas.
 */
package cn.brirelin.fortunecat.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.brirelin.fortunecat.R;
import cn.brirelin.fortunecat.data.model.AppResponseDto;
import cn.brirelin.fortunecat.data.model.ExchangeResponseDto;
import cn.brirelin.fortunecat.ui.activity.base.UIRecyclerViewActivity;
import cn.brirelin.fortunecat.ui.adapter.ExchangeRecordAdapter;
import cn.brirelin.fortunecat.ui.widget.ItemDivider;
import cn.brirelin.fortunecat.ui.widget.TitleNavigationbar;
import cn.brirelin.fortunecat.util.AppApi;
import cn.brirelin.fortunecat.util.AppPrefs;

import com.custom.http.ResponseBean;
import com.custom.http.ResultCallback;
import com.custom.widget.MyRecyclerView;
import com.veldera.HttpRequests;

public class ExchangeRecordsActivity extends UIRecyclerViewActivity {
    TitleNavigationbar titlebar;
    private ExchangeRecordAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recyleview_white);

        initParse();
        initView();
        initData();
    }

    private void initParse() {
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, ExchangeRecordsActivity.class);
        context.startActivity(intent);
    }

    private void initView() {
        titlebar = findViewById(R.id.titlebar);
        titlebar.setTitleText(getString(R.string.exchanged_record));
        titlebar.setDelegate(new TitleNavigationbar.TitleListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onRightClick() {

            }
        });

        // mRecyclerView and mSwipeRefreshLayout are not declared in this class; they are inherited
        // fields assigned here.
        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.addItemDecoration(new ItemDivider(this, R.drawable.rv_item_divider));
        mRecyclerView.setOnLoadingListener(new MyRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more passes useCache false, while refresh and the first load pass true.
                getDatas(false, mPageNum + 1);
            }
        });
        mSwipeRefreshLayout = findViewById(R.id.swipe_refresh);
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        getDatas(true, 1);
                    }
                }
        );
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
    }

    private void initData() {
        getDatas(true, 1);
    }

    private void getDatas(final boolean useCache, final int pageNum) {
        // The query is set as the request's suffix; for page 2 it reads
        // "?ss_id=<phone>&page_num=2&page_size=10".
        String params = String.format("?ss_id=%s&page_num=%s&page_size=10",
                AppPrefs.getPhoneNum(mContext), pageNum);
        HttpRequests.RequestBuilder requestBuilder = HttpRequests.RequestBuilder.newInstance()
                .setRequestTag(mTag).setSuffix(params).setUseCache(useCache)
                .setCallback(new ResultCallback() {
                    @Override
                    public void onResult(int httpCode, Object result) {
                        AppResponseDto appResponseDto = (AppResponseDto) result;
                        ExchangeResponseDto responseDto =
                                (ExchangeResponseDto) appResponseDto.data;
                        onDatasSuccess(useCache, responseDto.exchange_log_list);

                    }

                    @Override
                    public void onSuccess(Object result) {
                        AppResponseDto appResponseDto = (AppResponseDto) result;
                        ExchangeResponseDto responseDto =
                                (ExchangeResponseDto) appResponseDto.data;
                        onDatasSuccess(useCache, responseDto.exchange_log_list);
                    }

                    @Override
                    public void onFailure(ResponseBean responseBean) {
                        onDatasFail(responseBean);
                    }
                });

        AppApi.getInstance().getExchangeLog(requestBuilder);
    }

    @Override
    protected void notifyAdapter() {
        // The first call creates the adapter, registers it as the base class's
        // mRecyclerViewAdapter and attaches it to the list; later calls only pass the current
        // mDatas to notifyByDatas.
        if (mAdapter == null) {
            mAdapter = new ExchangeRecordAdapter(mDatas);
            mRecyclerViewAdapter = mAdapter;
            mRecyclerView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyByDatas(mDatas);
        }
    }
}
