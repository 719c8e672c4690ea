/*
 * Contract for a per-task store that loads the task's details and reads and writes its position
 * and counters; init supplies the logger and task id that the implementation's other methods
 * depend on.
 */
package net.bravatia.tams.commons.binlog.task;

import ch.qos.logback.classic.Logger;

import net.bravatia.tams.common.Result;
import net.bravatia.tams.common.binlog.self.bean.CountNum;
import net.bravatia.tams.common.binlog.self.bean.Pos;
import net.bravatia.tams.common.binlog.self.bean.Task;

public interface ITaskConf {
	// 建立自己的任务信息
	public Task buildTask();

	// 根据任务信息去得位点信息
	public Pos buildPos();

	public Result updatePos(Pos pos);

	public CountNum buildCountNum();

	public Result updateCountNum(CountNum countNum);

	// 初始化连接
	public void init(Logger logger, String taskId);
}
