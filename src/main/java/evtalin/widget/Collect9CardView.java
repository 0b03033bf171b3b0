/*
 * Shows a 3x3 grid of card patches, each with a fill image, a selection border and a progress
 * text. Construction inflates the layout into this view and gathers the nine views of each kind
 * into arrays indexed 0 to 8. It also builds five per-cell drawable tables, which setDatas picks
 * from by card count and group size. setDatas walks has_card_list in order, one cell per entry.
 * When taps are enabled, a tapped patch shows only its own border, and getSelectPostion reports
 * that cell or -1.
 */
package evtalin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brirelin.fortunecat.R;

import evtalin.data.CardItemDto;
import evtalin.data.CollectionDetailDto;

/**
 * 九宫格view
 */
public class Collect9CardView extends LinearLayout implements View.OnClickListener{

    /**
     * inflate with root this attaches the layout and returns this view itself, so rootView is the
     * Collect9CardView.
     */
    private View rootView;
    private Context context;
    //图片
    ImageView[] patchViews;
    //选中的背景
    ImageView[] selectViews;
    //进度
    TextView[] processTexts;
    //二拼一图片
    int[] twoPatchIds;
    //四拼一图片
    int[] fullPatchIds;
    //无图片
    int[] emptyPatchIds;
    //一张图片
    int[] onePatchIds;
    //三张图片
    int[] threePatchIds;

    //是否可点击
    boolean clickable;

    private OnPatchSelectListener delegate;
    public void setDelegate(OnPatchSelectListener delegate) {
        this.delegate = delegate;
    }

    public interface OnPatchSelectListener {
    }

    public Collect9CardView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public Collect9CardView(Context context, AttributeSet attrs) {
        // Passes a defStyle of 0 to the three-argument constructor, so initView runs once on every
        // construction path.
        this(context, attrs, 0);
    }

    public Collect9CardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    private void initView(){
        rootView = LayoutInflater.from(context).inflate(R.layout.view_collect_9cards_v2, this);
        // Views are found before the drawable tables are built. Every array lines up index 0 to 8
        // with ids suffixed _1 to _9.
        initPatchViews(rootView);
        initSelectViews(rootView);
        initProcessViews(rootView);

        // The five tables run from no pieces up to full. setDatas indexes each by cell, and with
        // group size 4, num 0 to 3 selects the empty, one, two and three tables.
        emptyPatchIds = new int[]{
                R.mipmap.ic_patch_1_0,
                R.mipmap.ic_patch_2_0,
                R.mipmap.ic_patch_3_0,
                R.mipmap.ic_patch_4_0,
                R.mipmap.ic_patch_5_0,
                R.mipmap.ic_patch_6_0,
                R.mipmap.ic_patch_7_0,
                R.mipmap.ic_patch_8_0,
                R.mipmap.ic_patch_9_0,};

        onePatchIds = new int[]{
                R.mipmap.ic_patch_1_1,
                R.mipmap.ic_patch_2_1,
                R.mipmap.ic_patch_3_1,
                R.mipmap.ic_patch_4_1,
                R.mipmap.ic_patch_5_1,
                R.mipmap.ic_patch_6_1,
                R.mipmap.ic_patch_7_1,
                R.mipmap.ic_patch_8_1,
                R.mipmap.ic_patch_9_1,};

        twoPatchIds = new int[]{
                R.mipmap.ic_patch_1_2,
                R.mipmap.ic_patch_2_2,
                R.mipmap.ic_patch_3_2,
                R.mipmap.ic_patch_4_2,
                R.mipmap.ic_patch_5_2,
                R.mipmap.ic_patch_6_2,
                R.mipmap.ic_patch_7_2,
                R.mipmap.ic_patch_8_2,
                R.mipmap.ic_patch_9_2,};

        threePatchIds = new int[]{
                R.mipmap.ic_patch_1_3,
                R.mipmap.ic_patch_2_3,
                R.mipmap.ic_patch_3_3,
                R.mipmap.ic_patch_4_3,
                R.mipmap.ic_patch_5_3,
                R.mipmap.ic_patch_6_3,
                R.mipmap.ic_patch_7_3,
                R.mipmap.ic_patch_8_3,
                R.mipmap.ic_patch_9_3,};

        fullPatchIds = new int[]{
                R.mipmap.ic_patch_1_4,
                R.mipmap.ic_patch_2_4,
                R.mipmap.ic_patch_3_4,
                R.mipmap.ic_patch_4_4,
                R.mipmap.ic_patch_5_4,
                R.mipmap.ic_patch_6_4,
                R.mipmap.ic_patch_7_4,
                R.mipmap.ic_patch_8_4,
                R.mipmap.ic_patch_9_4,};
    }

    private void initProcessViews(View rootView){
        int[] resIds = new int[]{
                R.id.tv_process_1,
                R.id.tv_process_2,
                R.id.tv_process_3,
                R.id.tv_process_4,
                R.id.tv_process_5,
                R.id.tv_process_6,
                R.id.tv_process_7,
                R.id.tv_process_8,
                R.id.tv_process_9,};

        // Fixed at nine slots; a tenth id would overflow the array.
        processTexts = new TextView[9];
        int i = 0;
        for(int id: resIds){
            processTexts[i] = rootView.findViewById(id);
            // setTag(i++) stores the current index as the tag and then advances i, so the tags are
            // 0 to 8.
            processTexts[i].setTag(i++);
        }
    }

