// The "init" module the components call: javaScriptSupport.require("init").invoke(<name>).with(spec).
// spec = {id, class, params, ...}; handler names (opFormatter, selectHandle, changeHandle, formatter,
// loadFilter, filter, spin, loadSuccessHandle, beforeLoadHandle) name global functions.
define(["jquery"], function($) {
	function fn(name) {
		return name ? window[name] : undefined;
	}
	function handle(params, key, name) {
		if (fn(name)) {
			params[key] = fn(name);
		}
	}
	function grid(spec) {
		var params = $.extend({}, spec.params, {columns: spec.columns});
		handle(params, "onLoadSuccess", spec.loadSuccessHandle);
		handle(params, "onBeforeLoad", spec.beforeLoadHandle);
		handle(params, "onChange", spec.changeHandle);
		if (fn(spec.opFormatter)) {
			params.columns = $.map(params.columns, function(row) {
				return [row.concat([{field: "op", title: "", formatter: fn(spec.opFormatter)}])];
			});
		}
		return params;
	}
	function box(spec) {
		var params = $.extend({}, spec.params);
		handle(params, "formatter", spec.formatter);
		handle(params, "loadFilter", spec.loadFilter);
		handle(params, "filter", spec.filter);
		handle(params, "spin", spec.spin);
		handle(params, "onSelect", spec.selectHandle);
		handle(params, "onChange", spec.changeHandle);
		return params;
	}
	function combo(spec, widget, params) {
		var el = $("#" + spec.id)[widget](params);
		if (spec.value !== undefined) {
			el[widget]("setValue", spec.value);
		}
		// a child box reloads from spec.url with the parent's value whenever the parent changes
		if (spec.parent) {
			$("#" + spec.parent).on("change", function() {
				var url = spec.url + (spec.url.indexOf("?") < 0 ? "?" : "&") + spec.parent + "=" + encodeURIComponent($(this).val());
				el[widget]("reload", $.extend(params, {url: url}).url);
			});
		}
	}
	return {
		datagrid: function(spec) {
			$("#" + spec.id).datagrid(grid(spec));
		},
		datagridAdd: function(spec) {
			$("#" + spec.id).datagrid(grid(spec));
		},
		combogrid: function(spec) {
			combo(spec, "combogrid", grid(spec));
		},
		combotreegrid: function(spec) {
			combo(spec, "combotreegrid", grid(spec));
		},
		combobox: function(spec) {
			combo(spec, "combobox", box(spec));
		},
		numberbox: function(spec) {
			$("#" + spec.id).numberbox(box(spec));
		},
		numberspinner: function(spec) {
			$("#" + spec.id).numberspinner(box(spec));
		},
		validatebox: function(spec) {
			$("#" + spec.id).validatebox(box(spec));
		}
	};
});
