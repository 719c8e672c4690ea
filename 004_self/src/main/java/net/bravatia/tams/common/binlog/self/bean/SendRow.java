/*
 * One changed row as before and after column lists; SendBean.toProto copies each list into the
 * proto row and skips any list that is null or empty.
 */
package net.bravatia.tams.common.binlog.self.bean;

import java.io.Serializable;
import java.util.List;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import net.bravatia.tams.common.binlog.self.callback.ICol;

@ToString
@EqualsAndHashCode
@Builder
public class SendRow implements Serializable {
	private static final long serialVersionUID = 1L;
	@Getter
	@Setter
	private List<ICol> before;
	@Getter
	@Setter
	private List<ICol> after;

}
