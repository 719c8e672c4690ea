/*
 * Lists the tams commands the ops interface accepts and carries each one out as a JSON POST to
 * opsUrl followed by the constant's name. find maps a statement word to a constant ignoring case,
 * isQuery tells whether the command yields rows, and call builds the request body, sends it and
 * turns the reply's success, message and data fields into a Result.
 */
package net.bravatia.tams.common.flink.sqlgateway.tams.constant;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import net.bravatia.tams.common.Result;
import net.bravatia.tams.common.apiext.IOUtil;

/**
 * tams命令：交给运维接口（opsUrl/命令名）执行
 */
public enum OpsCmd {
	save("保存任务", false), show("查看任务", true), submit("提交任务", false), stop("停止任务", false);

	/**
	 * 以此开头的语句是tams命令
	 */
	public static String tamsSqlFlag = "tams";

	private static final ObjectMapper mapper = new ObjectMapper();

	private final String desc;
	private final boolean query;

	private OpsCmd(String desc, boolean query) {
		this.desc = desc;
		this.query = query;
	}

	public String getDesc() {
		return desc;
	}

	/**
	 * 是否返回结果集
	 */
	public boolean isQuery() {
		return query;
	}

	/**
	 * Returns null when nothing matches, e.g. for "drop"; a null name also gives null.
	 */
	public static OpsCmd find(String name) {
		for (OpsCmd ele : OpsCmd.values()) {
			if (ele.name().equalsIgnoreCase(name)) {
				return ele;
			}
		}
		return null;
	}

	/**
	 * 调用运维接口：POST opsUrl/命令名，body为 {tenantId, operateId, password, subCmd, params}，args是成对的参数名、参数值，放入params
	 * 
	 * @return 成功时retObjs(0)是返回的data数组
	 */
	public Result call(Long tenantId, Long operateId, String pwd, String opsUrl, String subCmd, ObjectNode params,
			String... args) {
		// Only complete pairs are taken: args {"a","1","b"} put a=1 into the caller's params node
		// and drop the trailing b.
		for (int i = 0; args != null && i + 1 < args.length; i += 2) {
			params.put(args[i], args[i + 1]);
		}
		ObjectNode body = mapper.createObjectNode();
		body.put("tenantId", tenantId).put("operateId", operateId).put("password", pwd).put("subCmd", subCmd);
		body.set("params", params);
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(opsUrl + "/" + name()).openConnection();
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/json");
			conn.setDoOutput(true);
			try (OutputStream out = conn.getOutputStream()) {
				out.write(mapper.writeValueAsBytes(body));
			}
			// Error statuses carry their body on the error stream; if the chosen stream is null an
			// empty object stands in and fails the success check below.
			InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
			JsonNode ret = in == null ? mapper.createObjectNode() : mapper.readTree(IOUtil.slurp(in));
			if (!ret.path("success").asBoolean(false)) {
				// Without a true success field the reply's message is used, or, failing that, a
				// text with the HTTP status.
				return Result.getError(ret.path("message").asText("运维接口返回失败：" + conn.getResponseCode()));
			}
			// A missing or non-array data field becomes an empty array, so callers can always read
			// retObjs(0) as an array.
			return Result.getSuc(ret.path("message").asText(null)).setRetObjs(ret.path("data").isArray() ? ret.get("data") : mapper.createArrayNode());
		} catch (IOException e) {
			return Result.getError("调用运维接口失败：" + opsUrl + "，" + e.getMessage());
		}
	}
}
