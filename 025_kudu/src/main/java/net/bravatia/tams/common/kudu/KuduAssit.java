/*
 * Wraps a Kudu client to create, alter, drop and write tables built from MySQL column metadata.
 * The constructor loads one config map, and the instance methods share it and the client: master
 * addresses, partition and replica counts, and Impala connection settings. Creating a table and
 * adding columns both map MySQL type names through convertMysqlToKuduType. Upserts and deletes
 * turn string values into typed cells through putValueByType, using each target column's Kudu
 * type. Upsert and addTableColumn prefix the table name with "kudu::", while createTable,
 * dropTable and dataDelete use the name exactly as passed.
 */
package net.bravatia.tams.common.kudu;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import net.bravatia.tams.common.Conf;
import net.bravatia.tams.common.Result;
import net.bravatia.tams.common.apiext.DateUtil;
import net.bravatia.tams.common.apiext.StringUtil;
import net.bravatia.tams.common.apiext.jdbc.MySqlColBean;
import net.bravatia.tams.common.binlog.alone.ListenerConf;
import net.bravatia.tams.common.constant.DbType;
import net.bravatia.tams.common.constant.FieldFormart;
import net.bravatia.tams.common.exception.ExceptAll;
import net.bravatia.tams.common.exception.ProjectExceptionRuntime;
import net.bravatia.tams.common.jdbc.MySqlAssitExt;
import net.bravatia.tams.common.kudu.plugin.JdbcConnection;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.kudu.ColumnSchema;
import org.apache.kudu.ColumnTypeAttributes;
import org.apache.kudu.Schema;
import org.apache.kudu.Type;
import org.apache.kudu.client.AlterTableOptions;
import org.apache.kudu.client.CreateTableOptions;
import org.apache.kudu.client.Delete;
import org.apache.kudu.client.KuduClient;
import org.apache.kudu.client.KuduException;
import org.apache.kudu.client.KuduSession;
import org.apache.kudu.client.KuduTable;
import org.apache.kudu.client.OperationResponse;
import org.apache.kudu.client.PartialRow;
import org.apache.kudu.client.Upsert;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 把kudu相关操作进行了封装
 */
public class KuduAssit {
	private static final Logger log = LoggerFactory.getLogger(KuduAssit.class);

	/**
	 * One client per instance, used by every operation until close releases it.
	 */
	private final KuduClient client;
	/**
	 * Settings read under the common.kudu prefix, such as master.addresses, partions, replicas and
	 * the impala.* keys.
	 */
	private final Map<String, String> configmap;

	/**
	 * Builds the config prefix from ds with "default" passed to StringUtil.hasNull, then connects
	 * to the masters listed in master.addresses.
	 */
	public KuduAssit(String ds) {
		Map<String, String> preAddDefault = Conf
				.getPreAddDefault("common.kudu." + StringUtil.hasNull(ds, "default"), true);
		KuduClient.KuduClientBuilder clientBuilder = new KuduClient.KuduClientBuilder(
				preAddDefault.get("master.addresses"));
		KuduClient client = clientBuilder.build();
		this.client = client;
		this.configmap = preAddDefault;
	}

	/**
	 * A KuduException on close is swallowed, so callers never see a failure here.
	 */
	public void close() {
		try {
			client.close();
		} catch (KuduException e) {
		}
	}

