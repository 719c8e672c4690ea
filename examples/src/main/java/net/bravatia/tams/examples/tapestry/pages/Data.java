/*
 * Page that answers JSON requests for the components. data.json is read again and parsed on every
 * call, so nothing is cached between requests. onGrid sorts and pages the rows from request
 * parameters; onOptions and onTree return their arrays as stored.
 */
package net.bravatia.tams.examples.tapestry.pages;

import java.io.IOException;
import java.io.InputStream;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import net.bravatia.tams.common.apiext.IOUtil;
import net.bravatia.tams.component.tools.TapestryAssist;

import org.apache.tapestry5.StreamResponse;
import org.apache.tapestry5.http.services.Request;
import org.apache.tapestry5.ioc.annotations.Inject;

/**
 * 页面的JSON地址（数据在data.json中）：grid按page/rows/sort/order分页排序，options给下拉框，tree给树形表格
 */
public class Data {
	@Inject
	private Request request;

	private static JSONObject data() throws IOException {
		try (InputStream in = Data.class.getResourceAsStream("/net/bravatia/tams/examples/tapestry/data.json")) {
			return JSON.parseObject(IOUtil.slurp(in));
		}
	}

	StreamResponse onGrid() throws IOException {
		List<JSONObject> rows = data().getJSONArray("rows").toJavaList(JSONObject.class);
		String sort = request.getParameter("sort");
		// Sorts only when the column exists in the first row, so an unknown sort name keeps the
		// file order.
		if (sort != null && !rows.isEmpty() && rows.get(0).containsKey(sort)) {
			@SuppressWarnings({ "unchecked", "rawtypes" })
			Comparator<JSONObject> cmp = Comparator.comparing(r -> (Comparable) r.get(sort));
			// Only "desc" reverses the order; any other value, or none, sorts ascending.
			rows.sort("desc".equals(request.getParameter("order")) ? cmp.reversed() : cmp);
		}
		// page defaults to 1 and rows to all rows; a non-numeric value throws in param.
		int page = param("page", 1), size = param("rows", rows.size());
		// E.g. page=2, rows=10 skips 10 and returns items 11 to 20. The long cast keeps the offset
		// from overflowing int, and total stays the full count.
		List<JSONObject> pageRows = rows.stream().skip((long) (page - 1) * size).limit(size).collect(Collectors.toList());
		return TapestryAssist.getTextStreamResponse(new JSONObject().fluentPut("total", rows.size()).fluentPut("rows", pageRows));
	}

	StreamResponse onOptions() throws IOException {
		return TapestryAssist.getTextStreamResponse(data().getJSONArray("options"));
	}

	StreamResponse onTree() throws IOException {
		return TapestryAssist.getTextStreamResponse(data().getJSONArray("tree"));
	}

	private int param(String name, int defaultValue) {
		String value = request.getParameter(name);
		return value == null ? defaultValue : Integer.parseInt(value);
	}
}
