/*
 * One row of docker ps output, one String per column, with Lombok-generated accessors.
 */
package net.bravatia.tams.common.os.bean;

import lombok.Data;

/**
 * docker ps 的一行
 */
@Data
public class DockContainer {
	private String containerId;
	private String image;
	private String command;
	private String created;
	private String status;
	private String ports;
	private String names;
}
