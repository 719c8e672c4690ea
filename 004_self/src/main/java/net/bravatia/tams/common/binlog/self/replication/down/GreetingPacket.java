/*
 * Decodes the server's first handshake packet. readBody reads the fields strictly in wire order,
 * joins the password seed from two pieces and joins the capability flags from two 16-bit halves.
 * getBody exposes every field except the seed as an ordered JSON object.
 */
package net.bravatia.tams.common.binlog.self.replication.down;

import java.nio.charset.Charset;

import com.alibaba.fastjson.JSONObject;

import lombok.Getter;
import net.bravatia.tams.common.binlog.self.bean.PacketBean;
import net.bravatia.tams.common.binlog.self.replication.AbsPacketRead;

/**
 * Handshake the server sends first (protocol 10): version, connection id, the 20-byte scramble
 * seed for the password, capabilities, charset and status.
 */
@Getter
public class GreetingPacket extends AbsPacketRead {
	private static final long serialVersionUID = 1L;
	private int protocolVersion;
	private String serverVersion;
	private long threadId;
	private byte[] seed;
	private int serverCapabilities;
	private int serverCharsetNumber;
	private int serverStatus;
	private String authPluginName;

	public GreetingPacket(PacketBean packetBean) {
		super(packetBean);
	}

	@Override
	protected void readBody() {
		Charset charset = Charset.forName(charsetName);
		protocolVersion = buff.getUint8();
		serverVersion = buff.getNulString(charset);
		threadId = buff.getInt32();
		byte[] seed1 = buff.getData(8);
		// Skips the 0 byte after the first 8 seed bytes.
		buff.forward(1);
		serverCapabilities = buff.getUint16();
		byte[] seed2 = new byte[0];
		// A short greeting ends after the low capability bits, and then the seed is only 8 bytes
		// long.
		if (buff.hasRemaining()) {
			serverCharsetNumber = buff.getUint8();
			serverStatus = buff.getUint16();
			serverCapabilities |= buff.getUint16() << 16;
			int authDataLength = buff.getUint8();
			// Skips the 10 reserved bytes.
			buff.forward(10);
			// The rest of the seed: 12 bytes and a 0 byte.
			seed2 = buff.getData(Math.max(13, authDataLength - 8) - 1);
			// Skips the 0 byte that ends the second seed part.
			buff.forward(1);
			if (buff.hasRemaining()) {
				authPluginName = buff.getNulString(charset);
			}
		}
		// Normally 8 + 12 = 20 bytes.
		seed = new byte[seed1.length + seed2.length];
		System.arraycopy(seed1, 0, seed, 0, seed1.length);
		System.arraycopy(seed2, 0, seed, seed1.length, seed2.length);
	}

	@Override
	public JSONObject getBody() {
		JSONObject ret = new JSONObject(true);
		ret.put("protocolVersion", protocolVersion);
		ret.put("serverVersion", serverVersion);
		ret.put("threadId", threadId);
		ret.put("serverCapabilities", serverCapabilities);
		ret.put("serverCharsetNumber", serverCharsetNumber);
		ret.put("serverStatus", serverStatus);
		ret.put("authPluginName", authPluginName);
		return ret;
	}
}
