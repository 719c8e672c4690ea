/*
 * Sends JSON rows to a Doris BE by stream load over HTTP PUT. loadJsonArrayAppend makes one
 * attempt with Basic authorization and a fresh label. It throws ProjectException unless the reply
 * is HTTP 200 with an accepted Status. flushAndRetry repeats that call up to sqlRetryTimes times,
 * with one second between attempts. Each attempt opens and closes its own HTTP client.
 */
package net.bravatia.tams.common.doris.constant;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;

import net.bravatia.tams.common.doris.bean.DorisConfig;
import net.bravatia.tams.common.exception.ExceptAll;
import net.bravatia.tams.common.exception.ProjectException;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @Description: 以stream load（http）把json数组直接写入doris的BE，每次导入一个新的label，追加方式（merge_type=APPEND）
 */
public class DorisStreamLoadBe {
	private static final Logger log = LoggerFactory.getLogger(DorisStreamLoadBe.class);
	private static final String LOAD_URL_FORMAT = "http://%s:%s/api/%s/%s/_stream_load";

	private final DorisConfig dorisConfig;

	public DorisStreamLoadBe(DorisConfig dorisConfig) {
		this.dorisConfig = dorisConfig;
	}

	/**
	 * 导入一批行（json数组，元素为列名到值的对象），doris返回的Status不是Success时抛出异常
	 */
	public void loadJsonArrayAppend(String json, String db, String tb) throws Exception {
		// The URL is built from host, httpPort and the db and tb given by the caller, not from
		// dorisConfig.db.
		HttpPut put = new HttpPut(String.format(LOAD_URL_FORMAT, dorisConfig.getHost(), dorisConfig.getHttpPort(), db, tb));
		String auth = dorisConfig.getUsername() + ":" + (dorisConfig.getPassword() == null ? "" : dorisConfig.getPassword());
		// The credentials "username:password" are encoded as UTF-8 bytes and then as Base64.
		put.setHeader("Authorization", "Basic " + Base64.getEncoder().encodeToString(auth.getBytes(StandardCharsets.UTF_8)));
		// Each call gets a new label, such as tams_d_t followed by 32 hex digits for db d and
		// table t, so each retry sends a label not used before.
		put.setHeader("label", String.format("tams_%s_%s_%s", db, tb, UUID.randomUUID().toString().replace("-", "")));
		put.setHeader("format", "json");
		// strip_outer_array has Doris take each element of the top-level array as one row.
		put.setHeader("strip_outer_array", "true");
		put.setHeader("merge_type", "APPEND");
		put.setEntity(new StringEntity(json, StandardCharsets.UTF_8));
		try (CloseableHttpClient httpClient = HttpClients.createDefault();
				CloseableHttpResponse response = httpClient.execute(put)) {
			String body = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8);
			// Only an HTTP 200 whose body starts with "{" is parsed; any other reply leaves result
			// null and fails.
			JSONObject result = response.getStatusLine().getStatusCode() == 200 && body.startsWith("{") ? JSON.parseObject(body) : null;
			// && binds before ||, so the load fails when there is no result or when Status is
			// neither Success nor Publish Timeout; Publish Timeout therefore counts as loaded.
			if (result == null || !"Success".equals(result.getString("Status")) && !"Publish Timeout".equals(result.getString("Status"))) {
				throw new ProjectException(ExceptAll.Project_default, String.format("stream load失败,db=%s,tb=%s,返回:%s %s", db, tb,
						response.getStatusLine().getStatusCode(), body));
			}
			log.info("stream load完成,db={},tb={},行数={}", db, tb, result.getString("NumberLoadedRows"));
		}
	}

	/**
	 * 导入，失败时等一秒后重试，共尝试sqlRetryTimes次，最后一次的异常抛出
	 */
	public void flushAndRetry(String db, String tb, String json) throws Exception {
		// Attempts are counted from 1. With sqlRetryTimes 3, the first two failures each wait a
		// second and the third is thrown. A value of 1 or less gives a single attempt.
		for (int i = 1;; i++) {
			try {
				// The arguments go in a different order than this method's own: json first, then
				// db and table.
				loadJsonArrayAppend(json, db, tb);
				return;
			} catch (Exception e) {
				if (i >= dorisConfig.getSqlRetryTimes()) {
					throw e;
				}
				log.warn("stream load第{}次失败,稍后重试,db={},tb={}", i, db, tb, e);
				// An interrupt during the wait ends the retries with InterruptedException.
				Thread.sleep(1000L);
			}
		}
	}
}
