/*
 * Invite summary: counts, plus active and inactive invited user lists, each user carrying avatar,
 * nickname, ss_id and creation time.
 */
package cn.brirelin.fortunecat.data.model;

import com.custom.bean.BaseModel;

import java.util.List;

public class InviteDto extends BaseModel {
    public int user_num;
    public int un_active_num;
    public List<InviteUserDto> active_user_list;
    public List<InviteUserDto> un_active_user_list;

    public static class InviteUserDto extends BaseModel {
        public String avatar_url;
        public String nickname;
        public String ss_id;
        public String create_time;
    }
}
