/*
 * Shows one RecyclerView row per SignDto, each with a coin count, a day label and a gift icon. The
 * base RecyclerViewAdapter asks onCreateViewHolderI for a ChargeViewHolder. onBindViewHolderI
 * stores the position and list item on that holder before setData casts the item to SignDto and
 * fills the views. Row taps go to the SignInClickListener from setDelegate, with the position and
 * item of the last bind.
 */
package cn.brirelin.fortunecat.ui.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.brirelin.fortunecat.R;
import cn.brirelin.fortunecat.data.model.SignDto;
import cn.braroren.quicklibrary.ui.viewholder.BaseRecyclerViewHolder;

import com.custom.base.RecyclerViewAdapter;

import java.util.List;

public class SigninAdapter extends RecyclerViewAdapter {


    private SignInClickListener delegate;

    public void setDelegate(SignInClickListener delegate) {
        this.delegate = delegate;
    }

    public SigninAdapter(List list) {
        super(list);
        // Sets the base class flags isOnlyShowEmpty to true and isShowLoadMore to false before any
        // row is bound.
        this.isOnlyShowEmpty = true;
        this.isShowLoadMore=false;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolderI(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.adapter_signin, viewGroup, false);
        return new ChargeViewHolder(view);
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
        return 0;
    }

    public class ChargeViewHolder extends BaseRecyclerViewHolder {
        ImageView iv_coins;
        public TextView tv_coins_number;
        public TextView tv_name;
        public TextView tv_percent;

        public ChargeViewHolder(View v) {
            super(v);
            iv_coins = v.findViewById(R.id.iv_coins);
            tv_name = v.findViewById(R.id.tv_name);
            tv_coins_number = v.findViewById(R.id.tv_coins_number);
            tv_percent = v.findViewById(R.id.tv_percent);
            // Marks tv_name selected, since a TextView needs the selected state for marquee
            // scrolling to run.
            tv_name.setSelected(true);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps made before a delegate is set are dropped.
                    if (delegate != null) {
                        delegate.onItemClick(position, itemData);

                    }
                }
            });
        }

        @Override
        public void setData() {
            SignDto dto = (SignDto) itemData;
            // Prefixes the count with a plus sign, so a coinNumber of 10 shows as "+10".
            tv_coins_number.setText("+" + dto.coinNumber);
            tv_name.setText(dto.indexDay);
            // Each gift type, plain or gray, maps to its own drawable in iv_coins.
            switch (dto.giftTypeEnum) {
                case COINS:
                    iv_coins.setImageResource(R.mipmap.qdtk_jinbi);
                    break;
                case COINS_GRAY:
                    iv_coins.setImageResource(R.mipmap.qdtk_jinbi_hui);
                    break;
                case BOX:
                    iv_coins.setImageResource(R.mipmap.qd_lihe);
                    break;
                case BOX_GRAY:
                    iv_coins.setImageResource(R.mipmap.qd_lihe_h);
                    break;
                case LUCK_MONEY:
                    iv_coins.setImageResource(R.mipmap.qd_hongbao);
                    break;
                case LUCK_MONEY_GRAY:
                    iv_coins.setImageResource(R.mipmap.qd_hongbao_hui);
                    break;
            }


            // Both branches set tv_percent's background and tv_name's text color, so a reused
            // holder never keeps the colors of an earlier item.
            if (!dto.isYellowText) {
                tv_percent.setBackgroundColor(Color.parseColor("#EDDACF"));
                tv_name.setTextColor(Color.parseColor("#AAAAAA"));
            } else {
                tv_percent.setBackgroundColor(Color.parseColor("#FF7F31"));
                tv_name.setTextColor(Color.parseColor("#FF6123"));
            }


        }


    }


    public interface SignInClickListener {
        /**
         * Receives the position from the last bind and the bound SignDto as an Object.
         */
        void onItemClick(int position, Object dto);
    }


}
