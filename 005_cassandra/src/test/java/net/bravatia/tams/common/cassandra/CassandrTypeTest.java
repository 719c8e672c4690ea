/*
 * Checks CassandrType: how formatValue renders a raw value as a CQL literal for each type, and how
 * get maps type names, falling back to text.
 */
package net.bravatia.tams.common.cassandra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.datastax.driver.core.exceptions.InvalidTypeException;

import org.junit.jupiter.api.Test;

class CassandrTypeTest {

	@Test
	void formatValueOfEachType() {
		// Each case is type name, input, expected literal: blob 0xCAFE comes out lowercased,
		// timestamp '1970-01-01T00:00:01Z' becomes 1000 milliseconds, and text O'Brien is quoted
		// with its inner quote doubled.
		String[][] cases = { { "ascii", "'abc'", "'abc'" }, { "bigint", "9000000000", "9000000000" },
				{ "blob", "0xCAFE", "0xcafe" }, { "boolean", "TRUE", "true" }, { "counter", "5", "5" },
				{ "decimal", "12.50", "12.50" }, { "double", "1.5", "1.5" }, { "float", "2.5", "2.5" },
				{ "inet", "'127.0.0.1'", "'127.0.0.1'" }, { "int", "42", "42" }, { "text", "O'Brien", "'O''Brien'" },
				{ "timestamp", "'1970-01-01T00:00:01Z'", "1000" },
				{ "timeuuid", "50554d6e-29bb-11e5-b345-feff819cdc9f", "50554d6e-29bb-11e5-b345-feff819cdc9f" },
				{ "uuid", "123e4567-e89b-42d3-a456-556642440000", "123e4567-e89b-42d3-a456-556642440000" },
				{ "varchar", "'x''y'", "'x''y'" }, { "varint", "123456789012345678901234567890", "123456789012345678901234567890" },
				// types without an entry are written as text
				{ "date", "2024-01-02", "'2024-01-02'" } };
		// The type name is the failure message, so a failing case identifies itself.
		for (String[] c : cases) {
			assertEquals(c[2], CassandrType.formatValue(CassandrType.get(c[0]), c[1]), c[0]);
		}
		// a null text is CQL NULL, not the text 'null'
		assertEquals("NULL", CassandrType.formatValue(CassandrType.text, null));
	}

	@Test
	void getFallsBackToText() {
		// Known names map to their constants; a collection type and a null name both fall back to
		// text.
		assertEquals(CassandrType.boolean_, CassandrType.get("boolean"));
		assertEquals(CassandrType.text, CassandrType.get("map<text, int>"));
		assertEquals(CassandrType.text, CassandrType.get(null));
		// values other than text are CQL literals: an unquoted string is refused
		assertThrows(InvalidTypeException.class, () -> CassandrType.formatValue(CassandrType.varchar, "abc"));
		assertThrows(InvalidTypeException.class, () -> CassandrType.formatValue(CassandrType.int_, "4x"));
	}
}
