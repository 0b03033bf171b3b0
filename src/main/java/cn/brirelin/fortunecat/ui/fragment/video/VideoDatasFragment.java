/*
 * Shows a paged list of videos for the category passed in the "type_extra" argument. Loading
 * starts lazily. Pull-to-refresh reloads page 1, and reaching the end requests mPageNum + 1. Each
 * response is wrapped into ViewTypeDto rows and handed to the parent's onDatasSuccess or
 * onDatasFail, which lead back to notifyAdapter. Tapping a video records a preference flag, then
 * either plays the video at once or first goes through a reward-ad dialog.
 */
package cn.brirelin.fortunecat.ui.fragment.video;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.brirelin.fortunecat.R;
import cn.brirelin.fortunecat.adunion.RewardVideoHelper;
import cn.brirelin.fortunecat.data.model.AppResponseDto;
import cn.brirelin.fortunecat.data.model.VideoDto;
import cn.brirelin.fortunecat.ui.adapter.VideoDatasAdapter;
import cn.brirelin.fortunecat.ui.dialog.RewardAdDialog;
import cn.brirelin.fortunecat.ui.fragment.base.UIRecyclerFragment;
import cn.brirelin.fortunecat.ui.widget.MyJZVideoPlayerStandard;
import cn.brirelin.fortunecat.util.AppApi;
import cn.brirelin.fortunecat.util.AppPrefs;

import com.custom.bean.ViewTypeDto;
import com.custom.http.ResponseBean;
import com.custom.http.ResultCallback;
import com.custom.config.AppConfig;
import com.custom.widget.MyRecyclerView;
import com.veldera.HttpRequests;

import java.util.ArrayList;
import java.util.List;

public class VideoDatasFragment extends UIRecyclerFragment {


    /**
     * dealResult only ever assigns ITEM_VIEW_TYPE_NORMAL.
     */
    private static final int ITEM_VIEW_TYPE_NORMAL = 0;
    private static final int ITEM_VIEW_TYPE_GROUP_PIC_AD = 1;

