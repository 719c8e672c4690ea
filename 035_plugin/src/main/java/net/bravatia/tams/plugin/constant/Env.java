/*
 * Binds each deployment environment constant to the config-server repository, branch, user and
 * password read from env.properties in the .tams folder under the user's home. The values are
 * loaded once per constant while the enum class initialises: the file is parsed, merged into the
 * global Conf, then queried by the prefix configserver.<name>. A missing file stops initialisation
 * with a message that describes the expected keys. Missing keys only print a warning and do not
 * fail.
 */
package net.bravatia.tams.plugin.constant;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.Properties;

import net.bravatia.tams.common.Conf;
import net.bravatia.tams.common.apiext.IOUtil;

import org.apache.commons.io.FileUtils;

public enum Env {
	dev, test, pre,prd;
	private final String repository;
	private final String branch;
	private final String user;
	private final String pwd;

	/**
	 * Runs once for each of the four constants, so the home folder check, the file read and the
	 * Conf merge are repeated four times. An exception thrown here surfaces as an initialisation
	 * error on the first use of Env.
	 */
	private Env() {
		String workDirPath = System.getProperty("user.home");
		File globleDir = new File(String.format("%s/%s", workDirPath, ".tams"));
		if (!globleDir.exists()) {
			try {
				FileUtils.forceMkdir(globleDir);
			} catch (IOException e) {
				throw new RuntimeException("创建home目录" + globleDir.getPath() + "失败");
			}
		}
		File confFile = new File(globleDir, "env.properties");
		if (!confFile.exists()) {
			StringBuffer buf = new StringBuffer("\n 需要文件 " + confFile.getPath() + ",文件中包括下列属性:\n");
			buf.append("库地址(http)---------------------------" + "分支(配置文件所在)------------------" + "用户名"
					+ "---------------------------" + "密码-------------------------\n");
			buf.append("示例:http://git.example/demo/demo-profile-sit.git------develop------------" + "demoops"
					+ "--------------------------<password>---------------------\n");
			buf.append("configserver.dev.repository------------configserver.dev.branch------------configserver.dev.user------------configserver.dev.pwd------------\n");
			buf.append("configserver.test.repository-----------configserver.test.branch-----------configserver.test.user-----------configserver.test.pwd------------\n");
			buf.append("configserver.pre.repository------------configserver.pre.branch------------configserver.pre.user------------configserver.pre.pwd------------\n");
			buf.append("configserver.prd.repository------------configserver.prd.branch------------configserver.prd.user------------configserver.prd.pwd------------\n");
			throw new RuntimeException(buf.toString());
		}
		Properties properties = IOUtil.fileToProperties(confFile);
		Conf.overProp(properties);

		// For prd this selects the keys starting with configserver.prd. The bare names looked up
		// below show that the returned map is expected to hold them without that prefix.
		Map<String, String> proptemp = Conf.getPre("configserver." + this.name(), true);
		if (!proptemp.containsKey("repository") || !proptemp.containsKey("branch")
				|| !proptemp.containsKey("user") || !proptemp.containsKey("pwd")) {
			System.out.println(this.name() + "缺少配置");
		}
		repository = proptemp.get("repository");
		branch = proptemp.get("branch");
		user = proptemp.get("user");
		pwd = proptemp.get("pwd");
	}

	public String getUser() {
		return user;
	}

	public String getPwd() {
		return pwd;
	}

	public String getRepository() {
		return repository;
	}

	public String getBranch() {
		return branch;
	}

}
