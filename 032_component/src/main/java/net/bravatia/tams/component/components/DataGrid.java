/*
 * Builds a data grid widget. packSpec extends Panel's params with the data source and with
 * selection, paging and sorting options, and puts columns and callback names at the top level of
 * spec. writeFieldTag then opens a div and calls the datagrid function of the "init" module with
 * the spec. ComboGrid reuses packSpec and replaces the class and script call.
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

/**
 * <pre>
 * 1、必须提供数据源url或者是data.
 * 2、url必须返回数据。至少包括id字段。
 * </pre>
 *
 */
@Import(stack = { "easyuistack" })
public class DataGrid extends Panel {
	/** 数据源 */
	@Parameter(required = false, defaultPrefix = BindingConstants.LITERAL)
	private String url;
	// Required column definitions, which are sent at the top level of spec.
	@Parameter(required = true, defaultPrefix = BindingConstants.LITERAL)
	private JSONArray columns;
	@Parameter(required = false, defaultPrefix = BindingConstants.PROP)
	private JSONArray data;
	// These options have defaults and are always written into params, so the client always
	// receives explicit values.
	@Parameter(required = false, value = "false", defaultPrefix = BindingConstants.LITERAL)
	private boolean fitColumns;// 如果为true列自适应宽度
	@Parameter(required = false, value = "true", defaultPrefix = BindingConstants.LITERAL)
	private boolean singleSelect;// 如果为true允许单选
	@Parameter(required = false, value = "false", defaultPrefix = BindingConstants.LITERAL)
	private boolean nowrap;// 如果为true将列数据显示在一行
	@Parameter(required = false, value = "true", defaultPrefix = BindingConstants.LITERAL)
	private boolean pagination;
	// The default sort is on "id" in descending order, which matches the rule that url results
	// include an id field.
	@Parameter(required = false, value = "id", defaultPrefix = BindingConstants.LITERAL)
	private String sortName;
	@Parameter(required = false, value = "desc", defaultPrefix = BindingConstants.LITERAL)
	private String sortOrder;
	// 事件处理
	// 格式化操作列的函数,两个参数：操作值、所在行
	@Parameter(required = false, defaultPrefix = BindingConstants.LITERAL)
	private String opFormatter;
	// 加载成功后的回调函数，确保js已经注册，语句不用func而是函数表达式
	@Parameter(required = false, defaultPrefix = BindingConstants.LITERAL)
	private String loadSuccessHandle;
	// 加载之前触发，返回false会阻止加载
	@Parameter(required = false, defaultPrefix = BindingConstants.LITERAL)
	private String beforeLoadHandle;

	// Builds the final request URL from url when no data is bound.
	@InjectService("locales")
	protected ISupportedLocales supportedLocales;

	
	@Override
	protected void writeFieldTag(final MarkupWriter writer, JSONObject spec) {
		// The spec is packed before the element is written so that the script receives the
		// complete options.
		packSpec(spec);
		writer.element("div", "id", getClientId());
		javaScriptSupport.require("init").invoke("datagrid").with(spec);
	}

	@Override
	protected void packSpec(JSONObject spec) {
		super.packSpec(spec);
		
		JSONObject params = spec.getJSONObject("params");
		// Bound data takes priority; otherwise url goes through buildUrl with no query string
		// added.
		if (resources.isBound("data")) {
			params.put("data", data);
		} else {
			params.put("url", this.supportedLocales.buildUrl(url));
		}
		params.put("fitColumns", fitColumns);
		params.put("singleSelect", singleSelect);
		params.put("nowrap", nowrap);
		params.put("pagination", pagination);
		params.put("sortName", sortName);
		params.put("sortOrder", sortOrder);

		if (resources.isBound("columns")) {
			spec.put("columns", columns);
		}

		// Callback names or function expressions are passed as strings for the client to resolve.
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
