/*
 * Holds the column count that opens a result set, read as one length-encoded integer and returned
 * as the only JSON entry.
 */
package net.bravatia.tams.common.binlog.self.replication.down;

import com.alibaba.fastjson.JSONObject;

import lombok.Getter;
import net.bravatia.tams.common.binlog.self.bean.PacketBean;
import net.bravatia.tams.common.binlog.self.replication.AbsPacketRead;

/**
 * First packet of a result set: the number of columns.
 */
@Getter
public class RsHeaderPacket extends AbsPacketRead {
	private static final long serialVersionUID = 1L;
	private long fieldCount;

	public RsHeaderPacket(PacketBean packetBean) {
		super(packetBean);
	}

	@Override
	protected void readBody() {
		// The whole body is this single length-encoded integer.
		fieldCount = buff.getPackedLong();
	}

	@Override
	public JSONObject getBody() {
		JSONObject ret = new JSONObject(true);
		ret.put("fieldCount", fieldCount);
		return ret;
	}
}