    //选中的boder图
    private void initSelectViews(View rootView){
        int[] resIds = new int[]{
                R.id.iv_select_1,
                R.id.iv_select_2,
                R.id.iv_select_3,
                R.id.iv_select_4,
                R.id.iv_select_5,
                R.id.iv_select_6,
                R.id.iv_select_7,
                R.id.iv_select_8,
                R.id.iv_select_9,};

        selectViews = new ImageView[9];
        int i = 0;
        for(int id: resIds){
            selectViews[i] = rootView.findViewById(id);
            // Every border starts hidden, so getSelectPostion returns -1 until a patch is tapped.
            selectViews[i].setVisibility(View.GONE);
            selectViews[i].setTag(i++);
        }
    }

    private void initPatchViews(View rootView){
        int[] resIds = new int[]{
                R.id.iv_patchwork_1,
                R.id.iv_patchwork_2,
                R.id.iv_patchwork_3,
                R.id.iv_patchwork_4,
                R.id.iv_patchwork_5,
                R.id.iv_patchwork_6,
                R.id.iv_patchwork_7,
                R.id.iv_patchwork_8,
                R.id.iv_patchwork_9,};

        patchViews = new ImageView[9];
        int i = 0;
        for(int id: resIds){
            patchViews[i] = rootView.findViewById(id);
            // onPatchClicked reads this Integer tag back as the cell index into selectViews.
            patchViews[i].setTag(i);
            patchViews[i].setOnClickListener(this);
            i++;
        }
    }

    private void onPatchClicked(View view){
        // clickable starts false, so taps do nothing until setClickAble(true) is called.
        if(!clickable){
            return;
        }
        int index = (int)view.getTag();
        for(ImageView v: selectViews){
            // Compares by reference and hides every border except the tapped cell's.
            if(v != selectViews[index]){
                v.setVisibility(View.GONE);
            }
        }

        // Tapping the same cell again leaves its border shown, so a tap never clears the
        // selection.
        selectViews[index].setVisibility(View.VISIBLE);
    }

    /**
     * cardNum is 1-based, and 0 or anything above 9 throws ArrayIndexOutOfBoundsException. For
     * example, group 4 with cardNum 3 returns onePatchIds[2]. Group 2 returns from twoPatchIds,
     * and any other group size returns from fullPatchIds.
     */
    public int getPatchResId(int cardGroupNum, int cardNum){
        if(cardGroupNum == 4) {
            return onePatchIds[cardNum-1];
        }

        if(cardGroupNum == 2) {
            return twoPatchIds[cardNum-1];
        }

        return fullPatchIds[cardNum-1];
    }

    public void setDatas(CollectionDetailDto dto){
        // On null or empty input the grid keeps whatever it showed before.
        if(dto == null || dto.has_card_list == null || dto.has_card_list.isEmpty()){
            return;
        }

        int cardGroupNum = dto.card_group_num;

        int index = 0;
        // The list order maps onto the cells. More than nine entries overflow the arrays, and with
        // fewer, the remaining cells keep their old state.
        for(CardItemDto card: dto.has_card_list) {
            // The progress text is selected once num reaches the group size; for example, 4 of 4
            // is selected and 3 of 4 is not.
            if(card.num >= cardGroupNum){
                processTexts[index].setSelected(true);
            } else {
                processTexts[index].setSelected(false);
            }

            if(cardGroupNum == 4){
                // With group 4 the image follows the count: 2 gives twoPatchIds[index], and 4 or
                // more gives fullPatchIds[index].
                if (card.num == 0) {
                    patchViews[index].setImageResource(emptyPatchIds[index]);
                } else if (card.num == 1) {
                    patchViews[index].setImageResource(onePatchIds[index]);
                } else if (card.num == 2) {
                    patchViews[index].setImageResource(twoPatchIds[index]);
                } else if (card.num == 3) {
                    patchViews[index].setImageResource(threePatchIds[index]);
                } else {
                    patchViews[index].setImageResource(fullPatchIds[index]);
                }
            } else if(cardGroupNum == 2){
                // With group 2, one card already shows the two-piece image and two or more show
                // full. For example, num 1 gives twoPatchIds[index].
                if (card.num  == 0) {
                    patchViews[index].setImageResource(emptyPatchIds[index]);
                } else if (card.num == 1) {
                    patchViews[index].setImageResource(twoPatchIds[index]);
                } else {
                    patchViews[index].setImageResource(fullPatchIds[index]);
                }
            } else {
                // Any other group size shows only empty at 0 or full otherwise; for example, group
                // 1 with num 1 shows full.
                if (card.num == 0) {
                    patchViews[index].setImageResource(emptyPatchIds[index]);
                } else {
                    patchViews[index].setImageResource(fullPatchIds[index]);
                }
            }

            //设置进度
            processTexts[index].setText(card.num+"/"+cardGroupNum);

            // The progress text then reads num/group, for example 3/4.
            index++;
        }
    }

    public void setClickAble(boolean enable){
        this.clickable = enable;
    }

    public int getSelectPostion(){
        int index = 0;
        // onPatchClicked leaves at most one border visible, so the first visible border is the
        // selection.
        for(ImageView view: selectViews){
            if(view.getVisibility() == View.VISIBLE){
                return index;
            }

            index++;
        }

        return -1;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_patchwork_1:
            case R.id.iv_patchwork_2:
            case R.id.iv_patchwork_3:
            case R.id.iv_patchwork_4:
            case R.id.iv_patchwork_5:
            case R.id.iv_patchwork_6:
            case R.id.iv_patchwork_7:
            case R.id.iv_patchwork_8:
            case R.id.iv_patchwork_9:
                onPatchClicked(v);
                break;
        }
    }
}
