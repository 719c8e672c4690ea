/*
 * Flink scalar function that returns the part of a text between two indexes.
 */
package net.bravatia.tams.common.flink.module.function;

import org.apache.flink.table.functions.ScalarFunction;

public class SubstringFunction extends ScalarFunction {
	private static final long serialVersionUID = 1L;

	public String eval(String text, Integer begin, Integer end) {
		// Begin is inclusive and end exclusive, so eval("flink", 1, 3) gives "li"; null arguments
		// or out-of-range indexes throw.
		return text.substring(begin, end);
	}
}
