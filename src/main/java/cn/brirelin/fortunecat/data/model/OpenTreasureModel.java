/*
 * Treasure box result: reward points, a daily limit flag with its text, a countdown and the last
 * open time. Only the limit fields and last_open_time have setters.
 */
package cn.brirelin.fortunecat.data.model;

import com.custom.bean.BaseModel;
import com.google.gson.Gson;

public class OpenTreasureModel extends BaseModel {
    private int reward_point;
    private int next_time_limit;
    private String limit_info;
    private int countdown_second;
    private String last_open_time;

    public int getReward_point() {
        return reward_point;
    }

    public String getLimit_info() {
        return limit_info;
    }

    public void setLimit_info(String limit_info) {
        this.limit_info = limit_info;
    }

    public void setNext_time_limit(int next_time_limit) {
        this.next_time_limit = next_time_limit;
    }

    public int getCountdown_second() {
        return countdown_second;
    }

    public String getLast_open_time() {
        return last_open_time;
    }

    public void setLast_open_time(String last_open_time) {
        this.last_open_time = last_open_time;
    }

    /**
     * True only when next_time_limit is 1, so setNext_time_limit(1) makes it true and 0 or 2 do
     * not.
     */
    public boolean isTodayLimit() {
        return next_time_limit == 1;
    }

    /**
     * The JSON form; AppPrefs.saveOpenTreasureModel stores it and getOpenTreasureModel reads it back.
     */
    @Override
    public String toString() {
        // Builds a new Gson on each call; Gson reads fields directly, so all five private fields
        // appear in the output.
        return new Gson().toJson(this);
    }
}
