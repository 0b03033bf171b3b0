/*
 * Stores one row per company in tb_company_datas, keyed by companyId, with the company's data kept
 * as a JSON string.
 */
package com.galrator.mydb.model;

import com.custom.bean.BaseModel;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "tb_company_datas")
public class TCompanyDto extends BaseModel {

    @DatabaseField(id = true)
    public String companyId;//公司id
    @DatabaseField
    public String json;
    @DatabaseField
    public long updateTime;//最后一次更新时间

}
