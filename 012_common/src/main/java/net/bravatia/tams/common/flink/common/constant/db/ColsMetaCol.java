/*
 * Maps each column of the meta_col table to its database column name and a description; Lombok
 * adds getOriColName and getDesc, while the table name stays in the static tb field.
 */
package net.bravatia.tams.common.flink.common.constant.db;

import lombok.Getter;

@Getter
public enum ColsMetaCol {
    id("id", "id"),
    dbName("db_name", "库id,冗余"),
    tbLogicId("tb_logic_id", "表id"),
    name("name", "库名"),
    type("type", "列类型"),
    dataPrecision("data_precision", "precision"),
    dataScale("data_scale", "scale"),
    notNull("not_null", "是否为空，yes:不为空，no:可以为空"),
    /**
     * The column name is kept as "sqlExpression", in camel case, unlike the snake-case names
     * around it.
     */
    sqlexpression("sqlExpression", ""),
    watermarkRowTimeAttribute("watermark_row_time_attribute", ""),
    watermarkExpression("watermark_expression", ""),
    createTime("create_time", "创建时间"),
    updateTime("update_time", "更新时间"),
    createBy("create_by", "创建人id"),
    updateBy("update_by", "修改人id"),
    tenantId("tenant_id", "租户id");

    private final String desc;
    private final String oriColName;
    public static final String tb = "meta_col";

    ColsMetaCol(String oriColName, String desc) {
        this.oriColName = oriColName;
        this.desc = desc;
    }


}
