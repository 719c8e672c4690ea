/*
 * Builds a binlog connection setup from the settings under common.binlog.alone.<configKey>. The
 * host setting acts as the sign that the group exists. The port and client id are parsed as
 * numbers, buffType defaults to no, the comma-separated rules become separate entries, and a start
 * position is added only when a file name is set.
 */
package net.bravatia.tams.common.binlog.alone;

import java.util.Map;

import net.bravatia.tams.common.Conf;
import net.bravatia.tams.common.apiext.StringUtil;
import net.bravatia.tams.common.exception.ExceptAll;
import net.bravatia.tams.common.exception.ProjectExceptionRuntime;

/**
 * binlog监听的配置辅助
 */
public abstract class BusiAssit {

	/**
	 * 连接配置，来自配置项common.binlog.alone.&lt;configKey&gt;.*：host、port、username、password、clientId、buffType、
	 * rules（逗号分隔）、可选的开始位置fileName和pos
	 */
	public static ListenerConf.ConnConf.Builder configMap(String configKey) {
		// Reads every setting with this prefix; the map keys are read below without the prefix,
		// for example host.
		Map<String, String> conf = Conf.getPre(String.format("common.binlog.alone.%s.", configKey), true);
		// Only a missing host is treated as no configuration; other missing values fail later,
		// during parsing.
		if (StringUtil.isNull(conf.get("host"))) {
			throw new ProjectExceptionRuntime(ExceptAll.param_notfit, "没有binlog监听的配置:" + configKey);
		}
		// port and clientId must be numeric; a missing or malformed value throws
		// NumberFormatException.
		ListenerConf.ConnConf.Builder builder = ListenerConf.ConnConf.newBuilder().setHost(conf.get("host"))
				.setPort(Integer.parseInt(conf.get("port"))).setUsername(conf.get("username"))
				.setPassword(conf.get("password")).setClientId(Long.parseLong(conf.get("clientId")))
				.setBuffType(StringUtil.hasNull(conf.get("buffType"), "no"));
		// rules must be set. Each entry is trimmed, so "a:.*, b:t1" yields the rules "a:.*" and
		// "b:t1".
		for (String rule : conf.get("rules").split(",")) {
			builder.addRules(rule.trim());
		}
		// A start position is used only when fileName is set, and pos must then hold a number.
		if (StringUtil.isNotNull(conf.get("fileName"))) {
			builder.setPos(ListenerConf.Position.newBuilder().setFileName(conf.get("fileName"))
					.setPos(Long.parseLong(conf.get("pos"))));
		}
		return builder;
	}
}
