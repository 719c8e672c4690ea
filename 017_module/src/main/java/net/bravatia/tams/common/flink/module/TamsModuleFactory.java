/*
 * Lets Flink create the tams module by its factory identifier, as in the test's LOAD MODULE tams;
 * it declares no options and ignores the context, so each call builds a new TamsModule that scans
 * ServiceLoader again.
 */
package net.bravatia.tams.common.flink.module;

import java.util.Collections;
import java.util.Set;

import org.apache.flink.configuration.ConfigOption;
import org.apache.flink.table.factories.ModuleFactory;
import org.apache.flink.table.module.Module;

/**
 * LOAD MODULE tams 的工厂
 */
public class TamsModuleFactory implements ModuleFactory {

	@Override
	public String factoryIdentifier() {
		return TamsModuleOptions.IDENTIFIER;
	}

	@Override
	public Set<ConfigOption<?>> requiredOptions() {
		return Collections.emptySet();
	}

	@Override
	public Set<ConfigOption<?>> optionalOptions() {
		return Collections.emptySet();
	}

	@Override
	public Module createModule(Context context) {
		return new TamsModule();
	}
}