	/**
	 * addCols 新增的列
	 * 
	 * @param tb
	 * @param mysqlCols
	 * @param addCols
	 * @throws Exception
	 */
	public void createTable(String tb, List<MySqlColBean> mysqlCols, MySqlColBean... addCols) throws Exception {
		// An existing table is left untouched and only logged, so this call never changes the
		// schema of a table that already exists.
		boolean tableExists = client.tableExists(tb);
		if (tableExists) {
			log.warn("表[{}]已存在", tb);
			return;
		}
		if (ArrayUtils.isNotEmpty(addCols)) {
			// The extra columns are appended to the caller's own list, so the caller sees the
			// added entries after the call.
			mysqlCols.addAll(Arrays.asList(addCols));// 把新列加入mysql列中
		}

		List<ColumnSchema> columns = new ArrayList<>();
		List<String> partions = new ArrayList<>();
		for (MySqlColBean mysqlCol : mysqlCols) {

			// Unrecognised MySQL type names become STRING (see convertMysqlToKuduType).
			Type kuduType = KuduAssit.convertMysqlToKuduType(mysqlCol.getDataType());
			// (scale = 2,precision = 0)：其中 scale 表示允许的小数位，precision 表示总长度（含小数位）
			ColumnTypeAttributes columnTypeAttributes = null;
			// Only DECIMAL needs type attributes. For example, a column with max length 10 and
			// numeric scale 2 gets precision 10 and scale 2, while every other type passes null
			// attributes.
			switch (kuduType) {// 对于特殊的类型进行处理
			case DECIMAL:
				columnTypeAttributes = new ColumnTypeAttributes.ColumnTypeAttributesBuilder()
						.scale(mysqlCol.getNumericScale())
						.precision(Integer.parseInt(String.valueOf(mysqlCol.getMaxlength()))).build();
				break;
			default:
				break;
			}

			// Primary-key columns become Kudu key columns and are non-nullable. Kudu expects key
			// columns before the other columns, so the order of mysqlCols matters.
			columns.add(new ColumnSchema.ColumnSchemaBuilder(mysqlCol.getColumnNameStandard(FieldFormart.dbstandard),
					kuduType).key(mysqlCol.isPri())/* 主键必须有IsPri */
							.typeAttributes(columnTypeAttributes).nullable(!mysqlCol.isPri()).build());
			// Every key column is also a hash-partition column.
			if (mysqlCol.isPri()) {
				partions.add(mysqlCol.getColumnNameStandard(FieldFormart.dbstandard));
			}
		}

		Schema schema = new Schema(columns);
		// The bucket count comes from the partions setting and the replica count from replicas. A
		// missing or non-numeric value throws NumberFormatException.
		CreateTableOptions options = new CreateTableOptions()
				.addHashPartitions(partions, Integer.parseInt(configmap.get("partions")))
				.setNumReplicas(Integer.parseInt(configmap.get("replicas")));
		client.createTable(tb, schema, options);
	}

	/**
	 * 添加字段
	 * 
	 * @param tableName   kudu表名
	 * @param colHis      mysql统计数据
	 * @param addColNames
	 */
	public void addTableColumn(String tableName, ListenerConf.ColHis colHis, String[] addColNames) throws Exception {

		// Tables created through Impala carry the "kudu::" prefix in Kudu, so the lookup adds it
		// here.
		Boolean isExiste = client.tableExists("kudu::" + tableName);

		if (!isExiste) {
			log.info("upsert kudu表不存在,table={}", tableName);
			return;
		}

		AlterTableOptions alterTableOptions = new AlterTableOptions();
		for (String columnName : addColNames) {
			// Finds the column's MySQL type by its position in the recorded column list. Each new
			// column is added as nullable, so existing rows need no value for it.
			Type type = KuduAssit.convertMysqlToKuduType(colHis.getColTypes(colHis.getColsList().indexOf(columnName)));
			alterTableOptions.addNullableColumn(columnName, type);

		}
		// All new columns are applied in one alter call.
		client.alterTable("kudu::" + tableName, alterTableOptions);

		// 重新获取schema：删除impala表，重新加载
		String impalaUrl = DbType.impala.geturl(this.configmap.get("impala.addresses"),
				Integer.parseInt(this.configmap.get("impala.port")));
		// Connects to Impala through its JDBC driver so that Impala can pick up the altered Kudu
		// schema.
		Connection impalaConn = JdbcConnection.getConnection("com.cloudera.impala.jdbc41.Driver", impalaUrl,
				this.configmap.get("impala.user"), this.configmap.get("impala.password"));
		// 删除表
		String impalaTbName = tableName;
		// Dropping the external Impala table removes only the metadata, and recreating it makes
		// Impala read the new column list from Kudu.
		String dropSql = "DROP TABLE IF EXISTS " + impalaTbName;
		MySqlAssitExt.execSql(impalaConn, dropSql);
		// 重新创建
		String sql = "CREATE EXTERNAL TABLE IF NOT EXISTS " + impalaTbName
				+ " STORED AS KUDU TBLPROPERTIES('kudu.table_name' = 'kudu::" + tableName
				+ "','kudu.master_addresses' = '" + this.configmap.get("master.addresses") + "')";
		MySqlAssitExt.execSql(impalaConn, sql);
	}

