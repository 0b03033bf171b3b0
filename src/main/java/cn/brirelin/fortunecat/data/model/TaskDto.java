/*
 * Task list. Each TaskListBean mixes server fields with localPath and process, which change only
 * through their setters. The three task_status predicates test the exact codes 0, 1 and 2, so at
 * most one of them is true, and any other code makes all three false.
 */
package cn.brirelin.fortunecat.data.model;

import android.text.TextUtils;

import com.custom.bean.BaseModel;

import java.util.List;

public class TaskDto extends BaseModel {
    public List<TaskListBean> taskList;

    public static class TaskListBean extends BaseModel {
        /**
         * Resolved with TaskTypeEnum.valueOfCode, so an unknown code maps to NONE.
         */
        public String c_key;
        public int task_module;
        public int task_group;
        private int has_done;
        public String icon_url;
        public String title;
        public String point_desc;
        public String desc;
        public String app_package_name;
        public String app_download_url;
        // 0 not done, 1 done and reward unclaimed, 2 complete
        private int task_status;
        private String time_ladder;
        private String localPath;
        private int process;

        public int getHas_done() {
            return has_done;
        }

        public void setHas_done(int has_done) {
            this.has_done = has_done;
        }

        public boolean isUndoTaskStatus() {
            return task_status == 0;
        }

        public boolean isRewardTaskStatus() {
            return task_status == 1;
        }

        public boolean isCompleteTaskStatus() {
            return task_status == 2;
        }

        /**
         * True for any non-empty time_ladder, while null or zero length gives false.
         */
        public boolean isTimeLadder() {
            return !TextUtils.isEmpty(time_ladder);
        }

        public String getTimeLadder() {
            return time_ladder;
        }

        public String getLocalPath() {
            return localPath;
        }

        public void setLocalPath(String localPath) {
            this.localPath = localPath;
        }

        public int getProcess() {
            return process;
        }

        public void setProcess(int process) {
            this.process = process;
        }
    }
}
