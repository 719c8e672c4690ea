/*
 * Appends each SendBean to one Redis list over a single Jedis connection that is opened on first
 * use. init fixes the key and the format, and jedis() connects lazily from the configuration.
 * sendMsg serializes the bean and pushes it with RPUSH, so list order follows send order. On
 * failure it drops the connection, so the next call reconnects.
 */
package net.bravatia.tams.common.binlog.sender.impl;

import com.alibaba.fastjson.JSON;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import net.bravatia.tams.common.Conf;
import net.bravatia.tams.common.Result;
import net.bravatia.tams.common.apiext.StringUtil;
import net.bravatia.tams.common.binlog.self.bean.SendBean;
import net.bravatia.tams.common.binlog.self.constant.ParamsVar;
import net.bravatia.tams.common.binlog.self.sender.AbsSender;

import org.slf4j.Logger;

import redis.clients.jedis.Jedis;

/**
 * 把每批变更推到Redis队列(list，RPUSH)：键为参数topic(默认zorro:任务id)，参数serialize=yes时为protobuf，否则为JSON。
 * Redis地址取配置common.redis.redisserver.default.host/port/password/defaultDb
 */
public class SenderRedis extends AbsSender {
	private Logger log;
	private String key;
	private boolean serialize;
	private Jedis jedis;

	@Override
	public void init(Logger log, String taskId, Map<String, String> params) {
		this.log = log;
		// With no topic parameter and task id "t1", the key becomes "zorro:t1".
		this.key = StringUtil.isNull(params.get(ParamsVar.TOPIC)) ? "zorro:" + taskId : params.get(ParamsVar.TOPIC);
		this.serialize = "yes".equalsIgnoreCase(params.get(ParamsVar.SERIALIZE));
	}

	private Jedis jedis() {
		// Connects on first use and again after the previous connection dropped. auth runs only
		// when a password is configured, then the database is selected (0 by default).
		if (jedis == null || !jedis.isConnected()) {
			String pre = "common.redis.redisserver.default.";
			jedis = new Jedis(Conf.get(pre + "host", "127.0.0.1"), Integer.parseInt(Conf.get(pre + "port", "6379")));
			if (StringUtil.isNotNull(Conf.get(pre + "password"))) {
				jedis.auth(Conf.get(pre + "password"));
			}
			jedis.select(Integer.parseInt(Conf.get(pre + "defaultDb", "0")));
		}
		return jedis;
	}

	@Override
	public synchronized Result sendMsg(SendBean sendBean) {
		try {
			byte[] msg = serialize ? sendBean.toProto().toByteArray()
					: JSON.toJSONString(sendBean.toSendObj()).getBytes(StandardCharsets.UTF_8);
			jedis().rpush(key.getBytes(StandardCharsets.UTF_8), msg);
		} catch (Exception e) {
			log.error("发送到redis失败", e);
			// Closing and clearing the field makes the next jedis() call open a fresh connection
			// instead of reusing a broken one.
			if (jedis != null) {
				jedis.close();
				jedis = null;
			}
			return Result.getError("发送到redis失败:" + e.getMessage());
		}
		addNum(sendBean);
		return Result.getSuc();
	}
}
