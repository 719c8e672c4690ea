/*
 * Jackson binds one release entry into these fields, ignoring unknown JSON properties; Lombok
 * @Data supplies the accessors.
 */
package net.bravatia.tams.common.kubernetes.helm.po;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Data;

/**
 * helm list -o json 中的一个发布
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class HelmInst {
	private String name;
	private String namespace;
	private String revision;
	private String status;
	private String chart;
}
