/*
 * Registration result that exposes only ss_id, through its getter.
 */
package cn.brirelin.fortunecat.data.model;

import com.custom.bean.BaseModel;

public class RegisterDto extends BaseModel {
    private String ss_id;

    public String getSs_id() {
        return ss_id;
    }
}
