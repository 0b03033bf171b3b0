/*
 * Generic response envelope holding a numeric code, a message and a typed data payload.
 */
package cn.brirelin.fortunecat.data.model;

import com.custom.bean.BaseModel;

public class AppResponseDto<T> extends BaseModel {
    public int code;
    public String msg;
    public T data;
}
