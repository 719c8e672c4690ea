/*
 * Renders a combotreegrid, a dropdown whose panel is a tree grid built on DataGrid's spec. It
 * follows the same flow as ComboGrid: writeFieldTag packs the spec, writes a div with the client
 * id and calls the init module's combotreegrid function, ignoring needInitRender. packSpec adds
 * the tree and dropdown options on top of DataGrid's url or data, columns and paging settings.
 */
package net.bravatia.tams.component.components;

import org.apache.tapestry5.BindingConstants;
import org.apache.tapestry5.MarkupWriter;
import org.apache.tapestry5.annotations.Import;
import org.apache.tapestry5.annotations.Parameter;
import org.apache.tapestry5.json.JSONObject;

@Import(stack = { "easyuistack" })
public class ComboTreeGrid extends DataGrid {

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

	@Parameter(required = false, value = "id",defaultPrefix = BindingConstants.LITERAL)
	private String idfield;

	@Parameter(required = false, value = "text",defaultPrefix = BindingConstants.LITERAL)
	private String treeField;

	// The "false" default is never sent, because packSpec writes limitToGrid only when the
	// parameter is bound.
	@Parameter(required = false, value = "false", defaultPrefix = BindingConstants.LITERAL)
	private boolean limitToGrid;
	
	@Parameter(required = false, defaultPrefix = BindingConstants.LITERAL)
	private String changeHandle;

	@Parameter(required = false, defaultPrefix = BindingConstants.LITERAL)
	private int delay;
	
	@Override
	protected void packSpec(JSONObject spec) {
		super.packSpec(spec);
		spec.put("class", "combotreegrid");
		spec.put("ishtml",false);
		if (resources.isBound("value")) {
			spec.put("value", value);
		}
		JSONObject params = spec.getJSONObject("params");
		
		// Written bound or not, so with the defaults an unbound grid still gets idField "id" and
		// treeField "text".
		params.put("idField", idfield);
		params.put("treeField", treeField);
		if (resources.isBound("limitToGrid")) {
			params.put("limitToGrid", limitToGrid);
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
		// There is no StringUtil.isNotNull check here as in ComboGrid, so a bound changeHandle is
		// written even when it is empty or null.
		if (resources.isBound("changeHandle")) {
			spec.put("changeHandle", changeHandle);
		}

	}

	@Override
	protected void writeFieldTag(MarkupWriter writer, JSONObject spec) {
		// packSpec runs first so the init call gets the finished spec for the div created next.
		packSpec(spec);
		writer.element("div", "id", getClientId());
		javaScriptSupport.require("init").invoke("combotreegrid").with(spec);
	}

}
