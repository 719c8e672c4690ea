/*
 * Runs one business request. exe(CusDynaBean) finds the IBusiApp held by busiManager under
 * ControlInfo.requestCommand. exe(CusDynaBean, IBusiApp) runs it against an output bean that
 * ConfigInstance builds from the input. A ProjectException from the app is logged and written into
 * that output bean by BusiUtil.setResult instead of being thrown. busiManager must be set before
 * the one-argument exe is called.
 */
package net.bravatia.tams.common.connector.executor.impl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.alibaba.fastjson.JSONObject;

import lombok.Getter;
import lombok.Setter;
import net.bravatia.tams.common.connector.BusiUtil;
import net.bravatia.tams.common.connector.ConfigInstance;
import net.bravatia.tams.common.connector.beans.CusDynaBean;
import net.bravatia.tams.common.connector.executor.IBusiApp;
import net.bravatia.tams.common.connector.executor.busi.ClassLoadManager;
import net.bravatia.tams.common.connector.executor.busi.KeyConfigManager;
import net.bravatia.tams.common.exception.ProjectException;

/**
 * 执行器：按输入报文ControlInfo.requestCommand找到业务实现并执行
 */
@Getter
@Setter
public class CommonService {
	private static final Logger log = LoggerFactory.getLogger(CommonService.class);
	private ClassLoadManager busiManager;
	private KeyConfigManager configManager;

	/**
	 * 找不到业务实现时返回null
	 */
	public CusDynaBean exe(CusDynaBean inputBean) {
		JSONObject control = inputBean.getJsonObj().getJSONObject("ControlInfo");
		// A missing ControlInfo asks busiManager for a null command.
		IBusiApp app = busiManager.getBean(control == null ? null : control.getString("requestCommand"));
		return app == null ? null : exe(inputBean, app);
	}

	/**
	 * 业务抛出的ProjectException写入输出报文
	 */
	public CusDynaBean exe(CusDynaBean inputBean, IBusiApp app) {
		CusDynaBean outbean = ConfigInstance.getInstance().getOutBean(inputBean);
		try {
			CusDynaBean ret = app.exe(inputBean, outbean);
			// An app that returns null yields the output bean it was handed.
			return ret == null ? outbean : ret;
		} catch (ProjectException e) {
			log.error("业务{}执行失败", app.getClass().getName(), e);
			BusiUtil.setResult(outbean, e);
			return outbean;
		}
	}
}
