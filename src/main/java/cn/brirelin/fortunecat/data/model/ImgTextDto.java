/*
 * Article list. Each entry keeps id, tag_img_url, pre_view_ad and width public, while title, image
 * URL and view count are private and read through getters.
 */
package cn.brirelin.fortunecat.data.model;

import com.custom.bean.BaseModel;

import java.util.List;

public class ImgTextDto extends BaseModel {
    public List<ImgTextListBean> article_list;

    public static class ImgTextListBean extends BaseModel {
        public String id;
        private String title;
        private String img_url;
        private int view_num;
        public String tag_img_url;
        public int pre_view_ad;
        public int width;

        public String getTitle() {
            return title;
        }

        public String getImg_url() {
            return img_url;
        }

        public int getView_num() {
            return view_num;
        }
    }
}
