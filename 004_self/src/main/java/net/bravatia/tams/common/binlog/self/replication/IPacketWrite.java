/*
 * Write side of a packet, serialising its body into bytes to send.
 */
package net.bravatia.tams.common.binlog.self.replication;

import java.io.IOException;
import java.io.Serializable;

public interface IPacketWrite extends Serializable {

    /**
     * 256^3 - 1 = 16777215, the largest value a three-byte packet length can hold.
     */
    int MAX_PACKET_LENGTH = (256 * 256 * 256 - 1);

    byte[] writeBody() throws IOException;
}
