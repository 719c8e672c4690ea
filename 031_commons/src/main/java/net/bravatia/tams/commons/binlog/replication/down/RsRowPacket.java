package net.bravatia.tams.commons.binlog.replication.down;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import net.bravatia.tams.common.binlog.self.bean.PacketBean;
import net.bravatia.tams.common.binlog.self.replication.AbsPacketRead;

/**
 * 结果集的一行(文本协议)：每列一个长度编码的串，NULL为null
 */
public class RsRowPacket extends AbsPacketRead {
	private static final long serialVersionUID = 1L;
	@Getter
	private List<String> columns;

	public RsRowPacket(PacketBean packetBean) {
		super(packetBean);
	}

	@Override
	protected void readBody() throws IOException {
		Charset charset = Charset.forName(charsetName);
		columns = new ArrayList<String>();
		while (buff.hasRemaining()) {
			columns.add(buff.getPackedString(charset));
		}
	}

	@Override
	public JSONObject getBody() {
		JSONObject body = new JSONObject();
		body.put("columns", columns);
		return body;
	}
}
