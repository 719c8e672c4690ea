/*
 * Lists the meta_tb_logic table's columns, pairing each enum constant with its database column
 * name and a description exposed through Lombok getters; tb holds the table name.
 */
package net.bravatia.tams.common.flink.common.constant.db;

import lombok.Getter;

@Getter
public enum ColsMetaTbLogic {
    id("id", "id"),
    dbName("db_name", "库id,冗余"),
    name("name", "库名"),
    kind("kind", "table或view"),
    keyCol("key_col", "主键"),
    comment("comment", "备注"),
    /**
     * The column name is stored as "partitionKeys", in camel case, unlike the snake-case names
     * around it.
     */
    partitionkeys("partitionKeys", "分区键"),
    createTime("create_time", "创建时间"),
    updateTime("update_time", "更新时间"),
    createBy("create_by", "创建人id"),
    updateBy("update_by", "修改人id"),
    tenantId("tenant_id", "租户id");

    private final String desc;
    private final String oriColName;

    public static final String tb = "meta_tb_logic";

    ColsMetaTbLogic(String oriColName, String desc) {
        this.oriColName = oriColName;
        this.desc = desc;
    }


}
