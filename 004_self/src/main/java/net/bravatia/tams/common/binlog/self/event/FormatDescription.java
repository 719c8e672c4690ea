/*
 * Decodes the format description event that opens a binlog and keeps what later decoding depends
 * on. parseBody reads the fixed fields and uses the server version to decide whether a checksum
 * algorithm byte ends the body. It takes every other remaining byte as one post-header length per
 * event type and hands these to EventType, where TableMapEvent and QueryEvent read them. This
 * event must therefore be parsed before those.
 */
package net.bravatia.tams.common.binlog.self.event;

import lombok.Getter;
import lombok.extern.slf4j.Slf4j;
import net.bravatia.tams.common.Result;
import net.bravatia.tams.common.binlog.self.bean.EventBean;
import net.bravatia.tams.common.binlog.self.constant.Checksum;
import net.bravatia.tams.common.binlog.self.constant.EventType;
import net.bravatia.tams.common.binlog.self.sender.ISender;

/**
 * FORMAT_DESCRIPTION_EVENT: binlog version, server version and the post-header length of every
 * event type, which it hands to EventType. Servers from MySQL 5.6.1 (and every MariaDB 10) end it
 * with the checksum algorithm byte.
 */
@Slf4j
@Getter
public class FormatDescription extends AbsEvent {
	private int binlogVersion;
	private String serverVersion;
	private long createTime;
	private int headerLength;
	private Checksum checksumAlg;

	public FormatDescription(EventBean event) {
		super(event);
	}

	@Override
	public Result parseBody(ISender... senders) {
		binlogVersion = logBuffer.getUint16();
		serverVersion = logBuffer.getFixString(50, UTF8).trim().replace("\0", "");
		createTime = logBuffer.getInt32();
		headerLength = logBuffer.getUint8();
		boolean hasAlg = versionNum(serverVersion) >= 50601;
		// 5.5.62 gives 50562, so every remaining byte is a length; 5.7.30 gives 50730, so the last
		// byte is held back for the algorithm.
		int typeNum = logBuffer.remaining() - (hasAlg ? 1 : 0);
		int[] lengths = new int[typeNum];
		for (int i = 0; i < typeNum; i++) {
			lengths[i] = logBuffer.getUint8();
		}
		checksumAlg = Checksum.NONE;
		if (hasAlg && logBuffer.getUint8() == Checksum.CRC32.getAlg()) {
			checksumAlg = Checksum.CRC32;
		}
		EventType.setPostHeaderLengths(lengths);
		log.info("binlog版本[{}],服务器版本[{}],校验[{}]", binlogVersion, serverVersion, checksumAlg);
		return null;
	}

	/**
	 * "10.11.6-MariaDB-log" gives 101106.
	 */
	private static int versionNum(String version) {
		String[] parts = version.split("[^0-9]+");
		int ret = 0;
		for (int i = 0; i < 3; i++) {
			ret = ret * 100 + (i < parts.length && !parts[i].isEmpty() ? Integer.parseInt(parts[i]) : 0);
		}
		return ret;
	}
}
