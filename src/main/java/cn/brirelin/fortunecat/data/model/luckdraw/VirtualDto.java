/*
 * Plain data holder with a public avatar URL string and a count, read directly as fields.
 */
package cn.brirelin.fortunecat.data.model.luckdraw;

import com.custom.bean.BaseModel;

public class VirtualDto extends BaseModel {
    public String avatar_url;
    public int num;
}
