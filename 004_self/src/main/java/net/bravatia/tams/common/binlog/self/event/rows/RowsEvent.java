/*
 * Decodes the row images of a row-change event and pushes them to senders in batches. parseBody
 * reads the table id and looks up the table map in the Host kept by PerthreadManager under
 * "zorro-host". It then reads the flags, the column count and the present bitmaps, and calls
 * paseRow until the buffer is empty. Subclass constructors set version and optType before
 * parseBody runs, and optType decides whether a second bitmap and an after image are read. Rows
 * are flushed through doSend each time maxRows have been collected, and once more for the
 * remainder.
 */
package net.bravatia.tams.common.binlog.self.event.rows;

import java.util.ArrayList;
import java.util.List;

import net.bravatia.tams.common.Conf;
import net.bravatia.tams.common.Result;
import net.bravatia.tams.common.apiext.ByteUtil;
import net.bravatia.tams.common.apiext.StringUtil;
import net.bravatia.tams.common.binlog.self.bean.EventBean;
import net.bravatia.tams.common.binlog.self.bean.Host;
import net.bravatia.tams.common.binlog.self.bean.SendBean;
import net.bravatia.tams.common.binlog.self.bean.SendRow;
import net.bravatia.tams.common.binlog.self.bean.TableMapBean;
import net.bravatia.tams.common.binlog.self.callback.ICol;
import net.bravatia.tams.common.binlog.self.event.AbsEvent;
import net.bravatia.tams.common.binlog.self.sender.ISender;
import net.bravatia.tams.common.constant.OptType;
import net.bravatia.tams.common.thread.threadlocal.PerthreadManager;

import org.apache.commons.collections.CollectionUtils;

import lombok.Getter;
import lombok.extern.slf4j.Slf4j;

@Slf4j
public abstract class RowsEvent extends AbsEvent {
	/**
	 * Batch size, read once at class load from zorro.sender.max with "400" as the fallback passed
	 * to StringUtil.hasNull; a non-numeric value makes Integer.parseInt fail and class
	 * initialization fail with it.
	 */
	private static int maxRows = Integer.parseInt(StringUtil.hasNull(Conf.get("zorro.sender.max"), "400"));
	/**
	 * Set to 1 or 2 by the concrete subclasses; 2 makes parseBody skip an extra-data block after
	 * the flags.
	 */
	protected int version = 1;
	protected long tableId;
	protected int flags; // 占用2字节
	protected long columnCount;// 列数
	protected byte[] columnsPresentBitmap1;// 表示列是否出现的比特图
	/**
	 * Filled only for updates, where it describes the after image; null for other operations.
	 */
	protected byte[] columnsPresentBitmap2;// 表示列是否出现的比特图（更新后的行）

	protected TableMapBean table;
	/**
	 * Set by the Delete, Update and Write subclass constructors; BinglogReadByFile reads it to
	 * count events by type.
	 */
	@Getter
	protected OptType optType;

	public RowsEvent(EventBean event) {
		super(event);
	}

	@Override
	public final Result parseBody(ISender... senders) {
		// A value of -1 is treated as uninitialized and rejected before any body byte is read.
		int postHeadLength = event.getHead().getEventType().getPostHeaderLength();
		if (postHeadLength == -1) {
			return Result.getError("没有初始化，FormatDescription事件必须第一个读.");
		}
		// With a 6-byte post header the id takes 4 bytes and the flags 2; any other length reads
		// the id as 48 bits.
		if (postHeadLength == 6) {
			tableId = logBuffer.getInt32();
		} else {
			tableId = logBuffer.getLong48();
		}
		Host hostpre = (Host) PerthreadManager.getInstance().createValue("zorro-host").get();
		// An unknown table id ends parsing with an error, and no rows are sent.
		table = hostpre.findTableMapBean(tableId);
		// 判断表是否为null
		if (table == null) {
			return Result.getError("no table" + tableId);
		}

		flags = logBuffer.getInt16();

		if (version == 2) {
			// The stored length counts its own 2 bytes, so only length - 2 bytes remain to skip; a
			// stored value of 2 skips nothing.
			final int extraDataLength = logBuffer.getInt16();
			int varlen = extraDataLength - 2;
			// 跳过前面的字节
			logBuffer.forward(varlen);
		}

		// 读入列数
		columnCount = logBuffer.getPackedLong();
		// One bit per column, rounded up: 10 columns give (10 + 7) / 8 = 2 bytes.
		final int presentBitmap1Length = ((int) columnCount + 7) / 8;
		columnsPresentBitmap1 = new byte[presentBitmap1Length];
		logBuffer.fillBytes(columnsPresentBitmap1, 0, presentBitmap1Length);
		if (optType == OptType.update) {
			columnsPresentBitmap2 = new byte[presentBitmap1Length];
			logBuffer.fillBytes(columnsPresentBitmap2, 0, presentBitmap1Length);
		}

		List<SendRow> rows = new ArrayList<>();
		// Each pass consumes one row, meaning the before image plus the after image for updates,
		// until the buffer is exhausted.
		while (logBuffer.hasRemaining()) {
			List<ICol> before = paseRow(columnsPresentBitmap1, true);
			List<ICol> after = null;
			if (optType == OptType.update) {
				after = paseRow(columnsPresentBitmap2, false);
			}
			SendRow sendRow = SendRow.builder().before(before).after(after).build();
			rows.add(sendRow);
			// Example: 950 rows with maxRows 400 go out as 400, then 400, then the last 150 after
			// the loop.
			if (rows.size() >= maxRows) {
				// 发送数据
				doSend(rows, senders);
				rows = new ArrayList<>();
			}
		}

		// 发送数据
		if (CollectionUtils.isNotEmpty(rows)) {
			doSend(rows, senders);
		}

		// Success is returned once the table is found, whatever the senders returned.
		return Result.getSuc();
	}

