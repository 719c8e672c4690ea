/*
 * Turns a pipe-separated index configuration string into a bean: one primary db/table pair, a
 * shard count that defaults to 15, and per-table settings keyed "db_table". Each entry is "db:tb"
 * or "db:tb:relacol:tomany". Two-part entries also set the bean's own db and tb, so the last one
 * wins.
 */
package net.bravatia.tams.common.es.bean;

import java.util.HashMap;
import java.util.Map;

import lombok.Builder;
import lombok.Data;
import net.bravatia.tams.common.apiext.StringUtil;
import net.bravatia.tams.common.exception.ExceptAll;
import net.bravatia.tams.common.exception.ProjectExceptionRuntime;

@Data
@Builder
/**
 * 没有做join 那种索引参数
 *
 */
public class IndexParamsNoJoinBean {
	private String db;
	private String tb;
	private Map<String, IndexSetting> tableMap;
	@Builder.Default
	private int shardsNum = 15;

	public static IndexParamsNoJoinBean buildByConf(String esSetting) {
		if (StringUtil.isNull(esSetting)) {
			return null;
		}
		IndexParamsNoJoinBeanBuilder builder = IndexParamsNoJoinBean.builder();
		Map<String, IndexSetting> tableMap = new HashMap<>();
		extracted(esSetting, builder, tableMap);
		builder.tableMap(tableMap);
		return builder.build();
	}

	private static void extracted(String esSetting, IndexParamsNoJoinBeanBuilder builder,
			Map<String, IndexSetting> tableMap) {
		for (String setting : esSetting.split("\\|")) {
			String[] item = setting.split(":");
			if (item.length != 2 && item.length != 4) {
				throw new ProjectExceptionRuntime(ExceptAll.param_error, "参数个数为2或4");
			}

			IndexSetting temp = new IndexSetting();
			temp.setDb(item[0]);
			temp.setTb(item[1]);
			if (item.length == 2) {
				builder.db(item[0]);
				builder.tb(item[1]);
			} else if (item.length == 4) {
				temp.setRelacol(item[2]);
				// parseBoolean gives false for any text except "true" in any case.
				temp.setTomany(Boolean.parseBoolean(item[3]));
			}
			// A repeated db/table pair replaces the earlier setting.
			tableMap.put(String.format(IndexSetting.formate, item[0], item[1]), temp);
		}
	}

	public void addIndexSetting(String esSetting) {
		// The builder is thrown away, so db and tb stay unchanged. The tableMap must not be null.
		extracted(esSetting, IndexParamsNoJoinBean.builder(), tableMap);
	}
}
