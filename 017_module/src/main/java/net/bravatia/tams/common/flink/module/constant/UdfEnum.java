/*
 * Enumerates the module's functions, each pairing an implementation class with a Flink
 * FunctionKind and a description. TamsModule loads the class named by getClassFullName, calls its
 * no-arg constructor and casts the result to FunctionDefinition, so each class listed here needs
 * such a constructor and that type.
 */
package net.bravatia.tams.common.flink.module.constant;

import net.bravatia.tams.common.flink.common.module.IUdfEnum;
import net.bravatia.tams.common.flink.module.TamsModuleOptions;
import net.bravatia.tams.common.flink.module.function.OneidDtbtFunction;
import net.bravatia.tams.common.flink.module.function.OneidDtdtFunction;
import net.bravatia.tams.common.flink.module.function.SubstringFunction;
import net.bravatia.tams.common.flink.module.function.TenantTableFunction;

import org.apache.flink.table.functions.FunctionKind;

/**
 * tams模块的udf，函数全名为 tams_名字
 */
public enum UdfEnum implements IUdfEnum {
	/**
	 * getName returns the constant's own name, so renaming a constant changes the name that
	 * getName reports.
	 */
	substring(SubstringFunction.class, FunctionKind.SCALAR, "截取字符串[begin,end)"),
	oneid_dtbt(OneidDtbtFunction.class, FunctionKind.SCALAR, "客户的oneid(客户id,租户id)"),
	oneid_dtdt(OneidDtdtFunction.class, FunctionKind.SCALAR, "患者的oneid(患者id,租户id)"),
	tenant(TenantTableFunction.class, FunctionKind.TABLE, "项目的租户列表(项目id[,租户id])");

	private final Class<?> classz;
	private final FunctionKind kind;
	private final String description;

	UdfEnum(Class<?> classz, FunctionKind kind, String description) {
		this.classz = classz;
		this.kind = kind;
		this.description = description;
	}

	@Override
	public String getClassFullName() {
		// Class.getName gives the binary name that Class.forName in TamsModule expects, using $
		// for nested classes.
		return classz.getName();
	}

	/**
	 * 模块的函数放在以模块标识符命名的库下
	 */
	@Override
	public String getDbName() {
		return TamsModuleOptions.IDENTIFIER;
	}

	@Override
	public FunctionKind getKind() {
		return kind;
	}

	@Override
	public String getName() {
		return this.name();
	}

	@Override
	public String getDescription() {
		return description;
	}
}
