/*
 * Serializable counters for sent changes: per-operation counts, how many sends were made, and
 * whether sending is done per table.
 */
package net.bravatia.tams.common.binlog.self.bean;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import net.bravatia.tams.common.constant.dic.YesOrNo;

@ToString
@EqualsAndHashCode
@Builder
public class SendMoniter implements java.io.Serializable {
	@Getter
	@Setter
	private int insertNum;
	@Getter
	@Setter
	private int updateNum;
	@Getter
	@Setter
	private int deleteNum;
	@Getter
	@Setter
	private long sendTimes;// 发送次数
	@Getter
	@Setter
	private YesOrNo sendByTable;// 是否按表单独发送

	/**
	 * @return 平均每毫秒多少个
	 */
	public long numPerMilSec() {
		// Total count divided by sendTimes, truncated: 7 changes over 2 sends gives 3.
		return (this.insertNum + this.updateNum + this.deleteNum) / this.sendTimes;
	}

}
