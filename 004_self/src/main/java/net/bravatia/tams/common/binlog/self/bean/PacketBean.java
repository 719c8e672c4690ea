/*
 * Reads one MySQL wire packet from a stream: a 3-byte length, a 1-byte sequence number, then that
 * many body bytes. The body's first byte is kept as the packet marker. buildBean wraps the whole
 * body. buildEventBean handles binlog streaming: it excludes the trailing checksum bytes from the
 * buffer and attaches an EventBean tagged with file name, GTID set and checksum rule.
 */
package net.bravatia.tams.common.binlog.self.bean;

import java.io.IOException;
import java.io.InputStream;

import lombok.Builder;
import lombok.Data;
import net.bravatia.tams.common.binlog.self.LogBuffer;
import net.bravatia.tams.common.binlog.self.constant.Checksum;
import net.bravatia.tams.common.io.InputStreamAssit;

@Data
@Builder
public class PacketBean {
	/**
	 * 包头占4位 1-3 位数据一个int 最后一位是sequence,
	 */
	private int sequence;
	/**
	 * 真实数据
	 */
	private LogBuffer body;
	/**
	 * 包体的第一个字节，如OK、ERROR等标识
	 */
	private byte packetMarker;

	private EventBean eventBean;

	/**
	 * For example, a 20-byte body gives a length of 19.
	 */
	public int getLength() {
		return this.body.capacity() - 1;// 减去packetMarker这一个字节
	}

	public static PacketBean buildBean(InputStream in) throws IOException {
		InputStreamAssit isAssit = new InputStreamAssit(in);

		int length = isAssit.readInt(3);
		int sequence = isAssit.readInt(1);
		byte[] body = isAssit.readBytes(length);
		byte packetMarker = body[0];
		return PacketBean.builder().sequence(sequence).body(new LogBuffer(body, 0, body.length))
				.packetMarker(packetMarker).build();
	}

	/**
	 * 用于mysql实时采集时构建事件包
	 */
	public static PacketBean buildEventBean(InputStream in, String fileName, String gtids, Checksum checksum)
			throws IOException {
		InputStreamAssit isAssit = new InputStreamAssit(in);

		int length = isAssit.readInt(3);
		int sequence = isAssit.readInt(1);
		byte[] body = isAssit.readBytes(length);
		// The check runs after the read: a zero-length packet is taken as a broken connection, and
		// the exception carries the file name and GTIDs for diagnosis.
		if (length == 0) {
			throw new RuntimeException(String.format("接出的socket出现异常，服务将退出.fileName:%s,gtids:%s", fileName, gtids));
		}
		byte packetMarker = body[0];
		// 解析Event start
		LogBuffer logBuffer = new LogBuffer(body, 0, (body.length - checksum.getByteNum()));// 去掉末尾的校验位
		EventBean eventBean = new EventBean(logBuffer);// 已经是去掉mysql协议的包头了
		eventBean.setFileName(fileName);// 设置文件名
		eventBean.setGtids(gtids);
		eventBean.setChecksum(checksum);// 设置校验规则
		// 解析Event end
		return PacketBean.builder().sequence(sequence).body(logBuffer).packetMarker(packetMarker).eventBean(eventBean)
				.build();
	}
}
