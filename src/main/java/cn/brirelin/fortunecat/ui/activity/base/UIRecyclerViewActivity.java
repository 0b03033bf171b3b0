package cn.brirelin.fortunecat.ui.activity.base;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.custom.base.RecyclerViewAdapter;
import com.custom.http.ResponseBean;
import com.custom.widget.MyRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged list screen, the activity twin of UIRecyclerFragment.
 */
public abstract class UIRecyclerViewActivity extends BaseActivity {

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
