/*
 * Field bag for the detail of a joined card collection. It has public mutable fields named in
 * snake_case and holds no logic.
 */
package evtalin.data;

import java.util.List;

public class CollectionDetailDto {
    public int join_card_collection_id;
    public int card_num;
    public String head_img_url;
    public int card_group_num;
    public String title;
    public String end_time;
    public int status;
    public String color;
    /**
     * Each element pairs a user telephone string with a goods name.
     */
    public List<VirtualDto> exchange_list;
    public String universal_card_rate;
    public int universal_card_exchange_status;
    public String rule;
    /**
     * Card entries held, as CardItemDto id and num pairs.
     */
    public List<CardItemDto> has_card_list;
    public String good_img_url;
    public String share_img_url;
    public String share_user_title;
    public String share_user_detail;
    public String share_user_url;
    public String share_user_icon;

    /**
     * From here the fields are grouped by task (share, vedio, sign, share_user). A group is mostly
     * a done count, a target count, reward text and status ints. The sign group has no counts.
     */
    public int has_share_num;
    public int share_num;
    public String share_task_reward_detail;
    public int share_task_reward_status;
    public int has_view_vedio_num;
    public int vedio_num;
    public String vedio_task_reward_detail;
    public int vedio_task_reward_status;
    public int sign_status;
    public String sign_reward_detail;
    public int sign_task_reward_status;
    public int has_share_user_num;
    public int share_user_num;
    public int share_user_status;
}
