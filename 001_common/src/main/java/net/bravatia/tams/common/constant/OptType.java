/*
 * Four operation kinds: three that change rows and query for reads.
 */
package net.bravatia.tams.common.constant;

/**
 * 数据操作类型，名称与binlog的protobuf OptType相同
 */
public enum OptType {
	insert, update, delete, query;
}
