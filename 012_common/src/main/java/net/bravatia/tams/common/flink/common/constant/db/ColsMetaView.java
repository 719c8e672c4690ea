/*
 * Lists the meta_view table's columns, pairing each enum constant with its database column name
 * and a description exposed through Lombok getters; the static tb field holds the table name.
 */
package net.bravatia.tams.common.flink.common.constant.db;

import lombok.Getter;

@Getter
public enum ColsMetaView {
    /**
     * id has an empty description, so getDesc returns an empty string for it.
     */
    id("id", ""),
    dbName("db_name", "冗余，库id"),
    kind("kind", "冗余，table或view"),
    name("name", "库名"),
    originalQuery("original_query", "原始query语句"),
    expandedQuery("expanded_query", "扩展query语句"),
    withOptions("with_options", "配置项，json对象"),
    remark("remark", "视图备注"),
    createTime("create_time", "创建时间"),
    updateTime("update_time", "更新时间"),
    createBy("create_by", "创建人id"),
    updateBy("update_by", "修改人id"),
    tenantId("tenant_id", "租户id");

    private final String desc;
    private final String oriColName;

    public static final String tb = "meta_view";

    ColsMetaView(String oriColName, String desc) {
        this.oriColName = oriColName;
        this.desc = desc;
    }


}
