/*
 * Bottom tab bar that inflates a fixed tab layout and, once setTabs supplies tab view ids with
 * icon and title resources, finds each tab's icon and title views, shows the tab and listens for
 * its clicks. Per-tab arrays indexed by position hold the icon views, title views and last click
 * time, all sized from the id array. A click marks the tapped tab selected and the others
 * unselected, reports onTabSelected, and also reports onTabReselected when the same tab is tapped
 * again within 500 ms. setTabs must run before selectTab, setTitlesColorRes or any click, because
 * the arrays stay null until then.
 */
package cn.brirelin.fortunecat.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brirelin.fortunecat.R;

public class NavigationbarBottom extends LinearLayout implements View.OnClickListener {
    /**
     * When false, clicks leave the selected state of icons and titles untouched and only notify
     * the delegate.
     */
    private boolean showCheckedState = true;
    Context context;

    private View tabLayout;                                 //底部栏的视图
    private int[] tabIds;                                   //底部栏里各个Tab的id
    private ImageView[] imageViews;                         //底部栏每个Tab里面的图标的ImageView数组
    private TextView[] textViews;                           //底部栏每个Tab里面的标题的TextView数组
    private long[] lastClickTimes;                          //底部栏每个Tab最后被点击的时间

    private TabSelectListener delegate;

    public interface TabSelectListener {
        void onTabSelected(int index);          //被选中的Tab的索引值

        void onTabReselected(int index);
    }

    public NavigationbarBottom(Context context) {
        super(context);
        this.context = context;
        inflateLayout();
    }

    public NavigationbarBottom(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflateLayout();
    }

    private void inflateLayout() {
        if (isInEditMode()) {
            return;
        }
        tabLayout = LayoutInflater.from(context).inflate(R.layout.tab_bottom, this);
    }

    /**
     * Each id must name a view inside the inflated layout that has img_bottom and tv_bottom
     * children, since the lookups below use them without a null check.
     */
    private void bindTabViews() {
        // 设定View来源id,实例化数组
        lastClickTimes = new long[tabIds.length];
        imageViews = new ImageView[tabIds.length];
        textViews = new TextView[tabIds.length];

        // 对数组中每个元素进行初始化
        for (int index = 0; index < tabIds.length; index++) {
            lastClickTimes[index] = 0;
            // 查找每个tab
            View tab = tabLayout.findViewById(tabIds[index]);
            tab.setVisibility(VISIBLE);
            // 获取图标和标题视图
            ImageView imageView = tab.findViewById(R.id.img_bottom);
            imageViews[index] = imageView;
            TextView textView = tab.findViewById(R.id.tv_bottom);
            textViews[index] = textView;
            tab.setOnClickListener(this);
        }
    }

    /**
     * 选中tab
     */
    public void selectTab(int index) {
        // Walks every position so only the given index ends selected; an index outside the range
        // leaves all tabs unselected.
        int position = 0;
        for (int id : tabIds) {
            if (position == index) {
                imageViews[index].setSelected(true);
                textViews[index].setSelected(true);
            } else {
                imageViews[position].setSelected(false);
                textViews[position].setSelected(false);
            }
            position++;
        }
    }

    /**
     * imgRes and titleRes are read at the same positions as ids, so each needs at least ids.length
     * entries; calling again rebinds the views and resets all click times to 0.
     */
    public void setTabs(int[] ids, int[] imgRes, int[] titleRes) {
        tabIds = ids;
        bindTabViews();
        setImgSelectorRes(imgRes);
        setTitlesRes(titleRes);
    }

    private void setImgSelectorRes(int[] res) {
        for (int index = 0; index < tabIds.length; index++) {
            imageViews[index].setImageResource(res[index]);
        }
    }

    private void setTitlesRes(int[] res) {
        for (int index = 0; index < tabIds.length; index++) {
            textViews[index].setText(context.getString(res[index]));
        }
    }

    public void setTitlesColorRes(int colorres) {
        for (int index = 0; index < tabIds.length; index++) {
            textViews[index].setTextColor(context.getResources().getColorStateList(colorres));
        }
    }

    public void setDelegate(TabSelectListener delegate) {
        this.delegate = delegate;
    }

    public void setShowCheckedState(boolean showCheckedState) {
        this.showCheckedState = showCheckedState;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        int position = 0;
        for (int id : tabIds) {
            if (id == viewId) {
                if (showCheckedState) {
                    imageViews[position].setSelected(true);
                    textViews[position].setSelected(true);
                }

                // Click times are tracked only while a delegate is set, and onTabSelected fires on
                // every tap, including the second tap of a double tap.
                if (null != delegate) {
                    delegate.onTabSelected(position);
                    long currentTime = System.currentTimeMillis();
                    // Example: a first tap at time 1000 finds 0 stored, space 1000 exceeds 500, so
                    // 1000 is stored; a tap at 1300 gives space 300, fires onTabReselected and
                    // leaves 1000 stored, so a third tap at 1600 (space 600) counts as a fresh
                    // tap.
                    long space = currentTime - lastClickTimes[position];
                    //间隔在500毫秒之内，视为双击
                    if (space > 500) {
                        lastClickTimes[position] = System.currentTimeMillis();
                    } else {
                        delegate.onTabReselected(position);
                    }
                }
            } else if (showCheckedState) {
                imageViews[position].setSelected(false);
                textViews[position].setSelected(false);
            }
            position++;
        }
    }
}
