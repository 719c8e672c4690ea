/*
 * Lists the meta_tb table's columns, pairing each constant with its database column name and a
 * description read through Lombok getters; tb holds the table name.
 */
package net.bravatia.tams.common.flink.common.constant.db;

import lombok.Getter;

@Getter
public enum ColsMetaTb {
    /**
     * id has an empty description, so getDesc returns an empty string for it.
     */
    id("id", ""),
    dbName("db_name", "冗余，库id"),
    kind("kind", "冗余，table或view"),
    name("name", "库名"),
    tbLogicId("tb_logic_id", "表id"),
    middleware("middleware", "中间件类型,mysql，kafka等"),
    opt("opt", "json对象，用于存储除middleware外的其它的配置项"),
    withOptions("with_options", "配置项，json对象"),
    tag("tag", "标识，用于放来哪个业务系统的id，如 ops"),
    remark("remark", "物理表描述"),
    createTime("create_time", "创建时间"),
    updateTime("update_time", "更新时间"),
    createBy("create_by", "创建人id"),
    updateBy("update_by", "修改人id"),
    tenantId("tenant_id", "租户id");

    private final String desc;
    private final String oriColName;

    public static final String tb = "meta_tb";

    ColsMetaTb(String oriColName, String desc) {
        this.oriColName = oriColName;
        this.desc = desc;
    }


}
