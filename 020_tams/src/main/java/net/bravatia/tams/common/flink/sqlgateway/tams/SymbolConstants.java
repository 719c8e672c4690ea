/*
 * Shared constants for the tams JDBC driver: the URL prefix, the driver and JDBC version strings,
 * and one logger for the package.
 */
package net.bravatia.tams.common.flink.sqlgateway.tams;

import java.util.logging.Logger;

/**
 * <b>function:</b> jdbc连接外部常量
 * 
 */
public class SymbolConstants {
    public static final String URL_PREFIX = "jdbc:tams://";
    public static final String DRIVER_VERSION = "0.1";
    public static final String JDBC_VERSION = "4.1";

    public static final Logger parentLogger = Logger.getLogger("net.bravatia.tams.common.flink.sqlgateway.tams");

}
