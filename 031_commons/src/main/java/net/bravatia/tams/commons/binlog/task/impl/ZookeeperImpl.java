/*
 * Keeps one task's details, binlog position and counters in ZooKeeper nodes, each under a fixed
 * root and keyed by the task id. init must run first, because initSub fetches the shared ZK
 * instance. buildTask caches the task it reads. buildPos reconciles the task's own position with
 * the stored one, and the update methods write beans back as JSON.
 */
package net.bravatia.tams.commons.binlog.task.impl;

import com.alibaba.fastjson.JSONObject;

import net.bravatia.tams.common.Result;
import net.bravatia.tams.common.apiext.StringUtil;
import net.bravatia.tams.common.binlog.self.bean.CountNum;
import net.bravatia.tams.common.binlog.self.bean.Pos;
import net.bravatia.tams.common.binlog.self.bean.Task;
import net.bravatia.tams.commons.binlog.task.AbsTaskConf;
import net.bravatia.tams.commons.zookeeper.ZK;

import org.apache.zookeeper.data.Stat;

public class ZookeeperImpl extends AbsTaskConf {

	/**
	 * These are the node roots; every method appends /taskId to one of them.
	 */
	private final String taskRoot = "/zorro/tasks";
	private final String posRoot = "/zorro/pos";
	private final String countNumRoot = "/zorro/counts";

	private ZK zk;

	private Task task;

	@Override
	public void initSub() {
		this.zk = ZK.getInstance();
		this.zk.createMultilevelNode(this.taskRoot);
	}

	@Override
	public Task buildTask() {
		// After the first successful read, the cached task is returned. A failed read calls
		// ZK.destroy and leaves the result null.
		if (this.task != null) {
			return this.task;
		}
		try {
			String nodePath = String.format("%s/%s", this.taskRoot, this.taskId);
			this.task = this.zk.getDateObj(nodePath, Task.class);
		} catch (Throwable e) {
			ZK.destroy();
		}
		return this.task;
	}

	@Override
	public Pos buildPos() {
		final String path = String.format("%s/%s", this.posRoot, this.taskId);

		if (this.task == null) {
			this.task = this.buildTask();
		}
		if (this.task == null) {
			this.logger.error("取得任务信息失败");
			return null;
		}
		// Starts from the position recorded in the task itself.
		Pos pos = this.task.getMastStatus();

		try {
			final Stat stat = this.zk.getZk().exists(path, false);
			// A missing or empty node is created, seeded with the task's position, and that
			// position is returned.
			if (stat == null || stat.getDataLength() == 0) { // 没有节点
				this.zk.createMultilevelNode(path);
				this.updatePos(pos);
			} else {
				Pos posZk = this.zk.getDateObj(path, Pos.class);
				// A changed master server id means a switchover. Without gtids, the task position
				// steps back 10000 and is written: 50000 becomes 40000, while 9000 stays 9000.
				// With gtids, the stored position wins.
				if (pos.getMasterServerId() != posZk.getMasterServerId()) { // 主备切换,没有gtid时位点回退1W
					if (StringUtil.isNull(pos.getGtids())) {
						int upPos = 10000;
						pos.setPos(pos.getPos() > upPos + 4 ? pos.getPos() - upPos : pos.getPos());
						this.updatePos(pos);
					} else {
						pos = posZk;
					}
					this.logger.error("已做过了主备切换");
				} else {
					pos = posZk;
				}
			}
		} catch (Exception e) {
			// Failures are logged and no position is returned.
			this.logger.error("创建位点信息失败", e);
			return null;
		}

		return pos;
	}

	@Override
	public Result updatePos(Pos pos) {
		String path = String.format("%s/%s", this.posRoot, this.taskId);
		// A null Stat from the write is reported as an error Result.
		Stat stat = this.zk.updateNode(path, JSONObject.toJSONString(pos));
		if (stat == null) {
			this.logger.error("更新位点失败");
			return Result.getError("更新位点失败");
		}
		return Result.getSuc();
	}

	@Override
	public Result updateCountNum(CountNum countNum) {
		String path = String.format("%s/%s", this.countNumRoot, this.taskId);
		// Creates the node path first, so the write has a node to update.
		this.zk.createMultilevelNode(path);
		this.zk.updateNode(path, JSONObject.toJSONString(countNum));
		return Result.getSuc();
	}

	@Override
	public CountNum buildCountNum() {
		String path = String.format("%s/%s", this.countNumRoot, this.taskId);

		try {
			final Stat stat = this.zk.getZk().exists(path, false);
			// A missing node or any read failure yields an empty CountNum from the builder rather
			// than null.
			if (stat == null) {
				this.logger.error("取得统计信息失败,没有路径：{}", path);
				return CountNum.builder().build();
			} else {
				CountNum countNum = this.zk.getDateObj(path, CountNum.class);
				return countNum;
			}
		} catch (Exception e) {
			this.logger.error("取得统计信息失败", e);
		}

		return CountNum.builder().build();
	}
}
