/*
 * Maps the t_errorlog table, where each row records one captured error with its page, account,
 * device and app version details, plus upload and repair flags stored as ints.
 */
package com.galrator.mydb.model;

import com.custom.bean.BaseModel;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 异常数据表
 */
@DatabaseTable(tableName = "t_errorlog")
public class TErrorlogDto extends BaseModel {

    @DatabaseField
    public String errorMsg;    //当前错误的相关信息
    /**
     * The primary key is occurTime rather than a generated id, so each distinct occurTime string
     * can hold at most one row.
     */
    @DatabaseField(id = true)
    public String occurTime; //异常发生时间

    @DatabaseField
    public String currentPageName;//当前所属界面信息

    @DatabaseField
    public String employeeId;   //发生错误账号
    @DatabaseField
    public String extra;//额外信息

    @DatabaseField
    public String channel;   //版本渠道号
    @DatabaseField
    public String phoneModel;  //手机型号信息
    @DatabaseField
    public String phoneNum;    //手机号

    @DatabaseField
    public String errType;     //错误类型

    @DatabaseField
    public String contentMd5;  //用于唯一记录采集的内容的md5

    /**
     * Stored as a plain int, so the 0 and 1 meaning given beside it is kept only by the code that
     * writes it.
     */
    @DatabaseField
    public int isUpload;		//是否已被上传 0未上传，1已上传
    @DatabaseField
    public long uploadTime;   //上传时间戳

    @DatabaseField
    public int repairStatus;  //修复状态，崩溃是否已修复 0未修复，1已修复

    @DatabaseField
    public int appVersion;    //当前app的版本号，例如 112
    @DatabaseField
    public String appVersionName;     //版本号，例如3.1.1
    @DatabaseField
    public String releaseTime;  //此版本发布时间

    @DatabaseField
    public int ascription;   //发生错误来源 0 客户端 1 服务器

}
