/*
 * A row of four task steps, each an icon and a title, joined by three progress bars and filled
 * from a TaskDto list. initViews pairs the icon, title and bar for each index and tags the icon
 * and title with that index. setData binds tasks to those slots in order. A tap on any icon or
 * title reports its index to the ItemClickListener.
 */
package cn.brirelin.fortunecat.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.brirelin.fortunecat.R;
import cn.brirelin.fortunecat.data.model.fortunecat.TaskDto;
import cn.brirelin.fortunecat.util.GlideImageLoader;

import java.util.List;

public class FortuneCatProcessView extends LinearLayout implements View.OnClickListener{

    private Context mViewContext;
    private View mLayoutView;
    /**
     * Holds the most recent list given to setData; bindTasks reads it.
     */
    List<TaskDto> mTasks;
    ProgressBar[] mProgressBars;
    ImageView[] mIconViews;
    TextView[] mTitleViews;
    private ItemClickListener mDelegate;


    public FortuneCatProcessView(Context context) {
        super(context);
        mViewContext = context;
        initViews();
    }

    public FortuneCatProcessView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FortuneCatProcessView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mViewContext = context;
        initViews();
    }

    private void initViews() {
        mLayoutView = LayoutInflater.from(mViewContext).inflate(R.layout.view_fortune_cat_process, this);
        int[] iconViewId = new int[]{R.id.iv_videos,R.id.iv_coins,R.id.iv_activity,R.id.iv_skin};
        int[] titleViewId = new int[]{R.id.tv_videos,R.id.tv_coins,R.id.tv_activity,R.id.tv_skin};
        int[] progressBarId = new int[]{R.id.processBar1,R.id.processBar2,R.id.processBar3};
        int position =0;
        mIconViews = new ImageView[4];
        mTitleViews = new TextView[4];
        mProgressBars = new ProgressBar[3];
        // position always equals i here. The fourth slot has no progress bar, so only the first
        // three slots get one.
        for(int i =0;i<iconViewId.length;i++){
            int id = iconViewId[i];
            mIconViews[position] = mLayoutView.findViewById(id);
            mIconViews[position].setOnClickListener(this);
            mIconViews[position].setTag(position);
            mTitleViews[position] = mLayoutView.findViewById(titleViewId[position]);
            mTitleViews[position].setOnClickListener(this);
            mTitleViews[position].setTag(position);
            // progressBarId has three entries, so this guard keeps index 3 from reading past its
            // end.
            if(position<3){
                mProgressBars[position] = mLayoutView.findViewById(progressBarId[position]);
            }
            position++;
        }

    }


    public void setDelegate(ItemClickListener delegate) {
        mDelegate = delegate;
    }

    public void setData(List<TaskDto> taskDtos){
        mTasks = taskDtos;
        bindTasks();
    }
    private void bindTasks(){
        int position = 0;
        // Tasks past the fourth set no icon or title, and tasks past the third set no bar. Slots
        // without a task keep whatever they showed before.
        for(TaskDto taskDto:mTasks){
            if(position < mIconViews.length){
                GlideImageLoader.loadImageNoPlaceholder(mViewContext, taskDto.icon_url, mIconViews[position]);
                mTitleViews[position].setText(taskDto.title);
                mIconViews[position].setVisibility(View.VISIBLE);
            }
            if(position<mProgressBars.length){
                // Bar i shows the progress of task i; a completed task fills it to 100.
                if(taskDto.isCompleted()){
                    mProgressBars[position].setProgress(100);
                }else{
                    if(taskDto.next_need_num > 0){
                        // Computed in double before the cast, so the ratio is not cut to 0 by
                        // integer division. Example: 3 done out of 4 needed gives (int) 75.0 = 75.
                        mProgressBars[position].setProgress((int)(100.0*taskDto.has_done_num/taskDto.next_need_num));
                    }else{
                        // A need of zero or less shows 0 rather than dividing by it.
                        mProgressBars[position].setProgress(0);
                    }
                }
            }



            position++;
        }
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_videos:
            case R.id.iv_coins:
            case R.id.iv_activity:
            case R.id.iv_skin:
            case R.id.tv_videos:
            case R.id.tv_coins:
            case R.id.tv_activity:
            case R.id.tv_skin:
                // The tag holds the slot index set in initViews, so the icon and the title of the
                // same slot report the same position.
                int position = (int)view.getTag();
                if(mDelegate!=null){
                    mDelegate.onItemClick(position);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Receives the slot index from 0 to 3, which is also the index of the matching TaskDto passed
     * to setData.
     */
    public interface ItemClickListener{

        void onItemClick(int position);
    }
}
