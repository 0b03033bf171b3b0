/*
 * Flat set of result fields: card collection id and rate, limit flag and text, task reward
 * statuses, points and a card id.
 */
package cn.brirelin.fortunecat.data.model;

import com.custom.bean.BaseModel;

public class ResponseDataDto extends BaseModel {
    public int join_card_collection_id;
    public String universal_card_rate;
    public int universal_card_exchange_status;
    public int next_time_limit;
    public String limit_info;
    public int vedio_task_reward_status;
    public int share_task_reward_status;
    public int reward_point;
    public int point;
    public int card_id;
}
