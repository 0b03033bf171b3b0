/*
 * Shows a RecyclerView list whose elements are ViewTypeDto wrappers: view type 1 gets the ad
 * layout and every other type gets a video row built on MyJZVideoPlayerStandard. On bind, the base
 * holder receives its position and item before setData runs. The video row then unpacks a
 * VedioListBean and prepares the player on every bind. Pressing start passes a non-empty video URL
 * to the optional OnVideoClickListener and reports a view through RewardHelper. Progress callbacks
 * grant a reward once more than 5000 ms of the video have played.
 */
package cn.brirelin.fortunecat.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.brirelin.fortunecat.R;
import cn.brirelin.fortunecat.data.model.VideoDto.VedioListBean;
import cn.brirelin.fortunecat.listener.VideoStateListener;
import cn.brirelin.fortunecat.ui.widget.MyJZVideoPlayerStandard;
import cn.brirelin.fortunecat.util.GlideImageLoader;
import cn.brirelin.fortunecat.util.RewardHelper;
import cn.braroren.quicklibrary.ui.viewholder.BaseRecyclerViewHolder;

import com.custom.base.RecyclerViewAdapter;
import com.custom.bean.ViewTypeDto;

import java.util.List;

import lib.util.rapid.LogUtil;

public class VideoDatasAdapter extends RecyclerViewAdapter {

    /**
     * Only this view type value selects the ad layout; any other value returned by
     * getItemViewTypeI becomes a video row.
     */
    private static final int ITEM_VIEW_TYPE_GROUP_PIC_AD = 1;

    /**
     * Optional receiver of start clicks; while it is null, a start click still reports the view
     * but opens nothing.
     */
    private VideoDatasAdapter.OnVideoClickListener delegate;

    public void setDelegate(VideoDatasAdapter.OnVideoClickListener delegate) {
        this.delegate = delegate;
    }

    /**
     * Every list element must be a ViewTypeDto, because getItemViewTypeI and the holders cast to
     * it; no load-more footer is shown for this list.
     */
    public VideoDatasAdapter(List list) {
        super(list);
        isOnlyShowEmpty = true;
        isShowLoadMore = false;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolderI(ViewGroup parent, int viewType) {
        BaseRecyclerViewHolder viewHolder;
        if (viewType == ITEM_VIEW_TYPE_GROUP_PIC_AD) { //创建广告
            View view;
            // The ad row inflates with the adapter's own context field, while the video row below
            // uses the parent's context.
            view = LayoutInflater.from(context).inflate(R.layout.adapter_ad, parent, false);
            viewHolder = new VideoDatasAdapter.AdViewHolder(view);
        } else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_video_data, parent, false);
            viewHolder = new ChargeViewHolder(itemView);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolderI(RecyclerView.ViewHolder holder, int position) {
        // Position and itemData must be assigned before setData, since both holders' setData reads
        // itemData.
        BaseRecyclerViewHolder myViewHolder = (BaseRecyclerViewHolder) holder;
        myViewHolder.position = position;
        myViewHolder.itemData = mList.get(position);
        myViewHolder.setData();
    }

    @Override
    public int getItemViewTypeI(int position) {
        // A list element that is not a ViewTypeDto throws ClassCastException here; its type field
        // is what onCreateViewHolderI branches on.
        ViewTypeDto typeDto = (ViewTypeDto) mList.get(position);
        return typeDto.type;
    }

    //初始化视频播放器
    private void initVideoPlayer(final Context context, final VedioListBean data, MyJZVideoPlayerStandard videoPlayer) {
        // Called from every bind, so a recycled player gets this row's poster, control layout and
        // a new listener that captures this row's data and player.
        GlideImageLoader.loadImageWithPlaceholder(context, data.getImg_url(), videoPlayer.posterImageView, R.color.gray_bg);
        videoPlayer.setAllControlsVisiblity(View.GONE, View.GONE, View.VISIBLE,
                View.GONE, View.VISIBLE, View.GONE, View.GONE);
        videoPlayer.batteryTimeLayout.setVisibility(View.GONE);
        // The title area inside the player is blanked because the row's name is shown in tv_name
        // instead.
        videoPlayer.titleTextView.setText("");
        //监听进度
        videoPlayer.setVideoStateListener(new VideoStateListener() {
            boolean isStarted = false;

            @Override
            public void onStartClick() {
                LogUtil.logTest("onStartClick");
                String url = data.getVedio_url();
                // An empty or null URL skips the delegate, but the view is still reported on the
                // next line.
                if (!TextUtils.isEmpty(url) && delegate != null) {
                    delegate.onVideoClick(videoPlayer, url, data);
                }
                RewardHelper.reportVideoView(context, data.id);
            }

            @Override
            public void onProgress(int percent) {
                super.onProgress(percent);
                //已播放的毫秒数
                int progress = (int) (videoPlayer.getDuration() * percent / 100.0);
                // percent is a share of the duration: a 60000 ms video at percent = 10 gives
                // 6000 ms, which is past 5000. The listener keeps no flag here, so every progress
                // callback past that point calls grantVideoReward again.
                if (progress > 5000) {
                    // The reward is keyed by the video's id, the same id that onStartClick
                    // reports.
                    RewardHelper.grantVideoReward(context, data.id);
                }
            }
        });
    }

    /**
     * The ad holder only keeps its ViewTypeDto and looks up the container that ad content would be
     * placed in.
     */
    private class AdViewHolder extends BaseRecyclerViewHolder {
        FrameLayout expressContainer;
        ViewTypeDto viewTypeDto;

        public AdViewHolder(View itemView) {
            super(itemView);
            expressContainer = itemView.findViewById(R.id.express_container);
        }

        @Override
        public void setData() {
            viewTypeDto = (ViewTypeDto) itemData;
        }
    }

    public class ChargeViewHolder extends BaseRecyclerViewHolder {

        MyJZVideoPlayerStandard videoPlayer;
        public TextView tv_name;
        ViewTypeDto typeDto;

        public ChargeViewHolder(View itemView) {
            super(itemView);
            videoPlayer = itemView.findViewById(R.id.video_player);
            tv_name = itemView.findViewById(R.id.tv_name);
            // A TextView must be selected for marquee ellipsizing to scroll, so long titles can
            // move if the layout sets marquee.
            tv_name.setSelected(true);
        }

        @Override
        public void setData() {
            typeDto = (ViewTypeDto) itemData;
            // The wrapper's data must be a VedioListBean for rows that are not ads; the title and
            // the player setup both read it.
            final VedioListBean data = (VedioListBean) typeDto.data;
            initVideoPlayer(context, data, videoPlayer);
            tv_name.setText(data.getTitle());
        }
    }

    /**
     * Implemented by the screen that plays videos; it receives the player, the non-empty URL and
     * the bean.
     */
    public interface OnVideoClickListener {
        public void onVideoClick(MyJZVideoPlayerStandard player,String videoUrl, VedioListBean vedioListBean);
    }
}
