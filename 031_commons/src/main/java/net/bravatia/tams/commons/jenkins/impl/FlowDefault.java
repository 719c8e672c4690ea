/*
 * A flow over a ProjectInfo whose init step does nothing and whose project check returns
 * Result.getSuc() unconditionally, whatever the project holds.
 */
package net.bravatia.tams.commons.jenkins.impl;

import net.bravatia.tams.commons.Result;
import net.bravatia.tams.commons.jenkins.AbsFlow;
import net.bravatia.tams.commons.jenkins.beans.ProjectInfo;

public class FlowDefault extends AbsFlow {

	public FlowDefault(ProjectInfo project) {
		super(project);
	}

	@Override
	protected void init() {

	}

	@Override
	protected Result checkProjectInfo() {
		return Result.getSuc();
	}

}
