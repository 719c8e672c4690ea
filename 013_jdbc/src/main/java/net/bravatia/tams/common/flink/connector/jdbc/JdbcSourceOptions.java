/*
 * Declares the option keys of the "tamsjdbc" connector: where Redis is, which hash key prefix and
 * join column locate a tenant's routing entry, which table to query in the routed database, and
 * the lookup cache limits.
 */
package net.bravatia.tams.common.flink.connector.jdbc;

import org.apache.flink.configuration.ConfigOption;
import org.apache.flink.configuration.ConfigOptions;

/**
 * 按租户路由的维表：路由信息在redis的hash（searchkeyprefix:路由字段的值）中，指向租户的备库
 */
public class JdbcSourceOptions {
    public static final String IDENTIFIER = "tamsjdbc";

    /**
     * The hash key is this prefix, a colon and the routing column's value; e.g. prefix "route" and
     * tenant 7 give "route:7".
     */
    public static final ConfigOption<String> searchkeyprefix = ConfigOptions.key("searchkeyprefix").stringType()
            .noDefaultValue().withDescription("路由信息的hash的key前缀");
    public static final ConfigOption<String> routecolumn = ConfigOptions.key("routecolumn").stringType()
            .noDefaultValue().withDescription("关联字段中的路由字段");
    public static final ConfigOption<String> redisurl = ConfigOptions.key("redisurl").stringType().noDefaultValue();
    /**
     * Port and db index are kept as strings, defaulting to "6379" and "0".
     */
    public static final ConfigOption<String> redisport = ConfigOptions.key("redisport").stringType()
            .defaultValue("6379");
    public static final ConfigOption<String> redisdb = ConfigOptions.key("redisdb").stringType().defaultValue("0");
    public static final ConfigOption<String> redispassword = ConfigOptions.key("redispassword").stringType()
            .defaultValue("").withDescription("空为没有密码");
    public static final ConfigOption<String> tablename = ConfigOptions.key("tablename").stringType()
            .noDefaultValue().withDescription("备库中的表名，库名取路由信息的db");
    /**
     * Both cache options default to -1, which by their descriptions means no caching.
     */
    public static final ConfigOption<Long> cacheMaxSize = ConfigOptions.key("cacheMaxSize").longType()
            .defaultValue(-1L).withDescription("-1为不缓存");
    public static final ConfigOption<Long> cacheExpireMs = ConfigOptions.key("cacheExpireMs").longType()
            .defaultValue(-1L).withDescription("-1为不缓存");
}
