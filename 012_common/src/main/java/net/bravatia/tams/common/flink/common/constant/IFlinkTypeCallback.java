/*
 * Callback that yields a Flink DataType, and also supplies a default value for a logical type and
 * a string form of the type.
 */
package net.bravatia.tams.common.flink.common.constant;

import net.bravatia.tams.common.callback.ICallBack;

import org.apache.flink.table.types.DataType;
import org.apache.flink.table.types.logical.LogicalType;

public interface IFlinkTypeCallback extends ICallBack <DataType>{
	Object getDefaultValue(LogicalType logicalType);
	
	// by default precision and scale are ignored
	default DataType getObj (int precision,int scale) {
		// Falls back to the inherited no-argument getObj.
		return getObj();
	}
	
	String getDataTypeStr();
}
