/*
 * Checks that AlterMessage posts one text message per alert to the webhook that DorisServers.start
 * sets up, and checks the exact content of the DDL alert and the data alert.
 */
package net.bravatia.tams.common.doris.constant;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONObject;

/**
 * AlterMessage posts text messages to the webhook of setting common.doris.alert.webhook.url.
 */
class AlterMessageTest {

	@BeforeAll
	static void servers() throws Exception {
		DorisServers.start();
	}

	@Test
	void alertsReachTheWebhook() {
		List<JSONObject> messages = DorisServers.webhook.getMessages();
		// The webhook's message list is shared by every test in the JVM, so this test's messages
		// are looked up from this count on.
		int before = messages.size();
		AlterMessage.alterMsgDDL("job1", "alter table t add column c int", "denied");
		AlterMessage.alterMsgDataError("job2", "load failed");
		assertEquals(before + 2, messages.size());
		// Alert lines are joined with the system line separator.
		String nl = System.lineSeparator();
		assertEquals("job1 ddl异常，请关注！" + nl + "sql:alter table t add column c int" + nl + "errorMsg:denied",
				messages.get(before).getJSONObject("text").getString("content"));
		// The DDL alert also carries a fixed list of mobiles to mention.
		assertEquals("[\"13800000000\"]", messages.get(before).getJSONObject("text").getString("mentioned_mobile_list"));
		assertEquals("text", messages.get(before + 1).getString("msgtype"));
		assertEquals("job2 同步数据异常，请关注！" + nl + "errorMsg:load failed", messages.get(before + 1).getJSONObject("text").getString("content"));
	}
}
