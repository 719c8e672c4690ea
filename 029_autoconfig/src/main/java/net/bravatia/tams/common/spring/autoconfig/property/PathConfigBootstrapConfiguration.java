/*
 * Registers a PathPropertySource bean from a nested configuration class that also switches on
 * configuration-properties support.
 */
package net.bravatia.tams.common.spring.autoconfig.property;

import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class PathConfigBootstrapConfiguration {

    @Configuration
    @EnableConfigurationProperties
    protected static class PathPropertySourceConfiguration {

        @Bean
        public PathPropertySource propertySourcePath() {
            // Because the enclosing class is a @Configuration, Spring keeps one shared instance
            // per context rather than building a new source on each call.
            return new PathPropertySource();
        }
    }
}
