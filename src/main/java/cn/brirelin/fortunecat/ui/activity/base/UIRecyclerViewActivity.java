/*
 * Holds the same list state as UIRecyclerFragment and calls its static helpers, so activity and
 * fragment pages count pages, fill the list and set footers by one rule. A subclass fetches a page
 * and passes the rows to onDatasSuccess or the error to onDatasFail. Its notifyAdapter redraws
 * from mDatas, which by then holds every loaded page.
 */
package cn.brirelin.fortunecat.ui.activity.base;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.custom.base.RecyclerViewAdapter;
import com.custom.http.ResponseBean;
import com.custom.widget.MyRecyclerView;

import cn.brirelin.fortunecat.ui.fragment.base.UIRecyclerFragment;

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
        mPageNum = UIRecyclerFragment.addPage(mSwipeRefreshLayout, mDatas, mPageNum, isRefresh, datas);
        notifyAdapter();
        UIRecyclerFragment.showFooter(mRecyclerViewAdapter, datas);
    }

    protected void onDatasFail(ResponseBean bean) {
        UIRecyclerFragment.showError(mSwipeRefreshLayout, mRecyclerViewAdapter, bean);
    }
}
