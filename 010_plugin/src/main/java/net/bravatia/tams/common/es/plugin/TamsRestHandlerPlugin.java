/*
 * Turns the Elasticsearch plugin's construction into static shared state and exposes one REST
 * handler. The constructor runs init with the plugin's privileges, and init builds a
 * ClassLoadManager over the business folder, a KeyConfigManager loaded through that manager's
 * class loader, and a CommonService wired to both. ConnectorRest, the only handler returned, works
 * against these static fields, so init must have completed before any request arrives. A second
 * plugin instance would overwrite the fields for all users.
 */
package net.bravatia.tams.common.es.plugin;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

import org.elasticsearch.cluster.metadata.IndexNameExpressionResolver;
import org.elasticsearch.cluster.node.DiscoveryNodes;
import org.elasticsearch.common.settings.ClusterSettings;
import org.elasticsearch.common.settings.IndexScopedSettings;
import org.elasticsearch.common.settings.Settings;
import org.elasticsearch.common.settings.SettingsFilter;
import org.elasticsearch.plugins.ActionPlugin;
import org.elasticsearch.plugins.Plugin;
import org.elasticsearch.rest.RestController;
import org.elasticsearch.rest.RestHandler;

import net.bravatia.tams.common.Conf;
import net.bravatia.tams.common.apiext.IOUtil;
import net.bravatia.tams.common.apiext.StringUtil;
import net.bravatia.tams.common.connector.executor.busi.ClassLoadManager;
import net.bravatia.tams.common.connector.executor.busi.KeyConfigManager;
import net.bravatia.tams.common.connector.executor.impl.CommonService;

/**
 * Elasticsearch插件：装载业务插件目录（common.es.plugin.path，默认为本插件目录下的busi），
 * 注册连接器的REST接口ConnectorRest
 */
public class TamsRestHandlerPlugin extends Plugin implements ActionPlugin {
	/**
	 * 本插件的类加载器，处理请求时设为线程的上下文类加载器
	 */
	public static ClassLoader cloasLoader;
	/**
	 * Key configuration that init refreshes from the business class loader, not from the plugin's
	 * own loader.
	 */
	public static KeyConfigManager keyConfigManager;
	/**
	 * Executes business requests and holds the ClassLoadManager and KeyConfigManager that init
	 * sets on it.
	 */
	public static CommonService executor;

	public TamsRestHandlerPlugin() {
		// 节点装有安全管理器：建类加载器、读业务jar要以本插件的权限执行
		AccessController.doPrivileged((PrivilegedAction<Void>) () -> {
			init();
			return null;
		});
	}

	private static void init() {
		cloasLoader = TamsRestHandlerPlugin.class.getClassLoader();
		String path = Conf.get("common.es.plugin.path");
		// A null or empty value, or the literal "none", falls back to busi under the folder
		// IOUtil.getCurFolder reports for this class; any other value is used as given.
		path = StringUtil.isNull(path) || "none".equals(path)
				? IOUtil.mergeFolderAndFilePath(IOUtil.getCurFolder(TamsRestHandlerPlugin.class).getPath(), "/busi")
				: path;
		// common.es.plugin.packagebase is split on commas into the package prefixes handed to
		// ClassLoadManager.
		ClassLoadManager classLoadManager = new ClassLoadManager(path,
				Conf.get("common.es.plugin.packagebase").split(","));
		keyConfigManager = new KeyConfigManager();
		// Loading through the manager's loader lets key configs see classes that exist only in the
		// busi jars.
		keyConfigManager.refresh(classLoadManager.getCloasLoader());
		executor = new CommonService();
		executor.setBusiManager(classLoadManager);
		executor.setConfigManager(keyConfigManager);
	}

	@Override
	public List<RestHandler> getRestHandlers(Settings settings, RestController restController,
			ClusterSettings clusterSettings, IndexScopedSettings indexScopedSettings, SettingsFilter settingsFilter,
			IndexNameExpressionResolver indexNameExpressionResolver, Supplier<DiscoveryNodes> nodesInCluster) {
		// Node settings and the controller go straight into ConnectorRest, the single handler this
		// plugin contributes.
		return Collections.singletonList(new ConnectorRest(settings, restController));
	}
}
