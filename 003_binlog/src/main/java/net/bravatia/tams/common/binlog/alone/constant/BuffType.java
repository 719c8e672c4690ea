/*
 * Turns a configured buffering-strategy name into a listener proxy that passes parsed binlog
 * events on to their handlers. Each constant holds a fully qualified proxy class name, and that
 * class is loaded by reflection the first time its proxy is asked for. Each proxy keeps per-host
 * maps of binlog listeners and business handlers, which must be filled before events for that host
 * arrive. When an event is sent, the proxy stamps every row with a version number, logs the row
 * keys, and hands the bundle to the subclass's own sendmsg.
 */
package net.bravatia.tams.common.binlog.alone.constant;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import net.bravatia.tams.common.apiext.LoggerUtil;
import net.bravatia.tams.common.apiext.MaxSizeHashMap;
import net.bravatia.tams.common.binlog.alone.DuckulaAssit;
import net.bravatia.tams.common.binlog.alone.ListenerConf;
import net.bravatia.tams.common.binlog.alone.beans.RingBuffMonitor;
import net.bravatia.tams.common.binlog.alone.binlog.bean.PushlishBean;
import net.bravatia.tams.common.binlog.alone.binlog.bean.Rule;
import net.bravatia.tams.common.binlog.alone.binlog.listener.AbsBusi;
import net.bravatia.tams.common.binlog.alone.binlog.listener.IBinlogListener;
import net.bravatia.tams.common.constant.JvmStatus;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum BuffType {
	disruptor("全局有序", "net.bravatia.tams.common.binlog.alone.proxy.Disruptor"), //
	threadpoolsingle("不保证顺序", "net.bravatia.tams.common.binlog.alone.proxy.Threadpoolsingle"), //
	threadpoolmuli("条件顺序", "net.bravatia.tams.common.binlog.alone.proxy.Threadpoolmuli"), //
	no("不使用加速器", "net.bravatia.tams.common.binlog.alone.proxy.No");

	private static final Logger log = LoggerFactory.getLogger(BuffType.class);

	private final String desc;
	private final String binlogListenerProxyClass;

	private BinlogListenerProxy binlogListenerProxy;

	public BinlogListenerProxy getBinlogListenerProxy() {
		// The proxy is built once per constant and reused after that; if loading or instantiating
		// the class throws, the error is logged and LoggerUtil.exit is called with JvmStatus.s15.
		if (binlogListenerProxy == null) {
			try {
				binlogListenerProxy = (BinlogListenerProxy) Class
						.forName(binlogListenerProxyClass).newInstance();
			} catch (Exception e) {
				log.error("创建代理类失败", e);
				LoggerUtil.exit(JvmStatus.s15);
			}
		}
		return binlogListenerProxy;
	}

	BuffType(String desc, String binlogListenerProxyClass) {
		this.desc = desc;
		this.binlogListenerProxyClass = binlogListenerProxyClass;
	}

	/**
	 * The name is matched case-insensitively; an unknown name, or null (equalsIgnoreCase returns
	 * false for it), falls back to no.
	 */
	public static BuffType get(String name) {
		for (BuffType checksum : BuffType.values()) {
			if (checksum.name().equalsIgnoreCase(name)) {
				return checksum;
			}
		}
		return no;
	}

	public String getDesc() {
		return desc;
	}

	public abstract static class BinlogListenerProxy {
		// 辅助服务,放在反射创建的代理类中统一初始化
		private final Map<String, IBinlogListener> listermap = new HashMap<String, IBinlogListener>();
		private final Map<String, AbsBusi> doWithMap = new HashMap<String, AbsBusi>();

		public void putIBinlogListener(String host, IBinlogListener binlogListener) {
			listermap.put(host, binlogListener);
		}

		public IBinlogListener getIBinlogListener(String host) {
			return listermap.get(host);
		}

		/**
		 * Builds the business handler for this connection through BusiAdapt and stores it under
		 * the connection's host, replacing any earlier one.
		 */
		public synchronized void putBusiDowithAdapt(ListenerConf.ConnConf connConf) {
			AbsBusi innerBusis = BusiAdapt.putInnerBusis(connConf);
			doWithMap.put(connConf.getHost(), innerBusis);
		}
		// end 辅助服务

		// 子类的类容修改开始
		protected abstract void sendmsg(PushlishBean pushlishBean);

		/**
		 * Shared by all sendmsg calls on this proxy, this holds the last version given to each row
		 * key; it is created with capacity 10000.
		 */
		private volatile MaxSizeHashMap<String, Long> versionMap = new MaxSizeHashMap<>(10000);

		/**
		 * Listeners are looked up by host, so an unregistered host gives null listeners in the
		 * bean.
		 */
		public final void sendmsg(String host, Rule rule, ListenerConf.DuckulaEvent.Builder duckulaEventBuilder) {
			PushlishBean pushlishBean = new PushlishBean();
			pushlishBean.setRule(rule);
			pushlishBean.setEventBuilder(duckulaEventBuilder);
			pushlishBean.setBinlogListener(listermap.get(host));
			pushlishBean.setBusiListener(doWithMap.get(host));
			pushlishBean.setVersionMap(versionMap);

			StringBuffer buff = new StringBuffer();
			for (int i = 0; i < duckulaEventBuilder.getItemsCount(); i++) {
				ListenerConf.DuckulaEventItem.Builder duckulaEventItem = duckulaEventBuilder.getItemsBuilder(i);
				// The row key is built with "`" as its separator, and its string form is the key
				// into versionMap.
				Serializable key = DuckulaAssit.getKeyJoin(duckulaEventBuilder, i, "`");

				String idstr = String.valueOf(key);
				buff.append(idstr);
				buff.append(",");
				long logicDotrans = duckulaEventBuilder.getCommitTime();
				// 同一秒内同一主键的多次变更，版本号依次递增
				if (versionMap.containsKey(idstr)) {
					// Example: if the stored version is 5000 and the commit time is 5200, both
					// fall in second 5, so the version becomes 5001; a commit time of 6100 is in a
					// new second and is stored as is.
					if (versionMap.get(idstr) / 1000 == logicDotrans / 1000) {
						logicDotrans = versionMap.get(idstr) + 1;
						versionMap.put(idstr, logicDotrans);
					} else {
						versionMap.put(idstr, logicDotrans);
					}
				} else {
					versionMap.put(idstr, logicDotrans);
				}
				// The chosen version is written back onto the item in the builder, so the subclass
				// sees it.
				duckulaEventItem.setVersion(logicDotrans);
			}

			log.info("sendmsg table:{} count:{} ids:{}", pushlishBean.getEventBuilder().getTb(),
					pushlishBean.getEventBuilder().getItemsCount(), buff.toString());

			this.sendmsg(pushlishBean);
		}

		public abstract RingBuffMonitor getCurDoWithSize();

		public abstract void close();

		// 子类的类容修改结束
	}
}
