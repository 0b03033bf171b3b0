/*
 * App-wide configuration: update info, ad timing, share images, legal page links, category lists
 * and per-screen ad slots as AdDto lists. Private fields are read through getters and the rest
 * directly. The three nested beans are identical id and name pairs for goods, article and video
 * categories.
 */
package cn.brirelin.fortunecat.data.model;

import com.custom.bean.BaseModel;

import java.util.List;

public class ConfigDto extends BaseModel {
    public String h5_config_url;
    private int android_version;
    private String android_download_url;
    private String android_version_detail;
    private String android_compatible_version;
    private String sign_in_day;
    private String show_ad;
    private int google_examine;
    /**
     * A primitive long, so it is never null and reads 0 when unset.
     */
    public long ad_cool_down_time;
    /**
     * A boxed Integer, so unlike the int fields it can be null, and callers must check before
     * unboxing.
     */
    public Integer show_open_page_time;
    public List<PointCategoryBean> good_category;
    public List<ImgTextCategoryBean> article_category;
    public List<VedioCategoryBean> vedio_category;
    public String article_share_img;
    public String exchange_share_img;
    public String task_share_img;
    public String dati_share_img;
    public String customer_service_email;
    public String game_mall_url;
    public String component_url;
    public String user_agreement;
    public String user_privacy_protocal;
    public int bind_telephone_reward;
    public List<AdDto> home_banner_config;
    public List<AdDto> float_banner_config;
    public List<AdDto> owner_banner_config;
    public List<AdDto> owner_entrance_config;
    public List<AdDto> free_banner_config;
    public List<AdDto> search_banner_config;
    public List<AdDto> ad_banner_config;
    public List<HotWordDto> good_hot_word_list;
    public List<QuestionCategoryDto> question_category;

    public int getAndroid_version() {
        return android_version;
    }

    public String getAndroid_download_url() {
        return android_download_url;
    }

    public String getAndroid_version_detail() {
        return android_version_detail;
    }

    /**
     * Returned as a String, while getAndroid_version returns an int, so comparing the two needs a
     * parse first.
     */
    public String getAndroid_compatible_version() {
        return android_compatible_version;
    }

    public String getSign_in_day() {
        return sign_in_day;
    }

    public String getShow_ad() {
        return show_ad;
    }

    /**
     * Only exactly 1 counts as true; 0, 2 or any other value gives false.
     */
    public boolean isGoogleExamine() {
        return google_examine == 1;
    }

    /**
     * Same fields as ImgTextCategoryBean and VedioCategoryBean, but kept as a separate type.
     */
    public static class PointCategoryBean extends BaseModel {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    public static class ImgTextCategoryBean extends BaseModel {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    public static class VedioCategoryBean extends BaseModel {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