	/**
	 * Reads one row image: first a null bitmap of (n + 7) / 8 bytes, n being the byteshas1 result
	 * for the present bitmap, then one value per present column in column order, decoded by
	 * paseCol from the table map's type, column and meta entries.
	 */
	private List<ICol> paseRow(byte[] columnsPresentBitmap, boolean isBefore) {

		int presentBitmapNum = ByteUtil.byteshas1(columnsPresentBitmap);
		final int len = (presentBitmapNum + 7) / 8;
		final byte[] nulbitmap = logBuffer.getData(len);
		List<ICol> row = new ArrayList<>();
		int nullIdx = 0;
		// Loops over the table map's column count, not the event's columnCount; bit i sits in byte
		// i / 8 under mask 1 << (i % 8), so i = 10 tests byte 1 with mask 4.
		for (int i = 0; i < table.getColumnCount(); i++) {
			if ((columnsPresentBitmap[i / 8] & (1 << (i % 8))) != 0) {
				// nullIdx advances only on present columns, so null bits are packed over them: the
				// third present column reads null bit 2, whatever its column index.
				final boolean isnull = (nulbitmap[nullIdx / 8] & (1 << (nullIdx % 8))) != 0;
				nullIdx++;
				ICol col = paseCol(table.getColumnTypes()[i], table.getCols().get(i), table.getMetaDefs()[i], isnull);
				// A null col is still added, keeping list positions aligned with present columns,
				// and is only logged.
				row.add(col);
				if (col == null) {
					log.error("第[{}]列col为空值，binlog is [{}]", i, isnull);
				} else {
					if (i == 0 && isBefore) {
						log.info("col0:[{}],value:[{}]", table.getCols().get(i), col.getClient());
					}
				}
			}
		}
		return row;
	}

	/**
	 * Builds a SendBean for each sender and keeps the last failed result or thrown exception; with
	 * several senders it makes one pass and returns that result.
	 */
	private Result doSend(List<SendRow> rows, ISender... senders) {
		Result ret;
		do {
		ret = Result.getSuc();
		// 发送数据
		for (ISender sender : senders) {
			try {
				SendBean sendBean = SendBean.builder().columnCount((int) columnCount).rows(rows).gtid(event.getGtids()).tableMapBean(table)
						.optType(optType).timestamp(event.getHead().getTimestamp()).build();
				Result rettemp = sender.sendMsg(sendBean);
				if (!rettemp.isSuc()) {
					ret = rettemp;
				}
			} catch (Throwable e) {
				ret = Result.getError("失败:" + e.getMessage());
				log.error("发送者调用失败", e);
			}
		}
		// With exactly one sender, a failure blocks this thread. It retries every 3 seconds, in
		// this loop, until the send succeeds. An interrupt is only logged, and the retries go on.
		if (senders.length == 1 && !ret.isSuc()) {// 唯一的发送者失败后，要停止
				try {
					log.error("唯一的发送者失败,暂停进程3秒，事件位置[{}]", AbsEvent.row(event.getBeginHead()));
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					log.error("唯一的发送者失败，休息3秒时出错");
				}
		}
		} while (senders.length == 1 && !ret.isSuc());
		return ret;
	}

}
