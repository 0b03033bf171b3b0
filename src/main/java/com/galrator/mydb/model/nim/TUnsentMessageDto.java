/*
 * Stores unsent message content for each session; sessionId is the primary key, so each session
 * keeps at most one row.
 */
package com.galrator.mydb.model.nim;

import com.custom.bean.BaseModel;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "t_unsend_message")
public class TUnsentMessageDto extends BaseModel {

    @DatabaseField(id = true)
    public String sessionId;
    @DatabaseField
    public String content;
    @DatabaseField
    public String extra;
    @DatabaseField
    public long updateTime;

}
