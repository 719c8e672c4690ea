/*
 * Sends each SendBean to ONS through the shared SendOnsMsg instance. init must run first, because
 * it fixes the producer id, topic and format from the task parameters. A send that throws anything
 * is logged and returned as an error Result, and addNum counts the bean only after a successful
 * send.
 */
package net.bravatia.tams.common.binlog.sender.impl;

import com.alibaba.fastjson.JSON;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import net.bravatia.tams.common.Result;
import net.bravatia.tams.common.apiext.StringUtil;
import net.bravatia.tams.common.binlog.self.bean.SendBean;
import net.bravatia.tams.common.binlog.self.constant.ParamsVar;
import net.bravatia.tams.common.binlog.self.sender.AbsSender;
import net.bravatia.tams.commons.mq.ons.SendOnsMsg;

import org.slf4j.Logger;

/**
 * 把每批变更发到ONS：生产者为参数pid，主题为参数topic(默认任务id)，标签为表名，参数serialize=yes时为protobuf，否则为JSON。
 * ONS地址与密钥取配置ons.server.onsaddr/accesskey/secretkey
 */
public class SenderOns extends AbsSender {
	private Logger log;
	private String producerId;
	private String topic;
	private boolean serialize;

	@Override
	public void init(Logger log, String taskId, Map<String, String> params) {
		this.log = log;
		this.producerId = params.get(ParamsVar.PID);
		// Falls back to the task id when the topic parameter is absent, as the class comment
		// states.
		this.topic = StringUtil.hasNull(params.get(ParamsVar.TOPIC), taskId);
		// Any value other than "yes" (case ignored), null included, selects JSON.
		this.serialize = "yes".equalsIgnoreCase(params.get(ParamsVar.SERIALIZE));
	}

	@Override
	public Result sendMsg(SendBean sendBean) {
		byte[] msg = serialize ? sendBean.toProto().toByteArray()
				: JSON.toJSONString(sendBean.toSendObj()).getBytes(StandardCharsets.UTF_8);
		try {
			SendOnsMsg.getInstance().SendMsg(producerId, topic, sendBean.getTableMapBean().getTableName(), msg);
		} catch (Throwable e) {
			log.error("发送到ons失败", e);
			return Result.getError("发送到ons失败:" + e.getMessage());
		}
		addNum(sendBean);
		return Result.getSuc();
	}
}
