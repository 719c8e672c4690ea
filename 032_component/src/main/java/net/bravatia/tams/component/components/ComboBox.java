/*
 * Renders a drop-down combo box by filling the JSON spec that ValidateBox hands to the client
 * widget. packParms first lets the superclass fill the spec, including the nested params object,
 * and then adds combo options. Widget constructor options go into params, while callbacks and
 * values the client handles itself go at the top level of spec. The field names for text and value
 * are first stored as render variables so that the textField and valueField parameters always
 * resolve. List items come either from local data or from a url built by the locales service,
 * optionally with urlParam appended as a query string.
 */
package net.bravatia.tams.component.components;

import net.bravatia.tams.commons.apiext.StringUtil;
import net.bravatia.tams.component.services.ISupportedLocales;

import org.apache.tapestry5.BindingConstants;
import org.apache.tapestry5.annotations.Import;
import org.apache.tapestry5.annotations.Parameter;
import org.apache.tapestry5.ioc.annotations.Inject;
import org.apache.tapestry5.ioc.annotations.InjectService;
import org.apache.tapestry5.ioc.annotations.Symbol;
import org.apache.tapestry5.json.JSONArray;
import org.apache.tapestry5.json.JSONObject;

/**
 * 下拉框组件：
 * 		data为服务器端数据，未提供data时使用url加载数据
 *  	parent参数为父组件名称，设置后url与urlParam交给客户端处理
 *  	urlParam为请求时携带的参数
 *
 */
@Import(stack = { "easyuistack" })
public class ComboBox extends ValidateBox {
	// Names of render variables that textField and valueField read through their "var:" default
	// bindings; packParms stores "text" and "value" under these names when nothing usable is
	// there.
	protected static final String textFieldVarName = "textField";
	protected static final String valueFieldVarName = "valueField";

	@Parameter(required = false, defaultPrefix = BindingConstants.LITERAL)
	private int width;
	// Width used when the width parameter is not bound, taken from the input.width symbol.
	@Inject
	@Symbol("input.width")
	private int inputWidth;
	@Parameter(required = false, defaultPrefix = BindingConstants.LITERAL)
	private int height;
	@Parameter(required = false, defaultPrefix = BindingConstants.LITERAL)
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
	// 下拉数据表
	@Parameter(required = false, value = "var:" + textFieldVarName, defaultPrefix = BindingConstants.LITERAL)
	private String textField;
	// When unbound, these two fields read the render variables named above, so they must be read
	// only after packParms has stored those variables.
	@Parameter(required = false, value = "var:" + valueFieldVarName, defaultPrefix = BindingConstants.LITERAL)
	private String valueField;

	@Parameter(required = false, defaultPrefix = BindingConstants.LITERAL)
	private String url;
	// Key/value pairs that are either appended to url as a query string or, when parent is bound,
	// passed through to the client unchanged.
	@Parameter(required = false, defaultPrefix = BindingConstants.LITERAL)
	private JSONObject urlParam;
	@Parameter(required = false, defaultPrefix = BindingConstants.LITERAL)
	private String formatter;
	@Parameter(required = false, defaultPrefix = BindingConstants.LITERAL)
	private String loadFilter;
	// 可以提供本地数据或url
	@Parameter(required = false, defaultPrefix = BindingConstants.PROP)
	private JSONArray data;
	// When bound, the client receives parent, url and urlParam in spec and handles loading itself.
	@Parameter(required = false, defaultPrefix = BindingConstants.LITERAL)
	private String parent;

	// 事件处理

	// 当选择了一行时触发，回调参数是record.
	@Parameter(required = false, defaultPrefix = BindingConstants.LITERAL)
	private String selectHandle;
	// 当选中改变时的回调函数,参数：newValue, oldValue
	@Parameter(required = false, defaultPrefix = BindingConstants.LITERAL)
	private String changeHandle;

	// Turns a relative url into the final request URL for both the url branch and the query-string
	// branch below.
	@InjectService("locales")
	protected ISupportedLocales supportedLocales;

	/**
	 * 整理参数
	 * 
	 * @param spec
	 */
	@Override
	protected void packParms(JSONObject spec) {
		// Must run first: the superclass supplies the params object that is read just below.
		super.packParms(spec);
		spec.put("class", "combobox");
		spec.put("ishtml", false);
		if (resources.isBound("formatter")) {
			spec.put("formatter", formatter);
		}
		if (resources.isBound("loadFilter")) {
			spec.put("loadFilter", loadFilter);
		}

		JSONObject params = spec.getJSONObject("params");
		// Params always carries a width: the bound value, or else the site-wide inputWidth.
		if (resources.isBound("width")) {
			params.put("width", width);
		} else {
			params.put("width", inputWidth);
		}
		// 注意修改后是自适应的，必须设置成false
		params.put("fit", false);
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
		// 以下两个参数需要同步到后台
		try {
			// If the variable is unset or empty, or if the lookup throws, "text" is stored, so the
			// textField read below sees a value.
			if (!resources.isBound(textFieldVarName) || StringUtil.isNull(resources.getRenderVariable(textFieldVarName))) {
				resources.storeRenderVariable(textFieldVarName, "text");
			}
		} catch (Exception e) {
			resources.storeRenderVariable(textFieldVarName, "text");
		}
		// The store above has already happened, so an unbound textField reads it; a null still
		// falls back to "text".
		params.put("textField", textField == null ? "text" : textField);
		try {
			if (!resources.isBound(valueFieldVarName) || StringUtil.isNull(resources.getRenderVariable(valueFieldVarName))) {
				resources.storeRenderVariable(valueFieldVarName, "value");
			}
		} catch (Exception e) { 
			resources.storeRenderVariable(valueFieldVarName, "value");
		}
		params.put("valueField", valueField == null ? "value" : valueField);

		// url and urlParam are copied to spec only in this branch; the data and url handling at
		// the end still runs as well.
		if (resources.isBound("parent")) {
			spec.put("parent", parent);
			if (resources.isBound("url")) {
				spec.put("url", url);
			}
			if (resources.isBound("urlParam")) {
				spec.put("urlParam", urlParam);
			}
		}
		if (resources.isBound("selectHandle")) {
			spec.put("selectHandle", selectHandle);
		}

		if (resources.isBound("changeHandle")) {
			spec.put("changeHandle", changeHandle);
		}

		// With no data bound and none set through setData, the widget loads from url. Example: url
		// "/list" with urlParam {a:1, b:2} builds "?a=1&b=2&", drops the last "&", and passes
		// "/list?a=1&b=2" to buildUrl. Key order follows urlParam's key iteration.
		if (!resources.isBound("data") && data == null) {
			String urlTrue = this.url;
			if (resources.isBound("url") && resources.isBound("urlparam")) {
				StringBuffer buffer = new StringBuffer("?");
				for (String key : this.urlParam.keys()) {
					buffer.append(key + "=" + this.urlParam.getString(key) + "&");
				}
				urlTrue = this.url + buffer.substring(0, buffer.length() - 1);

			}
			params.put("url", this.supportedLocales.buildUrl(urlTrue));
		} else {
			// Local data replaces remote loading, and no url is put in params in this case.
			params.put("data", data);
		}
	}
	
	// Lets a subclass supply the items before packParms runs; a non-null value makes packParms
	// send data instead of a url.
	protected void setData(JSONArray data) {
		this.data = data;
	}



}
