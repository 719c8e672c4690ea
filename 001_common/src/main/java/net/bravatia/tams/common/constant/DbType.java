package net.bravatia.tams.common.constant;

/**
 * 数据库类型及其jdbc地址，doris用mysql协议
 */
public enum DbType {
	mysql("jdbc:mysql://%s:%s/%s?useUnicode=true&characterEncoding=UTF-8&useSSL=false"),
	doris("jdbc:mysql://%s:%s/%s?useUnicode=true&characterEncoding=UTF-8&useSSL=false"), impala("jdbc:impala://%s:%s/%s");

	private final String urlFormat;

	DbType(String urlFormat) {
		this.urlFormat = urlFormat;
	}

	public String geturl(String host, int port) {
		return geturl(host, port, "");
	}

	public String geturl(String host, int port, String db) {
		return String.format(urlFormat, host, port, db == null ? "" : db);
	}
}
