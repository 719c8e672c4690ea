/*
 * Describes a Flink function by class, kind and name, defaulting to empty descriptions and Java.
 */
package net.bravatia.tams.common.flink.module;

import org.apache.flink.table.catalog.FunctionLanguage;
import org.apache.flink.table.functions.FunctionKind;

public interface IUdfEnum {
	
	Class<?> getClassz();
	
	FunctionKind getKind();

	default String getDescription() {
		return "";
	}

	default String getDetailDescription() {
		return "";
	}

	default FunctionLanguage getLanguage() {
		return FunctionLanguage.JAVA;
	}

	String getName();

	default String getFullName() {
		// With name x, this yields tams_x, since the module identifier is the prefix.
		return String.format("%s_%s", TamsModuleOptions.IDENTIFIER,this.getName());
	}

}
