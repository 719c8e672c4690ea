/*
 * Derives repeatable ids from a business prefix, a tenant id and a person id, and yields null when
 * StringUtil.isNull reports either id.
 */
package net.bravatia.tams.common.flink.module.assit;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.bravatia.tams.common.apiext.StringUtil;

/**
 * oneid：同一业务线中同一租户的同一个人得到同一个id（按业务线、租户id和人的id生成的名字UUID，不带"-"）
 */
public abstract class Identities {

	/**
	 * 客户的oneid，任一参数为空时为null
	 */
	public static String generatePmsYmOneUid(String customerId, String tenantId) {
		return generate("pms_ym", customerId, tenantId);
	}

	/**
	 * 患者的oneid，任一参数为空时为null
	 */
	public static String generatePmsKqOneUid(String patientId, String tenantId) {
		return generate("pms_kq", patientId, tenantId);
	}

	private static String generate(String busi, String id, String tenantId) {
		if (StringUtil.isNull(id) || StringUtil.isNull(tenantId)) {
			return null;
		}
		// Trimming makes " c1 " and "c1" give the same key, and the prefix keeps customer and
		// patient ids with equal values apart.
		String key = String.format("%s:%s:%s", busi, tenantId.trim(), id.trim());
		// Name-based UUIDs are deterministic, and dropping the four hyphens leaves 32 hex
		// characters.
		return UUID.nameUUIDFromBytes(key.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
	}
}
