/*
 * Draw detail: ticket text and list, participant and ticket counts, avatars and join status; the
 * two predicates cover only codes 0 and 1.
 */
package cn.brirelin.fortunecat.data.model.luckdraw;

import com.custom.bean.BaseModel;

import java.util.List;

public class LuckDetailDto extends BaseModel {
    public String tickets;
    public List<String> tickets_list;
    public int user_num;
    public int ticket_num;
    public List<VirtualDto> avatar_url_list;
    // as LuckDrawDto.join_status
    private int join_status;

    public boolean isUnjoinedStatus() {
        return join_status == 0;
    }

    public boolean isContinueJoinStatus() {
        return join_status == 1;
    }
}
