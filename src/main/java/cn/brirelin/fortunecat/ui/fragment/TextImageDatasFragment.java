/*
 * Shows one category of image-and-text articles as a paged list with pull-to-refresh, built on
 * UIRecyclerFragment. The category comes from the type_extra argument in onCreate. lazyLoad and
 * swipe refresh request page 1, and reaching the end of the list requests mPageNum + 1. dealResult
 * wraps each page's article_list in ViewTypeDto rows for onDatasSuccess, and notifyAdapter binds
 * or refreshes the adapter over mDatas. Tapping an article opens the detail screen, behind a
 * reward video prompt when ads are on and the article asks for one.
 */
package cn.brirelin.fortunecat.ui.fragment;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.brirelin.fortunecat.R;
import cn.brirelin.fortunecat.adunion.RewardVideoHelper;
import cn.brirelin.fortunecat.data.model.AppResponseDto;
import cn.brirelin.fortunecat.data.model.ImgTextDto;
import cn.brirelin.fortunecat.ui.activity.TextImageDetailActivity;
import cn.brirelin.fortunecat.ui.adapter.TextImageDatasAdapter;
import cn.brirelin.fortunecat.ui.dialog.RewardAdDialog;
import cn.brirelin.fortunecat.ui.fragment.base.UIRecyclerFragment;
import cn.brirelin.fortunecat.util.AdJumpHelper;
import cn.brirelin.fortunecat.util.AppApi;
import cn.brirelin.fortunecat.util.AppPrefs;

import com.custom.bean.ViewTypeDto;
import com.custom.config.AppConfig;
import com.custom.http.ResponseBean;
import com.custom.http.ResultCallback;
import com.custom.widget.MyRecyclerView;
import com.veldera.HttpRequests;

import java.util.ArrayList;
import java.util.List;

import lib.util.rapid.LogUtil;

public class TextImageDatasFragment extends UIRecyclerFragment {

    /**
     * Category id sent as category_id; it stays null when the fragment has no arguments.
     */
    private String type;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getString("type_extra");
        }
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_recyleview_notitlebar_white;
    }

    @Override
    protected void lazyLoad() {
        initDatas();
    }

    private void initDatas() {
        getDatas(true, 1);
    }

    @Override
    protected void initView() {
        mRecyclerView = layoutView.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setOnLoadingListener(new MyRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // mPageNum comes from the base class; load-more asks for the page after it.
                getDatas(false, mPageNum + 1);
            }
        });
        mSwipeRefreshLayout = layoutView.findViewById(R.id.swipe_refresh);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getDatas(true, 1);
            }
        });
    }

    /**
     * View type written into every row that dealResult builds.
     */
    private static final int ITEM_VIEW_TYPE_NORMAL = 0;
    private static final int ITEM_VIEW_TYPE_GROUP_PIC_AD = 1;
    private TextImageDatasAdapter mAdapter;

    @Override
    protected void notifyAdapter() {
        // The adapter is created once over mDatas and also stored in mRecyclerViewAdapter for the
        // base class; later calls only pass it the current data.
        if (mAdapter == null) {
            mAdapter = new TextImageDatasAdapter(mDatas);
            mRecyclerViewAdapter = mAdapter;
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.setDelegate(new TextImageDatasAdapter.TextImageClickListener() {
                @Override
                public void onItemClick(int position, Object data) {
                    setTodatTabClick();
                    final ImgTextDto.ImgTextListBean textListBean = (ImgTextDto.ImgTextListBean) data;
                    // The ad prompt appears only when ads are enabled and pre_view_ad is non-zero;
                    // in every other case the detail screen opens directly.
                    if (AdJumpHelper.isAdEnabled()) {
                        if (textListBean.pre_view_ad == 0) {
                            TextImageDetailActivity.start(mContext, textListBean);
                        } else {
                            showAdDialog(position,data);
                        }
                    } else {
                        TextImageDetailActivity.start(mContext, textListBean);
                    }
                }
            });
        } else {
            mAdapter.notifyByDatas(mDatas);
        }
    }

    private void setTodatTabClick() {
        // Stores 2 for today; TaskV2Fragment stores 5 through the same call.
        AppPrefs.setTodayNeedShowDialog(mContext, 2);
    }

    /**
     * Cancel and close do nothing, so after the prompt the article opens only through the reward
     * video's onAdClose.
     */
    private void showAdDialog(int position,Object data) {
        final ImgTextDto.ImgTextListBean articleInfo = (ImgTextDto.ImgTextListBean) data;
        RewardAdDialog dialog = new RewardAdDialog(mContext,"PRE_ARTICLE_BOTTOM");
        dialog.setFourTexts(getString(R.string.gold_benefits_not_received),getString(R.string.watch_video_to_learn),getString(R.string.watch_now),AppConfig.getString(R.string.cancel));
        dialog.setListener(new RewardAdDialog.RewardListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm() {
                RewardVideoHelper.showRewardVideoAd(getActivity(), "PRE_ARTICLE_VIEW", new RewardVideoHelper.RewardCallback() {
                    @Override
                    public void onAdClose() {
                        LogUtil.logTest("playFullScreenVideo onAdClose");
                        // The detail screen starts 100 ms after the ad closes instead of inside
                        // the close callback.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                TextImageDetailActivity.start(mContext, articleInfo);
                            }
                        },100);
                    }
                });
            }

            @Override
            public void onClose() {

            }
        });
        dialog.showDialog();
    }

    private void getDatas(final boolean isRefresh, int page) {
        // Pages hold 10 articles. Cache use is turned on only for refreshes, which always ask for
        // page 1, and never for load-more.
        String suffix = String.format("?category_id=%s&page_num=%s&page_size=10", type, page);
        HttpRequests.RequestBuilder requestBuilder = HttpRequests.RequestBuilder.newInstance()
                .setRequestTag(mTag).setSuffix(suffix).setUseCache(isRefresh)
                .setCallback(new ResultCallback() {
                    @Override
                    public void onFail(ResponseBean bean) {
                        onDatasFail(bean);
                    }

                    @Override
                    public void onSuccess(Object result) {
                        AppResponseDto response = (AppResponseDto) result;
                        if (response != null) {
                            dealResult(isRefresh, (ImgTextDto)response.data);
                        }
                    }

                    // Data passed to onResult goes through dealResult the same way as in
                    // onSuccess.
                    @Override
                    public void onResult(int code, Object data) {
                        AppResponseDto response = (AppResponseDto) data;
                        dealResult(isRefresh, (ImgTextDto)response.data);
                    }
                });
        AppApi.getInstance().getArticleList(requestBuilder);
    }

    private void dealResult(boolean isRefresh, ImgTextDto dto) {
        // With no article list and nothing shown yet, the result is reported as a refresh with no
        // data; otherwise the caller's isRefresh is passed along with null data.
        if (dto == null || dto.article_list == null) {
            if (mDatas == null || mDatas.isEmpty()) {
                onDatasSuccess(true, null);
                return;
            }
            onDatasSuccess(isRefresh, null);
            return;
        }
        // Example: a page of 10 articles becomes 10 ViewTypeDto rows of type 0, in the order the
        // server sent them.
        List<ViewTypeDto> tempList = new ArrayList<>();
        for(ImgTextDto.ImgTextListBean bean:dto.article_list) {
            ViewTypeDto viewTypeDto = new ViewTypeDto();
            viewTypeDto.data = bean;
            viewTypeDto.type = ITEM_VIEW_TYPE_NORMAL;
            tempList.add(viewTypeDto);
        }
        onDatasSuccess(isRefresh, tempList);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
