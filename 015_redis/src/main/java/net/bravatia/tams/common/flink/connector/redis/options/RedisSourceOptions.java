/*
 * Declares the WITH options of Redis tables and merges the server-level ones into global
 * configuration. packageOptions must run before a server's settings are read through Conf. It
 * loads the bundled Redis properties and builds properties under the groupid's prefix, starting
 * from the default server's settings. It then overlays settings already configured for that
 * groupid, then any server options given in the WITH clause, and writes the result back. As a
 * result, WITH values win over configured ones, and configured ones win over the default server's.
 */
package net.bravatia.tams.common.flink.connector.redis.options;

import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import net.bravatia.tams.common.Conf;
import net.bravatia.tams.common.redis.RedisAssit;

import org.apache.flink.configuration.ConfigOption;
import org.apache.flink.configuration.ConfigOptions;
import org.apache.flink.configuration.Configuration;

/**
 * redis表的with参数。groupid为服务名：host、port、password、defaultDb、streamkey、groupkey放到配置common.redis.redisserver.&lt;groupid&gt;.*，
 * 没有的连接池配置取default服务的
 */
public class RedisSourceOptions {
    public static final ConfigOption<String> groupid = ConfigOptions.key("groupid").stringType().noDefaultValue()
            .withDescription("redis服务名");
    public static final ConfigOption<String> host = ConfigOptions.key("host").stringType().noDefaultValue();
    public static final ConfigOption<String> port = ConfigOptions.key("port").stringType().noDefaultValue();
    public static final ConfigOption<String> password = ConfigOptions.key("password").stringType().noDefaultValue();
    public static final ConfigOption<String> defaultDb = ConfigOptions.key("defaultDb").stringType().noDefaultValue();
    public static final ConfigOption<String> streamkey = ConfigOptions.key("streamkey").stringType().noDefaultValue()
            .withDescription("变更事件的stream");
    public static final ConfigOption<String> groupkey = ConfigOptions.key("groupkey").stringType().noDefaultValue()
            .withDescription("全量数据的hash的key所在的set");
    public static final ConfigOption<String> searchkeyprefix = ConfigOptions.key("searchkeyprefix").stringType()
            .noDefaultValue().withDescription("hash的key的前缀，key为 前缀:主键值");
    /**
     * Defaults of -1 leave lookup caching off; RedisLookupOptions has a cache only when both
     * limits are above zero.
     */
    public static final ConfigOption<Long> cacheMaxSize = ConfigOptions.key("cacheMaxSize").longType().defaultValue(-1L);
    public static final ConfigOption<Long> cacheExpireMs = ConfigOptions.key("cacheExpireMs").longType()
            .defaultValue(-1L);
    /**
     * Three lookup attempts by default; a query hint can change it, as the connector test does
     * with 1.
     */
    public static final ConfigOption<Integer> maxRetryTimes = ConfigOptions.key("maxRetryTimes").intType()
            .defaultValue(3);

    /**
     * These six options may be given in WITH and are copied into configuration by packageOptions;
     * groupid itself is not among them.
     */
    public static final List<ConfigOption<String>> serverOptions = Arrays.asList(host, port, password, defaultDb,
            streamkey, groupkey);

    public static void packageOptions(Configuration optionsWith) {
        Conf.overConf("/common-redis.properties", RedisAssit.class, false);
        // For example, groupid tams_lookup gives the prefix
        // "common.redis.redisserver.tams_lookup.".
        String pre = String.format("common.redis.redisserver.%s.", optionsWith.get(groupid));
        Properties props = Conf.replacePre("common.redis.redisserver.default.", pre);
        // Added after the default-derived entries, so the groupid's own configured keys replace
        // them.
        props.putAll(Conf.getPreToProp(pre, false));
        for (ConfigOption<String> option : serverOptions) {
            // contains is true only for options set in WITH, so options not given there leave
            // configured values unchanged.
            if (optionsWith.contains(option)) {
                props.setProperty(pre + option.key(), optionsWith.get(option));
            }
        }
        // Written back globally, so later Conf.get calls under this prefix, such as those in the
        // sink's open, see the merged values.
        Conf.overProp(props);
    }
}
