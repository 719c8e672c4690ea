package net.bravatia.tams.common.spring.autoconfig.constant;

/**
 * Operation requested in a socket message (SocketParamBean); the code names no operation yet.
 */
public enum Operate {
}
