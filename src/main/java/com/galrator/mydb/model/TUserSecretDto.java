/*
 * Maps t_user_secret, holding a user id, email, phone number, extra data and upload timestamp for
 * each employee.
 */
package com.galrator.mydb.model;

import com.custom.bean.BaseModel;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 脱敏数据表
 */
@DatabaseTable(tableName = "t_user_secret")
public class TUserSecretDto extends BaseModel {
    /**
     * The primary key is employeeId, not userId, so lookups by id use the employee id.
     */
    @DatabaseField(id = true)
    public String employeeId; //员工id
    @DatabaseField
    public String userId;   //用户id

    @DatabaseField
    public String email;//电子邮件

    @DatabaseField
    public String phoneNum;    //手机号

    @DatabaseField
    public String extra;//额外的数据信息

    @DatabaseField
    public long uploadTime;   //上传时间戳

}
