/*
 * Lists the meta_db table's columns, pairing each enum constant with its database column name and
 * a description exposed through Lombok getters; the table name is read from the static tb field.
 */
package net.bravatia.tams.common.flink.common.constant.db;

import lombok.Getter;

@Getter
public enum ColsMetaDb {
    name("name", "库名"),
    comment("comment", "备注"),
    description("description", "库描述"),
    properties("properties", "属性，json格式"),
    createTime("create_time", "创建时间"),
    updateTime("update_time", "更新时间"),
    createBy("create_by", "创建人id"),
    updateBy("update_by", "修改人id"),
    tenantId("tenant_id", "租户id");

    private final String desc;
    private final String oriColName;

    public static final String tb = "meta_db";

    ColsMetaDb(String oriColName, String desc) {
        this.oriColName = oriColName;
        this.desc = desc;
    }


}
