/*
 * Fixed driver constants: the k8s JDBC URL prefix, driver and JDBC version strings, and a logger
 * named after the driver package.
 */
package net.bravatia.tams.common.kubernetes.driver;

import java.util.logging.Logger;

public class SymbolConstants {

	/**
	 * connection url的前缀
	 */
	public static final String URL_PREFIX = "jdbc:k8s://";

	/**
	 * driver版本号
	 */
	public static final String DRIVER_VERSION = "0.1";
	
	/**
	 * jdbc版本
	 */
	public static final String JDBC_VERSION= "4.1";

	/**
	 * 上层父日志
	 */
	public static final Logger parentLogger = Logger.getLogger("net.bravatia.tams.common.kubernetes.driver");
}
