/*
 * Immutable status code and body text from one HTTP call; the body is null when the response had
 * no entity.
 */
package net.bravatia.tams.common.http;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * http调用的结果：状态码和响应体
 */
@Getter
@AllArgsConstructor
public class HttpResult {
	private final int statusCode;
	private final String bodyStr;
}
