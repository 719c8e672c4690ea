/*
 * Spinner input built on NumberBox. packParms runs NumberBox's version, replaces the class with
 * "numberspinner", and adds size, step and editable options to params. The spin callback name goes
 * at the top level of spec. The component body is not rendered.
 */
package net.bravatia.tams.component.components;

import org.apache.tapestry5.BindingConstants;
import org.apache.tapestry5.annotations.Import;
import org.apache.tapestry5.annotations.Parameter;
import org.apache.tapestry5.json.JSONObject;

@Import(stack = { "easyuistack" })
public class NumberSpinner extends NumberBox {

	@Parameter(required = false, defaultPrefix = BindingConstants.LITERAL)
	private int width;
	@Parameter(required = false, defaultPrefix = BindingConstants.LITERAL)
	private int height;
	@Parameter(required = false, defaultPrefix = BindingConstants.LITERAL)
	private int increment;
	// Defaults to true, so the text stays editable unless editable is set to false.
	@Parameter(required = false, value = "true", defaultPrefix = BindingConstants.LITERAL)
	private boolean editable;
	@Parameter(required = false, defaultPrefix = BindingConstants.LITERAL)
	private String spin;

	/**
	 * 整理参数。子类可以继承
	 * 
	 * @param spec
	 */
	@Override
	protected void packParms(JSONObject spec) {
		// Runs first so that NumberBox's numeric options are in params, then the class is
		// overwritten.
		super.packParms(spec);
		spec.put("class", "numberspinner");
		spec.put("ishtml", false);
		JSONObject params = spec.getJSONObject("params");
		if (resources.isBound("width")) {
			params.put("width", width);
		}
		if (resources.isBound("height")) {
			params.put("height", height);
		}
		if (resources.isBound("increment")) {
			params.put("increment", increment);
		}
		if (resources.isBound("editable")) {
			params.put("editable", editable);
		}
		// Client callback name for spinning, placed at the top level like other callbacks.
		if (resources.isBound("spin")) {
			spec.put("spin", spin);
		}
	}

	// Returning false makes Tapestry skip the body, the same as in NumberBox.
	@Override
	boolean beforeRenderBody() {
		return false;
	}

}
