/*
 * One hot search word, holding only its title text.
 */
package cn.brirelin.fortunecat.data.model;

import com.custom.bean.BaseModel;

public class HotWordDto extends BaseModel {
    public String title;
}
