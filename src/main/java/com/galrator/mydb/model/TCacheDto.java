/*
 * Maps a key-value cache table where each cacheKey is the primary key and holds one JSON string
 * with its update time.
 */
package com.galrator.mydb.model;

import com.custom.bean.BaseModel;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "tb_cache_datas")
public class TCacheDto extends BaseModel {
    @DatabaseField(id = true)
    public String cacheKey;
    @DatabaseField
    public String json;
    @DatabaseField
    public long updateTime;
}
