/*
 * Numeric input built on ValidateBox. packParms sets the class to "numberbox" and copies each
 * bound numeric option into params. filter and formatter go at the top level of spec for the
 * client to turn into functions. Returning false from beforeRenderBody skips the component body.
 */
package net.bravatia.tams.component.components;

import org.apache.tapestry5.BindingConstants;
import org.apache.tapestry5.annotations.Import;
import org.apache.tapestry5.annotations.Parameter;
import org.apache.tapestry5.json.JSONObject;

@Import(stack = { "easyuistack" })
public class NumberBox extends ValidateBox {

	@Parameter(required = false, defaultPrefix = BindingConstants.LITERAL)
	private boolean disabled;
	// Primitive ints: they are sent only when bound, so an unbound min or max does not reach the
	// client as 0.
	@Parameter(required = false, defaultPrefix = BindingConstants.LITERAL)
	private int min;
	@Parameter(required = false, defaultPrefix = BindingConstants.LITERAL)
	private int max;
	@Parameter(required = false, defaultPrefix = BindingConstants.LITERAL)
	private int precision;
	@Parameter(required = false, value = ".", defaultPrefix = BindingConstants.LITERAL)
	private String decimalSeparator;
	@Parameter(required = false, value = ",", defaultPrefix = BindingConstants.LITERAL)
	private String groupSeparator;
	@Parameter(required = false, defaultPrefix = BindingConstants.LITERAL)
	private String prefix;
	@Parameter(required = false, defaultPrefix = BindingConstants.LITERAL)
	private String suffix;
	@Parameter(required = false, defaultPrefix = BindingConstants.LITERAL)
	private String filter;
	@Parameter(required = false, defaultPrefix = BindingConstants.LITERAL)
	private String formatter;

	

	/**
	 * 整理参数。子类可以实现
	 * 
	 * @param spec
	 */
	@Override
	protected void packParms(JSONObject spec) {
		// Must run first: the superclass supplies the params object read below.
		super.packParms(spec);
		spec.put("class", "numberbox");
		spec.put("ishtml", false);
		JSONObject params = spec.getJSONObject("params");
		if (resources.isBound("disabled")) {
			params.put("disabled", disabled);
		}
		if (resources.isBound("min")) {
			params.put("min", min);
		}
		if (resources.isBound("max")) {
			params.put("max", max);
		}
		if (resources.isBound("precision")) {
			params.put("precision", precision);
		}
		if (resources.isBound("decimalSeparator")) {
			params.put("decimalSeparator", decimalSeparator);
		}
		if (resources.isBound("groupSeparator")) {
			params.put("groupSeparator", groupSeparator);
		}
		if (resources.isBound("prefix")) {
			params.put("prefix", prefix);
		}
		if (resources.isBound("suffix")) {
			params.put("suffix", suffix);
		}
		// These two are client function names, so they go at the top level of spec rather than
		// into params.
		if (resources.isBound("filter")) {
			spec.put("filter", filter);
		}
		if (resources.isBound("formatter")) {
			spec.put("formatter", formatter);
		}
	}

	// Returning false makes Tapestry skip rendering the component's body.
	@Override
	boolean beforeRenderBody() {
		return false;
	}

}
