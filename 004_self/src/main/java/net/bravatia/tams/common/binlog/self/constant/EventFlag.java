/*
 * Names the event header flag bits and converts a single-bit value back to its constant by its bit
 * position.
 */
package net.bravatia.tams.common.binlog.self.constant;

import net.bravatia.tams.common.apiext.NumberUtil;

public enum EventFlag {
	LOG_EVENT_BINLOG_IN_USE_F("", (short) 0x0001),
	LOG_EVENT_FORCED_ROTATE_F("", (short) 0x0002),
	LOG_EVENT_THREAD_SPECIFIC_F("", (short) 0x0004),
	LOG_EVENT_SUPPRESS_USE_F("", (short) 0x0008),
	LOG_EVENT_UPDATE_TABLE_MAP_VERSION_F("", (short) 0x0010),
	LOG_EVENT_ARTIFICIAL_F("", (short) 0x0020),
	LOG_EVENT_RELAY_LOG_F("", (short) 0x0040),
	LOG_EVENT_IGNORABLE_F("", (short) 0x0080),
	LOG_EVENT_NO_FILTER_F("", (short) 0x0100),
	LOG_EVENT_MTS_ISOLATE_F("", (short) 0x0200);
	private final String desc;
	private final short value;

	private EventFlag(String desc, short value) {
		this.desc = desc;
		this.value = value;
	}

	public String getDesc() {
		return desc;
	}

	public int getValue() {
		return value;
	}

	public static EventFlag get(int val) {
		// Zero has no bit set, so no flag is returned.
		if (val == 0) {
			return null;
		}
		// NumberUtil.log with base 2.0, truncated by intValue, gives the bit position. For
		// example, 0x0020 gives 5, which is LOG_EVENT_ARTIFICIAL_F. A combined value such as
		// 0x0003 truncates 1.58 to 1 and yields only the flag for its highest bit.
		return values[new Double(NumberUtil.log(val, 2.0)).intValue()];
	}

	// 下标为标志位的位序号
	public static EventFlag[] values = { LOG_EVENT_BINLOG_IN_USE_F, LOG_EVENT_FORCED_ROTATE_F, LOG_EVENT_THREAD_SPECIFIC_F,
			LOG_EVENT_SUPPRESS_USE_F, LOG_EVENT_UPDATE_TABLE_MAP_VERSION_F, LOG_EVENT_ARTIFICIAL_F, LOG_EVENT_RELAY_LOG_F,
			LOG_EVENT_IGNORABLE_F, LOG_EVENT_NO_FILTER_F, LOG_EVENT_MTS_ISOLATE_F };
}
