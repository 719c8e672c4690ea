/*
 * Drives a Flink SQL Gateway REST API over HttpURLConnection, one session per object. The
 * constructor opens a session and keeps its handle, executeSql submits a statement and fetches its
 * first result page, next follows a page's nextResultUri, and close deletes the session. Every
 * request goes through call, which returns parsed JSON, or an empty object for an empty body, even
 * when the status is an error. fetch polls until a page has rows, is not NOT_READY, or has no next
 * URI, and renders each cell as a string according to its column's logical type.
 */
package net.bravatia.tams.common.http.flink;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import lombok.Getter;
import net.bravatia.tams.common.apiext.IOUtil;
import net.bravatia.tams.common.apiext.StringUtil;
import net.bravatia.tams.common.exception.ExceptAll;
import net.bravatia.tams.common.exception.ProjectExceptionRuntime;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Flink SQL Gateway的REST客户端（v1接口）：一个对象对应一个会话，提交语句，按页取结果
 */
public class SqlGateWay {
	private static final Logger log = LoggerFactory.getLogger(SqlGateWay.class);
	/**
	 * BigDecimal for floats keeps DECIMAL digits exact when read; fetch then renders DOUBLE and
	 * FLOAT cells itself. The mapper is static, so all sessions share it.
	 */
	private static final ObjectMapper mapper = new ObjectMapper().enable(DeserializationFeature.USE_BIG_DECIMAL_FOR_FLOATS);

	private final String baseUrl;// http://host:port
	@Getter
	private final String sessionHandle;

	/**
	 * 打开会话
	 * 
	 * @param baseUrl
	 *            网关地址，如 http://127.0.0.1:8083
	 * @param properties
	 *            会话的配置，可为空
	 */
	public SqlGateWay(String baseUrl, Map<String, String> properties) {
		this.baseUrl = baseUrl;
		ObjectNode body = mapper.createObjectNode();
		// With null properties the body is an empty JSON object.
		if (properties != null) {
			body.set("properties", mapper.valueToTree(properties));
		}
		JsonNode ret = call("POST", "/v1/sessions", body);
		// A reply without sessionHandle counts as failure, whatever the HTTP status, and the
		// gateway's errors array goes into the message.
		if (!ret.hasNonNull("sessionHandle")) {
			throw new ProjectExceptionRuntime(ExceptAll.jdbc_conn_fail, "打开会话失败：" + ret.path("errors"));
		}
		this.sessionHandle = ret.get("sessionHandle").asText();
		log.info("打开会话：{}", sessionHandle);
	}

	/**
	 * 提交语句，返回第一页结果（含列信息），出错时errors有值
	 */
	public SqlGateResultPo executeSql(String sql) {
		ObjectNode body = mapper.createObjectNode().put("statement", sql);
		JsonNode ret = call("POST", "/v1/sessions/" + sessionHandle + "/statements", body);
		// No operationHandle means the gateway rejected the statement, so a result carrying only
		// the errors text is returned without fetching any page.
		if (!ret.hasNonNull("operationHandle")) {
			SqlGateResultPo po = new SqlGateResultPo();
			po.setErrors(errors(ret));
			return po;
		}
		// The first result page has token 0; every later page comes from the nextResultUri the
		// gateway returns.
		return fetch(String.format("/v1/sessions/%s/operations/%s/result/0", sessionHandle,
				ret.get("operationHandle").asText()));
	}

	/**
	 * 取下一页，没准备好或是空页时继续往后取，直到有数据或结束
	 */
	public SqlGateResultPo next(SqlGateResultPo sqlGateResultPo) {
		log.info("取下一页：{}", sqlGateResultPo.getNextResultUri());
		// Only the argument's nextResultUri is read; the page comes back in a new SqlGateResultPo,
		// so callers must keep the returned object.
		return fetch(sqlGateResultPo.getNextResultUri());
	}

