/*
 * Links the current user's id to a friend's employee id and a company relationship id, with one
 * row for each friendId key in tb_friend_relationship.
 */
package com.galrator.mydb.model;

import com.custom.bean.BaseModel;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "tb_friend_relationship")
public class TRelationshipDto extends BaseModel {

    @DatabaseField(id = true)
    public String friendId;//关系id
    @DatabaseField
    public String meId;//我自己的id
    @DatabaseField
    public String friendEmployeeId;//好友的员工ID
    @DatabaseField
    public String relationshipId;//公司关系id
    @DatabaseField
    public long updateTime;

}
