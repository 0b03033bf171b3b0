/*
 * Two flags gate lazyLoad: isInitView is set once initView has run, and isLoad is set once the
 * load has fired. isCanLoadData is called from onActivityCreated, setUserVisibleHint and
 * onHiddenChanged, because visibility can settle before or after the view exists. It loads only
 * when the view is built, the fragment is attached, the visible hint is true and the fragment is
 * not hidden.
 */
package cn.brirelin.fortunecat.ui.fragment.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Inflates setContentView() and runs initView() when the view is created; lazyLoad() runs once,
 * the first time the page is both created and visible (ViewPager page or shown tab).
 */
public abstract class LazyFragment extends BaseFragment {

    protected boolean isInitView;
    /**
     * Never reset here, so each fragment instance loads at most once even if its view is later
     * rebuilt.
     */
    protected boolean isLoad;

    protected abstract int setContentView();

    protected abstract void initView();

    protected abstract void lazyLoad();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layoutView = inflater.inflate(setContentView(), container, false);
        // initView runs before onActivityCreated, so the context is taken here.
        mActivity = getActivity();
        mContext = mActivity;
        initView();
        // Set only after initView returns, so a visibility callback that fires during initView
        // cannot start lazyLoad on half-built views.
        isInitView = true;
        return layoutView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isCanLoadData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isCanLoadData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        isCanLoadData();
    }

    private void isCanLoadData() {
        // setUserVisibleHint can arrive before onCreateView or after detach; this guard drops
        // those calls, and the later onActivityCreated or visibility change tries again.
        if (!isInitView || isLoad || getActivity() == null) {
            return;
        }
        if (getUserVisibleHint() && !isHidden()) {
            isLoad = true;
            lazyLoad();
        }
    }
}
