/*
 * Maps one row of system_schema.columns through the driver's object mapper; the field names follow
 * that table's column names.
 */
package net.bravatia.tams.common.cassandra.bean;

import com.datastax.driver.mapping.annotations.Table;

import java.nio.ByteBuffer;

import lombok.Data;

/**
 * system_schema.columns的一行：某表的一列
 */
@Data
@Table(keyspace = "system_schema", name = "columns")
public class Columns {
	private String keyspace_name;
	private String table_name;
	private String column_name;
	private String clustering_order;
	private ByteBuffer column_name_bytes;
	private String kind;
	private int position;
	private String type;
}
