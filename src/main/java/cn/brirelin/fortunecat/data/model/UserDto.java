/*
 * User profile and balance snapshot: points, sign-in progress, account bindings, limits, share
 * texts and quiz counters. Most fields are public; a few also have getters and setters, which read
 * and write the same fields, so both paths see one value.
 */
package cn.brirelin.fortunecat.data.model;

import com.custom.bean.BaseModel;

public class UserDto extends BaseModel {
    public String ss_id;
    public int point;
    public int reward_point;
    public int crit_point;
    public int sign_in_day;
    public int sign_in_double;
    public int sign_in_double_day;
    public int today_can_sign;
    public int reward_activity;
    public int new_reward;
    public int new_user_reward_point;
    public String new_user_info;
    public int activity_num;
    public String nickname;
    public String avatar_url;
    public int bind_google;
    public int bind_facebook;
    public int bind_telephone;
    public int bind_wechat;
    public int is_delete;
    public int next_time_limit;
    public String limit_info;
    public String share_title;
    public String share_content;
    public String share_url;
    public String share_icon_url;
    public String qq;
    public String qq_group;
    public int energy;
    public int result;
    public String answer;
    public int right_num;
    public int remaind_treasure_boxes;
    public int status;

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public int getReward_point() {
        return reward_point;
    }

    public void setReward_point(int reward_point) {
        this.reward_point = reward_point;
    }

    public int getCrit_point() {
        return crit_point;
    }

    public void setCrit_point(int crit_point) {
        this.crit_point = crit_point;
    }

    public int getSign_in_day() {
        return sign_in_day;
    }

    public void setSign_in_day(int sign_in_day) {
        this.sign_in_day = sign_in_day;
    }

    public int getSign_in_double() {
        return sign_in_double;
    }

    public void setSign_in_double(int sign_in_double) {
        this.sign_in_double = sign_in_double;
    }

    public int getToday_can_sign() {
        return today_can_sign;
    }

    public void setToday_can_sign(int today_can_sign) {
        this.today_can_sign = today_can_sign;
    }

    /**
     * Signed means today_can_sign is 0, so any non-zero value, not just 1, reads as not signed.
     */
    public boolean isSigned() {
        return today_can_sign == 0;
    }

    /**
     * Only 1 counts as doubled, and every other sign_in_double value gives false.
     */
    public boolean isDoubleSigned() {
        return sign_in_double == 1;
    }

    /**
     * Only is_delete equal to 1 marks the user as deleted.
     */
    public boolean isDelete() {
        return is_delete == 1;
    }
}
