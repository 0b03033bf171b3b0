/*
 * Read-only pair of an activity count and a point value.
 */
package cn.brirelin.fortunecat.data.model;

import com.custom.bean.BaseModel;

public class ExchangeActivityModel extends BaseModel {
    private int activity_num;
    private int point;

    public int getActivity_num() {
        return activity_num;
    }

    public int getPoint() {
        return point;
    }
}
