/*
 * Plain list of run environment names, with no extra data.
 */
package net.bravatia.tams.common.constant;

/**
 * 运行环境
 */
public enum Env {
	dev, test, pre, prd
}
