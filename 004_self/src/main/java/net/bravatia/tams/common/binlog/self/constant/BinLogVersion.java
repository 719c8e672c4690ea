/*
 * Names the binlog format versions v4, v3 and v1.
 */
package net.bravatia.tams.common.binlog.self.constant;

public enum BinLogVersion {
	v4,
	v3,
	v1;
}
