/*
 * Builds the Flink catalog for CREATE CATALOG ... WITH ('type'='mysql'). createCatalog validates
 * the options, with tenantid required and defaultdb and operate optional. It then constructs a
 * MysqlCatalog under the name given in the statement, falling back to the tams data source's
 * default database when defaultdb is absent.
 */
package net.bravatia.tams.common.flink.catalog;

import java.util.HashSet;
import java.util.Set;

import net.bravatia.tams.common.jdbc.DruidAssit;

import org.apache.flink.configuration.ConfigOption;
import org.apache.flink.configuration.ConfigOptions;
import org.apache.flink.table.catalog.Catalog;
import org.apache.flink.table.factories.CatalogFactory;
import org.apache.flink.table.factories.FactoryUtil;

/**
 * CREATE CATALOG x WITH ('type'='mysql', 'tenantid'='1' ...)：元数据放在数据源tams（common.jdbc.datasource.tams.*）的库中，
 * defaultdb默认为该数据源的库（defaultDb），须与它相同
 */
public class MysqlCatalogFactory implements CatalogFactory {
	/**
	 * Flink matches this against the 'type' option of CREATE CATALOG.
	 */
	public static final String IDENTIFIER = "mysql";

	public static final ConfigOption<String> defaultdb = ConfigOptions.key("defaultdb").stringType().noDefaultValue();
	public static final ConfigOption<Long> tenantid = ConfigOptions.key("tenantid").longType().noDefaultValue();
	/**
	 * operate defaults to 0 when it is not given.
	 */
	public static final ConfigOption<Long> operate = ConfigOptions.key("operate").longType().defaultValue(0L);

	@Override
	public String factoryIdentifier() {
		return IDENTIFIER;
	}

	@Override
	public Set<ConfigOption<?>> requiredOptions() {
		Set<ConfigOption<?>> ret = new HashSet<ConfigOption<?>>();
		ret.add(tenantid);
		return ret;
	}

	@Override
	public Set<ConfigOption<?>> optionalOptions() {
		Set<ConfigOption<?>> ret = new HashSet<ConfigOption<?>>();
		ret.add(defaultdb);
		ret.add(operate);
		return ret;
	}

	@Override
	public Catalog createCatalog(Context context) {
		FactoryUtil.CatalogFactoryHelper helper = FactoryUtil.createCatalogFactoryHelper(this, context);
		// validate fails on a missing tenantid or on an unknown option key before any value is
		// read.
		helper.validate();
		// orElse evaluates its argument eagerly, so the tams default database is looked up even
		// when defaultdb is set.
		String db = helper.getOptions().getOptional(defaultdb).orElse(DruidAssit.getDefaultDb("tams"));
		// tenantid is present after validate, and operate always has a value through its default.
		return new MysqlCatalog(context.getName(), db, helper.getOptions().get(tenantid), helper.getOptions().get(operate));
	}
}
