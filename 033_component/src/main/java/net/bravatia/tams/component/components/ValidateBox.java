/*
 * Renders an input element holding the value and asks the client init module to set it up under
 * spec.class. The base class calls writeFieldTag at begin render, and afterRender closes the
 * element.
 */
package net.bravatia.tams.component.components;

import net.bravatia.tams.component.components.base.AbstractExtendableComponent;

import org.apache.tapestry5.MarkupWriter;
import org.apache.tapestry5.annotations.AfterRender;
import org.apache.tapestry5.annotations.Import;
import org.apache.tapestry5.json.JSONObject;

/**
 * 输入框：写input标签，由init模块按spec.class初始化（子类改class：combobox、numberbox、numberspinner）
 */
@Import(stack = { "easyuistack" })
public class ValidateBox extends AbstractExtendableComponent {

	/**
	 * 整理参数。子类可以继承
	 */
	protected void packParms(JSONObject spec) {
		spec.put("class", "validatebox");
	}

	@Override
	protected void writeFieldTag(MarkupWriter writer, JSONObject spec) {
		// packParms runs first, so a subclass's class name is already in spec when the invoke
		// below reads it.
		packParms(spec);
		writer.element("input", "id", getClientId(), "name", resources.getId(), "value",
				value == null ? null : String.valueOf(value));
		javaScriptSupport.require("init").invoke(spec.getString("class")).with(spec);
	}

	// Returning true makes Tapestry render the body between the open input and the end written in
	// afterRender.
	boolean beforeRenderBody() {
		return true;
	}

	@AfterRender
	void afterRender(MarkupWriter writer) {
		writer.end();
	}
}
