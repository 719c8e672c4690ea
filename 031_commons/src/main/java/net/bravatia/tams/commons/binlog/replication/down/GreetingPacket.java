package net.bravatia.tams.commons.binlog.replication.down;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.charset.Charset;

import lombok.Getter;
import net.bravatia.tams.common.binlog.self.bean.PacketBean;
import net.bravatia.tams.common.binlog.self.replication.AbsPacketRead;

/**
 * 服务器连接后发来的握手包(Protocol::HandshakeV10)，含认证用的随机串
 */
@Getter
public class GreetingPacket extends AbsPacketRead {
	private static final long serialVersionUID = 1L;
	// 不给初始值：readBody在父类构造器中执行
	private int protocolVersion;
	private String serverVersion;
	private long threadId;
	private byte[] seed;
	private int serverCapabilities;
	private int serverCharset;
	private int serverStatus;
	private String authPluginName;

	public GreetingPacket(PacketBean packetBean) {
		super(packetBean);
	}

	@Override
	protected void readBody() throws IOException {
		Charset charset = Charset.forName(charsetName);
		protocolVersion = buff.getUint8();
		serverVersion = buff.getNulString(charset);
		threadId = buff.getInt32();
		byte[] seed1 = buff.getData(8);
		buff.forward(1);
		serverCapabilities = buff.getUint16();
		serverCharset = buff.getUint8();
		serverStatus = buff.getUint16();
		serverCapabilities |= buff.getUint16() << 16;
		int authDataLen = buff.getUint8();
		buff.forward(10);
		// 随机串第二段至少12字节，末尾一个0
		int len2 = Math.max(12, authDataLen - 9);
		byte[] seed2 = buff.getData(len2);
		seed = new byte[seed1.length + seed2.length];
		System.arraycopy(seed1, 0, seed, 0, seed1.length);
		System.arraycopy(seed2, 0, seed, seed1.length, seed2.length);
		if (buff.hasRemaining()) {
			buff.forward(1);
			authPluginName = buff.hasRemaining() ? buff.getNulString(charset) : null;
		}
	}

	@Override
	public JSONObject getBody() {
		JSONObject body = new JSONObject();
		body.put("protocolVersion", protocolVersion);
		body.put("serverVersion", serverVersion);
		body.put("threadId", threadId);
		body.put("serverCapabilities", serverCapabilities);
		body.put("serverCharset", serverCharset);
		body.put("serverStatus", serverStatus);
		body.put("authPluginName", authPluginName);
		return body;
	}
}
