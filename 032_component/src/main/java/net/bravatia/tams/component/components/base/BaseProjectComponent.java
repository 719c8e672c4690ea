/*
 * Base class for Tapestry components that injects the locale service, JavaScript support,
 * component resources and messages, and resolves a client id and name for rendering. getName
 * returns the bound name, or else falls back to getId. getId allocates a client id only when the
 * id parameter is blank and unbound, and stores it in the field so later calls reuse the same id.
 */
package net.bravatia.tams.component.components.base;

import net.bravatia.tams.common.callback.IConvertValue;
import net.bravatia.tams.component.services.ISupportedLocales;

import org.apache.commons.lang3.StringUtils;
import org.apache.tapestry5.BindingConstants;
import org.apache.tapestry5.ComponentResources;
import org.apache.tapestry5.annotations.Parameter;
import org.apache.tapestry5.commons.Messages;
import org.apache.tapestry5.ioc.annotations.Inject;
import org.apache.tapestry5.ioc.annotations.InjectService;
import org.apache.tapestry5.services.javascript.JavaScriptSupport;

public class BaseProjectComponent {
	@InjectService("locales")
	protected ISupportedLocales supportedLocales;
	@Inject
	protected JavaScriptSupport support;
	@Inject
	protected ComponentResources resources;
	@Inject
	protected Messages messages;

	// 允许用户自定义id和name,如果没有设置name则和id相同
	@Parameter(defaultPrefix = BindingConstants.LITERAL)
	private String id;

	@Parameter(defaultPrefix = BindingConstants.LITERAL)
	private String name;

	public String getId() {
		if (StringUtils.isBlank(id)) {
			// id未绑定时需要allocateClientId一下
			if (!resources.isBound("id")) {
				id = support.allocateClientId(resources);
			}
		}
		return id;
	}

	public String getName() {
		if (!resources.isBound("name")) {
			return getId();
		} else {
			return name;
		}
	}

	public String getLan() {
		return supportedLocales.getCurLocale().getLanguage();
	}

	/**
	 * 将值转换成国际化动态文本
	 */
	protected final IConvertValue<String> getI18Convert() {
		return supportedLocales.getConvert();
	}
}
