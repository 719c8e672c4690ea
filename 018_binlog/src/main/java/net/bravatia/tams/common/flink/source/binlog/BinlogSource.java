/*
 * Streams DuckulaEvent records into Flink from a ParseLogOnline fetcher and checkpoints the
 * fetcher's current position. The constructors fix the listener and chk class names in the
 * ConnConf. Flink calls restoreState before open, so a saved position is swapped into that
 * ConnConf first. open builds the fetcher from it, run hands the source context to the listener
 * and blocks in read, and cancel closes the fetcher.
 */
package net.bravatia.tams.common.flink.source.binlog;

import java.util.ArrayList;
import java.util.List;

import lombok.extern.slf4j.Slf4j;
import net.bravatia.tams.common.binlog.alone.BusiAssit;
import net.bravatia.tams.common.binlog.alone.ListenerConf.CheckPoint;
import net.bravatia.tams.common.binlog.alone.ListenerConf.ColHis;
import net.bravatia.tams.common.binlog.alone.ListenerConf.ConnConf;
import net.bravatia.tams.common.binlog.alone.ListenerConf.ConnConf.Builder;
import net.bravatia.tams.common.binlog.alone.ListenerConf.DuckulaEvent;
import net.bravatia.tams.common.binlog.alone.ListenerConf.Position;
import net.bravatia.tams.common.binlog.alone.parser.ParseLogOnline;

import org.apache.flink.api.common.functions.RuntimeContext;
import org.apache.flink.configuration.Configuration;
import org.apache.flink.streaming.api.checkpoint.ListCheckpointed;
import org.apache.flink.streaming.api.functions.source.RichSourceFunction;
import org.apache.flink.streaming.api.functions.source.SourceFunction.SourceContext;

@Slf4j
public class BinlogSource extends RichSourceFunction<DuckulaEvent> implements ListCheckpointed<CheckPoint> {

	private static final long serialVersionUID = 1L;

	private ConnConf connConf;
	private ParseLogOnline logFetcher;

	/**
	 * Set as the listener in every ConnConf built here; the cast to FlinkBinlogListener in run
	 * relies on this value.
	 */
	private static final String listener = "net.bravatia.tams.common.flink.source.binlog.FlinkBinlogListener";
	private static final String chk = "net.bravatia.tams.common.binlog.alone.checkpoint.CheckPointMemory";

	public BinlogSource(Builder connConfBuilder) {
		connConfBuilder.setListener(listener);
		connConfBuilder.setChk(chk);
		log.info("====设置chk:{}", chk);
		this.connConf = connConfBuilder.build();
	}

	/**
	 * Starts from the builder BusiAssit.configMap returns for configKey, then overrides its
	 * listener and chk names as the other constructor does.
	 */
	public BinlogSource(String configKey) {
		Builder connConfBuilder = BusiAssit.configMap(configKey);
		connConfBuilder.setListener(listener);
		connConfBuilder.setChk(chk);
		log.info("====设置chk:{}", chk);
		this.connConf = connConfBuilder.build();
	}

	public BinlogSource() {
		this("default");
	}

	@Override
	public void setRuntimeContext(RuntimeContext t) {
		super.setRuntimeContext(t);
	}

	@Override
	public void open(Configuration parameters) throws Exception {
		super.open(parameters);
		// Loading both configured classes through the job's user-code class loader makes open fail
		// with ClassNotFoundException if either is absent, before the fetcher is built.
		getRuntimeContext().getUserCodeClassLoader().loadClass(listener);
		getRuntimeContext().getUserCodeClassLoader().loadClass(chk);
		// Built here rather than in a constructor, so it picks up any position restoreState put
		// into connConf.
		this.logFetcher = new ParseLogOnline(this.connConf.toBuilder());
	}

	@Override
	public List<CheckPoint> snapshotState(long checkpointId, long timestamp) throws Exception {
		// State is always a one-element list holding the fetcher's current CheckPoint, which
		// restoreState reads back as its first entry.
		List<CheckPoint> listState = new ArrayList<>();
		CheckPoint checkPoint = logFetcher.getCheckPointCur();
		listState.add(checkPoint);
		return listState;
	}

	/**
	 * Column history from a restored checkpoint; stays null on a fresh start and is passed to the
	 * fetcher in run.
	 */
	private List<ColHis> colsList = null;

	/**
	 * 恢复状态
	 */
	@Override
	public void restoreState(List<CheckPoint> state) throws Exception {
		// connConf is rebuilt with the saved position so the fetcher created later in open resumes
		// from it.
		Builder newBuilder = this.connConf.toBuilder();
		CheckPoint checkPoint = state.get(0);
		Position pos = checkPoint.getPos();
		log.info("the binlog begin from:{}", pos.getGtids());
		newBuilder.setPos(pos);
		this.connConf = newBuilder.build();
		this.colsList = checkPoint.getColsList();
	}

	@Override
	public void run(SourceContext<DuckulaEvent> ctx) throws Exception {
		// Looks up the listener registered for the configured host and gives it the context, so
		// events it receives are emitted by this source.
		FlinkBinlogListener binlogListener = (FlinkBinlogListener) this.logFetcher.getBuffType().getBinlogListenerProxy()
				.getIBinlogListener(this.connConf.getHost());
		binlogListener.setCtx(ctx);
		((ParseLogOnline) this.logFetcher).setColHis(colsList);
		((ParseLogOnline) this.logFetcher).read();
	}

	@Override
	public void cancel() {
		// logFetcher is still null if cancel comes before open has built it.
		if (this.logFetcher != null) {
			log.info("============cancel the logFetcher");
			this.logFetcher.close();
		}
	}

}
