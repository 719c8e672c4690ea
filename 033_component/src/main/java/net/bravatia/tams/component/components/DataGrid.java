/*
 * Renders a data grid as an empty div plus an init-module call that receives a JSON spec.
 * writeFieldTag drives the flow: packSpec extends the Panel spec with grid options, then the div
 * is written with the client id and the spec goes to either datagrid or datagridAdd. ComboGrid and
 * ComboTreeGrid override both methods and depend on packSpec leaving a "params" object in the
 * spec, and on the protected url, columns, data and supportedLocales fields.
 */
package net.bravatia.tams.component.components;

import net.bravatia.tams.component.services.ISupportedLocales;

import org.apache.tapestry5.BindingConstants;
import org.apache.tapestry5.MarkupWriter;
import org.apache.tapestry5.annotations.Import;
import org.apache.tapestry5.annotations.Parameter;
import org.apache.tapestry5.ioc.annotations.InjectService;
import org.apache.tapestry5.json.JSONArray;
import org.apache.tapestry5.json.JSONObject;
import org.apache.tapestry5.services.javascript.InitializationPriority;

@Import(stack = { "easyuistack" })
public class DataGrid extends Panel {

	@Parameter(required = false, defaultPrefix = BindingConstants.LITERAL)
	protected String url;

	@Parameter(required = true, defaultPrefix = BindingConstants.LITERAL)
	protected JSONArray columns;

	@Parameter(required = false, defaultPrefix = BindingConstants.PROP)
	protected JSONArray data;

	@Parameter(required = false, value = "false", defaultPrefix = BindingConstants.LITERAL)
	private boolean fitColumns;

	@Parameter(required = false, value = "false", defaultPrefix = BindingConstants.LITERAL)
	private boolean needInitRender; // 为true时以LATE优先级调用datagridAdd

	@Parameter(required = false, value = "true", defaultPrefix = BindingConstants.LITERAL)
	private boolean singleSelect;

	@Parameter(required = false, value = "false", defaultPrefix = BindingConstants.LITERAL)
	private boolean nowrap;

	@Parameter(required = false, value = "true", defaultPrefix = BindingConstants.LITERAL)
	private boolean pagination;

	// Boxed Integer with a literal default of 10, written into params on every render.
	@Parameter(required = false, value = "10", defaultPrefix = BindingConstants.LITERAL)
	private Integer pageSize;

	@Parameter(required = false, value = "id", defaultPrefix = BindingConstants.LITERAL)
	private String sortName;

	@Parameter(required = false, value = "desc", defaultPrefix = BindingConstants.LITERAL)
	private String sortOrder;

	@Parameter(required = false, defaultPrefix = BindingConstants.LITERAL)
	private String opFormatter;

	@Parameter(required = false, defaultPrefix = BindingConstants.LITERAL)
	private String loadSuccessHandle;

	@Parameter(required = false, defaultPrefix = BindingConstants.LITERAL)
	private String beforeLoadHandle;

	@InjectService("locales")
	protected ISupportedLocales supportedLocales;

	@Override
	protected void writeFieldTag(MarkupWriter writer, JSONObject spec) {
		packSpec(spec);
		writer.element("div", "id", getClientId());
		// Only a bound and true needInitRender picks datagridAdd, so that call waits until
		// initializations queued at normal priority have run; any other case uses datagrid at the
		// default priority.
		if (resources.isBound("needInitRender") && needInitRender) {
			javaScriptSupport.require("init").invoke("datagridAdd").priority(InitializationPriority.LATE).with(spec);
		} else {
			javaScriptSupport.require("init").invoke("datagrid").with(spec);
		}

	}

	@Override
	protected void packSpec(JSONObject spec) {
		super.packSpec(spec);
		JSONObject params = spec.getJSONObject("params");
		// A bound data parameter suppresses the url; when data is unbound, url goes through
		// supportedLocales.buildUrl even if url itself is unbound.
		if (resources.isBound("data")) {
			params.put("data", data);
		} else {
			params.put("url", supportedLocales.buildUrl(url));
		}

		// These options are always written, with parameter defaults when unbound, e.g. pageSize 10
		// sorted by id desc; row numbers are always off.
		params.put("fitColumns", fitColumns);
		params.put("singleSelect", singleSelect);
		params.put("nowrap", nowrap);
		params.put("pagination", pagination);
		params.put("pageSize", pageSize);
		params.put("sortName", sortName);
		params.put("sortOrder", sortOrder);
		params.put("rownumbers", false);

		// Columns, like the formatter and handlers below, go on the spec itself rather than into
		// params.
		if (resources.isBound("columns")) {
			spec.put("columns", columns);

		}

		if (resources.isBound("opFormatter")) {
			spec.put("opFormatter", opFormatter);
		}
		if (resources.isBound("loadSuccessHandle")) {
			spec.put("loadSuccessHandle", loadSuccessHandle);
		}
		if (resources.isBound("beforeLoadHandle")) {
			spec.put("beforeLoadHandle", beforeLoadHandle);
		}
	}
}
