/*
 * Holds one field typed only as Object, so any reader has to check and cast it.
 */
package cn.brirelin.fortunecat.data.model.mall;

import com.custom.bean.BaseModel;

public class CommodityEntryVo extends BaseModel {
    public Object secondKillSessionVo;
}
