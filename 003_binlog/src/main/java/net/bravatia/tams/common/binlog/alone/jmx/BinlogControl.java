/*
 * Exposes binlog reading progress over JMX by reading the parser's current position and the
 * pending-work count from its buffer type's proxy.
 */
package net.bravatia.tams.common.binlog.alone.jmx;

import lombok.Data;
import net.bravatia.tams.common.binlog.alone.parser.ParseLogOnline;

@Data
public class BinlogControl implements BinlogControlMBean {

	private final ParseLogOnline parseLogOnline;

	public BinlogControl(ParseLogOnline parseLogOnline) {
		this.parseLogOnline = parseLogOnline;
	}

	@Override
	public String getCurPos() {
		return parseLogOnline.getCurpos().getTimeStr();
	}

	@Override
	public int getUndoSize() {
		long undoSize = this.parseLogOnline.getBuffType().getBinlogListenerProxy().getCurDoWithSize()
				.getUndoSize().get();
		// Narrowing to int drops the high bits if the count goes beyond the int range.
		return new Long(undoSize).intValue();
	}

	@Override
	public int getDelayTime() {
		// The delay is in milliseconds, measured from the commit time at the current read
		// position.
		long deff = System.currentTimeMillis() - parseLogOnline.getCurpos().getTime();
		return new Long(deff).intValue();
	}

}
