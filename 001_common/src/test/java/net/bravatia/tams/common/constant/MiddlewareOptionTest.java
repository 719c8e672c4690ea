/*
 * Tests how MiddlewareOption turns name/value rows into an option map and looks options up by
 * their alternate name. The tests show that only the enum constant names are valid row names, and
 * that defaults stay on the option and are not copied into the map.
 */
package net.bravatia.tams.common.constant;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.alibaba.fastjson.JSONArray;

import java.util.Map;

import org.junit.jupiter.api.Test;

class MiddlewareOptionTest {

	@Test
	void parseByArrayKeepsLastValueAndLeavesDefaultsToTheOption() {
		// The two host rows check that a duplicate name keeps the later value, h2. The null
		// dorisbatchsize row checks that a null value is stored as null rather than replaced by
		// the option default.
		JSONArray rows = JSONArray.parseArray("[{'name':'kafka_servers','value':'127.0.0.1:9092'},"
				+ "{'name':'host','value':'h1'},{'name':'host','value':'h2'},{'name':'dorisbatchsize','value':null}]");
		Map<MiddlewareOption, String> options = MiddlewareOption.parseByArray(rows);
		assertEquals("127.0.0.1:9092", options.get(MiddlewareOption.kafka_servers));
		assertEquals("h2", options.get(MiddlewareOption.host));
		assertNull(options.get(MiddlewareOption.dorisbatchsize));
		assertEquals("10000", MiddlewareOption.dorisbatchsize.getDefaultValue());
		assertEquals("tams_opttype", MiddlewareOption.rowKindColName.getDefaultValue());
	}

	@Test
	void parseByArrayRejectsANameUseOrUnknownName() {
		// The row name here is the lookup form accepted by findByNameUse, not an enum constant
		// name, so parseByArray rejects it.
		assertThrows(IllegalArgumentException.class, () -> MiddlewareOption
				.parseByArray(JSONArray.parseArray("[{'name':'properties.bootstrap.servers','value':'x'}]")));
	}

	@Test
	void findByNameUseIgnoresCaseAndReturnsNullWhenUnknown() {
		// The lookup ignores case, so upper-case PROPERTIES still resolves. An enum constant name
		// such as kafka_servers is not a lookup name, and an empty string also yields null.
		assertEquals(MiddlewareOption.kafka_servers, MiddlewareOption.findByNameUse("PROPERTIES.bootstrap.servers"));
		assertNull(MiddlewareOption.findByNameUse("kafka_servers"));
		assertNull(MiddlewareOption.findByNameUse(""));
	}
}
