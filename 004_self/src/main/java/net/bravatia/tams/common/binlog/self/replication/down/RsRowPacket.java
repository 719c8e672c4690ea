/*
 * Splits one text result row into its values by reading length-encoded strings until the buffer is
 * empty.
 */
package net.bravatia.tams.common.binlog.self.replication.down;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSONObject;

import lombok.Getter;
import net.bravatia.tams.common.binlog.self.bean.PacketBean;
import net.bravatia.tams.common.binlog.self.replication.AbsPacketRead;

/**
 * One row of a text result set: each value as a length-encoded string, null for NULL.
 */
@Getter
public class RsRowPacket extends AbsPacketRead {
	private static final long serialVersionUID = 1L;
	private List<String> columns;

	public RsRowPacket(PacketBean packetBean) {
		super(packetBean);
	}

	@Override
	protected void readBody() {
		Charset charset = Charset.forName(charsetName);
		// A new list on each read, so values never pile up across calls.
		columns = new ArrayList<>();
		// The number of values comes from the packet's length, not from the header's field count;
		// an empty body gives an empty list.
		while (buff.hasRemaining()) {
			columns.add(buff.getPackedString(charset));
		}
	}

	@Override
	public JSONObject getBody() {
		JSONObject ret = new JSONObject(true);
		ret.put("columns", columns);
		return ret;
	}
}
