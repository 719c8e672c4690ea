/*
 * Renders a combobox field by extending the validate-box spec that the superclass builds.
 * packParms is the one hook: it first lets the superclass fill the spec, then adds combobox keys
 * to the spec and to its nested "params" object. Most options are copied only when their parameter
 * is bound, so unbound ones stay out of the spec and the client side uses its own defaults. The
 * items come either from an inline data array or from a URL that carries the text and value field
 * names and is passed through the locale service.
 */
package net.bravatia.tams.component.components;

import net.bravatia.tams.common.apiext.StringUtil;
import net.bravatia.tams.component.services.ISupportedLocales;

import org.apache.tapestry5.BindingConstants;
import org.apache.tapestry5.annotations.Import;
import org.apache.tapestry5.annotations.Parameter;
import org.apache.tapestry5.ioc.annotations.Inject;
import org.apache.tapestry5.ioc.annotations.InjectService;
import org.apache.tapestry5.ioc.annotations.Symbol;
import org.apache.tapestry5.json.JSONArray;
import org.apache.tapestry5.json.JSONObject;

@Import(stack = { "easyuistack" })
public class ComboBox extends ValidateBox {

	protected static final String textFieldVarName = "textField";
	protected static final String valueFieldVarName = "valueField";

	@Parameter(required = false, defaultPrefix = BindingConstants.LITERAL)
	private int width;
	
	// Fallback width, taken from the application symbol input.width, used when no width parameter
	// is bound.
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

	@Parameter(required = false, value = "text", defaultPrefix = BindingConstants.LITERAL)
	private String textField;

	@Parameter(required = false, value = "value", defaultPrefix = BindingConstants.LITERAL)
	private String valueField;

	@Parameter(required = false, defaultPrefix = BindingConstants.LITERAL)
	private String url;

	@Parameter(required = false, defaultPrefix = BindingConstants.LITERAL)
	private JSONObject urlParam; // url参数,拼接到url之后

	@Parameter(required = false, defaultPrefix = BindingConstants.LITERAL)
	private String formatter;

	@Parameter(required = false, defaultPrefix = BindingConstants.LITERAL)
	private String mode;

	@Parameter(required = false, defaultPrefix = BindingConstants.LITERAL)
	private String loadFilter;

	// Uses the PROP prefix, so it binds to a property holding a Tapestry JSONArray rather than to
	// a literal string.
	@Parameter(required = false, defaultPrefix = BindingConstants.PROP)
	private JSONArray data;

	@Parameter(required = false, defaultPrefix = BindingConstants.LITERAL)
	private String parent;

	@Parameter(required = false, defaultPrefix = BindingConstants.LITERAL)
	private String parentLibs;

	@Parameter(required = false, defaultPrefix = BindingConstants.LITERAL)
	private String selectHandle;

	@Parameter(required = false, defaultPrefix = BindingConstants.LITERAL)
	private String changeHandle;

	@InjectService("locales")
	protected ISupportedLocales supportedLocales;

	@Override
	protected void packParms(JSONObject spec) {
		super.packParms(spec);
		spec.put("class", "combobox");

		spec.put("ishtml", false);
		if (resources.isBound("formatter")) {
			spec.put("formatter", formatter);
		}
		if (resources.isBound("loadFilter")) {
			spec.put("loadFilter", loadFilter);
		}
		// The object is fetched, not created, so super.packParms must already have put "params"
		// into the spec.
		JSONObject params = spec.getJSONObject("params");
		// A bound width wins; otherwise the input.width symbol is used, so params always carries a
		// width.
		if (resources.isBound("width")) {
			params.put("width", width);
		}else{
			params.put("width", inputWidth);
		}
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
		if (resources.isBound("mode")) {
			params.put("mode", mode);
		}
		// A bound value goes through StringUtil.hasNull with "text" as the second entry; unbound,
		// "text" is written directly, so textField is always present in params (valueField below
		// works the same way).
		if (resources.isBound("textField")) {
			params.put("textField", StringUtil.hasNull(new String[] { textField, "text" }));
		} else {
			params.put("textField", "text");
		}
		if (resources.isBound("valueField")) {
			params.put("valueField", StringUtil.hasNull(new String[] { valueField, "value" }));
		} else {
			params.put("valueField", "value");
		}
		// The parent keys, the spec-level url and urlParam are written only when parent is bound
		// and passes StringUtil.isNotNull; without a parent this whole block is skipped.
		if (resources.isBound("parent") && StringUtil.isNotNull(this.parent)) {
			spec.put("parent", parent);
			if (resources.isBound("parentLibs") && StringUtil.isNotNull(this.parentLibs)) {
				spec.put("parentLibs", parentLibs);
			}
			if (resources.isBound("url")) {
				// This url goes on the spec, separate from params.url below, with the text and
				// value field names added by packageUrlParams.
				String urlTrue = StringUtil.packageUrlParams(url, new String[] { "text", textField, "value", valueField });
				spec.put("url", urlTrue);
			}

			if (resources.isBound("urlParam")) {
				spec.put("urlParam", urlParam);
			}
		}
		if (resources.isBound("selectHandle") && StringUtil.isNotNull(this.selectHandle)) {
			spec.put("selectHandle", selectHandle);
		}

		if (resources.isBound("changeHandle") && StringUtil.isNotNull(this.changeHandle)) {
			spec.put("changeHandle", changeHandle);
		}

		// Inline data takes precedence: a bound data parameter or a value set through setData
		// selects it, and then no params.url is written.
		if (resources.isBound("data") || this.data != null) {
			params.put("data", data);
		} else {
			String urlTrue = url;
			if (resources.isBound("url") && resources.isBound("urlparam")) {
				// Builds a query string from urlParam, e.g. {a:1,b:2} gives "?a=1&b=2&", and the
				// last character is cut to drop the trailing '&'; with no keys the buffer is just
				// "?" and substring(0,0) adds nothing.
				StringBuffer buffer = new StringBuffer("?");
				for (String key : urlParam.keys()) {
					buffer.append(key + "=" + urlParam.getString(key) + "&");
				}
				urlTrue = url + buffer.substring(0, buffer.length() - 1);
			}
			// Runs whether or not urlParam was appended, and the result then passes through
			// supportedLocales.buildUrl before it goes into params.
			urlTrue = StringUtil.packageUrlParams(urlTrue, new String[] { "text", textField, "value", valueField });
			params.put("url", supportedLocales.buildUrl(urlTrue));
		}

	}

	// Lets subclasses supply items in code; because packParms also checks data != null, setting it
	// selects inline data even when the data parameter is unbound.
	protected void setData(JSONArray data) {
		this.data = data;
	}

}
