/*
 * Lists the selectable senders. Each one pairs a display description with the fully qualified
 * class name of its implementation, and the constant no has an empty class name.
 */
package net.bravatia.tams.common.binlog.self.constant;

import net.bravatia.tams.common.constant.dic.intf.IEnumCombobox;

public enum SenderEnum implements IEnumCombobox {
	log("日志服务", "net.bravatia.tams.common.binlog.sender.impl.LogFile"),
	redis("Redis队列", "net.bravatia.tams.common.binlog.sender.impl.SenderRedis"),
	kafka("kafka消息", "net.bravatia.tams.common.binlog.sender.kafka.SenderKafka"),
	ons("ons消息", "net.bravatia.tams.common.binlog.sender.impl.SenderOns"), no("其它发送者", "");
	private final String desc;
	private final String value;

	private SenderEnum(String desc, String value) {
		this.desc = desc;
		this.value = value;
	}

	/**
	 * Matches constant names ignoring case, so KAFKA finds kafka. An unknown name returns null,
	 * and so does a null name, because equalsIgnoreCase(null) is false.
	 */
	public static SenderEnum get(String name) {
		for (SenderEnum senderEnum : SenderEnum.values()) {
			if (senderEnum.name().equalsIgnoreCase(name)) {
				return senderEnum;
			}
		}
		return null;
	}

	public String getDesc() {
		return desc;
	}

	public String getValue() {
		return value;
	}

	public String getName() {
		return this.name();
	}

	/**
	 * Both language variants return the same single description.
	 */
	public String getDesc_en() {
		return this.desc;
	}

	public String getDesc_zh() {
		return this.desc;
	}
}
