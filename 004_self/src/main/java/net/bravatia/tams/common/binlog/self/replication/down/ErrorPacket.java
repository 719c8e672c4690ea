package net.bravatia.tams.common.binlog.self.replication.down;

import java.nio.charset.Charset;

import com.alibaba.fastjson.JSONObject;

import lombok.Getter;
import net.bravatia.tams.common.binlog.self.bean.PacketBean;

/**
 * ERR packet (0xFF): error code, SQL state and message.
 */
@Getter
public class ErrorPacket extends AbsResultPacket {
	private static final long serialVersionUID = 1L;
	// Set by readBody from the super constructor, so these fields have no initializers.
	private int errorCode;
	private String sqlState;
	private String errorMessage;

	public ErrorPacket(PacketBean packetBean) {
		super(packetBean);
	}

	@Override
	protected void readBody() {
		// Skips the 0xFF header byte; the 2-byte error code follows it.
		buff.forward(1);
		errorCode = buff.getUint16();
		// The rest of the packet is text without terminator, so it is read to the end.
		String rest = buff.getFixString(buff.remaining(), Charset.forName(charsetName));
		// The 4.1 protocol puts '#' and the 5-character SQL state before the message.
		if (rest.startsWith("#") && rest.length() >= 6) {
			// E.g. "#42S02Table..." gives sqlState "42S02" and the text after it; without '#',
			// sqlState stays null.
			sqlState = rest.substring(1, 6);
			rest = rest.substring(6);
		}
		errorMessage = rest;
	}

	@Override
	public JSONObject getBody() {
		JSONObject ret = new JSONObject(true);
		ret.put("errorCode", errorCode);
		ret.put("sqlState", sqlState);
		ret.put("errorMessage", errorMessage);
		return ret;
	}
}
