package net.bravatia.tams.common.flink.common.constant.db;

import lombok.Getter;

/**
 * pojo和数据库对应关系的枚举
 */
@Getter
public enum ColsMetaFun {
    /**
     * Maps meta_fun fields to their column names in the meta_fun table.
     */
    id("id", "id"),
    dbName("db_name", "库id,冗余"),
    name("name", "函数名"),
    moduleId("module_id", "来自哪个模块"),
    /**
     * kind and language hold values of Flink's FunctionKind and FunctionLanguage, matching
     * IUdfEnum.getKind and getLanguage.
     */
    kind("kind", "FunctionKind枚举定义"),
    language("language", "FunctionLanguage类"),
    /**
     * 如果 language tag 是 JAVA 或者 SCALA ，则 identifier 是 UDF 实现类的全限定名，
     * 如果 language tag 是 PYTHON ，则 identifier 是 UDF 对象的全限定名，例如 pyflink.table.tests.test_udf.add，
     */
    identifier("identifier", "如果 language tag 是 JAVA 或者 SCALA ，则 identifier 是 UDF 实现类的全限定名，如果 language tag 是 PYTHON ，则 identifier 是 UDF 对象的全限定名，例如 pyflink.table.tests.test_udf.add"),
    description("description", "简要备注"),
    detailDescription("detail_description", "详细介绍"),
    createTime("create_time", "创建时间"),
    updateTime("update_time", "更新时间"),
    createBy("create_by", "创建人id"),
    updateBy("update_by", "修改人id"),
    tenantId("tenant_id", "租户id");


    private final String desc;
    private final String oriColName;

    public static final String tb = "meta_fun";

    /**
     * Column name comes first and description second; the second value is only descriptive text.
     */
    ColsMetaFun(String oriColName, String desc) {
        this.oriColName = oriColName;
        this.desc = desc;
    }


}
