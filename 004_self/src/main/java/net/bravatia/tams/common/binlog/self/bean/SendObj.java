/*
 * Serializable change message built by SendBean.toSendObj, with the schema name in db, the table
 * name in tb, the operation type, the GTID and the changed rows.
 */
package net.bravatia.tams.common.binlog.self.bean;

import java.io.Serializable;
import java.util.List;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import net.bravatia.tams.common.constant.OptType;

@ToString
@EqualsAndHashCode
@Builder
public class SendObj implements Serializable {
	private static final long serialVersionUID = 1L;
	@Getter
	@Setter
	private String db;
	@Getter
	@Setter
	private String tb;
	@Getter
	@Setter
	private OptType optType;
	@Getter
	@Setter
	private String gtid;
	@Getter
	@Setter
	private List<SendRow> rows;

}
