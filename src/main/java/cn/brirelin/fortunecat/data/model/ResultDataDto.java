/*
 * Answer result: points plus is_right and reward_type codes; the box and pass predicates are both
 * false when reward_type is 0.
 */
package cn.brirelin.fortunecat.data.model;

import com.custom.bean.BaseModel;

public class ResultDataDto extends BaseModel {
    public int point;
    public int reward_point;
    private int is_right;
    // 1 treasure box, 2 level-pass coins, 0 none
    private int reward_type;

    public boolean isRight() {
        return is_right == 1;
    }

    public boolean isBoxReward() {
        return reward_type == 1;
    }

    public boolean isPassReward() {
        return reward_type == 2;
    }
}
