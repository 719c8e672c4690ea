/*
 * Business handler that reads jobName from the input bean and stores a derived jobId in the output
 * bean it was given.
 */
package net.bravatia.tams.common.grpc.connector.busi.grpc;

import net.bravatia.tams.common.connector.beans.CusDynaBean;
import net.bravatia.tams.common.connector.executor.IBusiApp;
import net.bravatia.tams.common.exception.ProjectException;

public class Refresh implements IBusiApp {

	@Override
	public CusDynaBean exe(CusDynaBean inputBean, CusDynaBean outBeanOri) throws ProjectException {
		String jobName = inputBean.getStrValueByName("jobName");
		// For jobName "x" this sets jobId to "hello,x"; the same output bean passed in is
		// returned.
		outBeanOri.set("jobId", "hello,"+jobName);
		return outBeanOri;
	}
}
