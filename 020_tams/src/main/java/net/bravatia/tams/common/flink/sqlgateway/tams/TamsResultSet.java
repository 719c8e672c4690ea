/*
 * Turns a JSON array returned by the ops interface into a finished result set. toResultPo declares
 * one column per given name and builds one string row per array element by looking that name up as
 * a field, then marks the result as end of stream before the parent constructor receives it.
 */
package net.bravatia.tams.common.flink.sqlgateway.tams;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;

import net.bravatia.tams.common.flink.sqlgateway.jdbc.FlinkResultSet;
import net.bravatia.tams.common.http.flink.ResultType;
import net.bravatia.tams.common.http.flink.SqlGateResultCol;
import net.bravatia.tams.common.http.flink.SqlGateResultPo;

/**
 * 运维接口返回的数组做成的ResultSet：每个元素一行，按列名取元素的字段
 */
public class TamsResultSet extends FlinkResultSet {

	public TamsResultSet(ArrayNode data, String[] columns) {
		super(toResultPo(data, columns), null, null);
	}

	private static SqlGateResultPo toResultPo(ArrayNode data, String[] columns) {
		SqlGateResultPo resultPo = new SqlGateResultPo();
		for (String column : columns) {
			resultPo.getCols().add(new SqlGateResultCol(column));
		}
		for (JsonNode ele : data) {
			String[] row = new String[columns.length];
			for (int i = 0; i < columns.length; i++) {
				JsonNode value = ele.get(columns[i]);
				// A missing field and a JSON null both become SQL null; any other value is stored
				// as its asText form.
				row[i] = value == null || value.isNull() ? null : value.asText();
			}
			resultPo.getCurData().add(row);
		}
		resultPo.setResultType(ResultType.EOS);
		return resultPo;
	}
}
