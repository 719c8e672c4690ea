/*
 * Mutable Lombok data holder for one grid column: its label, name, span and front-end element
 * options. colspan starts at 1 unless it is set.
 */
package net.bravatia.tams.component.assistbean;

import java.util.Map;

import lombok.Data;
import net.bravatia.tams.common.constant.PageElement;
import net.bravatia.tams.common.constant.PageElementOpt;

/** 针对make grid的增强 */
@Data
public class QueryAssetBean {
	private String colLab;
	private String colName;
	private String required;
	private String fieldId;
	private int colspan = 1;
	/** 与前端有关系了 */
	private PageElement pageElement;
	/** 与前端有关系了 */
	private Map<PageElementOpt, String> pageElementOpt;
	/**
	 * Because the field name already starts with "is", Lombok generates isQuery() and setQuery()
	 * for it.
	 */
	private boolean isQuery;
}
