/*
 * Handles a field marked with @RedisPool: doWithAnnotation takes the annotation's server name and
 * returns the pool from RedisAssit.getPool, which builds and connectivity-tests it when it is not
 * already in the map.
 */
package net.bravatia.tams.common.redis.annotation;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;

import net.bravatia.tams.common.redis.RedisAssit;
import net.bravatia.tams.common.redis.pool.AbsPool;
import net.bravatia.tams.common.spring.autoconfig.beans.FieldBean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RedisPoolAnnotationDo extends FieldBean<Object> {
	private static final Logger log = LoggerFactory.getLogger(RedisPoolAnnotationDo.class);
	public RedisPoolAnnotationDo(final Annotation annotationInst, final Field field) {
		super(annotationInst, field);
	}

	@Override
	public Object doWithAnnotation() {
		// annotationInst must be a RedisPool, otherwise this cast throws ClassCastException.
		RedisPool redisPool = (RedisPool) annotationInst;
		AbsPool absPool = RedisAssit.getPool(redisPool.value());
		log.info("初始化redis池【{}】成功", redisPool.value());
		return absPool;
	}
}
