/*
 * Common parent of command replies such as ErrorPacket; it only passes the packet bean on to
 * AbsPacketRead.
 */
package net.bravatia.tams.common.binlog.self.replication.down;

import net.bravatia.tams.common.binlog.self.bean.PacketBean;
import net.bravatia.tams.common.binlog.self.replication.AbsPacketRead;

/**
 * Reply to a command: OK or error.
 */
public abstract class AbsResultPacket extends AbsPacketRead {
	private static final long serialVersionUID = 1L;

	public AbsResultPacket(PacketBean packetBean) {
		super(packetBean);
	}
}
