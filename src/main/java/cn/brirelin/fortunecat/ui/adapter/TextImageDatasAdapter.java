/*
 * Shows a RecyclerView of ViewTypeDto entries, where each entry's type picks the row layout. Type
 * 1 gets an ad holder, and every other type gets a ChargeViewHolder that shows an
 * ImgTextDto.ImgTextListBean with an image, a title, a view count and an optional tag image. When
 * a tag image is present, the title is padded with leading spaces to leave room for the tag's
 * width. That width is measured once in a pre-draw listener, cached on the bean and reused on
 * later binds. onViewRecycled releases the holder's images and removes any pending pre-draw
 * listener.
 */
package cn.brirelin.fortunecat.ui.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.brirelin.fortunecat.R;
import cn.brirelin.fortunecat.data.model.ImgTextDto;
import cn.brirelin.fortunecat.util.GlideImageLoader;
import cn.braroren.quicklibrary.ui.viewholder.BaseRecyclerViewHolder;

import com.custom.base.RecyclerViewAdapter;
import com.custom.bean.ViewTypeDto;

import java.util.List;

import lib.util.image.ImageLoader;
import lib.util.image.ImageRecycler;
import lib.util.rapid.LogUtil;

public class TextImageDatasAdapter extends RecyclerViewAdapter {
    private static final int ITEM_VIEW_TYPE_LOAD_MORE = -1;
    private static final int ITEM_VIEW_TYPE_NORMAL = 0;
    private static final int ITEM_VIEW_TYPE_GROUP_PIC_AD = 1;
    private static final int ITEM_VIEW_TYPE_SMALL_PIC_AD = 2;
    private static final int ITEM_VIEW_TYPE_LARGE_PIC_AD = 3;
    private static final int ITEM_VIEW_TYPE_VIDEO = 4;
    private static final int ITEM_VIEW_TYPE_VERTICAL_PIC_AD = 5;


    private TextImageClickListener delegate;

    public void setDelegate(TextImageClickListener delegate) {
        this.delegate = delegate;
    }

