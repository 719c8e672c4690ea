/*
 * Lists the meta_module table's columns as enum constants, each carrying the database column name
 * and a description through Lombok getters, with the table name in the static tb field.
 */
package net.bravatia.tams.common.flink.common.constant.db;

import lombok.Getter;

@Getter
public enum ColsMetaModule {
    id("id", "id"),
    dbName("db_name", "库id,冗余"),
    name("name", "模块名"),
    modulePath("module_path", "模块上传的路径"),
    comment("comment", "备注"),
    catalogId("catalog_id", "可以导入到哪个catalog（管理系统ops维护）"),
    createTime("create_time", "创建时间"),
    updateTime("update_time", "更新时间"),
    createBy("create_by", "创建人id"),
    updateBy("update_by", "修改人id"),
    tenantId("tenant_id", "租户id");

    private final String desc;
    private final String oriColName;

    public static final String tb = "meta_module";

    /**
     * Takes the column name first and the description second, the opposite of the field
     * declaration order.
     */
    ColsMetaModule(String oriColName, String desc) {
        this.oriColName = oriColName;
        this.desc = desc;
    }


}