	private SqlGateResultPo fetch(String resultUri) {
		// One result object is reused across the polling loop, so its columns come from the first
		// page that lists any, and later pages only replace its rows.
		SqlGateResultPo po = new SqlGateResultPo();
		String uri = resultUri;
		while (true) {
			JsonNode ret = call("GET", uri, null);
			// has rather than hasNonNull: any errors key, even with a null value, ends the fetch
			// as an error.
			if (ret.has("errors")) {
				po.setErrors(errors(ret));
				return po;
			}
			JsonNode results = ret.path("results");
			// Columns are filled only while the list is empty, so a page without columns leaves
			// the next page to supply them.
			if (po.getCols().isEmpty()) {
				for (JsonNode col : results.path("columns")) {
					SqlGateResultCol resultCol = new SqlGateResultCol(col.path("name").asText(),
							typeName(col.path("logicalType")));
					resultCol.setComment(col.path("comment").textValue());
					// A missing nullable flag reads as true and a missing length as
					// Long.MAX_VALUE.
					resultCol.setLogicalNullable(col.path("logicalType").path("nullable").asBoolean(true));
					resultCol.setLogicalLength(col.path("logicalType").path("length").asLong(Long.MAX_VALUE));
					po.getCols().add(resultCol);
				}
			}
			// 网关给出的DECIMAL值去掉了末尾的0（20.00为2E+1），按列的scale还原；DOUBLE/FLOAT按网关的写法（10.0、1.0E-5），
			// 不用读成的BigDecimal（10.0成了1E+1）
			JsonNode columns = results.path("columns");
			List<String[]> rows = new ArrayList<>();
			for (JsonNode row : results.path("data")) {
				JsonNode fields = row.path("fields");
				// The row width comes from the fields array, and cell i takes the type of column
				// i, so fields must be in column order.
				String[] values = new String[fields.size()];
				for (int i = 0; i < values.length; i++) {
					JsonNode field = fields.get(i);
					JsonNode type = columns.path(i).path("logicalType");
					if (field.isNumber() && "DECIMAL".equals(type.path("type").asText())) {
						// Example: a DECIMAL with scale 3 read as 1.5 becomes 1.500 after
						// setScale(3) and toPlainString.
						values[i] = field.decimalValue().setScale(type.path("scale").asInt()).toPlainString();
					} else if (field.isNumber() && "DOUBLE".equals(type.path("type").asText())) {
						// Example: a DOUBLE read as BigDecimal 2.5E+3 prints as 2500.0 through
						// Double's own rendering.
						values[i] = String.valueOf(field.doubleValue());
					} else if (field.isNumber() && "FLOAT".equals(type.path("type").asText())) {
						values[i] = String.valueOf(field.floatValue());
					} else {
						// JSON null becomes Java null, strings and booleans give their text, and
						// arrays and objects keep their JSON text.
						values[i] = field.isNull() ? null : (field.isValueNode() ? field.asText() : field.toString());
					}
				}
				rows.add(values);
			}
			po.setResultType(ResultType.find(ret.path("resultType").textValue()));
			po.setNextResultUri(ret.path("nextResultUri").textValue());
			// Rows of earlier polled pages are dropped; only the last fetched page's rows are
			// kept.
			po.getCurData().clear();
			po.getCurData().addAll(rows);
			// Polling goes on for NOT_READY or for a PAYLOAD page with no rows; any other page, or
			// a PAYLOAD page with rows, is returned.
			boolean waitMore = po.getResultType() == ResultType.NOT_READY
					|| (po.getResultType() == ResultType.PAYLOAD && rows.isEmpty());
			// A missing nextResultUri also returns, so a NOT_READY page without one reaches the
			// caller as it is.
			if (!waitMore || StringUtil.isNull(po.getNextResultUri())) {
				return po;
			}
			uri = po.getNextResultUri();
			// Only NOT_READY waits 100 ms before the next poll; an empty PAYLOAD page is followed
			// at once.
			if (po.getResultType() == ResultType.NOT_READY) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					// The interrupt flag is restored before throwing so code further up can still
					// see it.
					Thread.currentThread().interrupt();
					throw new ProjectExceptionRuntime(ExceptAll.Project_default, "取结果被中断");
				}
			}
		}
	}

	/**
	 * 关闭会话
	 */
	public void close() {
		// The reply status is not inspected; only an I/O failure in call throws.
		call("DELETE", "/v1/sessions/" + sessionHandle, null);
		log.info("关闭会话：{}", sessionHandle);
	}

	/**
	 * 网关列类型（LogicalTypeRoot名）转为Flink SQL的类型名，如INTEGER为INT，最大长度的VARCHAR为STRING
	 */
	private static String typeName(JsonNode logicalType) {
		// A missing type reads as VARCHAR.
		String type = logicalType.path("type").asText("VARCHAR");
		// Example: VARCHAR with length 2147483647 gives STRING, while VARCHAR(20) gives plain
		// VARCHAR; a missing length reads as 0, never the maximum.
		boolean maxLength = logicalType.path("length").asLong() == Integer.MAX_VALUE;
		switch (type) {
		case "INTEGER":
			return "INT";
		case "VARCHAR":
			return maxLength ? "STRING" : type;
		case "VARBINARY":
			return maxLength ? "BYTES" : type;
		case "TIME_WITHOUT_TIME_ZONE":
			return "TIME";
		case "TIMESTAMP_WITHOUT_TIME_ZONE":
			return "TIMESTAMP";
		case "TIMESTAMP_WITH_LOCAL_TIME_ZONE":
			return "TIMESTAMP_LTZ";
		default:
			return type;
		}
	}

	private static String errors(JsonNode ret) {
		List<String> errors = new ArrayList<>();
		for (JsonNode error : ret.path("errors")) {
			errors.add(error.asText());
		}
		// Errors are joined with newlines; when there are none a fixed message is used, so the
		// errors text is never empty.
		return errors.isEmpty() ? "网关没有返回结果" : String.join("\n", errors);
	}

	private JsonNode call(String method, String path, JsonNode body) {
		try {
			// path is appended to baseUrl unchanged, so baseUrl has no trailing slash and every
			// path, nextResultUri included, starts with one.
			HttpURLConnection conn = (HttpURLConnection) new URL(baseUrl + path).openConnection();
			conn.setRequestMethod(method);
			conn.setRequestProperty("Content-Type", "application/json");
			if (body != null) {
				// Output is enabled only when there is a body to write; GET and DELETE send none.
				conn.setDoOutput(true);
				try (OutputStream out = conn.getOutputStream()) {
					out.write(mapper.writeValueAsBytes(body));
				}
			}
			// For status 400 or above the error stream is read, so the gateway's error JSON is
			// parsed like a normal reply instead of raising an exception.
			InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
			String ret = in == null ? "" : IOUtil.slurp(in);
			// An empty body gives an empty object, which callers see as every field missing, for
			// example no sessionHandle.
			return StringUtil.isNull(ret) ? mapper.createObjectNode() : mapper.readTree(ret);
		} catch (IOException e) {
			throw new ProjectExceptionRuntime(ExceptAll.jdbc_conn_fail, "调用网关失败：" + baseUrl + path, e);
		}
	}
}
