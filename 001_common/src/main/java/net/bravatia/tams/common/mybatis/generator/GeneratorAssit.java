/*
 * Runs MyBatis Generator on an XML configuration held in a string. Table elements named "db.table"
 * are first rewritten into catalog and table attributes, then the XML is parsed, optional plugins
 * are added to each context, and generation runs with the shell callback's overwrite setting.
 * Parsing and generation share one warnings list, which is logged at the end.
 */
package net.bravatia.tams.common.mybatis.generator;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.mybatis.generator.api.MyBatisGenerator;
import org.mybatis.generator.config.Configuration;
import org.mybatis.generator.config.Context;
import org.mybatis.generator.config.PluginConfiguration;
import org.mybatis.generator.config.xml.ConfigurationParser;
import org.mybatis.generator.internal.DefaultShellCallback;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 用MyBatis Generator按配置生成model、mapper及sqlmap
 */
public abstract class GeneratorAssit {
	private static final Logger log = LoggerFactory.getLogger(GeneratorAssit.class);
	private static final String[] tamsPlugins = { "org.mybatis.generator.plugins.SerializablePlugin",
			"org.mybatis.generator.plugins.EqualsHashCodePlugin", "org.mybatis.generator.plugins.ToStringPlugin" };

	/**
	 * @param configXml
	 *            generator的配置，表名可写成"库.表"
	 * @param annotation
	 *            配置为注解式mapper(仅记录日志，方式由配置本身决定)
	 * @param tams
	 *            给model加上Serializable、equals/hashCode、toString
	 * @param overwrite
	 *            覆盖已有的java文件
	 * @param needdb
	 *            生成的SQL里带库名
	 */
	public static void generator(String configXml, boolean annotation, boolean tams, boolean overwrite, boolean needdb)
			throws Exception {
		List<String> warnings = new ArrayList<String>();
		// "库.表"拆成catalog和tableName；不要库名时让生成的SQL不带库名
		String xml = configXml.replaceAll("<table tableName=\"([^\".]+)\\.([^\"]+)\">",
				"<table catalog=\"$1\" tableName=\"$2\">" + (needdb ? "" : "<property name=\"ignoreQualifiersAtRuntime\" value=\"true\"/>"));
		Configuration config = new ConfigurationParser(warnings)
				.parseConfiguration(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
		for (Context context : config.getContexts()) {
			if (tams) {
				// A fresh PluginConfiguration is created for each plugin in each context, since
				// every context keeps its own plugin list.
				for (String plugin : tamsPlugins) {
					PluginConfiguration pluginConf = new PluginConfiguration();
					pluginConf.setConfigurationType(plugin);
					context.addPluginConfiguration(pluginConf);
				}
			}
		}
		// DefaultShellCallback decides from overwrite whether existing Java files are replaced.
		MyBatisGenerator generator = new MyBatisGenerator(config, new DefaultShellCallback(overwrite), warnings);
		// null means no progress callback is used.
		generator.generate(null);
		log.info("mybatis generator完成(annotation={})，警告：{}", annotation, warnings);
	}
}
