/*
 * One configured ad or entry item; getGo2Param builds its navigation parameter, and
 * getSearchAction exposes the private search_action.
 */
package cn.brirelin.fortunecat.data.model;

import com.custom.bean.BaseModel;

import org.json.JSONException;
import org.json.JSONObject;

public class AdDto extends BaseModel {
    public int id;
    public String img_url;
    public String title;
    public int go_to_type;
    private String go_to_param;
    private String applets_url;
    public int position_type;
    private int search_action;
    public boolean isActionLog;
    public int action;

    /**
     * Same rule as ActivityTaskModel.TaskInfo.getGo2Param.
     */
    public String getGo2Param() {
        // For go_to_type 5 the result is JSON with userName from go_to_param and path from
        // applets_url, for example {"userName":"a","path":"b"}; every other type returns
        // go_to_param unchanged.
        if (go_to_type == 5) {
            JSONObject object = new JSONObject();
            try {
                object.put("userName", go_to_param);
                object.put("path", applets_url);
            } catch (JSONException e) {
                // On failure the exception is only logged, and whatever the object holds so far is
                // still returned.
                e.printStackTrace();
            }
            return object.toString();
        }
        return go_to_param;
    }

    public int getSearchAction() {
        return search_action;
    }
}
