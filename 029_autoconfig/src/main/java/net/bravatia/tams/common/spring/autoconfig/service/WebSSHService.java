package net.bravatia.tams.common.spring.autoconfig.service;

import java.io.IOException;

import org.springframework.web.socket.WebSocketSession;

/**
 * This has the same methods as IWebSSHService in the websocket package, yet the two types are not
 * related and cannot be swapped.
 */
public interface WebSSHService {

	/**
	 * 初始化ssh连接
	 */
	void initConnection(WebSocketSession session);

	/**
	 * 接收客户端消息，并把消息发送给ssh
	 * @param buffer
	 * @param webSocketSession
	 */
	void recvHandle(String buffer, WebSocketSession webSocketSession);

	/**
	 * 将消息转发到客户端
	 * @param webSocketSession
	 * @param text
	 * @throws IOException
	 */
	void sendMessage(WebSocketSession webSocketSession, byte[] text) throws IOException;

	/**
	 * 关闭连接
	 * @param webSocketSession
	 */
	void close(WebSocketSession webSocketSession);

}
