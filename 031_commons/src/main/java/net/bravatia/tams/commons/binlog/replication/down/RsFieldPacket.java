package net.bravatia.tams.commons.binlog.replication.down;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.charset.Charset;

import net.bravatia.tams.common.binlog.self.bean.PacketBean;
import net.bravatia.tams.common.binlog.self.constant.ColumnType;
import net.bravatia.tams.common.binlog.self.replication.AbsPacketRead;

/**
 * 结果集的列定义包(Protocol::ColumnDefinition41)
 */
public class RsFieldPacket extends AbsPacketRead {
	private static final long serialVersionUID = 1L;
	private JSONObject body;
	private ColumnType fieldType;

	public RsFieldPacket(PacketBean packetBean) {
		super(packetBean);
	}

	@Override
	protected void readBody() throws IOException {
		Charset charset = Charset.forName(charsetName);
		body = new JSONObject();
		for (String name : new String[] { "catalog", "schema", "table", "orgTable", "name", "orgName" }) {
			body.put(name, buff.getPackedString(charset));
		}
		buff.getPackedLong();// 以下定长部分的长度(0x0c)
		body.put("charset", buff.getUint16());
		body.put("length", buff.getInt32());
		int type = buff.getUint8();
		fieldType = ColumnType.get(type);
		body.put("type", type);
		body.put("flags", buff.getUint16());
		body.put("decimals", buff.getUint8());
	}

	public ColumnType getFieldType() {
		return fieldType;
	}

	@Override
	public JSONObject getBody() {
		return body;
	}
}
