/*
 * Video list. Each entry keeps its id public and the rest private, read through getters.
 */
package cn.brirelin.fortunecat.data.model;

import com.custom.bean.BaseModel;

import java.util.List;

public class VideoDto extends BaseModel {
    private List<VedioListBean> vedio_list;

    public List<VedioListBean> getVedio_list() {
        return vedio_list;
    }

    public static class VedioListBean extends BaseModel {
        public String id;
        private String title;
        private String img_url;
        private String vedio_url;
        private int pre_view_ad;

        public String getTitle() {
            return title;
        }

        public String getImg_url() {
            return img_url;
        }

        public String getVedio_url() {
            return vedio_url;
        }

        /**
         * True for any non-zero pre_view_ad, so 2 counts the same as 1.
         */
        public boolean isNeedVideAd() {
            return pre_view_ad != 0;
        }
    }
}
