/*
 * Posts a JSON body to a URL with Apache HttpClient and returns the status code and body text as
 * an HttpResult for every status, so callers judge failure codes themselves. Each call creates and
 * closes its own client, so no connections are pooled across calls. An IOException, including a
 * failed connect, is rethrown as a ProjectExceptionRuntime naming the URL.
 */
package net.bravatia.tams.common.http;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.apache.http.Header;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

import com.alibaba.fastjson.JSONObject;

import net.bravatia.tams.common.exception.ExceptAll;
import net.bravatia.tams.common.exception.ProjectExceptionRuntime;

/**
 * http客户端辅助
 */
public abstract class HttpClient {

	/**
	 * 以json为请求体POST到url，返回状态码和响应体（任何状态码都返回）
	 */
	public static HttpResult doPost(String url, JSONObject body, Header[] headers) {
		HttpPost post = new HttpPost(url);
		post.setHeaders(headers);
		post.setEntity(new StringEntity(body.toJSONString(), ContentType.APPLICATION_JSON));
		try (CloseableHttpClient client = HttpClients.createDefault();
				CloseableHttpResponse response = client.execute(post)) {
			// A response with no entity gives a null body rather than an empty string; text is
			// decoded as UTF-8 before the response is closed.
			String bodyStr = response.getEntity() == null ? null
					: EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8);
			return new HttpResult(response.getStatusLine().getStatusCode(), bodyStr);
		} catch (IOException e) {
			throw new ProjectExceptionRuntime(ExceptAll.Project_default, "http调用失败:" + url, e);
		}
	}
}
