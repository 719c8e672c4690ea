/*
 * Contract for outgoing replication packets that serialise their body to bytes, within a 3-byte
 * length limit.
 */
package net.bravatia.tams.commons.binlog.replication;

import java.io.IOException;
import java.io.Serializable;

/**
 * replication 发包
 */
public interface IPacketWrite extends Serializable {
	static int MAX_PACKET_LENGTH = (int) (256L * 256L * 256L - 1);

	byte[] writeBody() throws IOException;
}
