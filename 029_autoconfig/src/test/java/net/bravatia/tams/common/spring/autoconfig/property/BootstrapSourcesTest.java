/*
 * Starts a non-web Spring Boot application with a property that names a temporary properties file.
 * It then checks that one value from that file and one from the conf source both show up in the
 * Environment. The empty App class only gives the builder a configuration to start from, and
 * try-with-resources closes the context.
 */
package net.bravatia.tams.common.spring.autoconfig.property;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.boot.WebApplicationType;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.Environment;

/**
 * Spring Cloud bootstrap: both bootstrap configurations add their property sources, and a value of
 * each reaches the application's Environment.
 */
class BootstrapSourcesTest {

	@Configuration
	static class App {
	}

	@Test
	void confAndPathValuesReachTheEnvironment(@TempDir Path dir) throws Exception {
		Path file = dir.resolve("path.properties");
		// The file must exist before run(), because bootstrap reads it while the context starts.
		Files.write(file, "tams_redis.path.value=fromPath\n".getBytes("UTF-8"));
		try (ConfigurableApplicationContext context = new SpringApplicationBuilder(App.class)
				.web(WebApplicationType.NONE).properties("common.spring.autoconfig.path=" + file).run()) {
			Environment environment = context.getEnvironment();
			assertEquals("fromConf", environment.getProperty("tams_redis.conf.value"));
			assertEquals("fromPath", environment.getProperty("tams_redis.path.value"));
		}
	}
}
