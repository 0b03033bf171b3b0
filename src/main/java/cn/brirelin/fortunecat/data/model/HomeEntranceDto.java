/*
 * Home entrance AdDto list plus a flag; isFirstTime is true only when first_time is 1.
 */
package cn.brirelin.fortunecat.data.model;

import com.custom.bean.BaseModel;

import java.util.List;

public class HomeEntranceDto extends BaseModel {
    public List<AdDto> home_entrance_config;
    private int first_time;

    public boolean isFirstTime() {
        return first_time == 1;
    }
}
