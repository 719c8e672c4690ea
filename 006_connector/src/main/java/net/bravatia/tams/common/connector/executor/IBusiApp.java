/*
 * A business operation, looked up by name, that reads an input message and returns the filled-in
 * output message.
 */
package net.bravatia.tams.common.connector.executor;

import net.bravatia.tams.common.connector.beans.CusDynaBean;
import net.bravatia.tams.common.exception.ProjectException;

/**
 * 业务实现：由requestCommand找到，读输入报文，填写并返回输出报文
 */
public interface IBusiApp {
	CusDynaBean exe(CusDynaBean inputBean, CusDynaBean outBeanOri) throws ProjectException;
}
