/*
 * Wraps any value as a plain-text UTF-8 response, so event handlers can return strings or objects
 * the same way.
 */
package net.bravatia.tams.component.tools;

import com.alibaba.fastjson.JSON;

import org.apache.tapestry5.util.TextStreamResponse;

/**
 * Tapestry的辅助
 */
public abstract class TapestryAssist {

	/**
	 * 文本响应：字符串原样返回，其它对象转为json
	 */
	public static TextStreamResponse getTextStreamResponse(Object obj) {
		// A String goes out unchanged, null becomes an empty body, and anything else is serialized
		// by fastjson.
		String text = obj == null || obj instanceof String ? (String) obj : JSON.toJSONString(obj);
		return new TextStreamResponse("text/plain;charset=UTF-8", text == null ? "" : text);
	}
}
