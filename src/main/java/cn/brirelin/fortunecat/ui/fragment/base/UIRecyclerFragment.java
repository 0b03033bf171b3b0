/*
 * mDatas accumulates every loaded page, and mPageNum holds the last page that brought rows. The
 * static helpers hold the paging rules so that UIRecyclerViewActivity can share them. After each
 * page, onDatasSuccess updates the list, lets the subclass redraw, then sets the adapter footer.
 * Null refresh views and adapters are skipped, so the helpers also work on pages that lack either.
 */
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
        mPageNum = addPage(mSwipeRefreshLayout, mDatas, mPageNum, isRefresh, datas);
        notifyAdapter();
        showFooter(mRecyclerViewAdapter, datas);
    }

    protected void onDatasFail(ResponseBean bean) {
        showError(mSwipeRefreshLayout, mRecyclerViewAdapter, bean);
    }

    /** Adds one page to the list (page 1 replaces it); returns the page number now shown. */
    public static int addPage(SwipeRefreshLayout refresh, List all, int pageNum, boolean isRefresh, List datas) {
        if (refresh != null) {
            // The refresh spinner is stopped first on every result, whether it was a refresh or a
            // load-more.
            refresh.setRefreshing(false);
        }
        if (isRefresh) {
            all.clear();
            pageNum = 1;
        } else if (datas != null && !datas.isEmpty()) {
            pageNum++;
        }
        // A refresh with null data still clears the list and resets to page 1, leaving it empty.
        if (datas != null) {
            all.addAll(datas);
        }
        return pageNum;
    }

    public static void showFooter(RecyclerViewAdapter adapter, List datas) {
        if (adapter != null) {
            // Fewer than 10 rows counts as the last page: 7 rows calls loadingNoMore and 10 rows
            // calls loadComplete. So a final page of exactly 10 keeps load-more active until an
            // empty page comes back.
            if (datas == null || datas.size() < 10) {
                adapter.loadingNoMore("");
            } else {
                adapter.loadComplete();
            }
        }
    }

    public static void showError(SwipeRefreshLayout refresh, RecyclerViewAdapter adapter, ResponseBean bean) {
        if (refresh != null) {
            refresh.setRefreshing(false);
        }
        if (adapter != null) {
            // A null bean shows an empty message instead of throwing.
            adapter.loadingError(bean != null ? bean.getErrorDesc() : "");
        }
    }
}