	/**
	 * A missing table is only logged, so dropping twice is harmless.
	 */
	public void dropTable(String tb) throws Exception {
		boolean tableExists = client.tableExists(tb);
		if (!tableExists) {
			log.warn("表[{}]不存在", tb);
			return;
		}
		client.deleteTable(tb);
	}

	public void upsertRow(String tb, List<Map<String, String>> datas) throws Exception {

		// A missing table makes the whole batch a no-op instead of an error.
		Boolean isExiste = client.tableExists("kudu::" + tb);
		if (!isExiste) {
			log.info("upsert kudu表不存在,table={}", tb);
			return;
		}

		KuduTable table = client.openTable("kudu::" + tb);
		if (table == null) {
			return;
		}
		// A new session uses Kudu's default synchronous flush, so each apply returns its own
		// response and row errors can be checked right away.
		KuduSession session = client.newSession();
		for (Map<String, String> data : datas) {
			Upsert upsert = table.newUpsert();
			PartialRow row = upsert.getRow();
			// Every map key must name a column of the table. Its Kudu type decides how the string
			// value is parsed.
			for (String key : data.keySet()) {
				ColumnSchema column = table.getSchema().getColumn(key);
				Type colType = column.getType();

				String value = data.get(key);
				putValueByType(row, key, value, colType);
			}
			OperationResponse operationResponse = session.apply(upsert);
			// The first failed row stops the loop with a runtime exception. Rows applied before it
			// remain written.
			if (operationResponse.hasRowError()) {
				log.error("upsert kudu 异常,rowErrors={}", operationResponse.getRowError());
				throw new ProjectExceptionRuntime(ExceptAll.Project_default, "upsert kudu 异常！");
			}
		}

		session.close();
	}
	
	/**
	 * 根据主键删除数据
	 * 
	 * @param tb
	 * @param keysValues KEY列表
	 * @return
	 * @throws Exception
	 */
	public Result dataDelete(String tb, List<Map<String, String>> keysValues) throws Exception {
		KuduTable table = client.openTable(tb);
		// Only the primary-key columns are read from each map, so any other entries are ignored.
		List<ColumnSchema> keyColumns = table.getSchema().getPrimaryKeyColumns();
		KuduSession session = client.newSession();
		for (Map<String, String> keysValue : keysValues) {
			Delete delete = table.newDelete();
			PartialRow row = delete.getRow();
			for(ColumnSchema keyColumn:keyColumns) {
				String value = keysValue.get(keyColumn.getName());
				putValueByType(row, keyColumn.getName(), value, keyColumn.getType());
			} 
		
			session.apply(delete);
		}
		// Flushing before close pushes any buffered deletes. The per-row responses are not
		// inspected, so the result is success whenever no exception is thrown.
		session.flush();
		session.close();
		
		return Result.getSuc();
	}

