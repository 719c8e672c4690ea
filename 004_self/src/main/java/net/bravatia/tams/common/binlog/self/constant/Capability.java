package net.bravatia.tams.common.binlog.self.constant;

/**
 * What a replica tells MariaDB it understands (@mariadb_slave_capability); from gtid on, MariaDB
 * sends its own GTID events.
 */
public enum Capability {
	/**
	 * The number, not the name, is what getValue gives for the capability.
	 */
	unknown(0), annotate(1), tolerate_holes(2), binlog_checkpoint(3), gtid(4);

	private final int value;

	Capability(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
