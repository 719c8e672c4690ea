/*
 * Lombok-generated holder for insert, update and delete row counts plus three timing values, with
 * builder, accessors, equals, hashCode and toString.
 */
package net.bravatia.tams.commons.binlog.bean;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Data
@Builder
@ToString
@EqualsAndHashCode
@AllArgsConstructor
@NoArgsConstructor
public class CountNum {
	private long insertNum;
	private long updateNum;
	private long deleteNum;
	private long parserDelayTime;
	private long parserAndSendTime;
	private long sendTime;
}