	/**
	 * 根据row的列类型设置值
	 * 
	 * @param row
	 * @param key
	 * @param value
	 * @param colType
	 */
	public static void putValueByType(PartialRow row, String key, String value, Type colType) {
		// Types not listed here add nothing to the row. A null value fails parsing for the
		// numeric, decimal and timestamp cases.
		switch (colType) {
		case DECIMAL:
			// The string must be a plain decimal literal such as "12.50", otherwise BigDecimal
			// throws NumberFormatException.
			row.addDecimal(key, new BigDecimal(value));
			break;
		case STRING:
			row.addString(key, value);
			break;
		case INT8:
			row.addByte(key, Byte.parseByte(value));
			break;
		case INT16:
			row.addShort(key, Short.parseShort(value));
			break;
		case INT32:
			row.addInt(key, Integer.parseInt(value));
			break;
		case INT64:
			row.addLong(key, Long.parseLong(value));
			break;
		case FLOAT:
			row.addFloat(key, Float.parseFloat(value));
			break;
		case DOUBLE:
			row.addDouble(key, Double.parseDouble(value));
			break;
		case BOOL:
			// Boolean.parseBoolean returns true only for "true" in any case. Any other text,
			// including "1", becomes false.
			row.addBoolean(key, Boolean.parseBoolean(value));
			break;
		case UNIXTIME_MICROS:
			// Parses the text to a date, then shifts it from DateUtil.getTZZone() to the Beijing
			// zone before storing.
			Timestamp time = new Timestamp(DateUtil
					.changeTimeZone(DateUtil.objToDate(value), DateUtil.getTZZone(), DateUtil.getBeijingTimeZone())
					.getTime());// 转为北京时区
			row.addTimestamp(key, time);
			break;
		case BINARY:
			// getBytes uses the platform default charset.
			row.addBinary(key, value.getBytes());
			break;
		}
	}

	/**
	 * 把mysql类型，转化为kudu的类型
	 * 
	 * @param mySqlDataType
	 * @return
	 */
	public static Type convertMysqlToKuduType(String mySqlDataType) {
		Type retColType = Type.STRING;
		// Matching is exact and case-sensitive, so "INT" falls through to STRING. A null type name
		// throws NullPointerException from the string switch.
		switch (mySqlDataType) {
		case "varchar": {
			retColType = Type.STRING;
			break;
		}
		case "binary": {
			// binary and blob columns are stored as STRING, not Kudu BINARY.
			retColType = Type.STRING;
			break;
		}
		case "bool": {
			retColType = Type.BOOL;
			break;
		}
		case "boolean": {
			retColType = Type.BOOL;
			break;
		}
		case "longblob": {
			retColType = Type.STRING;
			break;
		}
		case "int": {
			retColType = Type.INT32;
			break;
		}
		case "integer": {
			retColType = Type.INT32;
			break;
		}
		case "mediumint": {
			retColType = Type.INT32;
			break;
		}
		case "smallint": {
			retColType = Type.INT16;
			break;
		}
		case "char": {
			retColType = Type.STRING;
			break;
		}
		case "json": {
			retColType = Type.STRING;
			break;
		}
		case "datetime": {
			retColType = Type.UNIXTIME_MICROS;
			break;
		}
		case "bit": {
			retColType = Type.INT8;
			break;
		}
		case "decimal": {
			retColType = Type.DECIMAL;
			break;
		}
		case "longtext": {
			retColType = Type.STRING;
			break;
		}
		case "tinyint": {
			retColType = Type.INT8;
			break;
		}
		case "mediumtext": {
			retColType = Type.STRING;
			break;
		}
		case "bigint": {
			retColType = Type.INT64;
			break;
		}
		case "time": {
			retColType = Type.UNIXTIME_MICROS;
			break;
		}
		case "float": {
			retColType = Type.FLOAT;
			break;
		}
		case "timestamp": {
			retColType = Type.UNIXTIME_MICROS;
			break;
		}
		case "text": {
			retColType = Type.STRING;
			break;
		}
		case "double": {
			retColType = Type.DOUBLE;
			break;
		}
		case "date": {
			retColType = Type.UNIXTIME_MICROS;
			break;
		}
		case "blob": {
			retColType = Type.STRING;
			break;
		}
		}

		// Any type without a case, for example "enum", keeps the STRING default.
		return retColType;
	}

}
