/*
 * Sends alert text to a chat webhook whose URL comes from the key common.doris.alert.webhook.url.
 * alterMsgDDL and alterMsgDataError build the text, wrap it in a text-type WechatTextRe that
 * mentions one mobile number, and hand it to sendPost, which posts it as JSON. sendGet issues a
 * bare GET. I/O failures are only logged, so callers never learn whether an alert arrived.
 */
package net.bravatia.tams.common.doris.constant;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;

import net.bravatia.tams.common.Conf;
import net.bravatia.tams.common.doris.bean.WechatMessageType;
import net.bravatia.tams.common.doris.bean.WechatTextRe;

import org.apache.commons.compress.utils.Lists;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AlterMessage {
    private static final Logger log = LoggerFactory.getLogger(AlterMessage.class);
	/**
     * 发送GET请求
     */
    public static void sendGet(String urlParam) {
        // The string is used as-is as the URI, so query parameters must already be encoded; a
        // malformed URI throws IllegalArgumentException, which is not caught.
        HttpGet httpGet = new HttpGet(urlParam);
        CloseableHttpResponse response = null;
        // 创建httpClient
        try (CloseableHttpClient httpClient = HttpClients.createDefault();){
            response = httpClient.execute(httpGet);
            // 通过返回对象获取返回状态
            int status = response.getStatusLine().getStatusCode();
            log.error("GET请求发出成功，请求的地址为{}，返回状态为{}", urlParam, status);
        } catch (IOException e) {
            String error = "GET请求发出失败，请求的地址为{}，错误信息为{}";
            log.error(error, urlParam, e.getMessage(), e);
        } finally {
            // Runs after try-with-resources has closed the client; response is still null if
            // execute threw, hence the check.
            try {
                if (response != null) {
                    response.close();
                }
            } catch (IOException e) {
                log.error("GET请求response关闭异常，错误信息为{}", e.getMessage(), e);
            }
        }
    }
    
	/**
	 * Example: jobName "load_orders", sql "ALTER T", errorMsg "timeout" give three lines
	 * "load_orders ddl异常，请关注！", "sql:ALTER T", "errorMsg:timeout", joined by the platform line
	 * separator.
	 */
	public static void alterMsgDDL(String jobName,String sql,String errorMsg) {
		StringBuilder content = new StringBuilder("");
		content.append(jobName).append(" ddl异常，请关注！").append(System.lineSeparator()).append("sql:").append(sql)
				.append(System.lineSeparator()).append("errorMsg:").append(errorMsg);
		WechatTextRe req = new WechatTextRe();
		WechatTextRe.Text text = new WechatTextRe.Text();
		text.setContent(content.toString());
		// Copied into a HashSet because the field is a Set; duplicate numbers would collapse into
		// one mention.
		List<String> mobilelist = Lists.newArrayList();
		mobilelist.add("13800000000");
		text.setMentioned_mobile_list(new HashSet<>(mobilelist));
		// Sets msgtype to "text", which must agree with the Text payload attached next.
		req.setMsgtype(WechatMessageType.text.getDesc());
		req.setText(text);
		// Read from configuration on each call, not cached in this class.
		String url = Conf.get("common.doris.alert.webhook.url");
		sendPost(url, req);
	}
	
	/**
	 * Same flow as alterMsgDDL, but the text has only the sync-data notice line and the errorMsg
	 * line, with no SQL.
	 */
	public static void alterMsgDataError(String jobName,String errorMsg) {
		StringBuilder content = new StringBuilder("");
		content.append(jobName).append(" 同步数据异常，请关注！")
				.append(System.lineSeparator()).append("errorMsg:")
				.append(errorMsg);
		WechatTextRe req = new WechatTextRe();
		WechatTextRe.Text text = new WechatTextRe.Text();
		text.setContent(content.toString());
		List<String> mobilelist = Lists.newArrayList();
		mobilelist.add("13800000000");
		text.setMentioned_mobile_list(new HashSet<>(mobilelist));
		req.setMsgtype(WechatMessageType.text.getDesc());
		req.setText(text);
		String url = Conf.get("common.doris.alert.webhook.url");
		sendPost(url, req);
	}
    /**
     * 发送POST请求
     */
    public static void sendPost(String url, WechatTextRe req) {
        // Declared outside the try so finally can close it; stays null when serialization or
        // execute fails.
        CloseableHttpResponse response = null;
        // 创建httpClient
        try (CloseableHttpClient httpClient = HttpClients.createDefault();){
            String encoding = "utf-8";
        	HttpPost httpPost = new HttpPost(url);
    		// fastjson omits null fields by default, so mentioned_list, which neither alert method
    		// sets, is left out of the body.
    		StringEntity postingString = new StringEntity(JSON.toJSONString(req), encoding);// json传递
    		httpPost.setEntity(postingString);
    		// Needed because StringEntity built with only a charset defaults to text/plain.
    		httpPost.setHeader("Content-type", "application/json");
    		httpPost.setHeader("User-Agent", "Mozilla/4.0 (compatible; MSIE 5.0; Windows NT; DigExt)");
            // 获取返回结果
            response = httpClient.execute(httpPost);
        } catch (IOException e) {
            String error = "POST请求发出失败，请求的地址为{}，参数为{}，错误信息为{}";
            // Logs the request body with the URL so the undelivered alert text is still recorded.
            log.error(error, url, JSON.toJSON(req), e.getMessage(), e);
        } finally {
            try {
                if (response != null) {
                    response.close();
                }
            } catch (IOException e) {
                log.error("POST请求response关闭异常，错误信息为{}", e.getMessage(), e);
            }
        }
    }

}
