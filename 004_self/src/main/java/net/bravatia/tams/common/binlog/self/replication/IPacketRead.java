/*
 * Read side of a server packet: header length, sequence number and the body as JSON.
 */
package net.bravatia.tams.common.binlog.self.replication;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

public interface IPacketRead extends Serializable {
    int getLength();

    int getSequence();

    JSONObject getBody();
}
