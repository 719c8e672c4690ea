/*
 * Converts between the columns of a k8s catalog table, held as MySqlColBean, and Flink data types.
 * packageColBeans reads a table's unresolved schema and records for each column its type name,
 * nullability, decimal precision and scale, primary-key flag, comment, metadata settings, computed
 * expression and watermark. findColType rebuilds a DataType from those stored fields, so the two
 * stay consistent only while both use the same FlinkTypeEnum names and DECIMAL fields.
 */
package net.bravatia.tams.common.flink.k8s.constant;

import static net.bravatia.tams.common.flink.common.CatalogAssit.sqlOf;

import java.util.ArrayList;
import java.util.List;

import net.bravatia.tams.common.apiext.jdbc.MySqlColBean;
import net.bravatia.tams.common.exception.ExceptAll;
import net.bravatia.tams.common.exception.ProjectException;
import net.bravatia.tams.common.flink.common.constant.FlinkTypeEnum;

import org.apache.flink.table.api.Schema;
import org.apache.flink.table.catalog.CatalogBaseTable;
import org.apache.flink.table.types.DataType;
import org.apache.flink.table.types.logical.DecimalType;
import org.apache.flink.table.types.logical.LogicalType;

/**
 * k8s catalog中表的列（MySqlColBean）与flink的Schema之间的转换
 */
public abstract class CatalogAssit {

	/**
	 * 列的flink类型：按flinkTypeEnum（DECIMAL带上maxlength、numericScale），notNull时不可为空
	 */
	public static DataType findColType(MySqlColBean col) {
		// valueOf throws IllegalArgumentException when the stored name is no FlinkTypeEnum
		// constant.
		FlinkTypeEnum flinkTypeEnum = FlinkTypeEnum.valueOf(col.getFlinkTypeEnum());
		// A DECIMAL with maxlength 12 and a null scale becomes getObj(12, 0); without maxlength it
		// falls to the no-argument getObj.
		DataType dataType = flinkTypeEnum == FlinkTypeEnum.DECIMAL && col.getMaxlength() != null
				? flinkTypeEnum.getConvert().getObj(col.getMaxlength().intValue(),
						col.getNumericScale() == null ? 0 : col.getNumericScale())
				: flinkTypeEnum.getConvert().getObj();
		return col.isNotNull() ? dataType.notNull() : dataType;
	}

	/**
	 * 把表的列（物理列、计算列、元数据列，主键、watermark、注释）转为列信息
	 */
	public static List<MySqlColBean> packageColBeans(CatalogBaseTable table, String objectName) throws ProjectException {
		Schema schema = table.getUnresolvedSchema();
		// Names of the primary-key columns, or an empty list when the table has none.
		List<String> keys = schema.getPrimaryKey().isPresent() ? schema.getPrimaryKey().get().getColumnNames()
				: new ArrayList<String>();
		List<MySqlColBean> ret = new ArrayList<MySqlColBean>();
		for (Schema.UnresolvedColumn column : schema.getColumns()) {
			MySqlColBean col = new MySqlColBean(column.getName(), null);
			col.setPri(keys.contains(column.getName()));
			col.setColumnComment(column.getComment().orElse(null));
			// A computed column stores only its SQL expression, with no type fields.
			if (column instanceof Schema.UnresolvedComputedColumn) {
				col.setSqlExpression(sqlOf(((Schema.UnresolvedComputedColumn) column).getExpression()));
			} else {
				Object type = column instanceof Schema.UnresolvedPhysicalColumn
						? ((Schema.UnresolvedPhysicalColumn) column).getDataType()
						: ((Schema.UnresolvedMetadataColumn) column).getDataType();
				// A type given only as an unresolved form is not a DataType, so it leaves
				// flinkTypeEnum null and is rejected below.
				FlinkTypeEnum flinkTypeEnum = type instanceof DataType
						? FlinkTypeEnum.findByFlinkRowType(((DataType) type).getLogicalType().getTypeRoot().name())
						: null;
				// Types whose converter yields no object are rejected as well, so findColType can
				// later rebuild each stored type.
				if (flinkTypeEnum == null || flinkTypeEnum.getConvert().getObj() == null) {
					throw new ProjectException(ExceptAll.flink_catalog_table,
							"创建表[" + objectName + "]时类型检查异常，还不支持列[" + column.getName() + "]的类型：" + type);
				}
				LogicalType logicalType = ((DataType) type).getLogicalType();
				col.setFlinkTypeEnum(flinkTypeEnum.name());
				col.setDataType(logicalType.asSummaryString());
				col.setNotNull(!logicalType.isNullable());
				// Precision and scale go into the same fields findColType reads for DECIMAL.
				if (logicalType instanceof DecimalType) {
					col.setMaxlength((long) ((DecimalType) logicalType).getPrecision());
					col.setNumericScale(((DecimalType) logicalType).getScale());
				}
				if (column instanceof Schema.UnresolvedMetadataColumn) {
					Schema.UnresolvedMetadataColumn metaCol = (Schema.UnresolvedMetadataColumn) column;
					col.setMetadata(true);
					col.setMetadataName(metaCol.getMetadataKey());
					col.setVirtual(metaCol.isVirtual());
				}
			}
			// Every watermark is checked against every column; a column gets the expression of a
			// watermark that names it.
			for (Schema.UnresolvedWatermarkSpec watermark : schema.getWatermarkSpecs()) {
				if (watermark.getColumnName().equals(column.getName())) {
					col.setWatermarkExpression(sqlOf(watermark.getWatermarkExpression()));
				}
			}
			ret.add(col);
		}
		return ret;
	}
}
