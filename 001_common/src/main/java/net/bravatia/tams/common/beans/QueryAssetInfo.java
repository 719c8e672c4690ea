/*
 * Lombok @Data container for query options: title columns, per-column IConvertValue converters,
 * excluded fields, JSON and Base64 column lists, and per-field default values.
 */
package net.bravatia.tams.common.beans;

import java.util.List;
import java.util.Map;

import lombok.Data;
import net.bravatia.tams.common.callback.IConvertValue;

@Data
public class QueryAssetInfo {
	private String gridTitleCols;
	private String[] convertTitle;
	private Map<String, IConvertValue> convertMap;
	private String[] excludeFields;
	private List<String> jsonCols;
	private List<String> base64Cols;
	private Map<String, Object> fieldDefaultValueMap;
}
