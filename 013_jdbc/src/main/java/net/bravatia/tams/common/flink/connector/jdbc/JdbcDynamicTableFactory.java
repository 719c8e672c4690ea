/*
 * Creates the "tamsjdbc" lookup table source. Flink's factory helper first checks the table
 * options against the required and optional sets declared here; the options, converted to a
 * Configuration, and the resolved schema are then handed to JdbcDynamicTableSource.
 */
package net.bravatia.tams.common.flink.connector.jdbc;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import net.bravatia.tams.common.flink.connector.jdbc.source.JdbcDynamicTableSource;

import org.apache.flink.configuration.ConfigOption;
import org.apache.flink.configuration.Configuration;
import org.apache.flink.table.connector.source.DynamicTableSource;
import org.apache.flink.table.factories.DynamicTableSourceFactory;
import org.apache.flink.table.factories.FactoryUtil;

/**
 * 'connector'='tamsjdbc'：按租户路由到备库的维表（只做维表关联）
 */
public class JdbcDynamicTableFactory implements DynamicTableSourceFactory {

    @Override
    public String factoryIdentifier() {
        return JdbcSourceOptions.IDENTIFIER;
    }

    @Override
    public Set<ConfigOption<?>> requiredOptions() {
        // Redis address, hash key prefix, routing column and table name have no defaults, so a
        // table that is missing any of them fails validation.
        return new HashSet<ConfigOption<?>>(Arrays.asList(JdbcSourceOptions.searchkeyprefix,
                JdbcSourceOptions.routecolumn, JdbcSourceOptions.redisurl, JdbcSourceOptions.tablename));
    }

    @Override
    public Set<ConfigOption<?>> optionalOptions() {
        return new HashSet<ConfigOption<?>>(Arrays.asList(JdbcSourceOptions.redisport, JdbcSourceOptions.redisdb,
                JdbcSourceOptions.redispassword, JdbcSourceOptions.cacheMaxSize, JdbcSourceOptions.cacheExpireMs));
    }

    @Override
    public DynamicTableSource createDynamicTableSource(Context context) {
        // Validation runs before construction, so unknown or missing keys fail when the table is
        // planned rather than inside the lookup function.
        FactoryUtil.createTableFactoryHelper(this, context).validate();
        return new JdbcDynamicTableSource(Configuration.fromMap(context.getCatalogTable().getOptions()),
                context.getCatalogTable().getResolvedSchema());
    }
}
