/*
 * Builds a Flink module from every IPackageEnum implementation that ServiceLoader finds through
 * this class's loader. The constructor indexes each IUdfEnum those return by its lowercased full
 * name. listFunctions exposes those names, and getFunctionDefinition instantiates the matching
 * class by reflection on each lookup.
 */
package net.bravatia.tams.common.flink.module;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.ServiceLoader;
import java.util.Set;

import net.bravatia.tams.common.exception.ExceptAll;
import net.bravatia.tams.common.exception.ProjectExceptionRuntime;
import net.bravatia.tams.common.flink.common.module.IPackageEnum;
import net.bravatia.tams.common.flink.common.module.IUdfEnum;

import org.apache.flink.table.functions.FunctionDefinition;
import org.apache.flink.table.module.Module;

/**
 * tams模块：提供ServiceLoader找到的所有IPackageEnum中的udf，以函数全名（如tams_substring）作为系统函数
 */
public class TamsModule implements Module {

	/**
	 * Keys are lowercased full names. When two entries share a key, the one loaded later replaces
	 * the earlier one.
	 */
	private final Map<String, IUdfEnum> udfs = new HashMap<String, IUdfEnum>();

	public TamsModule() {
		ServiceLoader<IPackageEnum> udffats = ServiceLoader.load(IPackageEnum.class, TamsModule.class.getClassLoader());
		for (IPackageEnum udffat : udffats) {
			for (IUdfEnum udf : udffat.queryAll()) {
				udfs.put(udf.getFullName().toLowerCase(), udf);
			}
		}
	}

	@Override
	public Set<String> listFunctions() {
		return udfs.keySet();
	}

	@Override
	public Optional<FunctionDefinition> getFunctionDefinition(String name) {
		// Lowercasing the lookup matches the lowercased keys, so names that differ only in case
		// resolve to the same entry.
		IUdfEnum udf = udfs.get(name.toLowerCase());
		if (udf == null) {
			return Optional.empty();
		}
		try {
			// Each lookup creates a fresh instance through the class's no-arg constructor. A
			// missing class, a failing constructor or a class that is not a FunctionDefinition all
			// surface as ProjectExceptionRuntime carrying the requested name.
			Class<?> classz = Class.forName(udf.getClassFullName(), true, TamsModule.class.getClassLoader());
			return Optional.of((FunctionDefinition) classz.getDeclaredConstructor().newInstance());
		} catch (Exception e) {
			throw new ProjectExceptionRuntime(ExceptAll.flink_udf_errorformate, "创建函数[" + name + "]失败", e);
		}
	}
}
