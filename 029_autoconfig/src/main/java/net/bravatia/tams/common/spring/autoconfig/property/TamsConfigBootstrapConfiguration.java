/*
 * Registers a TamsPropertySource bean from a nested configuration class that also switches on
 * configuration-properties support.
 */
package net.bravatia.tams.common.spring.autoconfig.property;

import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class TamsConfigBootstrapConfiguration {

	@Configuration
	@EnableConfigurationProperties
	protected static class TamsPropertySourceConfiguration {

		/**
		 * The bean takes its name, consulPropertySourceTams, from this method, not from its type.
		 */
		@Bean
		public TamsPropertySource consulPropertySourceTams() {
			return new TamsPropertySource();
		}
	}

}
