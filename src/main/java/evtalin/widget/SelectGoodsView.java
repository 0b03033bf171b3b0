/*
 * Shows the goods in a two-column grid and lets the user pick exactly one before going on. An item
 * tap marks that item selected in the list and swaps the masked next button for the live one.
 * Either button then reports the pick to the delegate, or shows a toast if nothing is picked. The
 * list, the adapter and the selected item are state shared by setDatas, resetSelection and the
 * click handlers.
 */
package evtalin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.brirelin.fortunecat.R;

import evtalin.adapter.GoodsAdapter;
import evtalin.data.GoodsItem;

import com.custom.config.AppConfig;

import java.util.List;

import lib.util.rapid.ToastUtils;

public class SelectGoodsView extends LinearLayout implements View.OnClickListener {

    TextView maskNextText;
    TextView nextText;
    RecyclerView goodsRecycler;
    GoodsAdapter goodsAdapter;
    List<GoodsItem> goodsList;
    GoodsItem selectedGoods;

    private SelectGoodsDelegate delegate;
    private Context context;
    private View rootView;

    public SelectGoodsView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public SelectGoodsView(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    public SelectGoodsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews(){
        rootView=  LayoutInflater.from(context).inflate(R.layout.dialog_select_goods_collectcard, this);
        maskNextText = findViewById(R.id.tv_mask_next);
        nextText = findViewById(R.id.tv_next);
        goodsRecycler = findViewById(R.id.recycler_view);
        // Both the masked and the live next button use this view as their listener, so onClick has
        // to handle either id.
        findViewById(R.id.tv_next).setOnClickListener(this);
        maskNextText.setOnClickListener(this);
        goodsRecycler.setLayoutManager(new GridLayoutManager(context, 2));
    }

    public void setDelegate(SelectGoodsDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Only the first call builds the adapter and its item listener. Later calls just pass the new
     * list to the existing adapter. The listener reads the goodsList field rather than this
     * argument, so it clears the flags on the latest list.
     */
    public void setDatas(List<GoodsItem> goodsList){
        this.goodsList = goodsList;
        if(goodsAdapter == null){
            goodsAdapter = new GoodsAdapter(goodsList);
            goodsRecycler.setAdapter(goodsAdapter);
            goodsAdapter.setDelegate(new GoodsAdapter.ItemClickListener() {
                @Override
                public void onItemClick(int position, Object data) {
                    GoodsItem itemData = (GoodsItem) data;
                    selectedGoods = itemData;
                    // Clearing every flag before setting the tapped one keeps at most one item
                    // selected. For example, tapping item 3 after item 1 leaves only item 3
                    // marked.
                    for (GoodsItem item : SelectGoodsView.this.goodsList){
                        item.isSelected = false;
                    }
                    itemData.isSelected = true;
                    goodsAdapter.notifyByDatas(SelectGoodsView.this.goodsList);
                    maskNextText.setVisibility(GONE);
                    nextText.setVisibility(VISIBLE);
                }
            });
        }
        else{
            goodsAdapter.notifyByDatas(goodsList);
        }
    }

    /**
     * Must follow a setDatas call, because it uses goodsList and goodsAdapter, and both stay null
     * until then.
     */
    public void resetSelection(){
        nextText.setVisibility(INVISIBLE);
        maskNextText.setVisibility(VISIBLE);
        selectedGoods = null;
        for (GoodsItem item : goodsList){
            item.isSelected = false;
        }
        goodsAdapter.notifyByDatas(goodsList);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_mask_next:
            case R.id.tv_next:
                // Both ids share this path, so even the masked button reports a pick when one
                // exists. With no pick, only the toast appears.
                if(selectedGoods == null){
                    ToastUtils.showToast(AppConfig.getString(R.string.please_select_the_prize));
                    return;
                }
                if(this.delegate != null){
                    this.delegate.onGoodsPicked(selectedGoods);
                }
                break;
        }
    }

    public interface SelectGoodsDelegate{
        void onGoodsPicked(GoodsItem pickedGoods);
    }
}
