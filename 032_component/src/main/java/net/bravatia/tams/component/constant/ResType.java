/*
 * Resource kinds: directory, address or dialog.
 */
package net.bravatia.tams.component.constant;

public enum ResType {
	dir("目录"), url("地址"),dlg("对话框");

	private String desc;

	private ResType(String desc) {
		this.desc = desc;
	}

	public String getDesc() {
		return desc;
	}

	/**
	 * Case-insensitive name lookup that returns null for unknown or null names instead of
	 * throwing.
	 */
	public static ResType get(String name) {
		for (ResType resType : values()) {
			if (resType.name().equalsIgnoreCase(name)) {
				return resType;
			}
		}
		return null;
	}
}
