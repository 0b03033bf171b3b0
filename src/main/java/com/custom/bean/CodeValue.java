/*
 * A display name paired with a code; both are public and may be null.
 */
package com.custom.bean;

/**
 * A name shown in a list and the code it stands for.
 */
public class CodeValue extends BaseModel {
    public String name;
    public String code;
}
