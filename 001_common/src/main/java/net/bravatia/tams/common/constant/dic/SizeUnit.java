/*
 * Splits a size string into its number and a unit constant; the constants run from bytes up to
 * petabytes.
 */
package net.bravatia.tams.common.constant.dic;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.Validate;
import org.apache.commons.lang3.tuple.Pair;

/**
 * 容量单位
 */
public enum SizeUnit {
	B, KB, MB, GB, TB, PB;

	private static final Pattern sizePattern = Pattern.compile("([\\d.]+)\\s*([KMGTP]?)i?B?", Pattern.CASE_INSENSITIVE);

	/**
	 * 把"40 GiB"、"512 MB"、"10.5G"这样开头的字符串拆为数值和单位
	 */
	public static Pair<Double, SizeUnit> ConvertUnit(String sizeStr) {
		// lookingAt only needs the start of the string to match, so text after the unit is
		// ignored. A string that does not start with a digit or a dot fails the Validate check
		// with IllegalArgumentException.
		Matcher matcher = sizePattern.matcher(sizeStr.trim());
		Validate.isTrue(matcher.lookingAt(), "不是容量：%s", sizeStr);
		// The pattern is case-insensitive, so the letter is upper-cased before valueOf. "10.5g"
		// gives 10.5 and GB; "512" with no letter gives B.
		String unit = matcher.group(2).toUpperCase();
		return Pair.of(Double.valueOf(matcher.group(1)), unit.isEmpty() ? B : valueOf(unit + "B"));
	}
}
