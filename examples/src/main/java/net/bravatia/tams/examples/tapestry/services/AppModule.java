/*
 * Tapestry IoC module of the example app. It imports the core and component-library modules and
 * overrides their application defaults with the app's locales, mode, HMAC passphrase, JavaScript
 * stack and message catalog.
 */
package net.bravatia.tams.examples.tapestry.services;

import net.bravatia.tams.component.services.ComponentModule;

import org.apache.tapestry5.SymbolConstants;
import org.apache.tapestry5.commons.MappedConfiguration;
import org.apache.tapestry5.ioc.annotations.ImportModule;
import org.apache.tapestry5.modules.TapestryModule;

/**
 * 示例应用的模块：引入Tapestry核心模块（5.8.7的jar清单不列模块类）和组件库模块；中英两种语言（中文为缺省），应用的国际化文本在classpath上
 */
@ImportModule({ TapestryModule.class, ComponentModule.class })
public class AppModule {

	public static void contributeApplicationDefaults(MappedConfiguration<String, Object> configuration) {
		configuration.add(SymbolConstants.SUPPORTED_LOCALES, "zh,en");
		// Non-production mode makes Tapestry show its detailed exception reports.
		configuration.add(SymbolConstants.PRODUCTION_MODE, "false");
		configuration.add(SymbolConstants.HMAC_PASSPHRASE, "tams-example");
		// jQuery is chosen as the JavaScript infrastructure, which the easyui stack is built on.
		configuration.add(SymbolConstants.JAVASCRIPT_INFRASTRUCTURE_PROVIDER, "jquery");
		configuration.add(SymbolConstants.APPLICATION_CATALOG, "classpath:net/bravatia/tams/examples/tapestry/app.properties");
	}
}
