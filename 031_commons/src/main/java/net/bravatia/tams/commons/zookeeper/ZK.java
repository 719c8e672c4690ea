/*
 * Holds one ZooKeeper session per process, opened on the first getInstance() and closed by
 * destroy(); after destroy, the next getInstance() opens a new session. The constructor blocks
 * until the session reports SyncConnected or the session timeout passes. The helpers build
 * persistent node paths, read a node's JSON into an object, and overwrite a node's data. Reads and
 * path creation throw ProjectExceptionRuntime on failure, while updateNode logs the error and
 * returns null.
 */
package net.bravatia.tams.commons.zookeeper;

import com.alibaba.fastjson.JSON;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import net.bravatia.tams.common.Conf;
import net.bravatia.tams.common.exception.ExceptAll;
import net.bravatia.tams.common.exception.ProjectExceptionRuntime;

import org.apache.zookeeper.CreateMode;
import org.apache.zookeeper.KeeperException;
import org.apache.zookeeper.Watcher.Event.KeeperState;
import org.apache.zookeeper.ZooDefs;
import org.apache.zookeeper.ZooKeeper;
import org.apache.zookeeper.data.Stat;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 进程内共享的ZooKeeper连接，地址取配置zookeeper.server.constr，会话超时zookeeper.session.timeout(毫秒)
 */
public class ZK {
	private static final Logger log = LoggerFactory.getLogger(ZK.class);
	/**
	 * volatile so that the double-checked getInstance() never sees a half-built instance published
	 * by another thread.
	 */
	private static volatile ZK INSTANCE;

	private final ZooKeeper zk;

	private ZK() {
		String constr = Conf.get("zookeeper.server.constr");
		// The same value serves as the session timeout and as the longest wait for the first
		// connection.
		int timeout = Integer.parseInt(Conf.get("zookeeper.session.timeout"));
		CountDownLatch connected = new CountDownLatch(1);
		try {
			// The watcher counts down on SyncConnected, which releases the wait below.
			this.zk = new ZooKeeper(constr, timeout, event -> {
				if (event.getState() == KeeperState.SyncConnected) {
					connected.countDown();
				}
			});
			// If the wait runs out, the session is closed. This failure, like any other inside the
			// try, leaves as a ProjectExceptionRuntime carrying the connect string.
			if (!connected.await(timeout, TimeUnit.MILLISECONDS)) {
				this.zk.close();
				throw new ProjectExceptionRuntime(ExceptAll.project_timeout, "连接zookeeper超时：" + constr);
			}
		} catch (Exception e) {
			throw new ProjectExceptionRuntime(ExceptAll.Project_default, "连接zookeeper失败：" + constr, e);
		}
		log.info("已连接zookeeper:[{}]", constr);
	}

	public static ZK getInstance() {
		if (INSTANCE == null) {
			synchronized (ZK.class) {
				if (INSTANCE == null) {
					INSTANCE = new ZK();
				}
			}
		}
		return INSTANCE;
	}

	/**
	 * Holds the same class lock as the creation block in getInstance, so a close cannot interleave
	 * with a new instance being built.
	 */
	public static synchronized void destroy() {
		if (INSTANCE != null) {
			try {
				INSTANCE.zk.close();
			} catch (InterruptedException e) {
				// Restores the interrupt flag; the instance is dropped anyway.
				Thread.currentThread().interrupt();
			}
			INSTANCE = null;
		}
	}

	public ZooKeeper getZk() {
		return zk;
	}

	/**
	 * 逐级建立持久节点，已有的跳过
	 */
	public void createMultilevelNode(String path) {
		StringBuilder cur = new StringBuilder();
		// For "/zorro/locks/t1" the parts are "", "zorro", "locks" and "t1". The empty part is
		// skipped, and /zorro, /zorro/locks and /zorro/locks/t1 are checked and created in that
		// order, each with empty data.
		for (String name : path.split("/")) {
			if (name.isEmpty()) {
				continue;
			}
			cur.append('/').append(name);
			try {
				// exists and create are separate calls, so another client can create the node in
				// between; the resulting NodeExistsException is swallowed below.
				if (zk.exists(cur.toString(), false) == null) {
					zk.create(cur.toString(), new byte[0], ZooDefs.Ids.OPEN_ACL_UNSAFE, CreateMode.PERSISTENT);
				}
			} catch (KeeperException.NodeExistsException e) {
				// 别的进程刚建好
			} catch (Exception e) {
				throw new ProjectExceptionRuntime(ExceptAll.Project_default, "创建节点失败：" + cur, e);
			}
		}
	}

	/**
	 * 节点内容(JSON)转成对象，节点为空时返回null
	 */
	public <T> T getDateObj(String path, Class<T> clazz) {
		try {
			byte[] data = zk.getData(path, false, null);
			// Empty data, as Servers.task writes for the pos and counts nodes, yields null instead
			// of a parse error.
			if (data == null || data.length == 0) {
				return null;
			}
			return JSON.parseObject(new String(data, StandardCharsets.UTF_8), clazz);
		} catch (Exception e) {
			throw new ProjectExceptionRuntime(ExceptAll.Project_default, "读取节点失败：" + path, e);
		}
	}

	/**
	 * 写节点内容，失败返回null
	 */
	public Stat updateNode(String path, String data) {
		try {
			// Version -1 overwrites the node whatever its current version is.
			return zk.setData(path, data.getBytes(StandardCharsets.UTF_8), -1);
		} catch (Exception e) {
			log.error("更新节点失败：" + path, e);
			return null;
		}
	}
}
