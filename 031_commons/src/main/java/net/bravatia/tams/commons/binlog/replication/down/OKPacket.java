package net.bravatia.tams.commons.binlog.replication.down;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.charset.Charset;

import net.bravatia.tams.common.binlog.self.bean.PacketBean;
import net.bravatia.tams.common.binlog.self.replication.down.AbsResultPacket;

/**
 * 成功包(标识0x00)：影响行数、自增id、状态、告警数、信息
 */
public class OKPacket extends AbsResultPacket {
	private static final long serialVersionUID = 1L;
	private JSONObject body;

	public OKPacket(PacketBean packetBean) {
		super(packetBean);
	}

	@Override
	protected void readBody() throws IOException {
		body = new JSONObject();
		buff.forward(1);
		body.put("affectedRows", buff.getPackedLong());
		body.put("insertId", buff.getPackedLong());
		if (buff.hasRemaining()) {
			body.put("serverStatus", buff.getUint16());
			body.put("warningCount", buff.getUint16());
			body.put("message", new String(buff.getData(), Charset.forName(charsetName)));
		}
	}

	@Override
	public JSONObject getBody() {
		return body;
	}
}
