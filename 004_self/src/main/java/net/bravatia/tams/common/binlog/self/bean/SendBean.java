/*
 * Holds one row-change event for one table and turns it into one of two outbound forms: a plain
 * SendObj or a protobuf SendObjProto.SendObj. Both forms copy the operation type, GTID and rows,
 * and take the db and table names from tableMapBean, so tableMapBean must be set before either
 * call. toProto converts each SendRow's before and after column lists through convertRow, mapping
 * enums by constant name.
 */
package net.bravatia.tams.common.binlog.self.bean;

import java.util.ArrayList;
import java.util.List;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import net.bravatia.tams.common.binlog.self.callback.ICol;
import net.bravatia.tams.common.binlog.self.proto.SendObjProto;
import net.bravatia.tams.common.constant.OptType;

import org.apache.commons.collections.CollectionUtils;

@ToString
@EqualsAndHashCode
@Builder
public class SendBean {
	@Getter
	@Setter
	private TableMapBean tableMapBean;
	@Getter
	@Setter
	private int columnCount;
	@Getter
	@Setter
	private OptType optType;
	@Getter
	@Setter
	private long timestamp;
	@Getter
	@Setter
	private String gtid;
	@Getter
	@Setter
	private List<SendRow> rows;

	/**
	 * Rows are handed over without conversion, unlike toProto, which rebuilds each column.
	 */
	public SendObj toSendObj() {
		SendObj retobj = SendObj.builder().optType(this.optType).rows(this.rows).gtid(this.gtid).db(this.tableMapBean.getSchemaName()).tb(this.tableMapBean.getTableName())
				.build();
		return retobj;
	}

	public SendObjProto.SendObj toProto() {
		SendObjProto.SendObj.Builder sendobj = SendObjProto.SendObj.newBuilder();
		// Enum mapping is by constant name, so each OptType constant used here needs a same-named
		// proto constant, or valueOf throws IllegalArgumentException.
		sendobj.setOptType(Enum.valueOf(SendObjProto.SendObj.OptType.class, this.optType.name()));
		List<SendObjProto.SendRow> protoRows = new ArrayList<SendObjProto.SendRow>();
		for (SendRow ele : this.rows) {
			SendObjProto.SendRow.Builder insertemp = SendObjProto.SendRow.newBuilder();
			// Before then after go into the same builder, so one proto row carries both images of
			// the change.
			convertRow(ele, true, insertemp);
			convertRow(ele, false, insertemp);
			protoRows.add(insertemp.build());
		}
		sendobj.addAllRows(protoRows);
		// Protobuf setters reject null: a change without a GTID (gtid_mode OFF, MariaDB) leaves gtid unset.
		if (this.gtid != null) {
			sendobj.setGtid(this.gtid);
		}
		sendobj.setDb(this.tableMapBean.getSchemaName());
		sendobj.setTb(this.tableMapBean.getTableName());

		SendObjProto.SendObj ret = sendobj.build();
		return ret;
	}

	/**
	 * Fills one side of the proto row; a null or empty list adds nothing, e.g. a row whose before
	 * list is null gets an empty before field.
	 */
	private void convertRow(SendRow ele, boolean isBefore, SendObjProto.SendRow.Builder insertemp) {
		List<ICol> templist = isBefore ? ele.getBefore() : ele.getAfter();
		if (CollectionUtils.isNotEmpty(templist)) {
			List<SendObjProto.Col> tempInsert = new ArrayList<SendObjProto.Col>();
			for (ICol iCol : templist) {
				SendObjProto.Col.Builder colbuilder = SendObjProto.Col.newBuilder();
				colbuilder.setColName(iCol.getColName());
				// Column type is mapped by constant name, just like the operation type above.
				colbuilder.setColType(Enum.valueOf(SendObjProto.Col.ColumnType.class, iCol.getColType().name()));
				colbuilder.setValue(iCol.getClient());
				tempInsert.add(colbuilder.build());
			}
			if (isBefore) {
				insertemp.addAllBefore(tempInsert);
			} else {
				insertemp.addAllAfter(tempInsert);
			}

		}
	}

}
