/*
 * One lucky draw round with its time window and reward. status and join_status are separate codes,
 * and each predicate tests one exact value, so a code without a predicate, such as join_status 2
 * or 4, makes every join predicate false.
 */
package cn.brirelin.fortunecat.data.model.luckdraw;

import com.custom.bean.BaseModel;

public class LuckDrawDto extends BaseModel {
    public String id;
    public int index;
    public String title;
    public String icon_url;
    public int virtual_reward_num;
    public String start_time;
    public String end_time;
    public int reward_point;
    // 0 not started, 1 ongoing, 2 drawn, 3 over
    private int status;
    // 0 not joined, 1 joined and may add tickets, 2 joined (full), 3 won, 4 lost
    private int join_status;

    public boolean isUnstartStatus() {
        return status == 0;
    }

    public boolean isOngoingStatus() {
        return status == 1;
    }

    public boolean isRewardedStatus() {
        return status == 2;
    }

    public boolean isOverStatus() {
        return status == 3;
    }

    public boolean isUnjoinedStatus() {
        return join_status == 0;
    }

    public boolean isContinueJoinStatus() {
        return join_status == 1;
    }

    public boolean isRewardedJoinStatus() {
        return join_status == 3;
    }
}
