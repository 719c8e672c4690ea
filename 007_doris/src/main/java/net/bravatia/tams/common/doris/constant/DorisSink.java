/*
 * Buffers rows per Doris table and writes them in batches through DorisStreamLoadBe as JSON
 * arrays. sink files each row under a db`tb key and, within that, under db`tb`primaryKey, so a
 * later row with the same key replaces the earlier one. A table is flushed when its buffer reaches
 * flushCacheSize, and every buffered table is flushed once flushCacheSecond has passed since the
 * last timed flush. A successful flush drops that table's buffer.
 */
package net.bravatia.tams.common.doris.constant;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.collect.Maps;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.bravatia.tams.common.doris.bean.DorisConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @Description: 按表缓存数据，达到数量或超时后批量写入doris
 */
public class DorisSink {
	private static final Logger log = LoggerFactory.getLogger(DorisSink.class);

	private static final String TB_FULLNAME_FORMATE = "%s`%s";
	private static final String TB_DATAKEY_FORMATE = "%s`%s`%s";

	private Long lastFlushTime = 0L;

	private Long flushCacheMillis = 180000L;

	/**
	 * Outer key is db`tb and inner key is db`tb`primaryKey; flushCache splits the outer key on the
	 * backtick, so db and table names must not contain one.
	 */
	private final ConcurrentHashMap<String, Map<String, Object>> cacheMap = new ConcurrentHashMap<>();

	private final DorisConfig dorisConfig;

	private final DorisStreamLoadBe dorisStreamLoadBe;

	public DorisSink(DorisConfig dorisConfig) {
		this.dorisConfig = dorisConfig;
		this.dorisStreamLoadBe = new DorisStreamLoadBe(dorisConfig);
		// For example, a setting of 180 seconds becomes 180000 ms, the same as the field's initial
		// value.
		this.flushCacheMillis = dorisConfig.getFlushCacheSecond() * 1000L;
		this.lastFlushTime = System.currentTimeMillis();
	}

	public void sink(String db, String tb, String primaryKeyVales, Map<String, String> data) {
		String tbFullName = String.format(TB_FULLNAME_FORMATE, db, tb);
		String dataKey = String.format(TB_DATAKEY_FORMATE, db, tb, primaryKeyVales);
		Map<String, Object> tbData = cacheMap.get(tbFullName);
		if (tbData == null) {
			Map<String, Object> tbDataNew = Maps.newHashMap();
			tbDataNew.put(dataKey, data);
			cacheMap.put(tbFullName, tbDataNew);
		} else {
			tbData.put(dataKey, data);
			// The size check only runs when the table already had a buffer, so the row that
			// creates a table's buffer never triggers a size flush.
			if (tbData.size() >= dorisConfig.getFlushCacheSize()) {
				log.info("表满写入开始 time to flush cache,tbFullName={},tbSize={}", tbFullName, tbData.size());
				flush(tbFullName, db, tb);
				log.info("表满写入完成 time to flush cache,tbFullName={},tbSize={}", tbFullName, tbData.size());
			}
		}

		long currentTime = System.currentTimeMillis();
		// The timed check runs on every sink call, whether or not a size flush just happened;
		// buffers of idle tables are only written when some later row arrives.
		if (currentTime - lastFlushTime >= flushCacheMillis) {
			log.info("超时刷缓存 time to flush cache,表数量={}", cacheMap.size());
			flushCache();
			lastFlushTime = currentTime;
		}
	}

	/***
	 * @Description 将一张表缓存的数据写入doris，成功后清除该表缓存
	 * @param tbKey 数据类型为 数据库`表名
	 */
	private void flush(String tbKey, String db, String tb) {
		ObjectMapper objmap = new ObjectMapper();
		String data = objmap.valueToTree(cacheMap.get(tbKey).values()).toString();
		log.info("写入数据,tb={},size={}", tb, cacheMap.get(tbKey).values().size());
		try {
			dorisStreamLoadBe.loadJsonArrayAppend(data, db, tb);
			// The buffer is removed only after a successful load, so rows from a failed load stay
			// cached and are sent again on the next flush.
			cacheMap.remove(tbKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void flushCache() {
		for (Map.Entry<String, Map<String, Object>> entry : cacheMap.entrySet()) {
			if (entry.getValue() != null) {
				log.info("flushCache,tb={},size={}", entry.getKey(), entry.getValue().size());
				flush(entry.getKey(),entry.getKey().split("`")[0],entry.getKey().split("`")[1]);
			}
		}
	}
}
