/*
 * Enumerates the page or module an action came from, each with an integer code and a localized
 * label. Labels are read once through AppConfig.getString when the enum class initializes, so
 * string resources must be resolvable at that moment. Lookups scan all constants linearly and fall
 * back to NONE.
 */
package cn.brirelin.fortunecat.data.enums;

import cn.brirelin.fortunecat.R;

import com.custom.config.AppConfig;
import com.custom.enums.BaseEnum;

public enum FromEnum implements BaseEnum {

    NONE(-1, AppConfig.getString(R.string.from_all)),

    HOME(1, AppConfig.getString(R.string.from_home_page)),

    FREE(2, AppConfig.getString(R.string.from_free)),

    TASK(3, AppConfig.getString(R.string.from_task_module)),

    MINE(4, AppConfig.getString(R.string.from_mine)),

    IN_SELF(5, AppConfig.getString(R.string.from_business)),

    SEARCH(6, AppConfig.getString(R.string.from_search)),

    ACTIVE(7, AppConfig.getString(R.string.from_activity)),

    /**
     * Codes are not sequential: COLLECT_CARDS uses 1008, while WISHS after it uses 8.
     */
    COLLECT_CARDS(1008, AppConfig.getString(R.string.from_collect_card)),

    WISHS(8, AppConfig.getString(R.string.from_wish)),;
    private int code;

    private String desc;

    FromEnum(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    @Override
    public String getValue() {
        // Returns the code as text, e.g. "1008" for COLLECT_CARDS and "-1" for NONE.
        return code + "";
    }

    @Override
    public String getName() {
        return desc;
    }

    public int getCode() {
        return code;
    }

    public String getCodeStr() {
        return code + "";
    }

    public String getDesc() {
        return desc;
    }

    /**
     * The code is unboxed without a null check, so a null argument throws NullPointerException
     * rather than returning false.
     */
    public static boolean isValid(Integer code) {
        FromEnum[] values = FromEnum.values();
        for (FromEnum fromEnum : values) {
            if (fromEnum.code == code.intValue()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Overloads the built-in valueOf(String); e.g. 8 gives WISHS, while null or an unknown code
     * such as 9 gives NONE.
     */
    public static FromEnum valueOf(Integer code) {
        if (code == null) {
            return NONE;

        }
        FromEnum[] values = FromEnum.values();
        for (FromEnum fromEnum : values) {
            if (fromEnum.code == code.intValue()) {
                return fromEnum;
            }
        }
        return NONE;
    }

    public static FromEnum valueOfId(Integer id) {
        if (id == null) {
            return NONE;
        }
        FromEnum[] values = FromEnum.values();
        for (FromEnum fromEnum : values) {
            if (fromEnum.code == id.intValue()) {
                return fromEnum;
            }
        }
        return NONE;
    }

}
