/*
 * Converts table definitions between Flink catalog tables, Paimon schemas and column descriptions
 * from an external MySQL-style source, and creates the resulting Paimon tables through a Flink
 * Catalog. toCatalogTable describes each column in a small string map keyed by ColsMetaCol names,
 * and findColType resolves that map to a Flink DataType. createTable then hands the built table to
 * the catalog. fromCatalogTable maps a Flink table onto a Paimon Schema, and addCols appends
 * columns to an existing Flink table definition.
 */
package net.bravatia.tams.common.flink.paimon;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.bravatia.tams.common.Result;
import net.bravatia.tams.common.apiext.StringUtil;
import net.bravatia.tams.common.apiext.jdbc.MySqlColBean;
import net.bravatia.tams.common.apiext.jdbc.MySqlTbBean;
import net.bravatia.tams.common.constant.FieldFormart;
import net.bravatia.tams.common.constant.dic.YesOrNo;
import net.bravatia.tams.common.flink.common.constant.FlinkTypeEnum;
import net.bravatia.tams.common.flink.common.constant.db.ColsMetaCol;

import org.apache.flink.table.api.Schema.Builder;
import org.apache.flink.table.api.Schema.UnresolvedColumn;
import org.apache.flink.table.api.Schema.UnresolvedPhysicalColumn;
import org.apache.flink.table.catalog.Catalog;
import org.apache.flink.table.catalog.CatalogBaseTable;
import org.apache.flink.table.catalog.CatalogTable;
import org.apache.flink.table.catalog.ObjectPath;
import org.apache.flink.table.catalog.exceptions.CatalogException;
import org.apache.flink.table.types.DataType;
import org.apache.paimon.flink.LogicalTypeConversion;
import org.apache.paimon.schema.Schema;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class PaimonFlinkAssit {
	private static final Logger log = LoggerFactory.getLogger(PaimonFlinkAssit.class);

	/**
	 * flink 表结构转化为每个catalog的适当表结构
	 * @param catalogTable  flink表
	 * @return	仓库定义的表
	 */
	public static Schema fromCatalogTable(CatalogTable catalogTable) {
		Schema.Builder schemaBuilder = Schema.newBuilder();
		org.apache.flink.table.api.Schema schemaOri = catalogTable.getUnresolvedSchema();
		// A Flink schema without a primary key yields an empty key list.
		List<String> keyNameList = schemaOri.getPrimaryKey().map(pk -> pk.getColumnNames())
				.orElse(new ArrayList<String>());
		List<String> partitionkeys = catalogTable.getPartitionKeys();
		List<UnresolvedColumn> columns = schemaOri.getColumns();

		// The key and partition lists become arrays, which are empty when the table has none. The
		// table comment and options are copied unchanged.
		schemaBuilder = schemaBuilder.comment(catalogTable.getComment()).options(catalogTable.getOptions())
				.primaryKey(keyNameList.toArray(new String[keyNameList.size()]))
				.partitionKeys(partitionkeys.toArray(new String[partitionkeys.size()]));
		for (UnresolvedColumn col : columns) {
			// Only physical columns reach the Paimon schema, so computed and metadata columns are
			// dropped. A column without a comment gets an empty string.
			if (col instanceof UnresolvedPhysicalColumn) {
				UnresolvedPhysicalColumn physicalColumn = (UnresolvedPhysicalColumn) col;
				DataType dataTypeOri = (DataType) physicalColumn.getDataType();
				org.apache.paimon.types.DataType dataTypeTarget = LogicalTypeConversion
						.toDataType(dataTypeOri.getLogicalType());
				schemaBuilder.column(physicalColumn.getName(), dataTypeTarget, physicalColumn.getComment().orElse(""));
			}
		}
		return schemaBuilder.build();
	}

	/**
	 * 对原有表增加字段
	 * @param catalogTable	原表
	 * @param addColMap 需要增加的字段
	 * @return
	 */
	public static CatalogTable addCols(CatalogTable catalogTable, Map<String, DataType> addColMap) {
		org.apache.flink.table.api.Schema schemaOri = catalogTable.getUnresolvedSchema();
		// fromSchema seeds the builder with every existing column, key and watermark, so the new
		// columns are appended after them in the map's iteration order.
		Builder schemaBuildTarget = org.apache.flink.table.api.Schema.newBuilder().fromSchema(schemaOri);
		for (String key : addColMap.keySet()) {
			schemaBuildTarget.column(key, addColMap.get(key));
		}
		// The new definition keeps the source table's comment, partition keys and options.
		CatalogTable retobj = CatalogTable.of(schemaBuildTarget.build(), catalogTable.getComment(),
				catalogTable.getPartitionKeys(), catalogTable.getOptions());
		return retobj;
	}
	
	/**
	 * 数据库(外部）  到  表
	 * @param catalogTbInfo		表信息
	 * @param mysqlColList		列列表
	 * @param fieldFormart		字段风格
	 * @return
	 */
	public static CatalogTable toCatalogTable(MySqlTbBean catalogTbInfo,List<MySqlColBean> mysqlColList,FieldFormart fieldFormart) {
		Builder builder = org.apache.flink.table.api.Schema.newBuilder();
		Map<String, String> properties = new HashMap<String, String>();
		if (StringUtil.isNotNull(catalogTbInfo.getWithOptions())) {
			try {
				// The options value is converted to a JSON tree. If it is not a JSON object, the
				// cast fails and the error is logged, so only the options read before the failure
				// are kept.
				ObjectNode optionJson = (ObjectNode) new ObjectMapper().valueToTree(catalogTbInfo.getWithOptions());
				for (Iterator<String> iterator = optionJson.fieldNames(); iterator.hasNext();) {
					String key = iterator.next();
					properties.put(key, optionJson.get(key).asText());
				}
			} catch (Exception e) {
				log.error("解析option时失败:" + catalogTbInfo.getDb() + "." + catalogTbInfo.getTb(), e);
			}
		}
		// This is put after the parsed options, so it always overrides any write-mode given there.
		properties.put("write-mode", "auto");
		List<String> keyCols = new ArrayList<String>();
		for (MySqlColBean mySqlColBean : mysqlColList) {
			if (mySqlColBean.isPri()) {
				// Key names go through the same fieldFormart conversion as the column names below,
				// so the primary key matches the declared columns.
				keyCols.add(mySqlColBean.getColumnNameStandard(fieldFormart));
			}
		}
		builder.primaryKey(keyCols.toArray(new String[keyCols.size()]));
		for (MySqlColBean mySqlColBean : mysqlColList) {
			String colName = mySqlColBean.getColumnNameStandard(fieldFormart);
			Map<String, String> col = new HashMap<String, String>();
			// An explicit Flink type name is used first. valueOf throws for an unknown name, and
			// this is not caught here. Otherwise the type is derived from the source data type.
			FlinkTypeEnum flinkTypeEnum = StringUtil.isNull(mySqlColBean.getFlinkTypeEnum())
					? FlinkTypeEnum.getByDataType(mySqlColBean.getDataType())
					: FlinkTypeEnum.valueOf(mySqlColBean.getFlinkTypeEnum());
			col.put(ColsMetaCol.type.getOriColName(), flinkTypeEnum.name());
			// A primary-key column is always marked not-null, even when the source allows null.
			String isNUllStr = mySqlColBean.isNotNull() ? YesOrNo.yes.name()
					: keyCols.contains(colName) ? YesOrNo.yes.name() : YesOrNo.no.name();
			col.put(ColsMetaCol.notNull.getOriColName(), isNUllStr);			
			// Precision and scale are always stored as strings (a null one as the text "null"); only
			// DECIMAL reads them, and getColsBean gives a numeric column its precision and scale.
			col.put(ColsMetaCol.dataPrecision.getOriColName(), String.valueOf(mySqlColBean.getMaxlength()));
			col.put(ColsMetaCol.dataScale.getOriColName(), String.valueOf(mySqlColBean.getNumericScale()));
			DataType dataType = findColType(col, keyCols.contains(colName));
			builder.column(colName, dataType);
		}
		String tbComment = null;
		if (StringUtil.isNotNull(catalogTbInfo.getTbComment())) {
			tbComment = catalogTbInfo.getTbComment();
		}
		List<String> partitionKeys = StringUtil.isNull(catalogTbInfo.getPartitionkeys()) ? new ArrayList<String>()
				: Arrays.asList(catalogTbInfo.getPartitionkeys().split(","));
		// The table comment is set on the CatalogTable itself.
		CatalogTable retobj = CatalogTable.of(builder.build(), tbComment, partitionKeys, properties);
		return retobj;
	}

	public static DataType findColType(Map<String, String> col, boolean iskey) {
		// The type is resolved by the enum name that toCatalogTable stored. An unresolved name
		// stops the build with a CatalogException.
		FlinkTypeEnum flinkTypeEnum = FlinkTypeEnum.findByFlinkRowType(col.get(ColsMetaCol.type.getOriColName()));
		if (flinkTypeEnum == null) {
			throw new CatalogException(
					"此类型[" + col.get(ColsMetaCol.type.getOriColName()) + "]还不支持，需要连接相关人员。");
		}
		DataType dataType = null;
		switch (flinkTypeEnum) {
		case DECIMAL:
			// Only DECIMAL uses precision and scale, with the enum's DECIMAL defaults as the
			// fallback values passed to StringUtil.hasNull.
			String dataPrecisionStr = StringUtil.hasNull(col.get(ColsMetaCol.dataPrecision.getOriColName()),
					String.valueOf(FlinkTypeEnum.DECIMAL.getDefaultPrecision()));
			String scaleStr = StringUtil.hasNull(col.get(ColsMetaCol.dataScale.getOriColName()),
					String.valueOf(FlinkTypeEnum.DECIMAL.getDefaultScale()));
			dataType = (DataType) flinkTypeEnum.getConvert().getObj(Integer.parseInt(dataPrecisionStr),
					Integer.parseInt(scaleStr));
			break;
		default:
			// Every other type uses the enum's fixed, argument-free conversion.
			dataType = (DataType) flinkTypeEnum.getConvert().getObj();
			break;
		}
		String notNullStr = col.get(ColsMetaCol.notNull.getOriColName());

		// A missing not-null flag is read as "no". For example, with iskey false and a flag of
		// "no", the column is nullable, while any key column is always not-null.
		if (iskey || YesOrNo.yes.name().equals(StringUtil.hasNull(notNullStr, YesOrNo.no.name()))) {
			dataType = dataType.notNull();
		} else {
			dataType = dataType.nullable();
		}
		return dataType;
	}

	public static Result createTable(Catalog catalog, MySqlTbBean catalogTbInfo,List<MySqlColBean> mysqlColList,FieldFormart fieldFormart) {
		// The table is built before the try, so a failure while building it propagates to the
		// caller instead of becoming an error Result.
		CatalogBaseTable table = PaimonFlinkAssit.toCatalogTable(catalogTbInfo, mysqlColList,fieldFormart);
		try {
			// ignoreIfExists is false, so an existing table with the same database and name raises
			// an error. That error is returned as an error Result that includes the exception
			// message.
			catalog.createTable(new ObjectPath(catalogTbInfo.getDb(), catalogTbInfo.getTb()),
					table, false);
			return Result.getSuc();
		} catch (Exception e) {
			log.error("建表错误", e);
			return Result.getError("建表错误:" + e.getMessage());
		}
	}
}
