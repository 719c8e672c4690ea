/*
 * One constant, UTF8, whose name() Java accepts as a charset name.
 */
package net.bravatia.tams.commons.constant;

/**
 * 字符编码，name()可直接用于String.getBytes
 */
public enum Encoding {
	UTF8
}
