/*
 * Renders an EasyUI panel. writeFieldTag first has packSpec copy the bound layout parameters into
 * the spec's params. It then opens a div with class easyui-panel that uses those params as its
 * data-options. afterRender closes that div, so content rendered between the two calls lands
 * inside the panel, and the open and close must stay paired.
 */
package net.bravatia.tams.component.components;

import net.bravatia.tams.component.components.base.AbstractExtendableComponent;

import org.apache.tapestry5.BindingConstants;
import org.apache.tapestry5.MarkupWriter;
import org.apache.tapestry5.annotations.AfterRender;
import org.apache.tapestry5.annotations.Import;
import org.apache.tapestry5.annotations.Parameter;
import org.apache.tapestry5.annotations.SetupRender;
import org.apache.tapestry5.dom.Element;
import org.apache.tapestry5.json.JSONObject;

/**
 * 面板
 */
@Import(stack = { "easyuistack" })
public class Panel extends AbstractExtendableComponent {
	
	@Parameter(defaultPrefix = BindingConstants.LITERAL)
	private String title;
	@Parameter(defaultPrefix = BindingConstants.LITERAL)
	private String iconCls;
	@Parameter(defaultPrefix = BindingConstants.LITERAL)
	private Integer left;
	@Parameter(defaultPrefix = BindingConstants.LITERAL)
	private Integer top;
	@Parameter(defaultPrefix = BindingConstants.LITERAL)
	private Boolean collapsible;
	@Parameter(defaultPrefix = BindingConstants.LITERAL)
	private Boolean minimizable;
	@Parameter(defaultPrefix = BindingConstants.LITERAL)
	private Boolean maximizable;
	@Parameter(defaultPrefix = BindingConstants.LITERAL)
	private Boolean closable;

	@Parameter(defaultPrefix = BindingConstants.LITERAL)
	protected Integer width;
	@Parameter(defaultPrefix = BindingConstants.LITERAL)
	protected Integer height;
	@Parameter(required = false, value = "false", defaultPrefix = BindingConstants.LITERAL)
	private boolean fit;
	/**
	 * 面板渲染
	 */
	@SetupRender
	void setup() {
		setDefaultMethod("uploadable");
	}

	@Override
	protected void writeFieldTag(MarkupWriter writer, JSONObject spec) {
		packSpec(spec);
		Element element = writer.element("div", "id", getClientId(), "class", "easyui-panel", "data-options",
				spec.getJSONObject("params"));
		// When the spec carries parentLibs, it is copied to a plain attribute on the div.
		if (spec.containsKey("parentLibs")) {
			element.attribute("parentLibs", spec.getString("parentLibs"));
		}
	}

	// Copies only bound parameters, so unbound ones keep EasyUI defaults; the spec must already
	// hold a params object.
	protected void packSpec(JSONObject spec) {
		JSONObject params = spec.getJSONObject("params");
		if (resources.isBound("width")) {
			params.put("width", width);
		}
		if (resources.isBound("height")) {
			params.put("height", height);
		}
		if (resources.isBound("title")) {
			params.put("title", title);
		}
		if (resources.isBound("iconCls")) {
			params.put("iconCls", iconCls);
		}
		if (resources.isBound("left")) {
			params.put("left", left);
		}
		if (resources.isBound("top")) {
			params.put("top", top);
		}
		if (resources.isBound("closable")) {
			params.put("closable", closable);
		}
		if (resources.isBound("maximizable")) {
			params.put("maximizable", maximizable);
		}
		if (resources.isBound("minimizable")) {
			params.put("minimizable", minimizable);
		}
		if (resources.isBound("collapsible")) {
			params.put("collapsible", collapsible);
		}

		// fit is written every time, as false when unbound, because it is a primitive with a
		// literal default.
		params.put("fit", fit);
	}

	@AfterRender
	final void afterRender(MarkupWriter writer) {
		// Closes the div opened in writeFieldTag; without this call the panel element would stay
		// open.
		writer.end();
	}
}
