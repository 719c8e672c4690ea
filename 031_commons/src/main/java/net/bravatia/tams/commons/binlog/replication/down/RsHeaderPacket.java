package net.bravatia.tams.commons.binlog.replication.down;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;

import lombok.Getter;
import net.bravatia.tams.common.binlog.self.bean.PacketBean;
import net.bravatia.tams.common.binlog.self.replication.AbsPacketRead;

/**
 * 结果集的第一个包：列数
 */
public class RsHeaderPacket extends AbsPacketRead {
	private static final long serialVersionUID = 1L;
	@Getter
	private long fieldCount;

	public RsHeaderPacket(PacketBean packetBean) {
		super(packetBean);
	}

	@Override
	protected void readBody() throws IOException {
		fieldCount = buff.getPackedLong();
	}

	@Override
	public JSONObject getBody() {
		JSONObject body = new JSONObject();
		body.put("fieldCount", fieldCount);
		return body;
	}
}
