/*
 * Names the server status bits that come with responses. It maps a single-bit value back to its
 * constant by bit position, and it searches the table because the codes skip 0x0004.
 */
package net.bravatia.tams.common.binlog.self.constant;

import net.bravatia.tams.common.apiext.NumberUtil;

public enum StatusFlags {// 一般这个是每一次响应都有接收
	SERVER_STATUS_IN_TRANS("事务是活动的", 0x0001),
	SERVER_STATUS_AUTOCOMMIT("可以自动提交", 0x0002),
	SERVER_MORE_RESULTS_EXISTS("", 0x0008),
	SERVER_STATUS_NO_GOOD_INDEX_USED("", 0x0010),
	SERVER_STATUS_NO_INDEX_USED("", 0x0020),
	SERVER_STATUS_CURSOR_EXISTS("", 0x0040),
	SERVER_STATUS_LAST_ROW_SENT("", 0x0080),
	SERVER_STATUS_DB_DROPPED("", 0x0100), // 数据库放弃参数。
	SERVER_STATUS_NO_BACKSLASH_ESCAPES("", 0x0200),
	SERVER_STATUS_METADATA_CHANGED("", 0x0400),
	SERVER_QUERY_WAS_SLOW("", 0x0800),
	SERVER_PS_OUT_PARAMS("",0x1000),
	SERVER_STATUS_IN_TRANS_READONLY("在一个只读的事务中",0x2000),
	SERVER_SESSION_STATE_CHANGED("connection state信息已改变",0x4000);
	private final String desc;
	private final int value;

	private StatusFlags(String desc, int value) {
		this.desc = desc;
		this.value = value;
	}

	public static StatusFlags get(int val) {
		// 0x0004 没有对应的标志，不能直接用位序号当下标
		int bit = new Double(NumberUtil.log(val, 2.0)).intValue();
		// A negative bit position names no flag.
		if (bit < 0) {
			return null;
		}
		// Rebuilding the single bit from its position drops any lower bits. For example, 0x000A
		// gives position 3, so the value 8 matches SERVER_MORE_RESULTS_EXISTS. The value 0x0004
		// gives position 2, matches nothing and returns null.
		for (StatusFlags flag : values) {
			if (flag.getValue() == 1 << bit) {
				return flag;
			}
		}
		return null;
	}

	public String getDesc() {
		return desc;
	}

	public int getValue() {
		return value;
	}

	public static StatusFlags[] values = { SERVER_STATUS_IN_TRANS, SERVER_STATUS_AUTOCOMMIT, SERVER_MORE_RESULTS_EXISTS,
			SERVER_STATUS_NO_GOOD_INDEX_USED, SERVER_STATUS_NO_INDEX_USED, SERVER_STATUS_CURSOR_EXISTS, SERVER_STATUS_LAST_ROW_SENT,
			SERVER_STATUS_DB_DROPPED, SERVER_STATUS_NO_BACKSLASH_ESCAPES, SERVER_STATUS_METADATA_CHANGED, SERVER_QUERY_WAS_SLOW,
			SERVER_PS_OUT_PARAMS, SERVER_STATUS_IN_TRANS_READONLY, SERVER_SESSION_STATE_CHANGED };
}
