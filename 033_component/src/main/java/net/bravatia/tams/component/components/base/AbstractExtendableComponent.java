/*
 * Base for easyui components. At begin render it builds a spec JSON from the lazily allocated
 * client id, an optional method and an empty params object, then hands the spec to the subclass's
 * writeFieldTag. Subclasses reach the injected resources and JavaScriptSupport and the bound value
 * through the protected fields.
 */
package net.bravatia.tams.component.components.base;

import org.apache.tapestry5.BindingConstants;
import org.apache.tapestry5.ComponentResources;
import org.apache.tapestry5.MarkupWriter;
import org.apache.tapestry5.annotations.BeginRender;
import org.apache.tapestry5.annotations.Parameter;
import org.apache.tapestry5.ioc.annotations.Inject;
import org.apache.tapestry5.json.JSONObject;
import org.apache.tapestry5.services.javascript.JavaScriptSupport;

/**
 * easyui组件的基类：分配客户端id，开始渲染时建好spec（id、method和空的params），交给子类写标签
 */
public abstract class AbstractExtendableComponent {
	@Inject
	protected ComponentResources resources;
	@Inject
	protected JavaScriptSupport javaScriptSupport;

	/**
	 * With the PROP prefix, an unprefixed binding is read as a property expression.
	 */
	@Parameter(defaultPrefix = BindingConstants.PROP)
	protected Object value;

	private String clientId;
	private String defaultMethod;

	public String getClientId() {
		// Allocated once per instance, so the tag, the spec and any later call all see the same
		// id.
		if (clientId == null) {
			clientId = javaScriptSupport.allocateClientId(resources);
		}
		return clientId;
	}

	/**
	 * 组件在客户端的缺省方法，随spec的method带到前端
	 */
	protected void setDefaultMethod(String defaultMethod) {
		this.defaultMethod = defaultMethod;
	}

	@BeginRender
	void beginRender(MarkupWriter writer) {
		JSONObject spec = new JSONObject();
		spec.put("id", getClientId());
		// When no default was set, the method key is left out rather than written as null.
		if (defaultMethod != null) {
			spec.put("method", defaultMethod);
		}
		spec.put("params", new JSONObject());
		writeFieldTag(writer, spec);
	}

	/**
	 * 写组件的开始标签，spec中已有id和params
	 */
	protected abstract void writeFieldTag(MarkupWriter writer, JSONObject spec);
}
