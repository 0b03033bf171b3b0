/*
 * Maps a task code string to a constant; valueOfCode is the only lookup, and it falls back to
 * NONE.
 */
package cn.brirelin.fortunecat.data.enums;

/**
 * Task kinds, keyed by TaskDto.TaskListBean.c_key.
 */
public enum TaskTypeEnum {
    NONE(""),
    SIGN_NOTICE("sign_notice"),
    DATI("dati"),
    CONTACT_DATI("contact_dati"),
    DATI_V3("dati_v3"),
    CONTACT_CARD_COLLECTION("contact_card_collection"),
    PUSH_AUTH("push_auth"),
    BIND_WECHAT("bind_wechat"),
    FACEBOOK_BIND("facebook_bind"),
    GOOGLE_BIND("google_bind"),
    VEDIO_AD("vedio_ad"),
    EXCHANGE_GOOD("exchange_good"),
    SHARE_APP("share_app"),
    ARTICLE_VIEW("article_view"),
    VEDIO_VIEW("vedio_view"),
    REP_USERNAME("rep_username"),
    DOUYIN_VEDIO("douyin_vedio"),
    DOWNLOAD_APP("download_app");

    private String value;

    TaskTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Unknown or null codes give NONE.
     */
    public static TaskTypeEnum valueOfCode(String code) {
        for (TaskTypeEnum type : values()) {
            // NONE is left out of matching and is returned only as the fallback; case is ignored,
            // so "Share_App" gives SHARE_APP.
            if (type != NONE && type.value.equalsIgnoreCase(code)) {
                return type;
            }
        }
        return NONE;
    }
}
