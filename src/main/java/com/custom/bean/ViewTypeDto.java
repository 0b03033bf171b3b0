/*
 * A list row's kind and its payload, whose type depends on type.
 */
package com.custom.bean;

/**
 * One row of a mixed list: the row kind and the item shown in it.
 */
public class ViewTypeDto extends BaseModel {
    public int type;
    public Object data;
}
