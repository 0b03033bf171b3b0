/*
 * One sign-in day cell: day label, coin text, resource id, text colour flag and icon kind.
 */
package cn.brirelin.fortunecat.data.model;

import com.custom.bean.BaseModel;

import cn.brirelin.fortunecat.data.enums.SigninGiftTypeEnum;

public class SignDto extends BaseModel {
    public String indexDay;
    public String coinNumber;
    public int resId;
    public boolean isYellowText;
    public SigninGiftTypeEnum giftTypeEnum;
}
