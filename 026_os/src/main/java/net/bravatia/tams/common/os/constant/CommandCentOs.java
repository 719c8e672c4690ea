/*
 * Shell command templates for CentOS hosts. A template is used either as is with any number of
 * grep pipes appended, or filled through String.format with at most one grep.
 */
package net.bravatia.tams.common.os.constant;

import org.apache.commons.lang3.StringUtils;

/**
 * CentOS上的命令模板，%s为参数，可接grep过滤
 */
public enum CommandCentOs {
	jps("jps -l"), dockerps("docker ps"), fdisk("fdisk -l"), free("free -m"), tar("tar -xvf %s %s %s"),
	/**
	 * The %% escapes survive formatting as single %, e.g. ls.getCommand(null, "dir") gives ls -l
	 * --time-style='+%Y-%m-%d %H:%M:%S' dir.
	 */
	ls("ls -l --time-style='+%%Y-%%m-%%d %%H:%%M:%%S' %s"), mkdir("mkdir -p %s");

	private final String command;

	CommandCentOs(String command) {
		this.command = command;
	}

	/**
	 * 命令的输出依次经每个grep过滤
	 */
	public String getCommand(String... greps) {
		StringBuilder buf = new StringBuilder(command);
		for (String grep : greps) {
			buf.append(" | grep '").append(grep).append("'");
		}
		return buf.toString();
	}

	/**
	 * 用params填入命令模板，grepStr不为空时再经grep过滤
	 */
	public String getCommand(String grepStr, Object... params) {
		String cmd = String.format(command, params);
		return StringUtils.isEmpty(grepStr) ? cmd : String.format("%s | grep '%s'", cmd, grepStr);
	}
}
