/*
 * Shared data type for the responses of AppApi's three lottery-list requests, which carries two
 * lists of LuckDrawDto.
 */
package cn.brirelin.fortunecat.data.model.luckdraw;

import com.custom.bean.BaseModel;

import java.util.List;

public class LuckDrawRespDto extends BaseModel {
    public List<LuckDrawDto> dayLotteryDrawList;
    public List<LuckDrawDto> joinLotteryDrawList;
}
