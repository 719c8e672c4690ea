/*
 * Decodes the body of a row-based binlog event into row images and hands them, in batches, to the
 * given senders. parseBody reads the table id, finds the table map on the Host held under
 * "zorro-host", then reads the column bitmaps and loops over row images through paseRow, which
 * calls the parent's paseCol for each value. Subclasses only fix optType and version.
 */
package net.bravatia.tams.commons.binlog.event.rows;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import net.bravatia.tams.commons.Conf;
import net.bravatia.tams.commons.Result;
import net.bravatia.tams.commons.apiext.ByteUtil;
import net.bravatia.tams.commons.apiext.StringUtil;
import net.bravatia.tams.commons.beans.Host;
import net.bravatia.tams.commons.binlog.bean.EventBean;
import net.bravatia.tams.commons.binlog.bean.SendBean;
import net.bravatia.tams.commons.binlog.bean.SendRow;
import net.bravatia.tams.commons.binlog.bean.TableMapBean;
import net.bravatia.tams.commons.binlog.event.AbsEvent;
import net.bravatia.tams.commons.binlog.sender.ISender;
import net.bravatia.tams.commons.callback.ICol;
import net.bravatia.tams.commons.constant.OptType;
import net.bravatia.tams.commons.thread.PerthreadManager;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class RowsEvent extends AbsEvent {
	private static final Logger log = LoggerFactory.getLogger(RowsEvent.class);
	/**
	 * Static, so it is shared by every instance: the largest batch passed to doSend. It is parsed
	 * from "zorro.sender.max" with "400" as fallback and replaced by the callback below whenever
	 * that key is reloaded.
	 */
	private static int maxRows = Integer
			.parseInt(StringUtil.hasNull(Conf.get("zorro.sender.max"), "400"));

	static {
		Conf.addCallBack("zorro.sender.max", new Conf.Callback() {
			@Override
			public void doReshConf(Properties newConf) {
				RowsEvent.maxRows = Integer.parseInt(newConf.getProperty("zorro.sender.max"));
			}
		}, "zorro.sender.max");
	}

	/**
	 * Set by the V1/V2 subclass constructors; 2 makes parseBody skip the extra-data block.
	 */
	protected int version = 1;
	protected long tableId;
	protected int flags;
	protected long columnCount;
	/**
	 * Bit i set means column i is present in the row image; bitmap2 is filled only for updates and
	 * describes the after image.
	 */
	protected byte[] columnsPresentBitmap1;
	protected byte[] columnsPresentBitmap2;
	protected TableMapBean table;
	protected OptType optType;

	public RowsEvent(EventBean event) {
		super(event);
	}

	@Override
	public final Result parseBody(ISender... senders) {
		int postHeadLength = event.getHead().getEventType().getPostHeaderLength();
		if (postHeadLength == -1) {// 第一个事件，一定是FormatDescriptionEvent才有
			return Result.getError("\u6ca1\u6709\u521d\u59cb\u5316\uff0cFormatDescription\u4e8b\u4ef6\u5fc5\u987b\u7b2c\u4e00\u4e2a\u8bfb.");
		}
		// A 6-byte post-header carries a 4-byte table id; any other length means a 6-byte one.
		if (postHeadLength == 6) {
			tableId = logBuffer.getInt32();
		} else {
			tableId = logBuffer.getLong48();
		}
		Host hostpre = (Host) PerthreadManager.getInstance().createValue("zorro-host")
				.get();
		// The table map must already be recorded on this Host under the same id; otherwise no rows
		// are read.
		table = hostpre.findTableMapBean(tableId);
		if (table == null) {
			return Result.getError("no table" + tableId);
		}

		flags = logBuffer.getInt16();
		if (this.version == 2) {
			// The v2 extra-data length counts its own two bytes, so only length minus 2 remain to
			// skip.
			int extraDataLength = logBuffer.getInt16();
			logBuffer.forward(extraDataLength - 2);
		}
		this.columnCount = logBuffer.getPackedLong();
		// One bit per column, rounded up: 10 columns give (10+7)/8 = 2 bytes.
		int presentBitmap1Length = ((int) this.columnCount + 7) / 8;
		columnsPresentBitmap1 = new byte[presentBitmap1Length];
		logBuffer.fillBytes(this.columnsPresentBitmap1, 0, this.columnsPresentBitmap1.length);
		if (optType == OptType.update) {
			columnsPresentBitmap2 = new byte[presentBitmap1Length];
			logBuffer.fillBytes(this.columnsPresentBitmap2, 0, this.columnsPresentBitmap2.length);
		}
		List<SendRow> rows = new ArrayList<SendRow>();
		// Each pass consumes one row image, or a before/after pair for updates; for inserts and
		// deletes the single image goes into before and after stays null.
		while (logBuffer.hasRemaining()) {
			List<ICol> row1 = paseRow(this.columnsPresentBitmap1, true);
			List<ICol> row2 = null;
			if (optType == OptType.update) {
				row2 = paseRow(this.columnsPresentBitmap2, false);
			}
			final SendRow sendRow = SendRow.builder().before(row1).after(row2).build();
			rows.add(sendRow);
			// 每满maxRows行发送一次
			if (rows.size() >= maxRows) {
				doSend(rows, senders);
				rows = new ArrayList<SendRow>();
			}
		}
		// With maxRows 400 and 950 rows, the loop sends 400 and 400, and the remaining 150 go
		// here.
		if (CollectionUtils.isNotEmpty(rows)) {
			doSend(rows, senders);
		}
		return Result.getSuc();
	}

	/**
	 * Reads one row image: a null bitmap sized by the number of present columns (9 present give 2
	 * bytes), then a value for each present column. presentIndex counts only present columns and
	 * indexes the null bitmap, while i indexes the table's column arrays.
	 */
	private List<ICol> paseRow(byte[] columnsPresentBitmap, boolean isBefore) {
		int presentBitmapNum = ByteUtil.byteshas1(columnsPresentBitmap);
		int len = (presentBitmapNum + 7) / 8;
		byte[] nulbitmap = logBuffer.getData(len);
		List<ICol> row1 = new ArrayList<ICol>();
		int presentIndex = 0;
		for (int i = 0; i < table.getColumnCount(); i++) { // 挨个遍历每一列
			if ((columnsPresentBitmap[i / 8] & (1 << (i % 8))) != 0) {
				boolean isnull = (nulbitmap[presentIndex / 8] & (1 << (presentIndex % 8))) != 0;
				presentIndex++;
				ICol col = paseCol(table.getColumnTypes()[i],
						table.getCols().get(i), table.getMetaDefs()[i], isnull);
				row1.add(col);
				// A null col is still added, so list positions stay aligned with present columns.
				if (col == null) {
					log.error("\u7b2c[{}]\u5217col\u4e3a\u7a7a\u503c\uff0cbinlog is [{}]", i, isnull);
				} else if (i == 0 && isBefore) {
					log.info("col0:[{}],value:[{}]", table.getCols().get(i), col.getClient());
				}
			}
		}
		return row1;
	}

	/**
	 * Any failure, returned or thrown, makes ret an error, and the last failure wins. With exactly
	 * one sender the batch is resent every 3 seconds until it succeeds, blocking parsing; with
	 * several, one pass is made.
	 */
	private Result doSend(List<SendRow> rows, ISender... senders) {
		Result ret;
		do {
		ret = Result.getSuc();
		for (ISender sender : senders) {
			try {
				SendBean sendBean = SendBean.builder()
				        .columnCount((int)this.columnCount)
						.rows(rows)
						.gtid(event.getGtids())
						.tableMapBean(table)
						.optType(optType)
						.timestamp(event.getHead().getTimestamp())
						.build();
				Result rettemp = sender.sendMsg(sendBean);
				if (!rettemp.isSuc()) {
					ret = rettemp;
				}
			} catch (Throwable e) {
				ret = Result.getError("\u5931\u8d25:" + e.getMessage());
				log.error("\u53d1\u9001\u8005\u8c03\u7528\u5931\u8d25", e);
			}
		}
		// 只有一个发送者：卡住线程，每3秒重试直到成功
		if (senders.length == 1 && !ret.isSuc()) {
				try {
					log.error("\u552f\u4e00\u7684\u53d1\u9001\u8005\u5931\u8d25,\u6682\u505c\u8fdb\u7a0b3\u79d2\uff0c\u4e8b\u4ef6\u4f4d\u7f6e[{}]",
							row(event.getBeginHead()));
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					log.error("\u552f\u4e00\u7684\u53d1\u9001\u8005\u5931\u8d25\uff0c\u4f11\u606f3\u79d2\u65f6\u51fa\u9519");
				}
		}
		} while (senders.length == 1 && !ret.isSuc());
		return ret;
	}

	public OptType getOptType() {
		return optType;
	}
}
