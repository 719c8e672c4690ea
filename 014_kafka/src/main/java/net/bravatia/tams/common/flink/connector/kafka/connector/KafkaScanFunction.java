/*
 * Reads a Kafka topic as an unbounded Flink source of RowData. The constructor rejects any column
 * whose type FlinkTypeEnum does not map, and it notes which columns appear in AddColName's list
 * for the ori format. It also forms the consumer group id from an environment value and the table
 * name. On each task, open repackages the options and calls KafkaAdmin's initGroupId with the
 * topic and that group. run then starts a KafkaConsumerListerWrap for the same group and topic,
 * which decodes records with the deserialization schema and emits them to the source context. The
 * produced type is taken from the deserialization schema.
 */
package net.bravatia.tams.common.flink.connector.kafka.connector;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

import net.bravatia.tams.common.apiext.StringUtil;
import net.bravatia.tams.common.constant.FieldFormart;
import net.bravatia.tams.common.constant.ods.AddColName;
import net.bravatia.tams.common.exception.ExceptAll;
import net.bravatia.tams.common.exception.ProjectExceptionRuntime;
import net.bravatia.tams.common.flink.common.constant.EnvName;
import net.bravatia.tams.common.flink.common.constant.FlinkTypeEnum;
import net.bravatia.tams.common.flink.connector.kafka.KafkaOptions;
import net.bravatia.tams.common.kafka.KafkaAdmin;

import org.apache.flink.api.common.functions.RuntimeContext;
import org.apache.flink.api.common.serialization.DeserializationSchema;
import org.apache.flink.api.common.typeinfo.TypeInformation;
import org.apache.flink.api.java.typeutils.ResultTypeQueryable;
import org.apache.flink.configuration.Configuration;
import org.apache.flink.runtime.state.FunctionInitializationContext;
import org.apache.flink.runtime.state.FunctionSnapshotContext;
import org.apache.flink.streaming.api.checkpoint.CheckpointedFunction;
import org.apache.flink.streaming.api.functions.source.RichSourceFunction;
import org.apache.flink.streaming.api.functions.source.SourceFunction;
import org.apache.flink.table.catalog.UniqueConstraint;
import org.apache.flink.table.data.RowData;
import org.apache.flink.table.types.DataType;
import org.apache.flink.table.types.logical.LogicalType;
import org.apache.flink.table.types.logical.LogicalTypeRoot;
import org.apache.flink.table.types.logical.RowType;
import org.apache.flink.table.types.logical.utils.LogicalTypeChecks;
import org.apache.flink.util.Preconditions;

public class KafkaScanFunction extends RichSourceFunction<RowData> implements ResultTypeQueryable<RowData>, CheckpointedFunction {
	private static final long serialVersionUID = 1L;
	private final Configuration optionsWith;
	private final List<RowType.RowField> rowTypeFields;
	private final List<String> keys;
	private final String groupId;
	/**
	 * Filled in the constructor with the table's columns whose names appear in
	 * AddColName.getAllColNameTrue for the ori format.
	 */
	private final List<String> addColNames = new ArrayList<>();// 加强字段中查询实际用到的字段

	private transient FieldFormart fieldFormart;
	private final DeserializationSchema<RowData> deserializationSchema;

	public KafkaScanFunction(Configuration optionsWith, List<RowType.RowField> rowTypeFields, UniqueConstraint primaryKey, String tableName,
			DeserializationSchema<RowData> deserializationSchema) {
		this.optionsWith = optionsWith;
		this.rowTypeFields = rowTypeFields;
		this.deserializationSchema = deserializationSchema;
		// keys is null, not an empty list, when the table has no primary key.
		this.keys = primaryKey == null ? null : primaryKey.getColumns();

		fieldFormart = FieldFormart.ori;
		String groupid = EnvName.tamskafkagroupid.getValue();		
		// The environment group id and the table name both go to StringUtil.hasNull, and its
		// result becomes the group used by both open and run.
		this.groupId = StringUtil.hasNull(new String[] { groupid, tableName });
		List<String> allColList = AddColName.getAllColNameTrue(fieldFormart);
		for (RowType.RowField rowField : rowTypeFields) {
			if (allColList.contains(rowField.getName())) {
				addColNames.add(rowField.getName());
			}
			FlinkTypeEnum flinkTypeEnum = FlinkTypeEnum.findByFlinkRowType(rowField.getType().getTypeRoot().toString());
			// An unsupported column type fails when the function is built, before any record is
			// read, with a message naming the column and its type root.
			if (flinkTypeEnum == null) {
				throw new ProjectExceptionRuntime(ExceptAll.param_notfit,
						"列：【" + rowField.getName() + "】不支持的类型【" + rowField.getType().getTypeRoot().toString() + "】");
			}
		}

	}

	@Override
	public void run(SourceFunction.SourceContext<RowData> ctx) throws Exception {
		// The listener emits records to ctx and returns only when the task is cancelled.
		KafkaConsumerListerWrap lister = new KafkaConsumerListerWrap(groupId, this.optionsWith.getString(KafkaOptions.topic),
				this.deserializationSchema, ctx);
		lister.start();
	}

	/**
	 * Returns the identity projection over the row's top-level fields; for a three-field row it
	 * gives [0, 1, 2], and a non-row type throws IllegalArgumentException.
	 */
	public static int[] createValueFormatProjection(DataType physicalDataType) {
		LogicalType physicalType = physicalDataType.getLogicalType();
		Preconditions.checkArgument(physicalType.getTypeRoot() == LogicalTypeRoot.ROW, "Row data type expected.");
		int physicalFieldCount = LogicalTypeChecks.getFieldCount(physicalType);
		IntStream physicalFields = IntStream.range(0, physicalFieldCount);
		return physicalFields.toArray();
	}

	public void cancel() {
	}

	@Override
	public TypeInformation<RowData> getProducedType() {
		// The declared output type comes from the deserializer, so it must match what the listener
		// emits into the context.
		return this.deserializationSchema.getProducedType();
	}

	@Override
	public void setRuntimeContext(RuntimeContext t) {
		super.setRuntimeContext(t);
	}

	@Override
	public void open(Configuration parameters) throws Exception {
		super.open(parameters);
		// open runs before run on each parallel instance, so the options are repackaged before the
		// consumer reads the topic from them.
		KafkaOptions.packageOptionsSource(optionsWith);
		KafkaAdmin admin = new KafkaAdmin(optionsWith.getString(KafkaOptions.kafkaservice));
		// The group is set up for the topic here, before run builds its consumer with the same
		// groupId.
		admin.initGroupId(optionsWith.getString(KafkaOptions.topic), groupId);
	}

	@Override
	public void snapshotState(FunctionSnapshotContext context) throws Exception {

	}

	@Override
	public void initializeState(FunctionInitializationContext context) throws Exception {
	}
}
