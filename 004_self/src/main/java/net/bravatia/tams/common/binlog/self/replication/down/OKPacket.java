/*
 * Decodes an OK packet body from the inherited buffer into fields, which getBody returns as an
 * ordered JSON object; until readBody has run, the fields are zero or null.
 */
package net.bravatia.tams.common.binlog.self.replication.down;

import java.nio.charset.Charset;

import com.alibaba.fastjson.JSONObject;

import lombok.Getter;
import net.bravatia.tams.common.binlog.self.bean.PacketBean;

/**
 * OK packet (0x00): affected rows, last insert id, server status, warnings and a message.
 */
@Getter
public class OKPacket extends AbsResultPacket {
	private static final long serialVersionUID = 1L;
	private long affectedRows;
	private long insertId;
	private int serverStatus;
	private int warningCount;
	private String message;

	public OKPacket(PacketBean packetBean) {
		super(packetBean);
	}

	@Override
	protected void readBody() {
		// Skips the leading header byte so the buffer stands at the two length-encoded integers.
		buff.forward(1);
		affectedRows = buff.getPackedLong();
		insertId = buff.getPackedLong();
		// Status and warning count are read only when at least 4 bytes are left; otherwise both
		// stay 0.
		if (buff.remaining() >= 4) {
			serverStatus = buff.getUint16();
			warningCount = buff.getUint16();
		}
		// Everything still in the buffer, possibly nothing, becomes the message, decoded in the
		// packet's charset.
		message = buff.getFixString(buff.remaining(), Charset.forName(charsetName));
	}

	@Override
	public JSONObject getBody() {
		JSONObject ret = new JSONObject(true);
		ret.put("affectedRows", affectedRows);
		ret.put("insertId", insertId);
		ret.put("serverStatus", serverStatus);
		ret.put("warningCount", warningCount);
		ret.put("message", message);
		return ret;
	}
}
