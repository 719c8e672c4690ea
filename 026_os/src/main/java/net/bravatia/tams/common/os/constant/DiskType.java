/*
 * Classifies a disk path as data, root or swap by its ending, and supplies each constant's name
 * and description for combobox display.
 */
package net.bravatia.tams.common.os.constant;

import net.bravatia.tams.common.constant.dic.intf.IEnumCombobox;

import org.apache.commons.lang3.StringUtils;

public enum DiskType implements IEnumCombobox {
	data("数据分区"), root("系统根", "-root"), swap("交换分区", "-swap");

	private final String desc;
	private final String difstr;

	private DiskType(String desc) {
		this(desc, null);
	}

	private DiskType(String desc, String difstr) {
		this.desc = desc;
		this.difstr = difstr;
	}

	public String getDesc() {
		return desc;
	}

	@Override
	public String getName() {
		return this.name();
	}

	@Override
	public String getDesc_zh() {
		return this.desc;
	}

	@Override
	public String getDesc_en() {
		return this.name();
	}

	public static DiskType find(String path) {
		if (StringUtils.isEmpty(path)) {
			return null;
		}

		for (DiskType ele : values()) {
			// Only root and swap have a suffix, so data is never matched here; for example
			// "vg-root" ends with "-root" and yields root.
			if (ele.difstr != null && path.endsWith(ele.difstr)) {
				return ele;
			}
		}
		// Any non-empty path without a known suffix counts as a data partition.
		return DiskType.data;
	}

}
