/*
 * Base for the container widgets here. writeFieldTag calls packSpec to copy bound layout options
 * into the params object of spec, then opens a div with the easyui-panel class and params as
 * data-options. afterRender closes the element that writeFieldTag opened, so subclass overrides
 * must open exactly one element. During setup render, setup sets the default method to
 * "uploadable". packSpec expects spec to already hold a params object.
 */
package net.bravatia.tams.component.components;

import net.bravatia.tams.component.components.base.AbstractExtendableComponent;

import org.apache.tapestry5.BindingConstants;
import org.apache.tapestry5.MarkupWriter;
import org.apache.tapestry5.annotations.AfterRender;
import org.apache.tapestry5.annotations.Import;
import org.apache.tapestry5.annotations.Parameter;
import org.apache.tapestry5.annotations.SetupRender;
import org.apache.tapestry5.json.JSONObject;

@Import(stack = { "easyuistack" })
public class Panel extends AbstractExtendableComponent {

	@Parameter(defaultPrefix = BindingConstants.LITERAL)
	private String title;

	@Parameter(defaultPrefix = BindingConstants.LITERAL)
	private String iconCls;

	// Boxed types: only bound values are written, so client defaults apply to the rest.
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

	// Protected so that subclasses such as ComboGrid can read the same size.
	@Parameter(defaultPrefix = BindingConstants.LITERAL)
	protected Integer width;

	@Parameter(defaultPrefix = BindingConstants.LITERAL)
	protected Integer height;
	// Unlike the other options, fit is always written, with a default of false.
	@Parameter(required = false, value = "false", defaultPrefix = BindingConstants.LITERAL)
	private boolean fit;

	@SetupRender
	void setup() {
		this.setDefaultMethod("uploadable");
	}
	

	@Override
	protected void writeFieldTag(final MarkupWriter writer, JSONObject spec) {
		packSpec(spec);
		// data-options carries the params object, which is written into the div's attribute.
		writer.element("div", "id", this.getClientId(), "class", "easyui-panel", "data-options", spec.getJSONObject("params"));
	}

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
		// Written even when unbound, so the client always receives an explicit fit.
		params.put("fit", fit);
	}

	// Final, so every subclass's single opened element is closed here after rendering.
	@AfterRender
	final void afterRender(MarkupWriter writer) {
		writer.end();
	}

}
