/*
 * Renders a combogrid, a dropdown whose panel is the data grid set up by DataGrid. writeFieldTag
 * replaces DataGrid's version: it packs the spec, writes a div with the client id and always calls
 * the init module's combogrid function, so DataGrid's needInitRender choice has no effect here.
 * packSpec first lets DataGrid fill url or data, columns and paging options, then overrides the
 * class and adds the dropdown options, each only when bound.
 */
package net.bravatia.tams.component.components;

import net.bravatia.tams.common.apiext.StringUtil;

import org.apache.tapestry5.BindingConstants;
import org.apache.tapestry5.MarkupWriter;
import org.apache.tapestry5.annotations.Import;
import org.apache.tapestry5.annotations.Parameter;
import org.apache.tapestry5.json.JSONObject;

@Import(stack = { "easyuistack" })
public class ComboGrid extends DataGrid {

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

	@Parameter(required = true, defaultPrefix = BindingConstants.LITERAL)
	private String textField;

	@Parameter(required = true, defaultPrefix = BindingConstants.LITERAL)
	private String idField;

	@Parameter(required = false, defaultPrefix = BindingConstants.LITERAL)
	private String changeHandle;

	@Parameter(required = false, defaultPrefix = BindingConstants.LITERAL)
	private int delay;
	
	@Override
	protected void packSpec(JSONObject spec) {
		super.packSpec(spec);
		spec.put("class", "combogrid");
		spec.put("ishtml",false);
		// value, width and height are inherited fields; value goes on the spec while the sizes go
		// into params.
		if (resources.isBound("value")) {
			spec.put("value", value);
		}
		// Present because super.packSpec already filled it with the grid options.
		JSONObject params = spec.getJSONObject("params");
		if (resources.isBound("idfield")) {
			params.put("idField", idField);
		}
		if (resources.isBound("textfield")) {
			params.put("textField", textField);
		}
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
		// Written only when bound and passing StringUtil.isNotNull, so a bound but empty handler
		// is left out.
		if (resources.isBound("changeHandle") && StringUtil.isNotNull(this.changeHandle)) {
			spec.put("changeHandle", changeHandle);
		}

	}

	@Override
	protected void writeFieldTag(MarkupWriter writer, JSONObject spec) {
		// The spec must be complete before the init call, which receives it as its only argument
		// and targets the div by its client id.
		packSpec(spec);
		writer.element("div", "id", getClientId());
		javaScriptSupport.require("init").invoke("combogrid").with(spec);
	}

}
