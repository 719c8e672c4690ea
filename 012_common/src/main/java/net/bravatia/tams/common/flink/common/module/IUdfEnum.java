/*
 * Describes one UDF for registration: implementers give the class name, database, kind and name,
 * while defaults supply the JAVA language, empty descriptions and the module identifier used to
 * build the full name.
 */
package net.bravatia.tams.common.flink.common.module;

import org.apache.flink.table.catalog.FunctionLanguage;
import org.apache.flink.table.functions.FunctionKind;

/**
 * 整合udf函数的接口
 */
public interface IUdfEnum {
    public static final String IDENTIFIER = "tams";

    public String getClassFullName();

    public String getDbName();

    public FunctionKind getKind();
    public default String getDescription() {
        return "";
    }
    public default String getDetailDescription() {
        return "";
    }

    public default FunctionLanguage getLanguage(){
        return FunctionLanguage.JAVA;
    }
    public String getName();
    public default String getModuleIdentifier(){
        return IDENTIFIER;
    }

    /**
     * Joins the module identifier and the name with an underscore: with the default identifier,
     * name "foo" gives "tams_foo".
     */
    public default String getFullName() {
        return String.format("%s_%s", this.getModuleIdentifier(), this.getName());
    }
}
