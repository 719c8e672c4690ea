/*
 * Holds precompiled whole-string regular expressions as enum constants and pulls named groups out
 * of them. The static variants compile the regex they are given on every call. checkStrFormat and
 * the instance group require the whole input to match, while the static group accepts the first
 * match found anywhere in the input.
 */
package net.bravatia.tams.common.constant;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 常用的字符串格式（正则，整串匹配）
 */
public enum StrPattern {
	// 分库名，如 shop_07
	db_split("^\\w+_\\d+$"),
	// 分表名，如 order_12
	tb_split("^\\w+_\\d+$"),
	/**
	 * jdbc:type://host[:port][/database][?params]
	 */
	jdbcurl("jdbc:(?<type>[a-zA-Z0-9]+)://(?<host>[^:/?]+)(:(?<port>[^/?]*))?(/(?<database>[^?]*))?(\\?(?<params>.*))?");

	private final Pattern pattern;

	StrPattern(String regex) {
		this.pattern = Pattern.compile(regex);
	}

	public boolean checkStrFormat(String value) {
		// Null is reported as not matching instead of being passed to the matcher. Because \w also
		// matches underscores, "a_b_07" passes db_split as well as "shop_07".
		return value != null && pattern.matcher(value).matches();
	}

	public static boolean checkStrFormat(String regex, String value) {
		return value != null && Pattern.compile(regex).matcher(value).matches();
	}

	/**
	 * 按给出的组名顺序取命名组的值，不匹配时都为null
	 */
	public String[] group(String input, String... groupNames) {
		String[] ret = new String[groupNames.length];
		Matcher matcher = pattern.matcher(input);
		if (matcher.matches()) {
			for (int i = 0; i < groupNames.length; i++) {
				ret[i] = matcher.group(groupNames[i]);
			}
		}
		return ret;
	}

	/**
	 * 在输入中查找正则的第一处匹配，按给出的组名顺序取命名组的值，找不到时都为null
	 */
	public static String[] group(String regex, String input, String[] groupNames) {
		String[] ret = new String[groupNames.length];
		Matcher matcher = Pattern.compile(regex).matcher(input);
		// Uses find() rather than matches(), so a match inside longer text is enough. If a match
		// is found and a requested name is not defined in the regex, Matcher.group throws
		// IllegalArgumentException.
		if (matcher.find()) {
			for (int i = 0; i < groupNames.length; i++) {
				ret[i] = matcher.group(groupNames[i]);
			}
		}
		return ret;
	}
}
