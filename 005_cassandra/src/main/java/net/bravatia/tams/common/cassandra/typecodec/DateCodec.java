/*
 * Converts between the driver's LocalDate and java.util.Date, passing null through unchanged in
 * both directions.
 */
package net.bravatia.tams.common.cassandra.typecodec;

import com.datastax.driver.core.LocalDate;
import com.datastax.driver.core.TypeCodec;
import com.datastax.driver.extras.codecs.MappingCodec;

import java.util.Date;

/**
 * cassandra的date列与java.util.Date互转（按UTC的天）
 */
public class DateCodec extends MappingCodec<Date, LocalDate> {

	public DateCodec(TypeCodec<LocalDate> innerCodec, Class<Date> javaType) {
		super(innerCodec, javaType);
	}

	@Override
	protected Date deserialize(LocalDate value) {
		// The resulting Date is midnight UTC of the stored day.
		return value == null ? null : new Date(value.getMillisSinceEpoch());
	}

	@Override
	protected LocalDate serialize(Date value) {
		// The time of day is dropped, and the UTC day of the instant is stored.
		return value == null ? null : LocalDate.fromMillisSinceEpoch(value.getTime());
	}
}
