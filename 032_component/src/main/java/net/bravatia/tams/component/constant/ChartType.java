/*
 * Chart kinds with descriptions; valueOfDefault parses a constant name, falling back to the given
 * default, or to line when that default is null.
 */
package net.bravatia.tams.component.constant;

public enum ChartType {
	column("柱装图"), line("折线图");

	private String desc;

	private ChartType(String desc) {
		this.desc = desc;
	}

	public String getDesc() {
		return desc;
	}

	public static final ChartType valueOfDefault(String name,
			ChartType defaultvalue) {
		ChartType retobj = null;
		// A null name throws NullPointerException and an unknown one throws
		// IllegalArgumentException; both are caught, so both fall back.
		try {
			retobj = ChartType.valueOf(name);
		} catch (RuntimeException e) {
			retobj = null;
		}
		if (defaultvalue == null) {
			defaultvalue = line;
		}
		return retobj == null ? defaultvalue : retobj;
	}
}
