/*
 * One exchange record: good name, creation time text, exchange type code and image.
 */
package cn.brirelin.fortunecat.data.model;

import com.custom.bean.BaseModel;

public class ExchangeLogDto extends BaseModel {
    public String good_name;
    public String create_time;
    public int exchange_type;
    public String img_url;
}
