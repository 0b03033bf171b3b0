/*
 * Shows a paged list of records loaded from the task-list endpoint inside a pull-to-refresh
 * recycler. The first lazy load and every swipe refresh request page 1 as a refresh, and reaching
 * the end of the list requests the page after mPageNum as an append. Each usable response passes
 * its task list to the inherited onDatasSuccess, and failures go to onDatasFail. notifyAdapter
 * builds the ExchangeRecordAdapter on its first call and afterwards pushes mDatas into that same
 * instance.
 */
package cn.brirelin.fortunecat.ui.fragment;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.brirelin.fortunecat.R;
import cn.brirelin.fortunecat.data.model.AppResponseDto;
import cn.brirelin.fortunecat.data.model.TaskDto;
import cn.brirelin.fortunecat.ui.adapter.ExchangeRecordAdapter;
import cn.brirelin.fortunecat.ui.fragment.base.UIRecyclerFragment;
import cn.brirelin.fortunecat.ui.widget.ItemDivider;
import cn.brirelin.fortunecat.util.AppApi;
import cn.brirelin.fortunecat.util.AppPrefs;

import com.veldera.HttpRequests;
import com.custom.http.ResponseBean;
import com.custom.http.ResponseCallback;
import com.custom.widget.MyRecyclerView;

/**
 * Description: 收益记录
 */
public class DatasFragment extends UIRecyclerFragment {
    private String type;
    /**
     * Stays null until the first notifyAdapter call, which is how that method tells creation apart
     * from a later update.
     */
    private ExchangeRecordAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        if(null != arguments) {
            // Missing arguments leave type null, and the page still loads.
            type = arguments.getString("type_extra");
        }
    }

    @Override
    protected void lazyLoad() {
        // The first visible load asks for page 1 with isRefresh true, the same request a swipe
        // refresh sends.
        initDatas();
    }

    private void initDatas() {
        getDatas(true, 1);
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_recyleview_notitlebar_white;
    }

    @Override
    protected void initView() {
        mRecyclerView = layoutView.findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.addItemDecoration(new ItemDivider(mContext,
                R.drawable.rv_item_divider1px));

        mRecyclerView.setOnLoadingListener(new MyRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The next page comes from mPageNum; with mPageNum at 2 this asks for page 3 with
                // isRefresh false.
                getDatas(false, mPageNum + 1);
            }
        });
        // SwipeRefreshLayout
        mSwipeRefreshLayout = layoutView.findViewById(R.id.swipe_refresh);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getDatas(true, 1);
            }
        });
    }

    @Override
    protected void notifyAdapter() {
        if (null == mAdapter) {
            // The adapter starts from the same mDatas list that later updates pass to
            // notifyByDatas.
            mAdapter = new ExchangeRecordAdapter(mDatas);
            // Also stored in the inherited mRecyclerViewAdapter field, so the base class and this
            // class refer to one adapter.
            mRecyclerViewAdapter = mAdapter;
            mRecyclerView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyByDatas(mDatas);
        }
    }

    private void getDatas(final boolean isRefresh, int pageNum) {
        // The query string is passed as the request suffix. It carries the stored phone number as
        // ss_id and the requested page of 10, and client_type is always 1.
        String param = String.format("?ss_id=%s&client_type=1&page_num=%s&page_size=10", AppPrefs.getPhoneNum(mContext), pageNum);
        HttpRequests.RequestBuilder requestBuilder = HttpRequests.RequestBuilder.newInstance()
                .setRequestTag(mTag).setSuffix(param)
                .setCallback(new ResponseCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        // The cast assumes the response is an AppResponseDto; any other type
                        // throws ClassCastException.
                        AppResponseDto appResDto = (AppResponseDto) response;
                        if (null != appResDto) {
                            // A missing data body or task list returns without calling
                            // onDatasSuccess or onDatasFail, so the list keeps what it already
                            // shows.
                            if (null == appResDto.data || null == ((TaskDto) appResDto.data).taskList) {
                                return;
                            }
                            onDatasSuccess(isRefresh, ((TaskDto) appResDto.data).taskList);
                        }

                    }

                    @Override
                    public void onFailure(ResponseBean responseBean) {
                        onDatasFail(responseBean);
                    }
                });
        // Sends the built request; the outcome comes back only through the callback above.
        AppApi.getInstance().getTaskList(requestBuilder);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
