/*
 * Maps CQL type names to enum constants, each with a description, and turns a raw string into a
 * CQL literal for that type so it can be spliced into a statement. get resolves a type name and
 * falls back to text for unknown or empty names. formatValue quotes text values itself and hands
 * every other type to the driver's TypeCodec for that CQL type.
 */
package net.bravatia.tams.common.cassandra;

import com.datastax.driver.core.TypeCodec;

import net.bravatia.tams.common.apiext.StringUtil;

public enum CassandrType {
    ascii("ascii", "ASCII字符串"), bigint("bigint", "64位有符号长"), blob("blob", "任意字节"),
    boolean_("boolean", "true或false"), counter("counter", "计数器列"), decimal("decimal", "变量精度十进制"),
    double_("double", "64位IEEE-754浮点"), float_("float", "32位IEEE-754浮点"), inet("inet", "一个IP地址，IPv4或IPv6"),
    int_("int", "32位有符号整数"), text("text", "UTF8编码的字符串"), timestamp("timestamp", "时间戳"),
    timeuuid("timeuuid", "类型1 UUID"), uuid("uuid", "类型1或类型4"), varchar("varchar", "uTF8编码的字符串"),
    varint("varint", "任意精度整数");

    private final String desc;
    private final String value;

    public String getValue() {
	return value;
    }

    public String getDesc() {
	return desc;
    }

    private CassandrType(String value, String desc) {
	this.desc = desc;
	this.value = value;
    }

    /**
     * Example: for text, O'Brien becomes 'O''Brien' and null becomes NULL; for int_, "42" is
     * parsed to an Integer and formatted back as 42.
     */
    public static String formatValue(CassandrType cassandrType, String value) {
	String retValue = value;
	switch (cassandrType) {
	case text:
	    // quotes inside the literal are doubled so the value cannot end it
	    retValue = value == null ? "NULL" : "'" + value.replace("'", "''") + "'";
	    break;

	default:
	    // other types are parsed as CQL literals of their own type and written back in canonical form
	    retValue = reformat(codecOf(cassandrType), value);
	    break;
	}
	return retValue;
    }

    /**
     * The shared type parameter T lets the parsed value go back into format of the same codec,
     * which a wildcard codec would not allow. Input that is not a valid literal for the codec
     * makes parse throw.
     */
    private static <T> String reformat(TypeCodec<T> codec, String value) {
	return codec.format(codec.parse(value));
    }

    /**
     * text never reaches this switch because formatValue handles it first; varchar takes the
     * default branch.
     */
    private static TypeCodec<?> codecOf(CassandrType cassandrType) {
	switch (cassandrType) {
	case ascii:
	    return TypeCodec.ascii();
	case bigint:
	    return TypeCodec.bigint();
	case blob:
	    return TypeCodec.blob();
	case boolean_:
	    return TypeCodec.cboolean();
	case counter:
	    return TypeCodec.counter();
	case decimal:
	    return TypeCodec.decimal();
	case double_:
	    return TypeCodec.cdouble();
	case float_:
	    return TypeCodec.cfloat();
	case inet:
	    return TypeCodec.inet();
	case int_:
	    return TypeCodec.cint();
	case timestamp:
	    return TypeCodec.timestamp();
	case timeuuid:
	    return TypeCodec.timeUUID();
	case uuid:
	    return TypeCodec.uuid();
	case varint:
	    return TypeCodec.varint();
	default:
	    return TypeCodec.varchar();
	}
    }

    /**
     * The name must match exactly and with the same case: "int" gives int_, while "INT",
     * "list<int>" or a name StringUtil.isNull accepts all give text.
     */
    public static CassandrType get(String value) {
	if (StringUtil.isNull(value)) {
	    return text;
	}
	for (CassandrType ele : values()) {
	    if (ele.getValue().equals(value)) {
		return ele;
	    }
	}
	return text;
    }
}
