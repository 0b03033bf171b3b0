/*
 * Holds a single countryCode string for IP-based configuration.
 */
package cn.brirelin.fortunecat.data.model;

import com.custom.bean.BaseModel;

public class IpConfigDto extends BaseModel {
    public String countryCode;
}
