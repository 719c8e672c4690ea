/*
 * Number input field built on ValidateBox: after the superclass fills the spec, it marks the field
 * as a numberbox and adds the EasyUI number options. Each option is written only when its
 * parameter is bound, so unbound ones keep the widget's own defaults.
 */
package net.bravatia.tams.component.components;

import org.apache.tapestry5.BindingConstants;
import org.apache.tapestry5.annotations.Import;
import org.apache.tapestry5.annotations.Parameter;
import org.apache.tapestry5.json.JSONObject;

/**
 * 数字输入框
 */
@Import(stack = { "easyuistack" })
public class NumberBox extends ValidateBox {

	/**
	 * 是否禁用
	 */
	@Parameter(required = false, defaultPrefix = BindingConstants.LITERAL)
	private boolean disabled;
	/**
	 * 最小值
	 */
	@Parameter(required = false, defaultPrefix = BindingConstants.LITERAL)
	private int min;
	/**
	 * 最大值
	 */
	@Parameter(required = false, defaultPrefix = BindingConstants.LITERAL)
	private int max;
	/**
	 * 精确度
	 */
	@Parameter(required = false, defaultPrefix = BindingConstants.LITERAL)
	private int precision;
	/**
	 * 数学小数分隔符，默认'.'
	 */
	@Parameter(required = false, value = ".", defaultPrefix = BindingConstants.LITERAL)
	private String decimalSeparator;
	/**
	 * 数学千分位分隔符，默认','
	 */
	@Parameter(required = false, value = ",", defaultPrefix = BindingConstants.LITERAL)
	private String groupSeparator;
	/**
	 * 显示前缀字符串
	 */
	@Parameter(required = false, defaultPrefix = BindingConstants.LITERAL)
	private String prefix;
	/**
	 * 显示后缀字符串
	 */
	@Parameter(required = false, defaultPrefix = BindingConstants.LITERAL)
	private String suffix;
	/**
	 * 输入过滤函数
	 */
	@Parameter(required = false, defaultPrefix = BindingConstants.LITERAL)
	private String filter;
	/**
	 * 显示格式函数
	 */
	@Parameter(required = false, defaultPrefix = BindingConstants.LITERAL)
	private String formatter;

	@Override
	protected void packParms(JSONObject spec) {
		super.packParms(spec);
		spec.put("class", "numberbox");
		spec.put("ishtml", false);
		// Assumes the superclass has already put a params object into the spec.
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
		// A negative precision is dropped even when bound; for example, precision -1 leaves the
		// option unset.
		if (resources.isBound("precision") && precision >= 0) {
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
		// filter and formatter go to the spec's top level, not into params like the other options.
		if (resources.isBound("filter")) {
			spec.put("filter", filter);
		}
		if (resources.isBound("formatter")) {
			spec.put("formatter", formatter);
		}

	}

	@Override
	boolean beforeRenderBody() {
		return false;
	}

}
