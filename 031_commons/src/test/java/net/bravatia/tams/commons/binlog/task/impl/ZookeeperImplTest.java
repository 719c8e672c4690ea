/*
 * Checks how ZookeeperImpl builds a task, a binlog position and counters from ZooKeeper nodes
 * under /zorro. The test writes a task node and an empty position node, then inits the
 * implementation with a logger and the task id. Each later check reads the position node left by
 * the step before, so the steps must run in this order.
 */
package net.bravatia.tams.commons.binlog.task.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.bravatia.tams.common.Conf;
import net.bravatia.tams.common.binlog.self.bean.CountNum;
import net.bravatia.tams.common.binlog.self.bean.Pos;
import net.bravatia.tams.common.binlog.self.bean.Task;
import net.bravatia.tams.commons.zookeeper.ZK;

import org.junit.jupiter.api.Test;
import org.slf4j.LoggerFactory;

import com.alibaba.fastjson.JSONObject;

/**
 * Task, position and counters kept in ZooKeeper; the position rule on a master switch.
 */
class ZookeeperImplTest {
	@Test
	void positionFollowsTheMaster() throws Exception {
		String taskId = "listener-conf-zk";
		Task task = new Task();
		task.setId(taskId);
		task.setIp(Conf.get("binlog.master.ip"));
		task.setPort(Integer.parseInt(Conf.get("binlog.master.port")));
		task.setUser(Conf.get("binlog.master.user"));
		task.setPwd(Conf.get("binlog.master.pwd"));
		ZK zk = ZK.getInstance();
		zk.createMultilevelNode("/zorro/tasks/" + taskId);
		zk.createMultilevelNode("/zorro/pos/" + taskId);
		zk.updateNode("/zorro/tasks/" + taskId, JSONObject.toJSONString(task));
		// The master status is taken once, here, and every position assertion below compares
		// against it.
		Pos master = task.getMastStatus();

		ZookeeperImpl conf = new ZookeeperImpl();
		// init takes a logback Logger, so the slf4j logger is cast; this works only while logback
		// is the bound backend.
		conf.init((ch.qos.logback.classic.Logger) LoggerFactory.getLogger("test"), taskId);
		assertEquals(task.getPort(), conf.buildTask().getPort());

		// empty node: seeded with the master status
		zk.updateNode("/zorro/pos/" + taskId, "");
		assertEquals(master.getPos(), conf.buildPos().getPos());
		assertEquals(master.getFileName(), zk.getDateObj("/zorro/pos/" + taskId, Pos.class).getFileName());

		// same master: the stored position wins
		Pos stored = zk.getDateObj("/zorro/pos/" + taskId, Pos.class);
		// A position unlike the master's shows that buildPos read the stored node.
		stored.setPos(4);
		conf.updatePos(stored);
		assertEquals(4, conf.buildPos().getPos());

		// another master without GTIDs: its position, 10000 back, is stored
		stored.setMasterServerId(master.getMasterServerId() + 1);
		conf.updatePos(stored);
		// Mirrors the rule under test: a master position of 25000 gives 15000, while one of 10004
		// or less is kept as it is.
		long expected = master.getPos() > 10004 ? master.getPos() - 10000 : master.getPos();
		assertEquals(expected, conf.buildPos().getPos());
		// The node is read again to show that buildPos wrote the derived position back, not only
		// returned it.
		assertEquals(expected, zk.getDateObj("/zorro/pos/" + taskId, Pos.class).getPos());

		// The builder sets only insertNum, and that value must survive the round trip through
		// ZooKeeper.
		conf.updateCountNum(CountNum.builder().insertNum(3).build());
		assertEquals(3, conf.buildCountNum().getInsertNum());
	}
}
