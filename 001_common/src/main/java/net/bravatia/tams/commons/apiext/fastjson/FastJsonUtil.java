/*
 * Serializes an object with fastjson using a fresh SerializeConfig in which each listed class gets
 * an explicit JavaBeanSerializer. Classes not listed fall back to the config's defaults, and an
 * empty array gives a plain serialization.
 */
package net.bravatia.tams.commons.apiext.fastjson;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.JavaBeanSerializer;
import com.alibaba.fastjson.serializer.SerializeConfig;

/**
 * fastjson辅助（旧一代包名，调用方为032 Echars）
 */
public abstract class FastJsonUtil {

	/**
	 * 对象转json：classes中的bean类按其属性序列化（不生成asm序列化类，适合静态内部类的bean）
	 */
	@SuppressWarnings("rawtypes")
	public static String toJSONString(Object obj, Class[] classes) {
		SerializeConfig config = new SerializeConfig();
		for (Class clazz : classes) {
			config.put(clazz, new JavaBeanSerializer(clazz));
		}
		return JSON.toJSONString(obj, config);
	}
}
