package net.bravatia.tams.common.spring.autoconfig;

import java.io.IOException;

import org.springframework.web.socket.WebSocketSession;

/**
 * Contract for a shell session bridged over a WebSocket, keyed by the session passed in.
 */
public interface WebSSHService {
    /**
     * 初始化ssh连接
     * @param session
     */
    void initConnection(WebSocketSession session);
    /**
     * 处理客户段发过来的命令
     * 
     * @param command
     * @param session
     */
    void recvHandle(String command, WebSocketSession session);

    /**
     * 数据返回到客户端
     * @param session
     * @param buf
     * @throws IOException
     */
    void sendMessage(WebSocketSession session, byte[] buf) throws IOException;

    /**
     * 关闭连接
     *
     * @param session
     */
    void close(WebSocketSession session);

}
