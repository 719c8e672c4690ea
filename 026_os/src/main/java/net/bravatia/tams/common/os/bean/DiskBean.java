/*
 * Holds one disk's path, capacity and size unit, with accessors generated by Lombok's @Data.
 */
package net.bravatia.tams.common.os.bean;

import lombok.Data;
import net.bravatia.tams.common.constant.dic.SizeUnit;
import net.bravatia.tams.common.os.constant.DiskType;

@Data
public class DiskBean {
	private String path;
	private double capacity;
	private SizeUnit sizeUnit;

	/**
	 * Recomputed from path on every call and never stored, so it is null while path is null or
	 * empty.
	 */
	public DiskType getDiskType() {
		return DiskType.find(path);
	}
}
