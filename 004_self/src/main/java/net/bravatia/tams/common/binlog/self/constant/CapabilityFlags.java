package net.bravatia.tams.common.binlog.self.constant;

public enum CapabilityFlags {
	CLIENT_LONG_PASSWORD("", 1), // 已知的旧值密码。
	CLIENT_FOUND_ROWS("", 2), // 找到的insted受影响的行
	CLIENT_LONG_FLAG("", 4), // 取得所有列的旗帜。
	CLIENT_CONNECT_WITH_DB("", 8), // 数据库（模式）名称可以在连接上指定。
	CLIENT_NO_SCHEMA("", 16), // 不允许`database.table.column。
	CLIENT_COMPRESS("", 32), // 可用压缩协议。
	CLIENT_ODBC("", 64), // 从ODBC以这种方式使用。
	CLIENT_LOCAL_FILES("", 128), // 可以使用LOAD DATA LOCAL。
	CLIENT_IGNORE_SPACE("", 256), // 解析器可以忽略空后的功能名称。
	CLIENT_PROTOCOL_41("", 512), // 新的4.1协议。
	CLIENT_INTERACTIVE("", 1024), // 这是一种交互式的client.Use系统的服务器变量INTERACTIVE_TIMEOUT
									// instted WAIT_TIMEOUT。
	CLIENT_SSL("", 2048), // 使用SSL加密。
	CLIENT_IGNORE_SIGPIPE("", 4096), // signalling信号不使用
	CLIENT_TRANSACTIONS("", 8192), // 客户知道的事务并且可能会保留。
	CLIENT_RESERVED("", 16384), // 旧值的4.1
	CLIENT_SECURE_CONNECTION("", 32768), // 新的4.1认证。
	CLIENT_MULTI_STATEMENTS("", 65536), // 支持multi-statements.Several语句
										// can_send一个由；分开查询其在相同的字符串。
	CLIENT_MULTI_RESULTS("", 131072), // 存储multi-results
										// 二进制协议调用程序
	CLIENT_PS_MULTI_RESULTS("", 262144), // multi-results
											// COM_STMT_EXECUTE中二进制协议
	CLIENT_PLUGIN_AUTH("", 524288), // Client supports auth plugin
	CLIENT_CONNECT_ATTRS("", 1048576), // Permits connection attributes in
										// Protocol::HandshakeResponse41.
	CLIENT_PLUGIN_AUTH_LENENC_CLIENT_DATA("", 2097152),// Enable authentication
													// response allocation.
	CLIENT_CAN_HANDLE_EXPIRED_PASSWORDS("", 0x00400000),
	CLIENT_SESSION_TRACK("", 0x00800000), CLIENT_DEPRECATE_EOF("", 0x01000000); // Expect
																											// an
																											// OK_Packet
																											// (instead
																											// of
																											// EOF_Packet)
																											// after
																											// the
																											// resultset
																											// rows
																											// of
																											// a
																											// Text
																											// Resultset.
	private final String desc;
	/**
	 * Each value is a distinct single bit, so flags combine with bitwise OR and test with AND.
	 */
	private final int value;

	private CapabilityFlags(String desc, int value) {
		this.desc = desc;
		this.value = value;
	}

	/**
	 * Matches a single flag value only; a combined capability mask such as 0x208 returns null.
	 */
	public static CapabilityFlags get(int val) {
		for (CapabilityFlags capabilityFlags : CapabilityFlags.values()) {
			if (capabilityFlags.getValue() == val) {
				return capabilityFlags;
			}
		}
		return null;
	}

	/**
	 * Mask of 4 | 512 | 32768 = 33284, asking for all column flags, the 4.1 protocol and 4.1
	 * authentication.
	 */
	public static int defaultCapability() {
		return CLIENT_LONG_FLAG.getValue() | CLIENT_PROTOCOL_41.getValue() | CLIENT_SECURE_CONNECTION.getValue();
	}

	public String getDesc() {
		return desc;
	}

	public int getValue() {
		return value;
	}
}
