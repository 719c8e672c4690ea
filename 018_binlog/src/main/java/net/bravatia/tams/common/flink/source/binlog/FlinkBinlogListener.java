/*
 * Forwards each parsed event into the Flink source context; the schema-change and init callbacks
 * do nothing.
 */
package net.bravatia.tams.common.flink.source.binlog;

import lombok.Data;
import net.bravatia.tams.common.Result;
import net.bravatia.tams.common.binlog.alone.ListenerConf.ColHis;
import net.bravatia.tams.common.binlog.alone.ListenerConf.DuckulaEvent;
import net.bravatia.tams.common.binlog.alone.binlog.bean.Rule;
import net.bravatia.tams.common.binlog.alone.binlog.listener.AbsBinlogListener;

import org.apache.flink.streaming.api.functions.source.SourceFunction.SourceContext;

@Data
public class FlinkBinlogListener extends AbsBinlogListener {
	/**
	 * Set by BinlogSource.run through the Lombok setter before reading starts.
	 */
	private SourceContext<DuckulaEvent> ctx;

	@Override
	public Result doAlterTableCallBack(Rule rule, ColHis colHis, String sql) {
		return null;
	}

	@Override
	public void doInit(Rule rule, int index) {

	}

	@Override
	public void doBusiTrue(Rule rule, DuckulaEvent duckulaEvent, boolean isSplit) {

		// Emitting under the checkpoint lock keeps a snapshot from being taken in the middle of an
		// emit.
		synchronized (ctx.getCheckpointLock()) {
			ctx.collect(duckulaEvent);
		}

	}

}
