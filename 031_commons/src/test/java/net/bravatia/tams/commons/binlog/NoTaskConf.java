/*
 * A task configuration, passed to Main by class name, that supplies no task, position or counts
 * and accepts updates without storing them. MainTest uses it to check that Main ends with exit 15
 * and its no-task message.
 */
package net.bravatia.tams.commons.binlog;

import net.bravatia.tams.common.Result;
import net.bravatia.tams.common.binlog.self.bean.CountNum;
import net.bravatia.tams.common.binlog.self.bean.Pos;
import net.bravatia.tams.common.binlog.self.bean.Task;
import net.bravatia.tams.commons.binlog.task.AbsTaskConf;

/**
 * An ITaskConf named on Main's command line: it knows no task.
 */
public class NoTaskConf extends AbsTaskConf {
	@Override
	public void initSub() {
		logger.info("NoTaskConf loaded for {}", taskId);
	}

	@Override
	public Task buildTask() {
		// null is the no-task case that MainTest expects Main to end on.
		return null;
	}

	@Override
	public Pos buildPos() {
		return null;
	}

	@Override
	public Result updatePos(Pos pos) {
		return Result.getSuc();
	}

	@Override
	public CountNum buildCountNum() {
		return null;
	}

	@Override
	public Result updateCountNum(CountNum countNum) {
		return Result.getSuc();
	}
}
