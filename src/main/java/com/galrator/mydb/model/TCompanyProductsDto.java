/*
 * Keeps a company's info and its product list as two text columns in one row keyed by companyId,
 * plus an update time.
 */
package com.galrator.mydb.model;

import com.custom.bean.BaseModel;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/***
 * 公司 和 产品
 * 产品列表存在此表中
 */
@DatabaseTable(tableName = "tb_company_products")
public class TCompanyProductsDto extends BaseModel {


    @DatabaseField(id = true)
    public String companyId;//公司id
    @DatabaseField
    public String companyInfo;
    @DatabaseField
    public String products;
    @DatabaseField
    public long updateTime;//最后一次更新时间

}
