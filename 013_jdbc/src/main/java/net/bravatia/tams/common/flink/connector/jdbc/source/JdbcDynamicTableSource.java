/*
 * Lookup-only source for the "tamsjdbc" connector. When a join asks for it, the planner's key
 * indexes are turned into column names and passed, together with the primary key columns, the
 * options and the physical row type, to a JdbcRowDataLookupFunction wrapped as a table function.
 */
package net.bravatia.tams.common.flink.connector.jdbc.source;

import java.util.ArrayList;
import java.util.List;

import net.bravatia.tams.common.flink.connector.jdbc.JdbcSourceOptions;
import net.bravatia.tams.common.flink.connector.jdbc.function.JdbcRowDataLookupFunction;

import org.apache.flink.configuration.ReadableConfig;
import org.apache.flink.table.catalog.ResolvedSchema;
import org.apache.flink.table.connector.source.DynamicTableSource;
import org.apache.flink.table.connector.source.LookupTableSource;
import org.apache.flink.table.connector.source.TableFunctionProvider;

/**
 * 按租户路由的jdbc维表
 */
public class JdbcDynamicTableSource implements LookupTableSource {
    private final ReadableConfig config;
    private final ResolvedSchema schema;

    public JdbcDynamicTableSource(ReadableConfig config, ResolvedSchema schema) {
        this.config = config;
        this.schema = schema;
    }

    @Override
    public LookupRuntimeProvider getLookupRuntimeProvider(LookupContext context) {
        List<String> fieldNames = schema.getColumnNames();
        String[] keyNames = new String[context.getKeys().length];
        for (int i = 0; i < keyNames.length; i++) {
            // Only the first index of each key path is used, so a nested key resolves to its
            // top-level column; e.g. key {{2}} on columns id, name, tenant gives "tenant".
            keyNames[i] = fieldNames.get(context.getKeys()[i][0]);
        }
        List<String> primaryKeys = schema.getPrimaryKey().isPresent() ? schema.getPrimaryKey().get().getColumns()
                : new ArrayList<String>();
        return TableFunctionProvider.of(
                new JdbcRowDataLookupFunction(config, schema.toPhysicalRowDataType(), keyNames, primaryKeys));
    }

    @Override
    public DynamicTableSource copy() {
        // The copy shares the same config and schema objects.
        return new JdbcDynamicTableSource(config, schema);
    }

    @Override
    public String asSummaryString() {
        return JdbcSourceOptions.IDENTIFIER;
    }
}
