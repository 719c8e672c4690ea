/*
 * Checks how PageElement.findOpt turns a field's TamsCol annotation into a map of PageElementOpt
 * settings. It also checks that a malformed pageElementOpt fails with the column label in the
 * message, and how PageElement.find resolves names.
 */
package net.bravatia.tams.common.flink.sqlgateway.jdbc.po;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import net.bravatia.tams.common.annotation.TamsCol;
import net.bravatia.tams.common.constant.PageElement;
import net.bravatia.tams.common.constant.PageElementOpt;
import net.bravatia.tams.common.constant.dic.YesOrNo;
import net.bravatia.tams.common.exception.ProjectExceptionRuntime;

import org.junit.jupiter.api.Test;

class MetaColPageTest {

	private static TamsCol col(Class<?> bean, String field) throws NoSuchFieldException {
		// getAnnotation returns null when the field carries no TamsCol.
		return bean.getDeclaredField(field).getAnnotation(TamsCol.class);
	}

	@Test
	void comboBoxTakesEnumClassFromAnnotationAndDefaultsForTheRest() throws Exception {
		TamsCol notNull = col(MetaCol.class, "notNull");
		// Uses the element that the annotation itself names, whereas the later tests pick one
		// explicitly.
		Map<PageElementOpt, String> opts = notNull.pageElement().findOpt(notNull);
		// There are eleven entries: the annotation's enum class plus settings such as
		// multiple=false, while url stays absent.
		assertEquals(11, opts.size());
		assertEquals(YesOrNo.class.getName(), opts.get(PageElementOpt.enumclass));
		assertEquals("false", opts.get(PageElementOpt.multiple));
		assertNull(opts.get(PageElementOpt.url));
	}

	@Test
	void pageElementOptOverridesAndUnlistedKeysAreDropped() throws Exception {
		TamsCol precision = col(MetaCol.class, "dataPrecision");
		Map<PageElementOpt, String> opts = PageElement.NumberBox.findOpt(precision);
		// The field's pageElementOpt supplies max 38 and its own missing message for NumberBox.
		assertEquals("38", opts.get(PageElementOpt.max));
		assertEquals("flink的precision在38以内", opts.get(PageElementOpt.missingmsg));
		// 默认的枚举类（接口本身）不进入选项，ValidateBox 也不认 min
		TamsCol dbName = col(MetaCol.class, "dbName");
		Map<PageElementOpt, String> validate = PageElement.ValidateBox.findOpt(dbName);
		assertEquals("no", validate.get(PageElementOpt.strpattern));
		assertTrue(validate.containsKey(PageElementOpt.missingmsg));
		// For ValidateBox on dbName, only strpattern and missingmsg remain.
		assertEquals(2, validate.size());
	}

	static class BadOpt {
		/**
		 * The text "not json" cannot be parsed as the options, so findOpt must fail.
		 */
		@TamsCol(value = "坏的", save = 0, query = 0, showWidth = 1, orderby = 1, pageElementOpt = "not json")
		String bad;
	}

	@Test
	void optThatIsNotJsonNamesTheElement() {
		ProjectExceptionRuntime e = assertThrows(ProjectExceptionRuntime.class,
				() -> PageElement.ValidateBox.findOpt(col(BadOpt.class, "bad")));
		// The message carries the annotation value 坏的, which names the offending column.
		assertTrue(e.getMessage().contains("坏的"));
	}

	@Test
	void findIgnoresCaseAndFallsBackToValidateBox() {
		// Matching ignores case, and both unknown names and null give ValidateBox.
		assertEquals(PageElement.ComboGrid, PageElement.find("combogrid"));
		assertEquals(PageElement.ValidateBox, PageElement.find("nosuch"));
		assertEquals(PageElement.ValidateBox, PageElement.find(null));
	}
}
