/*
 * Flink catalog factory for type k8s that requires a namespace and a default database and accepts
 * no other options. createCatalog validates first, so a missing or unknown option fails before any
 * catalog is built. It then passes the catalog name, default database and namespace to
 * KubernetesCatalog.
 */
package net.bravatia.tams.common.flink.k8s;

import java.util.HashSet;
import java.util.Set;

import org.apache.flink.configuration.ConfigOption;
import org.apache.flink.table.catalog.Catalog;
import org.apache.flink.table.factories.CatalogFactory;
import org.apache.flink.table.factories.FactoryUtil;

/**
 * CREATE CATALOG x WITH ('type'='k8s', 'namespace'='..', 'defaultdb'='..')
 */
public class KubernetesCatalogFactory implements CatalogFactory {

	@Override
	public String factoryIdentifier() {
		return KubernetesCatalogFactoryOptions.IDENTIFIER;
	}

	@Override
	public Set<ConfigOption<?>> requiredOptions() {
		Set<ConfigOption<?>> ret = new HashSet<ConfigOption<?>>();
		ret.add(KubernetesCatalogFactoryOptions.namespace);
		ret.add(KubernetesCatalogFactoryOptions.defaultdb);
		return ret;
	}

	@Override
	public Set<ConfigOption<?>> optionalOptions() {
		// An empty set: any option besides namespace and defaultdb fails validation.
		return new HashSet<ConfigOption<?>>();
	}

	@Override
	public Catalog createCatalog(Context context) {
		FactoryUtil.CatalogFactoryHelper helper = FactoryUtil.createCatalogFactoryHelper(this, context);
		helper.validate();
		// The constructor takes the default database before the namespace, the reverse of their
		// order in requiredOptions.
		return new KubernetesCatalog(context.getName(), helper.getOptions().get(KubernetesCatalogFactoryOptions.defaultdb),
				helper.getOptions().get(KubernetesCatalogFactoryOptions.namespace));
	}
}
