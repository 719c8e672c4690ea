/*
 * Marks a field to receive a Redis pool; value is the server name, "default" if omitted, and is
 * kept for reading at run time.
 */
package net.bravatia.tams.common.redis.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD })
public @interface RedisPool {
	/* redis serverName */
	String value() default "default";
}
