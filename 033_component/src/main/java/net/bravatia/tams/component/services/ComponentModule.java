/*
 * Tapestry IoC finds these static methods by name. bind registers services, each contributeX
 * method adds to the configuration of service X, and @Contribute names its target service
 * explicitly. The contributions do not depend on each other. The message catalog is the only one
 * given an explicit position.
 */
package net.bravatia.tams.component.services;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.bravatia.tams.component.SymbolConstantsCus;
import net.bravatia.tams.component.coercion.StringToJSONArray;
import net.bravatia.tams.component.coercion.StringToJSONObject;
import net.bravatia.tams.component.services.impl.SupportedLocalesImpl;

import org.apache.tapestry5.commons.Configuration;
import org.apache.tapestry5.commons.MappedConfiguration;
import org.apache.tapestry5.commons.OrderedConfiguration;
import org.apache.tapestry5.commons.Resource;
import org.apache.tapestry5.commons.services.CoercionTuple;
import org.apache.tapestry5.ioc.ServiceBinder;
import org.apache.tapestry5.ioc.annotations.Contribute;
import org.apache.tapestry5.ioc.internal.util.ClasspathResource;
import org.apache.tapestry5.services.LibraryMapping;
import org.apache.tapestry5.services.javascript.JavaScriptStack;
import org.apache.tapestry5.services.javascript.JavaScriptStackSource;

/**
 * 组件库的Tapestry IoC模块（jar的MANIFEST中Tapestry-Module-Classes指向本类）：组件库映射（前缀tams）、
 * 服务locales、fastjson的两个类型转换、JavaScript栈easyuistack、符号缺省值和组件库的国际化文本
 */
public class ComponentModule {

	public static void bind(ServiceBinder binder) {
		// withId names the service locales instead of the id taken from the interface.
		binder.bind(ISupportedLocales.class, SupportedLocalesImpl.class).withId("locales");
	}

	public static void contributeComponentClassResolver(Configuration<LibraryMapping> configuration) {
		// Components under this root package are referred to in templates with the tams prefix.
		configuration.add(new LibraryMapping("tams", "net.bravatia.tams.component"));
	}

	public static void contributeTypeCoercer(MappedConfiguration<CoercionTuple.Key, CoercionTuple> configuration) {
		// Lets a String parameter value be coerced to a fastjson JSONArray or JSONObject without
		// parsing inside each component.
		CoercionTuple.add(configuration, String.class, JSONArray.class, new StringToJSONArray());
		CoercionTuple.add(configuration, String.class, JSONObject.class, new StringToJSONObject());
	}

	@Contribute(JavaScriptStackSource.class)
	public static void provideJavaScriptStacks(MappedConfiguration<String, JavaScriptStack> configuration) {
		// addInstance has IoC build EasyUIStack, filling its constructor with services and symbol
		// values.
		configuration.addInstance("easyuistack", EasyUIStack.class);
	}

	public static void contributeFactoryDefaults(MappedConfiguration<String, Object> configuration) {
		// Factory defaults are the lowest-priority symbol values, so an application default for
		// the same key replaces them.
		configuration.add(SymbolConstantsCus.INPUT_WIDTH, "150");
		configuration.add(SymbolConstantsCus.PATH_COMASSETS, "classpath:META-INF/assets/tams");
		configuration.add(SymbolConstantsCus.PATH_EASYUI, "classpath:META-INF/assets/easyui");
		configuration.add(SymbolConstantsCus.EASYUI_DEFAULT_THEME_COOKKIENAME, "easyuiTheme");
	}

	public static void contributeComponentMessagesSource(OrderedConfiguration<Resource> configuration) {
		// The properties file is looked up on the classpath, so it must sit under this package
		// path in the jar.
		configuration.add("TamsComponentCatalog",
				new ClasspathResource("net/bravatia/tams/component/tams-component.properties"), "before:AppCatalog");
	}
}
