/*
 * Shows a data grid inside a drop-down. It reuses DataGrid's spec building and then sets the class
 * to "combogrid" and adds drop-down options to params. writeFieldTag packs the spec, opens a div
 * carrying the client id, and calls the combogrid function of the "init" JavaScript module with
 * that spec. Panel's afterRender closes the div.
 */
package net.bravatia.tams.component.components;

import org.apache.tapestry5.BindingConstants;
import org.apache.tapestry5.MarkupWriter;
import org.apache.tapestry5.annotations.Import;
import org.apache.tapestry5.annotations.Parameter;
import org.apache.tapestry5.json.JSONObject;

@Import(stack = { "easyuistack" })
public class ComboGrid extends DataGrid {

	// Required, so the drop-down panel always has an explicit width.
	@Parameter(required = true, defaultPrefix = BindingConstants.LITERAL)
	private int panelWidth;
	@Parameter(required = false, defaultPrefix = BindingConstants.LITERAL)
	private int panelHeight;
	@Parameter(required = false, defaultPrefix = BindingConstants.LITERAL)
	private boolean multiple;
	@Parameter(required = false, defaultPrefix = BindingConstants.LITERAL)
	private String separator;
	@Parameter(required = false, defaultPrefix = BindingConstants.LITERAL)
	private boolean disabled;
	@Parameter(required = false, defaultPrefix = BindingConstants.LITERAL)
	private boolean readonly;
	@Parameter(required = false, defaultPrefix = BindingConstants.LITERAL)
	private boolean hasDownArrow;
	// Required field names that are sent in camel case as textField and idField.
	@Parameter(required = true, defaultPrefix = BindingConstants.LITERAL)
	private String textfield;
	@Parameter(required = true, defaultPrefix = BindingConstants.LITERAL)
	private String idfield;
	@Parameter(required = false, defaultPrefix = BindingConstants.LITERAL)
	private int delay;

	@Override
	protected void packSpec(JSONObject spec) {
		// The superclass fills in data or url, sorting, paging and columns; the class key is
		// overwritten here.
		super.packSpec(spec);
		spec.put("class", "combogrid");
		spec.put("ishtml", false);
		// The current value, declared in a superclass, goes at the top level of spec.
		if (resources.isBound("value")) {
			spec.put("value", value);
		}
		JSONObject params = spec.getJSONObject("params");
		if (resources.isBound("idfield")) {
			params.put("idField", idfield);
		}
		if (resources.isBound("textfield")) {
			params.put("textField", textfield);
		}
		// width and height are Panel's fields, which Panel's packSpec has already written, so this
		// writes the same value again.
		if (resources.isBound("width")) {
			params.put("width", width);
		}
		if (resources.isBound("height")) {
			params.put("height", height);
		}
		if (resources.isBound("panelWidth")) {
			params.put("panelWidth", panelWidth);
		}
		if (resources.isBound("panelHeight")) {
			params.put("panelHeight", panelHeight);
		}
		if (resources.isBound("multiple")) {
			params.put("multiple", multiple);
		}
		if (resources.isBound("separator")) {
			params.put("separator", separator);
		}
		if (resources.isBound("disabled")) {
			params.put("disabled", disabled);
		}
		if (resources.isBound("readonly")) {
			params.put("readonly", readonly);
		}
		if (resources.isBound("hasDownArrow")) {
			params.put("hasDownArrow", hasDownArrow);
		}
		if (resources.isBound("delay")) {
			params.put("delay", delay);
		}
	}

	@Override
	protected void writeFieldTag(MarkupWriter writer, JSONObject spec) {
		// The spec must be complete before the script call, because the client widget is built
		// from it.
		packSpec(spec);
		writer.element("div", "id", getClientId());
		this.javaScriptSupport.require("init").invoke("combogrid").with(spec);
	}

}
