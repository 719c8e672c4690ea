/*
 * Buffers rows per table in memory and writes them to Doris as JSON arrays through
 * DorisStreamLoadBe stream loads. Rows are keyed first by "db`tb" and then by "db`tb`primary key",
 * so a later row with the same key replaces the earlier one before it is loaded. A table is loaded
 * once its buffer reaches 10000 keys during sink, and a scheduled task loads every table every 300
 * seconds; both paths take the same write lock. On failure an alert is sent, the checkpoint is
 * deleted using lastFlushTime and the JVM exits; a shutdown hook also deletes the checkpoint.
 */
package net.bravatia.tams.common.doris.constant;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.google.common.collect.Maps;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import net.bravatia.tams.common.apiext.CollectionUtil;
import net.bravatia.tams.common.apiext.LoggerUtil;
import net.bravatia.tams.common.binlog.alone.DuckulaAssit;
import net.bravatia.tams.common.binlog.alone.ListenerConf;
import net.bravatia.tams.common.binlog.alone.PluginAssit;
import net.bravatia.tams.common.binlog.alone.binlog.bean.Rule;
import net.bravatia.tams.common.constant.JvmStatus;
import net.bravatia.tams.common.constant.ods.AddColName;
import net.bravatia.tams.common.doris.bean.CheckPointConfig;
import net.bravatia.tams.common.doris.bean.DorisConfig;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DorisSinkV1 {
	
	private static final Logger log = LoggerFactory.getLogger(DorisSinkV1.class);
	/**
	 * flushCache recovers db and tb by splitting this key on the backtick, so the format and that
	 * split must stay in step.
	 */
	private static final String tbFullNameFormate = "%s`%s"; // tbFullName==数据库 分割符 表名
	private static final String tbDataKeyFormate = "%s`%s`%s"; // tbFullName + 分隔符 + 主键组合

	/**
	 * Set at construction and after each timed flushCache returns; it is the time handed to
	 * deleteChk on failure and on shutdown.
	 */
	private Long lastFlushTime = 0L; // 上次写入时间
	private final Integer flushCacheSeconds = 300; // 定时写入时间
	private final Integer flushCacheSize = 10000; // 定时写入条数


	/**
	 * Outer key is the table full name, inner HashMap maps data key to row; the inner maps are not
	 * thread-safe, so they are only changed while wLock is held.
	 */
	private final ConcurrentHashMap<String, Map<String, Object>> cacheMap = new ConcurrentHashMap();

	private final DorisConfig dorisConfig;
	private final CheckPointConfig checkPointConfig;
	
	private final CheckpointService checkpointService;
	private final DorisStreamLoadBe dorisStreamLoadBe;
	/**
	 * Only the write lock is ever taken, so this fair lock works as one mutex between sink and
	 * flushCache.
	 */
	private final ReadWriteLock rwl = new ReentrantReadWriteLock(true);
	private final Lock wLock = rwl.writeLock();
	private final long tryLockWaiteTime = 60;
	
	
	/**
	 * The timer and shutdown hook start here; the first timed flush runs 300 seconds after
	 * construction.
	 */
	public DorisSinkV1(DorisConfig  dorisConfig,CheckPointConfig  checkPointConfig) {
		this.dorisConfig = dorisConfig;
		this.checkPointConfig=checkPointConfig;
		this.checkpointService=new CheckpointService(checkPointConfig);
		this.dorisStreamLoadBe=new DorisStreamLoadBe(dorisConfig);
		this.lastFlushTime = System.currentTimeMillis();
		this.addTimerFlush();
		this.addShutdownHook();
	}

	
	
	
	/**
	 * 写入缓存
	 * @param db
	 * @param tb
	 * @param primaryKeyVales
	 * @param data
	 * @throws Exception
	 */
	public void sink(String db, String tb, String primaryKeyVales, Map<String, String> data) throws Exception {
		// If the lock is not obtained within the wait time, the call fails without touching the
		// cache.
		if (!wLock.tryLock(tryLockWaiteTime, TimeUnit.SECONDS)) {
			throw new TimeoutException("获取写锁超时");
		}
		try {
			String tbFullName = String.format(tbFullNameFormate, db, tb);
			String dataKey = String.format(tbDataKeyFormate, db, tb, primaryKeyVales);

			Map<String, Object> tbData = cacheMap.get(tbFullName);
			// A table's first row goes into a new map without a size check, so a flush is only
			// triggered from the else branch.
			if (tbData == null) {
				Map<String, Object> tbDataNew = Maps.newHashMap();
				tbDataNew.put(dataKey, data);
				cacheMap.put(tbFullName, tbDataNew);
			} else {
				tbData.put(dataKey, data);
				// Example: the 10000th distinct key for a table triggers a load of all 10000 rows;
				// a repeated key overwrites and does not raise the size.
				if (tbData.size() >= flushCacheSize) {
					log.info("表满写入开始 ,tbFullName={},tbSize={}", tbFullName, tbData.size());
					this.flush(tbFullName, db, tb);
					log.info("表满写入完成 ,tbFullName={}", tbFullName);
				}
			}

			return;
		} catch (Exception e) {
			log.error("消费binlog异常", e);
			// A failed sink sends an alert, deletes the checkpoint and exits the JVM through
			// LoggerUtil.exit.
			rmChkAndExitJvm(e);// 失败退出jvm
			throw e;
		} finally {
			wLock.unlock();
		}
	}
	
	
    /**
     * Loads directly without the cache or the lock: events are grouped by the target db and table
     * from PluginAssit.getNewDbTb, every item of an event becomes one JSON object, and each group
     * is sent in one flushAndRetry call.
     */
    public void doBusiAsyncTrue(boolean isSplit, boolean logicDel,Map<Rule, List<Pair<ListenerConf.DuckulaEvent, Map<AddColName, Serializable>>>> sendDataCase) {
    
    
    	if (MapUtils.isEmpty(sendDataCase)) {
    		return;
    	}
    	Map<Pair<String, String>, ArrayNode> datas = new HashMap<Pair<String, String>, ArrayNode>();
    	for (Rule rule : sendDataCase.keySet()) {
    		// 处理数据
    		List<Pair<ListenerConf.DuckulaEvent, Map<AddColName, Serializable>>> list = sendDataCase.get(rule);
    		for (Pair<ListenerConf.DuckulaEvent, Map<AddColName, Serializable>> data : list) {
    			ListenerConf.DuckulaEvent event = data.getLeft();
    			Pair<String, String> ele = PluginAssit.getNewDbTb(rule, event);
    			ArrayNode json = datas.get(ele);
    			json = json == null ? JsonNodeFactory.instance.arrayNode() : json;
    			for (int i = 0; i < event.getItemsCount(); i++) {
    				Map<String, String> valueMap = new HashMap<>();
    				valueMap.putAll(DuckulaAssit.getValueMap(event, i));
    				if (MapUtils.isNotEmpty(data.getRight())) {
    					for (AddColName addColName : data.getRight().keySet()) {
    						String colNameTrue = addColName.getColNameTrue();
    						// Columns already present in the row keep their value; added columns
    						// only fill names the row lacks.
    						if (!valueMap.containsKey(colNameTrue)) {
    							valueMap.put(colNameTrue, String.valueOf(data.getRight().get(addColName)));
    						}
    					}
    				}
    				CollectionUtil.filterNull(valueMap, 4);

    				json.addPOJO(valueMap);
    			}
    			datas.put(ele, json);
    		}
    	}
    	
    	// The first target that fails throws, so targets later in the loop are not loaded while
    	// earlier ones stay loaded.
    	for (Pair<String, String> dbTb : datas.keySet()) {
    		try {
				this.dorisStreamLoadBe.flushAndRetry(dbTb.getLeft(), dbTb.getRight(), datas.get(dbTb).toString());
			} catch (Exception e) {
				throw new RuntimeException("批量导入数据有问题", e);
			}
    	}
    	

    }



	/**
	 * 清空缓存
	 */
	private void flush(String tbKey, String db, String tb) throws Exception {
		
		ObjectMapper objmpa = new ObjectMapper();
		// Serialises the table's row maps as one JSON array; the row keys are not part of the
		// payload.
		String data = objmpa.valueToTree(cacheMap.get(tbKey).values()).toString();
		log.info("写入数据开始,tb={},size={}", tb, cacheMap.get(tbKey).values().size());
		try {
			dorisStreamLoadBe.flushAndRetry(db, tb, data);
			// The table's entry is removed only after flushAndRetry succeeds, so rows of a failed
			// load stay in the cache.
			cacheMap.remove(tbKey);
			log.info("写入数据结束,tb={}", tb);
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * 周期写入doris
	 */
     public void flushCache() throws Exception {
    	 if (!wLock.tryLock(tryLockWaiteTime, TimeUnit.SECONDS)) {
    		 throw new TimeoutException("获取写锁超时");
    	 }
    	 try {
    		 log.info("flushCache-start,size={}", cacheMap.size());
 			// Iterating a ConcurrentHashMap while flush removes entries does not throw
 			// ConcurrentModificationException.
 			for (Map.Entry<String, Map<String, Object>> entry : cacheMap.entrySet()) {
 				if (entry.getValue() != null) {
 					this.flush(entry.getKey(), entry.getKey().split("`")[0], entry.getKey().split("`")[1]);
 				}
 			}
    	} catch (Exception e) {
			log.error("缓存写doris异常", e);
			rmChkAndExitJvm(e);// 失败退出jvm
			// The exception is handled here and not rethrown, so the timer's own catch block does
			// not see it.
			return;
		} 
    	finally {
 			wLock.unlock();
 		}

 	}
     
     /**
      * 添加定时写入任务
      */
	private void addTimerFlush() {
		// 创建Timer
		 ScheduledExecutorService scheduledExecutorService = Executors.newScheduledThreadPool(10);
		// 添加任务：延迟flushCacheSeconds秒开始，每flushCacheSeconds秒执行一次该任务。
		scheduledExecutorService.scheduleAtFixedRate(() -> {
			// Exceptions are caught inside the task because scheduleAtFixedRate stops all later
			// runs once a run throws.
			try {
				log.info("定时stream load, size={}", cacheMap.size());
				this.flushCache();
				this.lastFlushTime = System.currentTimeMillis();
			} catch (Exception e) {
				log.error("写doris异常重启：", e);
				this.rmChkAndExitJvm(e);
			}
		}, flushCacheSeconds, flushCacheSeconds, TimeUnit.SECONDS);
	}

	/**
	 * 删除备份chk
	 * 
	 * @param e
	 */
	private void rmChkAndExitJvm(Exception e) {
		// e.getMessage() may be null for some exceptions; it is then reported as "null".
		AlterMessage.alterMsgDataError(this.checkPointConfig.getSourceHost(), String.valueOf(e.getMessage()).toLowerCase());
		// The checkpoint is deleted using the time of the last timed flush before the JVM exits.
		this.checkpointService.deleteChk(lastFlushTime);
		LoggerUtil.exit(JvmStatus.s15);
	}
	
     
     /**
      * 添加关闭钩子
      */
     private void addShutdownHook() {
    	 Runtime.getRuntime().addShutdownHook(new Thread() {
         	public void run() {
         		log.info("----------------------执行关闭进程 钩子开始-------------------------------------");
         		// Runs on JVM shutdown and deletes the checkpoint with the same lastFlushTime as
         		// the failure path.
         		checkpointService.deleteChk(lastFlushTime);
         		log.info("----------------------执行关闭进程 钩子完成-------------------------------------");
         	}
         });
     }

}
