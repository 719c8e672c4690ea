package net.bravatia.tams.common.binlog.self.replication.down;

import com.alibaba.fastjson.JSONObject;

import lombok.Getter;
import net.bravatia.tams.common.binlog.self.bean.PacketBean;
import net.bravatia.tams.common.binlog.self.replication.AbsPacketRead;

/**
 * EOF packet (0xFE): end of the column definitions or rows of a result set, or of a binlog dump.
 */
@Getter
public class EOFPacket extends AbsPacketRead {
	private static final long serialVersionUID = 1L;
	private int warningCount;
	private int statusFlags;

	public EOFPacket(PacketBean packetBean) {
		super(packetBean);
	}

	@Override
	protected void readBody() {
		// Skips the 0xFE header byte.
		buff.forward(1);
		// Warning count and status flags come only in the 4.1 form; a shorter EOF leaves both at
		// 0.
		if (buff.remaining() >= 4) {
			warningCount = buff.getUint16();
			statusFlags = buff.getUint16();
		}
	}

	@Override
	public JSONObject getBody() {
		JSONObject ret = new JSONObject(true);
		ret.put("warningCount", warningCount);
		ret.put("statusFlags", statusFlags);
		return ret;
	}

	@Override
	public String toString() {
		return getBody().toJSONString();
	}
}
