/*
 * Lists the install settings. Each constant's name is the key looked up through Conf, and each
 * carries a display label, a required flag and a fallback default. getValue reads Conf on every
 * call, so later overrides are seen. proParams snapshots every value into an ordered map for
 * templates, and findConfigItem selects constants by name prefix.
 */
package net.bravatia.tams.common.kubernetes.duckula;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.bravatia.tams.common.Conf;

/**
 * 安装配置项，配置的key即常量名；notNull的项安装前必须有值
 */
public enum ConfigItem {
	k8s_namespace("安装的名称空间", true, null),
	k8s_secret_docker_enable("是否用镜像仓库的secret", true, "false"),
	k8s_secret_ssl_enable("是否用ssl证书的secret", true, "false"),
	/**
	 * Only this item and duckula_agent_ingressHost are declared with notNull false.
	 */
	k8s_ingress_ssl_enable("ingress是否用https", false, "false"),
	docker_image_repository("镜像仓库", true, null),
	duckula_deployId("部署id", true, null),
	duckula_defaultdb("duckula的库名", true, null),
	db_host("数据库地址", true, null),
	db_port("数据库端口", true, "3306"),
	db_username("数据库用户", true, null),
	db_password("数据库密码", true, null),
	duckula_agent_imageGroup("agent镜像组", true, null),
	duckula_agent_imageVersion("agent镜像版本", true, null),
	duckula_agent_ingress_enable("agent是否开ingress", true, "false"),
	duckula_agent_ingressHost("agent的域名", false, null),
	duckula_operator_imageGroup("operator镜像组", true, null),
	duckula_operator_imageVersion("operator镜像版本", true, null),
	duckula_ops_imageGroup("ops镜像组", true, null),
	duckula_ops_imageVersion("ops镜像版本", true, null),
	duckula_ops_cpu("ops的cpu", true, "1"),
	duckula_ops_memory("ops的内存", true, "2Gi"),
	duckula_ops_ingressHost("ops的域名", true, null),
	duckula_flink_ingressHost("flink的域名", true, null),
	ds_images_imageGroup("dolphinscheduler镜像组", true, null),
	ds_images_imageVersion("dolphinscheduler镜像版本", true, null),
	ds_defaultdb("dolphinscheduler的库名", true, null),
	ds_ingressHost("dolphinscheduler的域名", true, null);

	private final String itemName;
	/**
	 * When true, the item must have a value before installing.
	 */
	private final boolean notNull;
	private final String defaultValue;

	ConfigItem(String itemName, boolean notNull, String defaultValue) {
		this.itemName = itemName;
		this.notNull = notNull;
		this.defaultValue = defaultValue;
	}

	public String getValue() {
		// Reads Conf again on each call, passing defaultValue as the fallback.
		return Conf.get(name(), defaultValue);
	}

	public boolean isNotNull() {
		return notNull;
	}

	public String getItemName() {
		// Produces a label plus key, e.g. db_port gives "数据库端口(db_port)".
		return itemName + "(" + name() + ")";
	}

	/**
	 * 所有项的值，没有值的为空串，供模板使用
	 */
	public static Map<String, String> proParams() {
		// LinkedHashMap keeps declaration order, so templates and logs see the settings in enum
		// order.
		Map<String, String> ret = new LinkedHashMap<>();
		for (ConfigItem value : values()) {
			// A null value is stored as an empty string so templates never receive null. getValue
			// is called twice here, meaning Conf is read twice.
			ret.put(value.name(), value.getValue() == null ? "" : value.getValue());
		}
		return ret;
	}

	public static Iterable<ConfigItem> findConfigItem(String prefix) {
		List<ConfigItem> ret = new ArrayList<>();
		for (ConfigItem value : values()) {
			// The prefix match is case-sensitive. For example, "duckula_ops_" yields five items
			// (imageGroup, imageVersion, cpu, memory, ingressHost), and an empty prefix yields
			// every item.
			if (value.name().startsWith(prefix)) {
				ret.add(value);
			}
		}
		return ret;
	}
}
