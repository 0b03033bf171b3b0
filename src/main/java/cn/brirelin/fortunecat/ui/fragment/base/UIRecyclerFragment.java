package cn.brirelin.fortunecat.ui.fragment.base;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.custom.base.RecyclerViewAdapter;
import com.custom.http.ResponseBean;
import com.custom.widget.MyRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged list page. Subclasses request page 1 on refresh and mPageNum + 1 on load more, and hand
 * each page to onDatasSuccess (null = no data) or the error to onDatasFail.
 */
public abstract class UIRecyclerFragment extends LazyFragment {

    protected MyRecyclerView mRecyclerView;
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    protected RecyclerViewAdapter mRecyclerViewAdapter;
    protected List mDatas = new ArrayList();
    protected int mPageNum = 1;

    protected abstract void notifyAdapter();

    protected void onDatasSuccess(boolean isRefresh, List datas) {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
        if (isRefresh) {
            mDatas.clear();
            mPageNum = 1;
        } else if (datas != null && !datas.isEmpty()) {
            mPageNum++;
        }
        if (datas != null) {
            mDatas.addAll(datas);
        }
        notifyAdapter();
        if (mRecyclerViewAdapter != null) {
            if (datas == null || datas.size() < 10) {
                mRecyclerViewAdapter.loadingNoMore("");
            } else {
                mRecyclerViewAdapter.loadComplete();
            }
        }
    }

    protected void onDatasFail(ResponseBean bean) {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
        if (mRecyclerViewAdapter != null) {
            mRecyclerViewAdapter.loadingError(bean != null ? bean.getErrorDesc() : "");
        }
    }
}
