/*
 * Point exchange list. Each item has private server fields read through getters and public ones
 * read directly, including viewType, percent and a CommodityEntryVo in data.
 */
package cn.brirelin.fortunecat.data.model;

import com.custom.bean.BaseModel;

import java.util.List;

import cn.brirelin.fortunecat.data.model.mall.CommodityEntryVo;

public class PointExchangeDto extends BaseModel {
    private List<PointExchangeListBean> point_exchange_list;

    /**
     * Returns the stored list itself, so changes made through it also show in this object.
     */
    public List<PointExchangeListBean> getPoint_exchange_list() {
        return point_exchange_list;
    }

    public static class PointExchangeListBean extends BaseModel {
        private int id;
        private String title;
        private String img_url;
        private int has_exchange_num;
        private int point;
        public int reward_point;
        private String url;
        public int url_open_type;
        public int need_activity_num;
        public int viewType;
        public int percent;
        public CommodityEntryVo data;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getImg_url() {
            return img_url;
        }

        public int getHas_exchange_num() {
            return has_exchange_num;
        }

        public int getPoint() {
            return point;
        }

        public String getUrl() {
            return url;
        }
    }
}
