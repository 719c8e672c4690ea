/*
 * Stores the logger and task id passed to init, then runs the subclass hook initSub, so subclasses
 * see both fields already set.
 */
package net.bravatia.tams.commons.binlog.task;

import ch.qos.logback.classic.Logger;

public abstract class AbsTaskConf implements ITaskConf {
	protected Logger logger;

	protected String taskId;

	@Override
	public final void init(final Logger logger, final String taskId) {
		this.logger = logger;
		this.taskId = taskId;

		this.initSub();
	}

	public abstract void initSub();
}
