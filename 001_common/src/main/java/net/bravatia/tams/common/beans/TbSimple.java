/*
 * Lombok @Data bean with a builder, holding db, tb, alias and catalog strings.
 */
package net.bravatia.tams.common.beans;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class TbSimple {
	private String db;
	private String tb;
	private String alias;
	private String catalog;
}
