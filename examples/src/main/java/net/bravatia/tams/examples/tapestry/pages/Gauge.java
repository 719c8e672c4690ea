/*
 * Builds an ECharts option string for one gauge series when the page activates; option is exposed
 * to the template.
 */
package net.bravatia.tams.examples.tapestry.pages;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.bravatia.tams.component.assistbean.Echars;

import org.apache.tapestry5.EventContext;
import org.apache.tapestry5.annotations.Property;

/**
 * 仪表盘的ECharts配置：页面上下文的两个值经组件库的类型转换成为fastjson的JSONArray（各指针的name/value）和JSONObject（min/max）
 */
public class Gauge {
	@Property
	private String option;

	void onActivate(EventContext context) {
		// Missing context values become an empty array or object, so /gauge alone gives a gauge
		// with no pointers and no min or max.
		JSONArray gauges = context.getCount() > 0 ? context.get(JSONArray.class, 0) : new JSONArray();
		JSONObject range = context.getCount() > 1 ? context.get(JSONObject.class, 1) : new JSONObject();
		List<Echars.DataEle> data = new ArrayList<>();
		// E.g. [{name:'cpu',value:72}] gives one pointer, cpu at 72.
		for (int i = 0; i < gauges.size(); i++) {
			data.add(Echars.DataEle.builder().name(gauges.getJSONObject(i).getString("name"))
					.value(gauges.getJSONObject(i).getInteger("value")).build());
		}
		Echars.Serie serie = Echars.Serie.builder().name("gauge").type("gauge").min(range.getInteger("min"))
				.max(range.getInteger("max")).data(data).build();
		option = Echars.buildOption(Echars.Option.builder().tooltip(Echars.Tooltip.builder().formatter("{b}: {c}").build())
				.series(java.util.Collections.singletonList(serie)).build());
	}
}
