/*
 * Maps one row of tb_appoint_employee_talks_datas per employee, keyed by employeeId, with a JSON
 * string payload and a long update time.
 */
package com.galrator.mydb.model;

import com.custom.bean.BaseModel;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "tb_appoint_employee_talks_datas")
public class TAppointEmployeeTalksDto extends BaseModel {

    @DatabaseField(id = true)
    public String employeeId;// 员工id
    @DatabaseField
    public String json;
    @DatabaseField
    public long updateTime;
}
