/*
 * Callback contract yielding a Paimon DataType, with a default-value lookup per Flink LogicalType
 * and a string of supported types.
 */
package net.bravatia.tams.common.paimon;

import net.bravatia.tams.common.callback.ICallBack;

import org.apache.flink.table.types.logical.LogicalType;
import org.apache.paimon.types.DataType;

public interface IFlinkTypeCallback extends ICallBack<DataType> {
    Object getDefaultValue(LogicalType logicalType);

    /**
     * 部分类型,使用2参数
     * 比如decimal
     *
     * */
    default DataType getObj(int precision, int scale) {
        // Precision and scale are ignored here, falling back to the inherited no-argument getObj;
        // decimal-like types override this to use them.
        return getObj();
    }

    /**
     * 把支持的数据类型按字符展示
     *
     * */
    String getDataTypeStr();
}
