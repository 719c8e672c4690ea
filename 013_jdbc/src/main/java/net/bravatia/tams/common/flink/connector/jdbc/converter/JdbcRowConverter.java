package net.bravatia.tams.common.flink.connector.jdbc.converter;

import java.io.Serializable;

import org.apache.flink.annotation.PublicEvolving;

/**
 * 用于在org.apache.flink.table.data.RowData对象和数据库对象之间实现类型转换
 */
@PublicEvolving
public interface JdbcRowConverter extends Serializable {


}
