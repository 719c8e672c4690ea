/*
 * Creates and starts ONS consumers that deliver messages from one topic, filtered by a tag
 * expression, to a caller-supplied listener. The access key, secret key and address are read from
 * Conf on every call. The class keeps no reference to the returned consumer, so the caller must
 * manage it.
 */
package net.bravatia.tams.commons.mq.ons;

import com.aliyun.openservices.ons.api.Consumer;
import com.aliyun.openservices.ons.api.MessageListener;
import com.aliyun.openservices.ons.api.ONSFactory;

import java.util.Properties;

import net.bravatia.tams.common.Conf;
import net.bravatia.tams.common.apiext.CollectionUtil;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AcceptMsgOns {
	private static final Logger log = LoggerFactory.getLogger(AcceptMsgOns.class);

	/**
	 * Returns a consumer that is already started. An empty tags array subscribes to all tags
	 * ("*"). Several tags are joined as "a||b".
	 */
	public static Consumer RegistListener(String consumerId, MessageListener listener, String topic, String... tags) {
		// Only consumerId, topic and listener are required. A blank or null value fails before any
		// consumer is created, and tags are not checked.
		if (StringUtils.isBlank(consumerId) || StringUtils.isBlank(topic) || listener == null) {
			log.error("注册监听失败，缺少必要的参数");
			throw new IllegalArgumentException("需要consumerId、topic、listener");
		}
		Properties properties = new Properties();
		properties.put("ConsumerId", consumerId);
		properties.put("AccessKey", Conf.get("ons.server.accesskey"));
		properties.put("SecretKey", Conf.get("ons.server.secretkey"));
		properties.put("ONSAddr", Conf.get("ons.server.onsaddr"));

		Consumer consumer = ONSFactory.createConsumer(properties);
		String tagTrue = ArrayUtils.isEmpty(tags) ? "*" : CollectionUtil.arrayJoin(tags, "||");
		consumer.subscribe(topic, tagTrue, listener);

		consumer.start();
		log.info("注册监听成功,consumerId：{}，topic：{}", consumerId, topic);
		return consumer;
	}

	public static Consumer RegistListener(String consumerId, MessageListener listener, String topic) {
		// Passes "*" as the only tag, so the tag expression goes through the join path rather than
		// the empty-array default.
		return RegistListener(consumerId, listener, topic, "*");
	}

}