    public TextImageDatasAdapter(List list) {
        super(list);
        this.isOnlyShowEmpty = true;
        this.isShowLoadMore = false;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolderI(ViewGroup viewGroup, int viewType) {
        // Any view type other than 1, including 0 and 2 to 5, gets the text-image layout and a
        // ChargeViewHolder.
        if (viewType != ITEM_VIEW_TYPE_GROUP_PIC_AD) {
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.adapter_textimage_data, viewGroup, false);
            return new ChargeViewHolder(view);
        } else {
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.adapter_ad, viewGroup, false);
            return new AdViewHolder(view);
        }

    }

    @Override
    public void onBindViewHolderI(RecyclerView.ViewHolder viewHolder, int position) {
        BaseRecyclerViewHolder holder = (BaseRecyclerViewHolder) viewHolder;
        holder.position = position;
        holder.itemData = mList.get(position);
        holder.setData();

    }

    @Override
    public int getItemViewTypeI(int position) {
        // Every list entry must be a ViewTypeDto, and its type field is used directly as the view
        // type.
        ViewTypeDto typeDto = (ViewTypeDto) mList.get(position);
        return typeDto.type;
    }

    private class AdViewHolder extends BaseRecyclerViewHolder {
        FrameLayout adContainer;
        ViewTypeDto viewTypeDto;

        public AdViewHolder(View v) {
            super(v);
            adContainer = v.findViewById(R.id.express_container);

        }

        @Override
        public void setData() {
            // Keeps the bound ViewTypeDto on the holder.
            this.viewTypeDto = (ViewTypeDto) this.itemData;

        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // 回收时释放图片并移除绘制监听
        if (holder != null && holder instanceof ChargeViewHolder) {
            ChargeViewHolder viewHolder = (ChargeViewHolder) holder;
            ImageRecycler.release(viewHolder.iv_content);
            ImageRecycler.release(viewHolder.iv_tag);
            ViewTreeObserver vto = viewHolder.iv_tag.getViewTreeObserver();
            if (vto != null && viewHolder.onPreDrawListener != null) {
                vto.removeOnPreDrawListener(viewHolder.onPreDrawListener);
            }
        }
    }

    public class ChargeViewHolder extends BaseRecyclerViewHolder {
        ImageView iv_content;
        ImageView iv_tag;
        public TextView tv_name;
        public TextView tv_desc;
        ImgTextDto.ImgTextListBean item;
        ViewTypeDto typeDto;
        /**
         * Kept so that setData and onViewRecycled can remove a listener that has not fired yet.
         */
        ViewTreeObserver.OnPreDrawListener onPreDrawListener;

        public ChargeViewHolder(View v) {
            super(v);
            iv_content = v.findViewById(R.id.iv_content);
            iv_tag = v.findViewById(R.id.iv_tag);
            tv_name = v.findViewById(R.id.tv_name);
            tv_desc = v.findViewById(R.id.tv_desc);
            tv_name.setSelected(true);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (delegate != null) {
                        // The delegate receives typeDto.data, the ImgTextListBean, not the
                        // ViewTypeDto itself.
                        delegate.onItemClick(position, typeDto.data);

                    }
                }
            });

        }

        @Override
        public void setData() {
            typeDto = (ViewTypeDto) itemData;
            // The ViewTypeDto's data must be an ImgTextDto.ImgTextListBean for any type routed to
            // this holder.
            item = (ImgTextDto.ImgTextListBean) typeDto.data;
            ImageLoader.getInstance().displayImage(iv_content, item.getImg_url());
            tv_name.setText(item.getTitle());
            // The view count is formatted into the goods_readed_numbers string resource.
            String text = String.format(
                    context.getString(R.string.goods_readed_numbers),
                    item.getView_num()
            );
            tv_desc.setText(text);


            // With no tag, the title set above stays unpadded, and any pending listener is removed
            // so it cannot pad the title later.
            if (TextUtils.isEmpty(item.tag_img_url)) {
                iv_tag.setVisibility(View.GONE);
                ViewTreeObserver vto = iv_tag.getViewTreeObserver();
                if (vto != null && onPreDrawListener != null) {
                    vto.removeOnPreDrawListener(onPreDrawListener);
                }

            } else {
                iv_tag.setVisibility(View.VISIBLE);
                GlideImageLoader.loadImageNoPlaceholder(context, item.tag_img_url, iv_tag);
                // A width of 0 means the tag has not been measured yet. The first pre-draw
                // measures it and caches it in item.width, so later binds skip the listener. The
                // listener returns true so drawing goes on, and removes itself after that pass.
                if (item.width == 0) {
                    // Removing the earlier listener first stops one holder from having listeners
                    // for two different items registered at once.
                    if (onPreDrawListener != null) {
                        iv_tag.getViewTreeObserver().removeOnPreDrawListener(onPreDrawListener);
                    }
                    iv_tag.getViewTreeObserver().addOnPreDrawListener(
                            onPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
                                @Override
                                public boolean onPreDraw() {
                                    iv_tag.getMeasuredHeight();
                                    int width = iv_tag.getMeasuredWidth();
                                    resetTitle(width, tv_name, item.getTitle());
                                    item.width = width;
                                    iv_tag.getViewTreeObserver().removeOnPreDrawListener(this);
                                    LogUtil.logTest("width: " + width);
                                    return true;
                                }
                            });
                } else {
                    // A cached width pads the title right away, without waiting for a draw pass.
                    resetTitle(item.width, tv_name, item.getTitle());

                }

            }
        }


    }

    // 在标题前补空格，为标签图留出宽度
    private void resetTitle(int tagWidth, TextView tv_name, String title) {
        // measureText returns a float, so the division is done in floating point. For a 60-pixel
        // tag and an 8-pixel space, 7.5 rounds up to 8, and one more gives 9 spaces.
        double exactCount = tagWidth / tv_name.getPaint().measureText(" ");
        // If the space measures 0 and tagWidth is positive, the quotient is infinite. The cast
        // then gives Integer.MAX_VALUE, adding 1 wraps to a negative count, and no spaces are
        // added.
        int count = (int) Math.ceil(exactCount) + 1;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append(" ");
        }
        tv_name.setText(sb.toString() + title);

        sb.delete(0, sb.length());
    }


    public interface TextImageClickListener {
        /**
         * Gets the position and the bound ImgTextListBean.
         */
        void onItemClick(int position, Object dto);
    }


}
