/*
 * Holds an activity's task data: point totals and exchange settings, a list of banner entries and
 * a list of tasks. TaskInfo adds derived checks on top of its plain fields: whether a task is
 * hidden, whether its bubble is hidden, and which navigation parameter to use for it. TaskType
 * lists the string values a task type can take.
 */
package cn.brirelin.fortunecat.data.model;

import com.custom.bean.BaseModel;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityTaskModel extends BaseModel {


    private String qa;
    private int point;
    private int activity_num;
    private List<BannerInfo> bannerInfoList;
    private List<TaskInfo> taskList;
    private int activity_exchange_limit;
    private int point_exchange_rate;

    public String getQa() {
        return qa;
    }

    public void setQa(String qa) {
        this.qa = qa;
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public int getActivity_num() {
        return activity_num;
    }

    public void setActivity_num(int activity_num) {
        this.activity_num = activity_num;
    }

    public List<BannerInfo> getBannerInfoList() {
        return bannerInfoList;
    }

    public void setBannerInfoList(List<BannerInfo> bannerInfoList) {
        this.bannerInfoList = bannerInfoList;
    }

    public List<TaskInfo> getTaskList() {
        return taskList;
    }

    public void setTaskList(List<TaskInfo> taskList) {
        this.taskList = taskList;
    }

    public int getActivity_exchange_limit() {
        return activity_exchange_limit;
    }

    public void setActivity_exchange_limit(int activity_exchange_limit) {
        this.activity_exchange_limit = activity_exchange_limit;
    }

    public int getPoint_exchange_rate() {
        return point_exchange_rate;
    }

    public void setPoint_exchange_rate(int point_exchange_rate) {
        this.point_exchange_rate = point_exchange_rate;
    }


    public static class TaskInfo extends BaseModel {
        private int index;
        private String title;
        private String type;
        private int collection_num;
        private int vedio_num;
        private int reward_num;
        private int task_status;
        /**
         * go_to_type and extend_info are public and read directly; go_to_type also selects the
         * form of getGo2Param's result.
         */
        public int go_to_type;
        private String applets_url;
        private String go_to_param;
        public String extend_info;
        /**
         * This field is boxed so an absent value stays null; null counts as shown, and only 0
         * hides the task.
         */
        private Integer show;// 0 不展示

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getCollection_num() {
            return collection_num;
        }

        public void setCollection_num(int collection_num) {
            this.collection_num = collection_num;
        }

        public int getReward_num() {
            return reward_num;
        }

        public void setReward_num(int reward_num) {
            this.reward_num = reward_num;
        }

        public int getTask_status() {
            return task_status;
        }

        public void setTask_status(int task_status) {
            this.task_status = task_status;
        }

        /**
         * This unboxes show, so calling it while show is null throws NullPointerException;
         * isHideState is the null-tolerant check.
         */
        public int getShow() {
            return show;
        }

        public void setShow(int show) {
            this.show = show;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public int getVedio_num() {
            return vedio_num;
        }

        public void setVedio_num(int vedio_num) {
            this.vedio_num = vedio_num;
        }

        public boolean isHideState() {
            return show != null && show == 0;
        }

        public boolean isHideBubbleView() {
            // The bubble is hidden when the task is hidden outright or when task_status is 3; e.g.
            // show 1 with task_status 3 gives true, and show null with task_status 2 gives false.
            return isHideState() || task_status == 3;
        }

        /**
         * For go_to_type 5 the result is a JSON object built from two fields, e.g. go_to_param "a"
         * and applets_url "b" give {"userName":"a","path":"b"}. Any other type returns go_to_param
         * unchanged, which may be null.
         */
        public String getGo2Param() {
            if (go_to_type == 5) {
                JSONObject object = new JSONObject();
                try {
                    // JSONObject.put with a null value removes the key instead of storing null, so
                    // a null go_to_param or applets_url leaves that key out. The catch cannot fire
                    // here because both names are fixed non-null strings.
                    object.put("userName", go_to_param);
                    object.put("path", applets_url);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return object.toString();
            } else {
                return go_to_param;
            }
        }
    }

    public static class BannerInfo extends BaseModel {

        private int type;
        private String content;
        /**
         * Unlike the model's int point, a banner's point is kept as a string.
         */
        private String point;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getPoint() {
            return point;
        }

        public void setPoint(String point) {
            this.point = point;
        }
    }

    /**
     * Each constant carries its string form, which can differ from the constant name, e.g.
     * WATCH_VIDEO gives "watch_vedio" and DATI gives "dati".
     */
    public enum TaskType {
        UNKNOWN("unknown"),
        ALL("all"),
        WATCH_VIDEO("watch_vedio"),
        CARD_COLLECTION("card_collection"),
        SIGN("sign"),
        DATI("dati"),
        SHARE("share"),
        DOUYIN("douyin");
        private String type;

        TaskType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }
}
