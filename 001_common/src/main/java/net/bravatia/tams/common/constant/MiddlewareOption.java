/*
 * Defines the configuration option keys for connectors and middleware. Each constant carries a
 * description, the key string used in configuration (nameUse), an optional default value and a
 * compatibility flag. findByNameUse resolves a configured key string back to its constant.
 * parseByArray builds an option map from a JSON array of name/value objects, but it matches on the
 * constant's Java name rather than on nameUse.
 */
package net.bravatia.tams.common.constant;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import net.bravatia.tams.common.constant.dic.intf.IEnumCombobox;
import net.bravatia.tams.common.constant.ods.AddColName;

import org.apache.commons.lang3.StringUtils;

public enum MiddlewareOption implements IEnumCombobox {

	/**
	 * Several constants use a nameUse that differs from their Java name. For example, tableName is
	 * configured as "table-name": findByNameUse expects "table-name", while parseByArray expects
	 * "tableName".
	 */
	connector("连接类型", "connector"), index("es的索引", "index"), url("连接地址", "url"), tableName("表名", "table-name"),
	topic("主题", "topic"), format("内容格式", "format", "duckula"),
	/**
	 * This default is read from AddColName.lastOpttype when the enum is initialised.
	 */
	rowKindColName("rowKind取自哪个字段，空值或null为此模式不生效", "rowKindColName",
			AddColName.lastOpttype.getColNameTrue()),
	offset("启动模式", "offset", "earliest"), kafka_groupid("消费者", "properties.group.id"),

	keyformat("主键格式", "key.format", "json"), valueformat("value格式", "value.format", "duckulavalue"),
	valuefieldsinclude("控制哪些字段应该出现在value中", "value.fields-include", "ALL"),

	kafka_scan_mode("启动模式", "scan.startup.mode", "group-offsets"), kafka_servers("kafkaservice",
			"properties.bootstrap.servers"), kafka_sink_partitioner("kafka自定义分区", "sink.partitioner",
					"net.bravatia.tams.common.flink.connector.kafka.partitioner.KafkaTamsPartitioner"),

	/**
	 * hedge is the only constant built with the four-argument constructor, so it is the only one
	 * whose compatible flag is true.
	 */
	hedge("对冲模式", "hedge", "no", true),

	db("监听/默认 库名", "db"), tb("监听表名", "tb"), cdc("是否CDC", "cdc"),
	host("主机", "host"), username("用户名", "username"), password("密码", "password"), port("端口", "port"),

	dorisbatchsize("单批写入数据量", "doris.batch.size", "10000"),
	dorisSinkEnable2pc("是否开启两阶段提交", "sink.enable-2pc", "FALSE"),
	dorisSinkLabelPrefix("写入标签（建议表名）", "sink.label-prefix"),
	dorisFormat("doris写格式", "sink.properties.format", "json"),
	dorisReadJsonByLine("json格式配合", "sink.properties.read_json_by_line"),

	controlkey("组的key，用于存放此表中的所有id,相关于表的索引", "controlkey"), groupid("监听组,redis需要", "groupid"),
	searchkeyprefix("key的前缀《层级：上游库：上游表》", "searchkeyprefix"),

	tenantColName("tenant的列名", "tenantColName"), updateColName("用于分隔全量和增量的分界字段", "updateColName"),

	lookupCacheTtl("lookup的ttl时间", "lookup.cache.ttl", "60000"), lookupCacheMaxRows("lookup最大行数",
			"lookup.cache.max-rows", "100"),

	routeColName("分库分表时的路由字段名", "routeColName"), append("是否为append模式", "append"),

	fieldFormart("所有字段的格式", "fieldFormart"), addColNameType("新增字段的模式", "addColNameType"),

	fenodes("Doris FE http 地址", "fenodes"), table_identifier("Doris 表名，如：db1.tbl1", "table.identifier"),

	pushgateway("pushgateway 地址", "pushgateway"), job("提交的job名称", "job"), name("指标名", "name"), help("指标说明", "help"),
	type("指标类型", "type"), labels("标签", "labels");

	private final String desc;
	private final String nameUse;
	/**
	 * This stays null for every constant built with the two-argument constructor, such as
	 * connector or url.
	 */
	private final String defaultValue;
	// 是否为兼容老版本设置项
	private final boolean compatible;

	/**
	 * Constants built through this constructor have no default and are not marked compatible.
	 */
	MiddlewareOption(String desc, String nameUse) {
		this.desc = desc;
		this.nameUse = nameUse;
		this.defaultValue = null;
		this.compatible = false;
	}

	MiddlewareOption(String desc, String nameUse, String defaultValue) {
		this.desc = desc;
		this.nameUse = nameUse;
		this.defaultValue = defaultValue;
		this.compatible = false;
	}

	MiddlewareOption(String desc, String nameUse, String defaultValue, boolean compatible) {
		this.desc = desc;
		this.nameUse = nameUse;
		this.defaultValue = defaultValue;
		this.compatible = compatible;
	}

	/**
	 * 中文描述
	 */
	@Override
	public String getDesc() {
		return this.desc;
	}

	/**
	 * 标识
	 */
	@Override
	public String getName() {
		// This returns the Java constant name, not nameUse. For example, kafka_servers gives
		// "kafka_servers" rather than "properties.bootstrap.servers".
		return this.name();
	}

	@Override
	public String getDesc_zh() {
		return this.desc;
	}

	@Override
	public String getDesc_en() {
		return this.name();
	}

	@Override
	public String getNameUse() {
		return nameUse;
	}

	public boolean isCompatible() {
		return compatible;
	}

	/**
	 * A null or empty key returns null. Otherwise the constants are scanned in declaration order
	 * and compared case-insensitively, so "TABLE-NAME" resolves to tableName. An unmatched key
	 * also yields null.
	 */
	public static MiddlewareOption findByNameUse(String nameUse) {
		if (StringUtils.isEmpty(nameUse)) {
			return null;
		}
		for (MiddlewareOption ele : MiddlewareOption.values()) {
			if (nameUse.equalsIgnoreCase(ele.nameUse)) {
				return ele;
			}
		}
		return null;
	}

	/**
	 * 把由name/value对组成的数组转为选项map
	 */
	public static Map<MiddlewareOption, String> parseByArray(JSONArray rows) {
		Map<MiddlewareOption, String> ret = new HashMap<MiddlewareOption, String>();
		// Every element must be a JSONObject; any other element type raises a ClassCastException
		// at the cast.
		for (Object object : rows) {
			JSONObject temp = (JSONObject) object;
			// valueOf is case-sensitive and throws IllegalArgumentException for an unknown name. A
			// name that repeats overwrites the earlier entry, and a missing "value" key stores
			// null.
			ret.put(MiddlewareOption.valueOf(temp.getString("name")), temp.getString("value"));
		}
		return ret;
	}

	public String getDefaultValue() {
		return defaultValue;
	}
}
