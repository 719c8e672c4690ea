/*
 * Provides the bootstrap property source "tams-path-config" from the properties files named by
 * common.spring.autoconfig.path. The Environment's value of that setting wins, then Conf's, then
 * "". Every listed file is loaded in order into one map, so a key in a later file replaces the
 * same key from an earlier one. One unreadable file fails the whole source.
 */
package net.bravatia.tams.common.spring.autoconfig.property;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import net.bravatia.tams.common.Conf;
import net.bravatia.tams.common.apiext.StringUtil;
import net.bravatia.tams.common.exception.ExceptAll;
import net.bravatia.tams.common.exception.ProjectExceptionRuntime;
import net.bravatia.tams.common.spring.autoconfig.constant.ConstantGloble;

import org.springframework.cloud.bootstrap.config.PropertySourceLocator;
import org.springframework.core.env.Environment;
import org.springframework.core.env.MapPropertySource;
import org.springframework.core.env.PropertySource;

/**
 * Bootstrap property source "tams-path-config": the properties files on the file system named by
 * the setting common.spring.autoconfig.path (comma-separated; a later file wins). No source when the
 * setting is empty.
 */
public class PathPropertySource implements PropertySourceLocator {

	@Override
	public PropertySource<?> locate(Environment environment) {
		// Conf is read even when the Environment has the setting, because it is evaluated as the
		// default argument.
		String paths = environment.getProperty("common.spring.autoconfig.path", Conf.get("common.spring.autoconfig.path", ""));
		if (StringUtil.isNull(paths)) {
			// Returning null tells the bootstrap to add no source at all.
			return null;
		}
		Map<String, Object> values = new HashMap<>();
		// Entries are trimmed, e.g. "a.properties, b.properties" reads a, then b, and b's keys
		// overwrite a's.
		for (String path : paths.split(",")) {
			Properties props = new Properties();
			// Reading through a UTF-8 Reader keeps non-Latin values intact, whereas
			// Properties.load from a stream assumes ISO-8859-1.
			try (Reader reader = Files.newBufferedReader(Paths.get(path.trim()), StandardCharsets.UTF_8)) {
				props.load(reader);
			} catch (IOException e) {
				// Any unreadable file throws ProjectExceptionRuntime with code Project_default and
				// that path in the message.
				throw new ProjectExceptionRuntime(ExceptAll.Project_default, "读取配置文件失败：" + path, e);
			}
			// stringPropertyNames keeps only String keys with String values.
			for (String key : props.stringPropertyNames()) {
				values.put(key, props.getProperty(key));
			}
		}
		return new MapPropertySource(ConstantGloble.ConfiNameForPath, values);
	}
}
