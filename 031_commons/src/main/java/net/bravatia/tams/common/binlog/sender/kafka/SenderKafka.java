/*
 * Sends each SendBean to one Kafka topic through the shared SendKafkaMsg instance, keyed by schema
 * and table name. init must run first to fix the topic and the format. sendMsg treats a null
 * RecordMetadata as a failed send, and counts the bean with addNum only when the send returns
 * metadata.
 */
package net.bravatia.tams.common.binlog.sender.kafka;

import com.alibaba.fastjson.JSON;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import net.bravatia.tams.common.Result;
import net.bravatia.tams.common.apiext.StringUtil;
import net.bravatia.tams.common.binlog.self.bean.SendBean;
import net.bravatia.tams.common.binlog.self.constant.ParamsVar;
import net.bravatia.tams.common.binlog.self.sender.AbsSender;
import net.bravatia.tams.commons.mq.kafka.SendKafkaMsg;

import org.apache.kafka.clients.producer.RecordMetadata;
import org.slf4j.Logger;

/**
 * 把每批变更发到kafka主题：主题为参数topic(默认任务id)，键为"库.表"，参数serialize=yes时为protobuf，否则为JSON。
 * broker地址取配置kafka.server.constr
 */
public class SenderKafka extends AbsSender {
	private Logger log;
	private String topic;
	private boolean serialize;

	@Override
	public void init(Logger log, String taskId, Map<String, String> params) {
		this.log = log;
		this.topic = StringUtil.hasNull(params.get(ParamsVar.TOPIC), taskId);
		this.serialize = "yes".equalsIgnoreCase(params.get(ParamsVar.SERIALIZE));
	}

	@Override
	public Result sendMsg(SendBean sendBean) {
		byte[] msg = serialize ? sendBean.toProto().toByteArray()
				: JSON.toJSONString(sendBean.toSendObj()).getBytes(StandardCharsets.UTF_8);
		// For schema tams_mq and table t_kafka the key is "tams_mq.t_kafka", which is what
		// MainKafkaTest expects. Under Kafka's default key partitioning, one key per table keeps
		// that table's records in a single partition.
		String key = sendBean.getTableMapBean().getSchemaName() + "." + sendBean.getTableMapBean().getTableName();
		RecordMetadata metadata = SendKafkaMsg.getInstance().SendMsg(topic, key, msg);
		// A null result returns an error Result carrying the topic, and nothing is counted.
		if (metadata == null) {
			log.error("发送到kafka失败，主题：{}", topic);
			return Result.getError("发送到kafka失败:" + topic);
		}
		addNum(sendBean);
		return Result.getSuc();
	}
}
