package net.bravatia.tams.common.spring.autoconfig.property;

import java.util.HashMap;

import net.bravatia.tams.common.Conf;
import net.bravatia.tams.common.spring.autoconfig.constant.ConstantGloble;

import org.springframework.cloud.bootstrap.config.PropertySourceLocator;
import org.springframework.core.env.Environment;
import org.springframework.core.env.MapPropertySource;
import org.springframework.core.env.PropertySource;

/**
 * Bootstrap property source "tams-common-config": the settings of Conf (every tams.properties on
 * the classpath, with their overrides) as part of the application's Environment.
 */
public class TamsPropertySource implements PropertySourceLocator {

	@Override
	public PropertySource<?> locate(Environment environment) {
		// The settings are copied into a new map when the source is built, so later changes to the
		// map that Conf returned do not show here.
		return new MapPropertySource(ConstantGloble.ConfiNameForTams, new HashMap<String, Object>(Conf.getPre("", false)));
	}
}
