package net.bravatia.tams.commons.binlog.constant;

/**
 * 从库告诉主库(@mariadb_slave_capability)自己能识别的事件，值越大能力越多(0未知、1容忍空洞、2注释事件、3校验和、4 GTID)
 */
public enum Capability {
	gtid(4);

	private final int value;

	private Capability(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
