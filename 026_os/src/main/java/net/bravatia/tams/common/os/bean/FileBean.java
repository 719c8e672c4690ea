/*
 * One parsed ls -l line: permission, group, user, byte size, modification time and name.
 */
package net.bravatia.tams.common.os.bean;

import java.util.Date;

import lombok.Data;

/**
 * ls -l 的一行
 */
@Data
public class FileBean {
	private String permission;
	private String group;
	private String user;
	private long size;
	private Date lastUpdateTime;
	private String fileName;
}
