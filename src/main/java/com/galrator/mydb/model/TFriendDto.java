/*
 * Maps a friend record in tb_friend_datas keyed by the relationship id, storing the friend's
 * employee id beside a JSON payload.
 */
package com.galrator.mydb.model;

import com.custom.bean.BaseModel;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "tb_friend_datas")
public class TFriendDto extends BaseModel {

    @DatabaseField(id = true)
    public String friendId;//关系id
    @DatabaseField
    public String friendEmployeeId;//好友id
    @DatabaseField
    public String json;
    @DatabaseField
    public long updateTime;
}
