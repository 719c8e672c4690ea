/*
 * Business app that reloads the executor's business manager, then reloads the key config manager's
 * input and output bean metadata with that manager's class loader. It marks the given output bean
 * as successful and returns it.
 */
package net.bravatia.tams.common.es.plugin;

import net.bravatia.tams.common.Result;
import net.bravatia.tams.common.connector.beans.CusDynaBean;
import net.bravatia.tams.common.connector.executor.IBusiApp;
import net.bravatia.tams.common.connector.executor.busi.ClassLoadManager;
import net.bravatia.tams.common.exception.ProjectException;

/**
 * 刷新元数据参数，executor中值和keyconfigmanager中元数据
 *
 */
public class Refresh implements IBusiApp {

	@Override
	public CusDynaBean exe(final CusDynaBean inputBean, final CusDynaBean outBeanOri) throws ProjectException {
		TamsRestHandlerPlugin.executor.getBusiManager().refresh();
		// The cast requires the business manager to be a ClassLoadManager, and the loader is read
		// only after its refresh.
		ClassLoadManager busiManager = (ClassLoadManager) TamsRestHandlerPlugin.executor.getBusiManager();
		// 刷新inputbean和outbean
		TamsRestHandlerPlugin.keyConfigManager.refresh(busiManager.getCloasLoader());
		outBeanOri.setResult(Result.getSuc());
		return outBeanOri;
	}

}
