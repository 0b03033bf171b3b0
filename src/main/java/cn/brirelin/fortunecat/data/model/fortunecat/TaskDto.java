/*
 * A progress task that is completed once has_done_num reaches next_need_num; for example, 3 of 3
 * is complete.
 */
package cn.brirelin.fortunecat.data.model.fortunecat;

import com.custom.bean.BaseModel;

public class TaskDto extends BaseModel {
    public String title;
    public String icon_url;
    public int has_done_num;
    public int next_need_num;

    public boolean isCompleted() {
        return has_done_num >= next_need_num;
    }
}
