/*
 * EasyUI themes, each holding a theme value and a description; valueOfDefault maps a constant name
 * to a theme, else to the given default or defaultSty.
 */
package net.bravatia.tams.component.constant;

public enum EasyUIStyle {
	defaultSty("default", "默认样式"), black("black", "黑色"), bootstrap("bootstrap", "二色"),
	gray("gray", "灰色"), metro("metro", "metro风格");

	private final String desc;
	private final String value;

	public String getValue() {
		return value;
	}

	/**
	 * The constructor takes value before desc, the reverse of the field declaration order.
	 */
	private EasyUIStyle(String value, String desc) {
		this.desc = desc;
		this.value = value;
	}

	public static final EasyUIStyle valueOfDefault(String name,
			EasyUIStyle defaultvalue) {
		EasyUIStyle retobj = null;
		// Null is checked first because valueOf throws NullPointerException for it, which the
		// catch below does not handle.
		if (name != null) {
			try {
				retobj = EasyUIStyle.valueOf(name);
			} catch (IllegalArgumentException e) {
				retobj = null;
			}
		}
		defaultvalue = defaultvalue == null ? defaultSty : defaultvalue;
		return retobj == null ? defaultvalue : retobj;
	}
}
