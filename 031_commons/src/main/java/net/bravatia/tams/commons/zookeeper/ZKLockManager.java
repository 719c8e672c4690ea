/*
 * Takes a lock under lockRoot by creating an ephemeral sequential child whose data records the
 * host, then sorting the children; the lowest name holds the lock. A waiting caller watches only
 * the child just ahead of its own. When that child is deleted the check repeats, and the caller's
 * watcher fires once its own child is the lowest. unlock deletes the given child, and because the
 * children are ephemeral, a lost session also frees the lock.
 */
package net.bravatia.tams.commons.zookeeper;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

import net.bravatia.tams.common.binlog.self.bean.Host;
import net.bravatia.tams.common.exception.ExceptAll;
import net.bravatia.tams.common.exception.ProjectExceptionRuntime;

import org.apache.zookeeper.CreateMode;
import org.apache.zookeeper.KeeperException;
import org.apache.zookeeper.Watcher;
import org.apache.zookeeper.Watcher.Event.EventType;
import org.apache.zookeeper.ZooDefs;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 基于临时顺序节点的分布式锁：序号最小的节点持有锁，其它节点监视紧挨在前的节点
 */
public class ZKLockManager {
	private static final Logger log = LoggerFactory.getLogger(ZKLockManager.class);
	private final String lockRoot;
	private final Host host;

	public ZKLockManager(String lockRoot, Host host) {
		this.lockRoot = lockRoot;
		this.host = host;
	}

	/**
	 * 建立锁节点。返回[0]排在前面的节点(已持有锁时为空串)，[1]自己的节点；未取得锁时，取得锁后调用watcher
	 */
	public String[] lock(Watcher watcher) {
		ZK zk = ZK.getInstance();
		zk.createMultilevelNode(lockRoot);
		JSONObject holder = new JSONObject();
		holder.put("hostName", host.getHostName());
		holder.put("hostIp", host.getHostIp());
		holder.put("port", host.getPort());
		try {
			// ZooKeeper appends a zero-padded sequence number to "lock-", so sorting the names as
			// strings orders them by creation.
			String own = zk.getZk().create(lockRoot + "/lock-", holder.toJSONString().getBytes(StandardCharsets.UTF_8),
					ZooDefs.Ids.OPEN_ACL_UNSAFE, CreateMode.EPHEMERAL_SEQUENTIAL);
			String prev = watchPrev(own, watcher);
			// The caller passes element [1] to unlock when done; a null element [0] means its own
			// node was already gone.
			return new String[] { prev, own };
		} catch (Exception e) {
			throw new ProjectExceptionRuntime(ExceptAll.Project_default, "加锁失败：" + lockRoot, e);
		}
	}

	/**
	 * 监视前一个节点，前一个节点删除后再检查，直到自己最小时调用watcher；自己最小时返回空串，自己的节点已删除时返回null
	 */
	private String watchPrev(String own, Watcher watcher) throws KeeperException, InterruptedException {
		ZK zk = ZK.getInstance();
		while (true) {
			List<String> children = zk.getZk().getChildren(lockRoot, false);
			Collections.sort(children);
			// Strips lockRoot and the slash: for own "/zorro/locks/t1/lock-0000000003" this looks
			// up "lock-0000000003".
			int index = children.indexOf(own.substring(lockRoot.length() + 1));
			if (index < 0) {
				return null;
			} else if (index == 0) {
				return "";
			}
			// With children lock-0000000001 and lock-0000000003, and own at index 1, the watched
			// node is lock-0000000001.
			String prev = lockRoot + "/" + children.get(index - 1);
			Watcher prevWatcher = event -> {
				if (event.getType() == EventType.NodeDeleted) {
					try {
						// Rechecks on deletion, because other nodes may still sit further ahead;
						// the caller's watcher fires only when its own node has become the lowest.
						if ("".equals(watchPrev(own, watcher))) {
							watcher.process(event);
						}
					} catch (Exception e) {
						log.error("重新监视锁节点失败", e);
					}
				}
			};
			// exists both checks the node and sets the watch. If the node ahead vanished in
			// between, the loop reads the children again instead of waiting on a missing node.
			if (zk.getZk().exists(prev, prevWatcher) != null) {
				log.info("锁[{}]由[{}]持有，等待", lockRoot, prev);
				return prev;
			}
		}
	}

	public void unlock(String lockPath) {
		try {
			// Version -1 deletes the node regardless of version; a node that is already missing
			// counts as released.
			ZK.getInstance().getZk().delete(lockPath, -1);
			log.info("已释放锁[{}]", lockPath);
		} catch (KeeperException.NoNodeException e) {
			// 已经不存在
		} catch (Exception e) {
			throw new ProjectExceptionRuntime(ExceptAll.Project_default, "释放锁失败：" + lockPath, e);
		}
	}
}
