/*
 * Opens a TCP socket with keep-alive on and Nagle's algorithm off (TCP_NODELAY), waiting at most
 * 10000 ms for the connection before connect throws.
 */
package net.bravatia.tams.commons.apiext;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public class SocketUtil {
	/**
	 * 建立TCP连接(连接超时10秒，保持连接)
	 */
	public static Socket create(String host, int port) throws IOException {
		Socket socket = new Socket();
		socket.setKeepAlive(true);
		socket.setTcpNoDelay(true);
		socket.connect(new InetSocketAddress(host, port), 10000);
		return socket;
	}
}
