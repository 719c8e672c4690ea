/*
 * Sends messages to ONS and keeps one started producer per producer id in a map held by a lazily
 * created singleton. getInstance builds the singleton with double-checked locking. A Conf refresh
 * under "ons" clears it, so the next getInstance call builds a new instance with an empty map. The
 * byte SendMsg validates its input, fetches or creates the producer, and turns send failures into
 * IllegalAccessError. The string overloads encode to UTF-8 and delegate to it.
 */
package net.bravatia.tams.commons.mq.ons;

import com.aliyun.openservices.ons.api.Message;
import com.aliyun.openservices.ons.api.ONSFactory;
import com.aliyun.openservices.ons.api.Producer;
import com.aliyun.openservices.ons.api.SendResult;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;
import java.util.Properties;

import net.bravatia.tams.common.Conf;
import net.bravatia.tams.common.apiext.StringUtil;
import net.bravatia.tams.commons.constant.Encoding;

import org.apache.commons.lang3.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SendOnsMsg {

	private final static Logger logger = LoggerFactory.getLogger(SendOnsMsg.class);

	private volatile static SendOnsMsg INSTANCE = null;

	/**
	 * lockobj guards singleton creation. lockobj2 guards producer creation, and it is shared by
	 * every instance.
	 */
	private static Object lockobj = new Object();
	private static Object lockobj2 = new Object();

	private Map<String, Producer> producermap = new ConcurrentHashMap<String, Producer>();

	static {
		Conf.addCallBack("ons", new Conf.Callback() {
			@Override
			public void doReshConf(Properties newProperties) {
				// Only the reference is dropped. Callers that already hold the old instance keep
				// using it and its producers.
				INSTANCE = null;
			}
		}, "ons.server.%s");
	}

	private SendOnsMsg() {

	}

	public static final SendOnsMsg getInstance() {
		// The volatile field lets the unlocked first check see a fully built instance. Only the
		// first creator takes the lock.
		if (INSTANCE == null) {
			synchronized (lockobj) {
				if (INSTANCE == null) {
					SendOnsMsg tempobj = new SendOnsMsg();
					logger.info("MQ发送端启动成功");
					INSTANCE = tempobj;
				}
			}
		}
		return INSTANCE;
	}

	private Producer getProducer(String producerId) {
		// The map lookup is lock-free. Creation takes lockobj2 and checks again, so each id gets
		// at most one producer per instance.
		if (!producermap.containsKey(producerId)) {
			synchronized (lockobj2) {// 双重检查
				if (!producermap.containsKey(producerId)) {
					Properties properties = new Properties();
					properties.put("ProducerId", producerId);
					properties.put("AccessKey", Conf.get("ons.server.accesskey"));
					properties.put("SecretKey", Conf.get("ons.server.secretkey"));
					properties.put("ONSAddr", Conf.get("ons.server.onsaddr"));

					Producer producer = ONSFactory.createProducer(properties);
					producer.start();
					// The producer is started before it is put in the map, so other threads never
					// fetch an unstarted one.
					producermap.put(producerId, producer);
					return producer;
				} else {
					return producermap.get(producerId);
				}
			}
		}
		return producermap.get(producerId);
	}

	public SendResult SendMsg(String producerId, String topic, String tag, String msg) {
		try {
			// An encoding failure is logged and returns null. It does not throw.
			return SendMsg(producerId, topic, tag, msg.getBytes(Encoding.UTF8.name()));
		} catch (UnsupportedEncodingException e) {
			logger.error("发送消息失败", e);
			return null;
		}
	}

	public SendResult SendMsg(String producerId, String topic, String tag, byte[] body) {
		// A null tag is allowed. A null or empty producer id, topic or body is rejected before any
		// producer is created.
		if (StringUtil.isNull(producerId) || StringUtil.isNull(topic) || ArrayUtils.isEmpty(body)) {
			throw new IllegalArgumentException("需要producerId、topic、msg信息");
		}
		Producer prd = getProducer(producerId);
		if (prd == null) {
			throw new IllegalArgumentException(String.format("[%s]非法，请检查producerId", producerId));
		}
		try {
			Message sendMsg = new Message(topic, StringUtil.hasNull(tag, Conf.get("ons.client.defaulttag")), body);
			SendResult sendResult = prd.send(sendMsg);
			return sendResult;
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains("Topic does not exist")) {
				// topic尚未创建的情况暂不单独处理
			}
			// Logs the body decoded with the platform default charset.
			logger.error(String.format("发送消息失败,消息：[%s]", new String(body)), e);
			// IllegalAccessError is an Error, so callers' catch (Exception) blocks do not catch
			// it.
			throw new IllegalAccessError("发送消息失败,原因：" + e.getMessage());
		}
	}

	public SendResult SendMsg(String producerId, String topic, String msg) {
		// Sends with a null tag, and the byte overload then resolves the tag through
		// ons.client.defaulttag.
		return SendMsg(producerId, topic, null, msg);
	}
}