    private VideoDatasAdapter mAdapter;
    /**
     * Sent as category_id. It stays null when no arguments are set, and String.format then writes
     * the text "null" into the query.
     */
    private String type;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getString("type_extra");
        }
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
        // mRecyclerView, mSwipeRefreshLayout, mPageNum and mDatas belong to UIRecyclerFragment;
        // this method only wires them up.
        mRecyclerView = layoutView.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutlManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(layoutlManager);
        mRecyclerView.setOnLoadingListener(new MyRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more asks for the page after mPageNum with refresh false, so the parent can
                // append rather than replace.
                getDatas(false, mPageNum + 1);
            }
        });
        mSwipeRefreshLayout = layoutView.findViewById(R.id.swipe_refresh);
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        getDatas(true, 1);

                    }
                });
    }

    @Override
    protected void notifyAdapter() {
        // The first call builds the adapter, registers it as mRecyclerViewAdapter and installs the
        // click delegate. Later calls only push the current mDatas.
        if (mAdapter == null) {
            mAdapter = new VideoDatasAdapter(mDatas);
            mRecyclerViewAdapter = mAdapter;
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.setDelegate(new VideoDatasAdapter.OnVideoClickListener() {
                @Override
                public void onVideoClick(MyJZVideoPlayerStandard jzVideoPlayerStandard, String url,VideoDto.VedioListBean vedioListBean) {
                    // Every tap stores the value 4 through AppPrefs.setTodayNeedShowDialog before
                    // any playback.
                    setTodatTabClick();
                    if (vedioListBean.isNeedVideAd()) {
                        showAdDialog(jzVideoPlayerStandard, url);
                    } else {
                        jzVideoPlayerStandard.setUp(url, "", 1);
                        jzVideoPlayerStandard.startVideo();
                    }
                }
            });
        } else {
            mAdapter.notifyByDatas(mDatas);
        }
    }

    private void setTodatTabClick() {
        AppPrefs.setTodayNeedShowDialog(mContext, 4);
    }

    private void showAdDialog(MyJZVideoPlayerStandard jzVideoPlayerStandard, String url) {
        // The dialog uses the "PRE_ARTICLE_BOTTOM" placement and the reward video uses
        // "PRE_ARTICLE_VIEW". The video starts only from onReward; cancel and close leave the
        // player untouched.
        final RewardAdDialog dialog = new RewardAdDialog(mContext ,"PRE_ARTICLE_BOTTOM");
        dialog.setFourTexts(
                AppConfig.getString(R.string.gold_benefits_not_received),
                AppConfig.getString(R.string.watch_video_to_learn),
                AppConfig.getString(R.string.watch_now),
                AppConfig.getString(R.string.cancel));
        dialog.setListener(new RewardAdDialog.RewardListener() {

            @Override
            public void onConfirm() {
                RewardVideoHelper.showRewardVideoAd(getActivity(), "PRE_ARTICLE_VIEW", new RewardVideoHelper.RewardCallback() {
                    @Override
                    public void onReward() {
                        jzVideoPlayerStandard.setUp(url, "", 1);
                        jzVideoPlayerStandard.startVideo();

                    }
                });
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onClose() {

            }

        });
        dialog.showDialog();
    }

    private void getDatas(final boolean refresh, final int pageNum) {
        // Example: type "7" and pageNum 2 give "?category_id=7&page_num=2&page_size=10". The page
        // size in the query is the literal 10.
        String urlSuffix = String.format("?category_id=%s&page_num=%s&page_size=10",type,pageNum);
        // The cache flag follows refresh, so it is true for first-page loads and false for
        // load-more requests.
        HttpRequests.RequestBuilder builder = HttpRequests.RequestBuilder.newInstance()
                .setRequestTag(mTag)
                .setSuffix(urlSuffix)
                .setUseCache(refresh)
                .setCallback(new ResultCallback() {


                    @Override
                    public void onResult(int code, Object response) {
                        // onResult and onSuccess both cast the response to AppResponseDto and its
                        // data to VideoDto. Any other type throws ClassCastException.
                        AppResponseDto appResponseDto = (AppResponseDto) response;
                        dealResult(refresh, (VideoDto) appResponseDto.data);

                    }

                    @Override
                    public void onSuccess(Object response) {
                        AppResponseDto appResponseDto = (AppResponseDto) response;
                        dealResult(refresh, (VideoDto) appResponseDto.data);

                    }

                    @Override
                    public void onFail(ResponseBean responseBean) {
                        onDatasFail(responseBean);
                    }
                });
        AppApi.getInstance().getVideoList(builder);
    }

    /**
     * There are three cases. If there is no data and nothing is shown, the result is reported as a
     * refresh. If there is no data but rows exist, the caller's refresh flag is passed through.
     * Otherwise each bean becomes one NORMAL row; a non-null empty list reaches this last branch
     * and sends an empty list.
     */
    private void dealResult(boolean refresh, VideoDto vs) {
        // 服务器没有了数据
        if (((vs == null || vs.getVedio_list() == null)
                && (mDatas == null || mDatas.isEmpty()))) {
            // Passing true treats the result as a first-page result even when it came from
            // load-more.
            onDatasSuccess(true, null);
            return;
        }
        // Rows already shown and no more data: the page is empty.
        if (vs == null || vs.getVedio_list() == null) {
            onDatasSuccess(refresh, null);
            return;
        }
        List<ViewTypeDto> viewTypeDtos = new ArrayList<>();
        for (VideoDto.VedioListBean v : vs.getVedio_list()) {
            ViewTypeDto vt = new ViewTypeDto();
            vt.data = v;
            vt.type = ITEM_VIEW_TYPE_NORMAL;
            viewTypeDtos.add(vt);
        }

        onDatasSuccess(refresh, viewTypeDtos);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_recyleview_notitlebar_white;
    }


}
