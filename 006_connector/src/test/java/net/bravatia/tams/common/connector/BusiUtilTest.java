/*
 * Checks how errors become output beans: BusiUtil.setResult on its own, then CommonService running
 * an app that throws ProjectException, with the reply addressed back to the input's sender.
 */
package net.bravatia.tams.common.connector;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONObject;

import net.bravatia.tams.common.connector.beans.CusDynaBean;
import net.bravatia.tams.common.connector.executor.IBusiApp;
import net.bravatia.tams.common.connector.executor.busi.ClassLoadManager;
import net.bravatia.tams.common.connector.executor.busi.KeyConfigManager;
import net.bravatia.tams.common.connector.executor.impl.CommonService;
import net.bravatia.tams.common.exception.ExceptAll;
import net.bravatia.tams.common.exception.ProjectException;

public class BusiUtilTest {

	@Test
	public void setResultFillsTheOutBeanFromAnError() {
		CusDynaBean out = ConfigInstance.getInstance().getOutBean(null);
		BusiUtil.setResult(out, new ProjectException(ExceptAll.param_error, "jobName为空"));
		JSONObject json = out.getJsonObj();
		// The test expects param_error to map to code 00002, errorValue 1 and HTTP status 500,
		// with errMsg built as "[code]description:message".
		assertEquals("00002", json.getString("errorCode"));
		assertEquals(1, json.getIntValue("errorValue"));
		assertEquals("参数错误", json.getString("errorDesc"));
		assertEquals("[00002]参数错误:jobName为空", json.getString("errMsg"));
		assertEquals("500", json.getString("http"));
	}

	@Test
	public void anErrorOfTheAppEndsInTheOutBeanAddressedToTheSender() {
		CommonService executor = new CommonService();
		// A folder and package that do not exist leave the manager without any app, which the last
		// assertion relies on.
		executor.setBusiManager(new ClassLoadManager("/nonexistent", new String[] { "no.such" }));
		executor.setConfigManager(new KeyConfigManager());
		// The ControlInfo fields msgId, senderSystem and senderApplication are what the output
		// bean must echo back.
		CusDynaBean in = executor.getConfigManager().getInputBeanInputBody(JSONObject.parseObject(
				"{\"ControlInfo\":{\"msgId\":\"m1\",\"requestCommand\":\"X\",\"senderSystem\":\"s\",\"senderApplication\":\"a\"}}"));
		CusDynaBean out = executor.exe(in, new IBusiApp() {
			@Override
			public CusDynaBean exe(CusDynaBean inputBean, CusDynaBean outBeanOri) throws ProjectException {
				throw new ProjectException(ExceptAll.project_nonull, "no job");
			}
		});
		assertEquals("00004", out.getJsonObj().getString("errorCode"));
		JSONObject respInfo = out.getJsonObj().getJSONObject("respInfo");
		// respInfo copies msgId and turns the sender fields into receiptSystem and
		// receiptApplication.
		assertEquals("m1", respInfo.getString("msgId"));
		assertEquals("s", respInfo.getString("receiptSystem"));
		assertEquals("a", respInfo.getString("receiptApplication"));
		// No app is registered for command "X", so the one-argument exe returns null.
		assertEquals(null, executor.exe(in));
	}
}
