/*
 * Reads one column definition in wire order: six length-encoded strings, then the fixed-length
 * block of charset id, column length, type, flags and decimals. getBody exposes only part of what
 * is read; the other fields are reached through the getters.
 */
package net.bravatia.tams.common.binlog.self.replication.down;

import java.nio.charset.Charset;

import com.alibaba.fastjson.JSONObject;

import lombok.Getter;
import net.bravatia.tams.common.binlog.self.bean.PacketBean;
import net.bravatia.tams.common.binlog.self.constant.ColumnType;
import net.bravatia.tams.common.binlog.self.replication.AbsPacketRead;

/**
 * Column definition of a result set (protocol 4.1).
 */
@Getter
public class RsFieldPacket extends AbsPacketRead {
	private static final long serialVersionUID = 1L;
	private String catalog;
	private String db;
	private String table;
	private String originalTable;
	private String name;
	private String originalName;
	private int character;
	private long columnLength;
	private ColumnType fieldType;
	private int flags;
	private int decimals;

	public RsFieldPacket(PacketBean packetBean) {
		super(packetBean);
	}

	@Override
	protected void readBody() {
		Charset charset = Charset.forName(charsetName);
		// These reads follow the order on the wire; swapping two lines would put each value into
		// the wrong field.
		catalog = buff.getPackedString(charset);
		db = buff.getPackedString(charset);
		table = buff.getPackedString(charset);
		originalTable = buff.getPackedString(charset);
		name = buff.getPackedString(charset);
		originalName = buff.getPackedString(charset);
		buff.getPackedLong();// length of the fixed fields, 0x0c
		// Fixed block widths: 2-byte charset id, 4-byte column length, 1-byte type, 2-byte flags,
		// 1-byte decimals.
		character = buff.getUint16();
		columnLength = buff.getInt32();
		fieldType = ColumnType.get(buff.getUint8());
		flags = buff.getUint16();
		decimals = buff.getUint8();
	}

	@Override
	public JSONObject getBody() {
		// Catalog, the original names, character, flags and decimals are left out of the JSON.
		JSONObject ret = new JSONObject(true);
		ret.put("db", db);
		ret.put("table", table);
		ret.put("name", name);
		ret.put("fieldType", fieldType);
		ret.put("columnLength", columnLength);
		return ret;
	}
}
