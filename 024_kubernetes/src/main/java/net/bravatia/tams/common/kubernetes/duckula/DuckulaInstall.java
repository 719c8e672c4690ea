/*
 * Installs a set of Helm releases into Kubernetes from a properties-style configuration. The
 * constructor loads the properties into Conf and builds the params map from ConfigItem. It then
 * creates the kube and Helm clients, either from a given kubeconfig or from one generated and
 * cached under UploadSubDir.k8sconfig. The install methods mostly follow one pattern: validate the
 * required items and make sure k8s init has run, then skip if a release with that name already
 * exists in the namespace. Otherwise they render a classpath Freemarker values template into the
 * helmvalue dir (reusing an existing file), copy the chart tgz into the helmchart dir and call
 * helmClient.install. installOps also seeds the MySQL schema from a SQL script with placeholders
 * filled in.
 */
package net.bravatia.tams.common.kubernetes.duckula;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import lombok.Getter;
import net.bravatia.tams.common.Conf;
import net.bravatia.tams.common.Result;
import net.bravatia.tams.common.apiext.CollectionUtil;
import net.bravatia.tams.common.apiext.FreemarkUtil;
import net.bravatia.tams.common.apiext.IOUtil;
import net.bravatia.tams.common.apiext.StringUtil;
import net.bravatia.tams.common.apiext.jdbc.JdbcAssit;
import net.bravatia.tams.common.apiext.jdbc.JdbcConnection;
import net.bravatia.tams.common.constant.DbType;
import net.bravatia.tams.common.exception.ExceptAll;
import net.bravatia.tams.common.exception.ProjectExceptionRuntime;
import net.bravatia.tams.common.kubernetes.apiserver.KubeClientTams;
import net.bravatia.tams.common.kubernetes.beans.DucklaHelmInfo;
import net.bravatia.tams.common.kubernetes.beans.HelmChartInfo;
import net.bravatia.tams.common.kubernetes.helm.HelmClient;
import net.bravatia.tams.common.kubernetes.helm.po.HelmInst;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DuckulaInstall {
	private static final Logger log = LoggerFactory.getLogger(DuckulaInstall.class);
	/**
	 * Built by ConfigItem.proParams() after Conf.overProp, keyed by the ConfigItem name(). It is
	 * the model for every Freemarker values template, the source of ${key} substitutions in the
	 * SQL script, and the map that the not-null checks read.
	 */
	@Getter
	private final Map<String, String> params;
	/**
	 * Prefix handed to tams.proKubeConfig when a kubeconfig has to be generated because none was
	 * supplied.
	 */
	private final String initInstallPre = "duckula-init";
	@Getter
	private final KubeClientTams tams;
	@Getter
	private final HelmClient helmClient;
	/**
	 * Becomes true only at the end of initK8s, once both the cluster step and the namespace step
	 * succeeded or were skipped. A failed step sets it back to false, so checkConfig and install
	 * will run initK8s again on the next call.
	 */
	private boolean isInitK8s = false; // 当次是否执行过初始化


	/**
	 * Conf.overProp runs first so that ConfigItem.proParams and every ConfigItem getValue call see
	 * the supplied properties. Values whose key contains "password" in any case are masked in both
	 * logs, so "db_password" prints as ******.
	 */
	public DuckulaInstall(File k8sConfig, Properties properties) {
		Conf.overProp(properties);
		log.info("============收到的配置项======");
		for (Object key : properties.keySet()) {
			log.info("===={}={}", key, String.valueOf(key).toLowerCase().contains("password") ? "******"
					: properties.getProperty(String.valueOf(key)));
		}
		log.info("============00 配置信息======");
		this.params = ConfigItem.proParams();
		for (String key : params.keySet()) {
			System.out.println("key=" + key + "   value="
					+ (key.toLowerCase().contains("password") ? "******" : params.get(key)));
		}
		// Without a kubeconfig, tams is assigned before getConfig is called, because getConfig
		// uses tams to check or create the namespace and to produce the kubeconfig that the
		// HelmClient is then built from.
		if (k8sConfig == null) {
			tams = new KubeClientTams();
			File config = this.getConfig();
			helmClient = new HelmClient(config.getPath());
		} else {
			tams = new KubeClientTams(k8sConfig.getPath());
			helmClient = new HelmClient(k8sConfig.getPath());
		}
	}

	/**
	 * Parses the configuration text into Properties and delegates to the main constructor.
	 */
	public DuckulaInstall(File k8sConfig, String configConext) {
		this(k8sConfig, IOUtil.StringToProperties(configConext));
	}

	public DuckulaInstall(String configConext) {
		this(null, configConext);
	}

	/**
	 * Reads the configuration file into Properties and delegates to the main constructor.
	 */
	public DuckulaInstall(File k8sConfig, File config) {
		this(k8sConfig, IOUtil.fileToProperties(config));
	}

	public DuckulaInstall(File config) {
		this(null, config);
	}

	/**
	 * Generic install driven by a DucklaHelmInfo. Bad parameters come back as an error Result
	 * listing the names the checker returned, instead of the exception that checkConfig throws.
	 * k8s init runs only when the info asks for it and it has not succeeded yet; its Result is not
	 * inspected here.
	 */
	public Result install(DucklaHelmInfo ducklaHelmInfo) {
		String[] checkParams = ducklaHelmInfo.getChecker().checkParams(params);
		if (ArrayUtils.isNotEmpty(checkParams)) {
			return Result.getError("下列参数不符合要求：" + CollectionUtil.arrayJoin(checkParams, ","));
		}
		if (ducklaHelmInfo.isNeedInitK8s() && !isInitK8s) {
			this.initK8s(); // 只有没执行过的，才可能这样
		}

		// Any existing release with this instance name in the configured namespace means the
		// install is skipped and success is returned.
		List<HelmInst> listTenant = helmClient.listInstance(ducklaHelmInfo.getHelmInstanceName(),
				ConfigItem.k8s_namespace.getValue());
		if (CollectionUtils.isEmpty(listTenant)) {
			// The values file is named after the instance, for example "tenant1" gives
			// tenant1.yaml, and an existing file is reused rather than re-rendered.
			File osPathForValue = new File(
					UploadSubDir.helmvalue.getOsPathDir(ducklaHelmInfo.getHelmInstanceName() + ".yaml"));
			if (!osPathForValue.exists()) {
				String clustervalue = null;
				// The template is read from the info's path through its helm class; an IOException
				// is only printed.
				try {
					clustervalue = IOUtil
							.slurp(IOUtil.fileToInputStream(ducklaHelmInfo.getHelmValueTempPath(), ducklaHelmInfo.getHelmClassz()));
				} catch (IOException e) {
					e.printStackTrace();
				}
				clustervalue = FreemarkUtil.getInst().doProcessByTemp(clustervalue, params);
				log.info(clustervalue);
				saveFile(osPathForValue.getPath(), clustervalue);
			}
			// The chart is copied from the info's class resource into the helmchart dir only when
			// no file of that name is there yet.
			File targetFile = new File(UploadSubDir.helmchart.getOsPathDir(ducklaHelmInfo.getHelmChartFileName()));
			File file = copyCharts(ducklaHelmInfo.getHelmClassz(), ducklaHelmInfo.getHelmChartPath(), targetFile);
			HelmChartInfo helmChartInfoForTenant = HelmChartInfo.parseChartTgz(file.getPath());

			Result result = helmClient.install(ducklaHelmInfo.getHelmInstanceName(), helmChartInfoForTenant,
					osPathForValue.getPath());
			log.info("============完成安装：" + ducklaHelmInfo.getHelmInstanceName() + "======");
			return result;
		} else {
			log.info("============跳过安装：" + ducklaHelmInfo.getHelmInstanceName() + "======");
		}
		return Result.getSuc();
	}

	/**
	 * Clears the upload directories first, so values and charts are regenerated from the current
	 * params. It then runs initK8s, installOps and initTenant in that order, returning the first
	 * Result that is not a success without running the later steps.
	 */
	public Result installNewDuckula() {
		UploadSubDir.clearDir(); // 清空目录以便于重新生成
		Result initK8s = this.initK8s();
		if (!initK8s.isSuc()) {
			return initK8s;
		}
		Result installOps = installOps();
		if (!installOps.isSuc()) {
			return installOps;
		}
		Result initTenant = this.initTenant();
		return initTenant;
	}

	/**
	 * Missing required items raise ProjectExceptionRuntime from checkConfig; that call also
	 * triggers initK8s when it has not succeeded in this instance.
	 */
	public Result initTenant() {
		checkConfig(ConfigItem.k8s_namespace, ConfigItem.k8s_secret_docker_enable, ConfigItem.duckula_deployId,
				ConfigItem.k8s_secret_ssl_enable, ConfigItem.docker_image_repository, ConfigItem.duckula_defaultdb,
				ConfigItem.db_port, ConfigItem.db_host, ConfigItem.db_username, ConfigItem.db_password,
				ConfigItem.duckula_agent_imageGroup, ConfigItem.duckula_agent_imageVersion,
				ConfigItem.duckula_agent_ingress_enable, ConfigItem.duckula_agent_ingressHost,
				ConfigItem.duckula_operator_imageGroup, ConfigItem.duckula_operator_imageVersion);

		// The release name "duckula-init-tenant" in the configured namespace decides whether
		// tenant init has already been done.
		List<HelmInst> listTenant = helmClient.listInstance("duckula-init-tenant",
				ConfigItem.k8s_namespace.getValue());
		if (CollectionUtils.isEmpty(listTenant)) {
			File initTenantHelmValue = getTenantInitHelmValue();
			File file = copyCharts("duckula-init-tenant-0.1.0.tgz");
			HelmChartInfo helmChartInfoForTenant = HelmChartInfo.parseChartTgz(file.getPath());

			Result result = helmClient.install("duckula-init-tenant", helmChartInfoForTenant,
					initTenantHelmValue.getPath());
			log.info("============15 执行租户初始化======");
			return result;
		} else {
			log.info("============15 跳过执行租户初始化======");
		}
		return Result.getSuc();
	}

	/**
	 * Same skip-or-install pattern for the "dolphinscheduler" release. It uses ds.yaml rendered
	 * from the bundled template and the bundled dolphinscheduler-2.0.3.tgz chart.
	 */
	public Result installDolphinscheduler() {
		checkConfig(ConfigItem.docker_image_repository, ConfigItem.ds_images_imageGroup,
				ConfigItem.ds_images_imageVersion, ConfigItem.db_host, ConfigItem.db_port, ConfigItem.db_username,
				ConfigItem.db_password, ConfigItem.ds_defaultdb, ConfigItem.ds_ingressHost);

		List<HelmInst> listTenant = helmClient.listInstance("dolphinscheduler",
				ConfigItem.k8s_namespace.getValue());
		if (CollectionUtils.isEmpty(listTenant)) {
			// An existing ds.yaml is reused, so params changes only take effect after the file is
			// removed.
			File osPathForValue = new File(UploadSubDir.helmvalue.getOsPathDir("ds.yaml"));
			if (!osPathForValue.exists()) {
				String clustervalue = null;
				try {
					clustervalue = IOUtil.slurp(IOUtil.fileToInputStream("/duckula/values-dolphinscheduler.yaml",
							DuckulaInstall.class));
				} catch (IOException e) {
					e.printStackTrace();
				}
				clustervalue = FreemarkUtil.getInst().doProcessByTemp(clustervalue, params);
				log.info(clustervalue);
				saveFile(UploadSubDir.helmvalue.getOsPathDir("ds.yaml"), clustervalue);
			}
			
			File file = copyCharts("dolphinscheduler-2.0.3.tgz");
			HelmChartInfo helmChartInfoForTenant = HelmChartInfo.parseChartTgz(file.getPath());
			Result result = helmClient.install("dolphinscheduler", helmChartInfoForTenant,
					osPathForValue.getPath());
			log.info("============16 执行ds配置======");
			return result;
		} else {
			log.info("============16 跳过执行ds配置======");
		}
		return Result.getSuc();
	}

	/**
	 * Installs the ops release after seeding its database.
	 */
	public Result installOps() {
		checkConfig(
				// 镜像
				ConfigItem.docker_image_repository, ConfigItem.duckula_ops_imageGroup,
				ConfigItem.duckula_ops_imageVersion, ConfigItem.k8s_secret_docker_enable,
				// 资源
				ConfigItem.duckula_ops_cpu, ConfigItem.duckula_ops_memory,
				// 域名
				ConfigItem.duckula_ops_ingressHost, ConfigItem.duckula_ops_ingressHost,
				// 数据库
				ConfigItem.db_host, ConfigItem.db_port, ConfigItem.duckula_defaultdb, ConfigItem.db_username,
				ConfigItem.db_password,
				ConfigItem.duckula_ops_ingressHost,
				// 安装需要的变量
				ConfigItem.duckula_deployId, ConfigItem.k8s_namespace);
		// The database connection is verified before the Helm lookup, so bad DB settings fail with
		// an exception even when the release already exists.
		Connection mysqlconn = initConn();
		log.info("============01 数据库连接检查通过======");
		List<HelmInst> listInstance = helmClient.listInstance("duckula-ops", ConfigItem.k8s_namespace.getValue());
		if (CollectionUtils.isEmpty(listInstance)) {
			// The schema is seeded before the chart is installed, and the connection is closed in
			// finally even if seeding throws.
			try {
				initOpsDb(mysqlconn);
			} finally {
				JdbcAssit.close(mysqlconn);
			}
			File opsHelmValue = this.getOpsHelmValue();
			File copyCharts = copyCharts("duckula-ops-0.1.0.tgz");
			HelmChartInfo helmChartInfoForOps = HelmChartInfo.parseChartTgz(copyCharts.getPath());

			Result result = helmClient.install("duckula-ops", helmChartInfoForOps, opsHelmValue.getPath());
			log.info("============14 执行ops配置======");
			return result;
		} else {
			log.info("============14 跳过执行ops配置======");
		}
		return Result.getSuc();
	}

	/**
	 * Connects in two stages. testConn checks host, port and credentials first; a JDBC URL for
	 * duckula_defaultdb is then opened. Both failures raise jdbc_conn_fail. A non-numeric db_port
	 * makes Integer.parseInt throw NumberFormatException before either stage.
	 */
	public Connection initConn() {
		boolean testConn = DbType.mysql.testConn(ConfigItem.db_host.getValue(),
				Integer.parseInt(ConfigItem.db_port.getValue()), ConfigItem.db_username.getValue(),
				ConfigItem.db_password.getValue());
		if (!testConn) {
			throw new ProjectExceptionRuntime(ExceptAll.jdbc_conn_fail,
					"请确认数据库的连通，包括检查白明单，以mysql client能进行连接为准。");
		}
		String url = DbType.mysql.geturl(ConfigItem.db_host.getValue(),
				Integer.parseInt(ConfigItem.db_port.getValue()), ConfigItem.duckula_defaultdb.getValue());
		Connection mysqlconn = JdbcConnection.getConnectionMyql(url, ConfigItem.db_username.getValue(),
				ConfigItem.db_password.getValue());
		if (mysqlconn == null) {
			throw new ProjectExceptionRuntime(ExceptAll.jdbc_conn_fail, "连接失败，请确认地址：" + url);
		}
		return mysqlconn;
	}
	

	/**
	 * Every ConfigItem whose name starts with "k8s_" and is marked not-null must have a non-empty
	 * param, otherwise an exception lists their item names. Releases prefixed "duckula-init-" are
	 * then searched in all namespaces.
	 */
	public Result initK8s() {
		List<String> errorItems = new ArrayList<>();
		for (ConfigItem configItem : ConfigItem.findConfigItem("k8s_")) {
			if (configItem.isNotNull() && StringUtil.isNull(params.get(configItem.name()))) {
				errorItems.add(configItem.getItemName());
			}
		}
		if (errorItems.size() > 0) {
			throw new ProjectExceptionRuntime(ExceptAll.Project_default,
					"下列参数检查不通过，不能为空：" + CollectionUtil.listJoin(errorItems, ","));
		}

		boolean hasCluster = false;
		List<String> initNamespaces = new ArrayList<>();
		List<HelmInst> listInstanceGloble = helmClient.listInstanceGloble("duckula-init-");
		// "duckula-init-all" counts as both cluster and namespace init. Cluster init is global, so
		// a match in any namespace counts; namespace init is recorded per namespace. Example:
		// duckula-init-cluster in namespace "a" with "b" configured skips the cluster step but
		// still runs the namespace step for "b".
		for (HelmInst helmInst : listInstanceGloble) {
			hasCluster = hasCluster || helmInst.getName().equals("duckula-init-cluster")
					|| helmInst.getName().equals("duckula-init-all");
			if (helmInst.getName().equals("duckula-init-namespace") || helmInst.getName().equals("duckula-init-all")) {
				initNamespaces.add(helmInst.getNamespace());
			}
		}

		// The cluster step installs duckula-init-k8s with scope=cluster into the configured
		// namespace, using cluster.yaml.
		if (!hasCluster) {
			File copyCharts = copyCharts("duckula-init-k8s-0.1.0.tgz");
			HelmChartInfo helmChartInfoForK8s = HelmChartInfo.parseChartTgz(copyCharts.getPath());

			Map<String, String> paramsmap = CollectionUtil.newMapStr("scope", "cluster", "namespace",
					ConfigItem.k8s_namespace.getValue());

			File clusterInitHelmValue = getClusterInitHelmValue();
			Result result = helmClient.install("duckula-init-cluster", ConfigItem.k8s_namespace.getValue(),
					helmChartInfoForK8s, clusterInitHelmValue.getPath(), paramsmap);
			log.info("============12 执行cluster配置======");
			if (!result.isSuc()) {
				isInitK8s = false;
				return result;
			}
		} else {
			log.info("============12 跳过执行cluster配置======");
		}
		// The namespace step reuses the same chart and cluster.yaml with scope=namespace and
		// needsa=no, under the release name duckula-init-namespace.
		if (!initNamespaces.contains(ConfigItem.k8s_namespace.getValue())) {
			File copyCharts = copyCharts("duckula-init-k8s-0.1.0.tgz");
			HelmChartInfo helmChartInfoForTeant = HelmChartInfo.parseChartTgz(copyCharts.getPath());

			Map<String, String> paramsmap = CollectionUtil.newMapStr("scope", "namespace", "namespace",
					ConfigItem.k8s_namespace.getValue(), "needsa", "no");

			File clusterInitHelmValue = getClusterInitHelmValue();
			Result result = helmClient.install("duckula-init-namespace", ConfigItem.k8s_namespace.getValue(),
					helmChartInfoForTeant, clusterInitHelmValue.getPath(), paramsmap);
			log.info("============13 执行namespace配置======");
			if (!result.isSuc()) {
				this.isInitK8s = false;
				return result;
			}
		} else {
			log.info("============13 跳过执行namespace配置======");
		}
		this.isInitK8s = true;
		return Result.getSuc();
	}

	/**
	 * Returns the cached cluster.yaml when present; otherwise renders the bundled init-k8s
	 * template with params and saves it. Returns null when the template cannot be read.
	 */
	public File getClusterInitHelmValue() {
		File osPathForValue = new File(UploadSubDir.helmvalue.getOsPathDir("cluster.yaml"));
		if (osPathForValue.exists()) {
			return osPathForValue;
		}
		String clustervalue = null;
		try {
			clustervalue = IOUtil.slurp(
					IOUtil.fileToInputStream("/duckula/values-duckula-init-k8s.yaml", DuckulaInstall.class));
		} catch (Exception e) {
			log.error("读values-duckula-init-k8s.yaml失败", e);
			return null;
		}
		clustervalue = FreemarkUtil.getInst().doProcessByTemp(clustervalue, params);
		log.info(clustervalue);
		saveFile(UploadSubDir.helmvalue.getOsPathDir("cluster.yaml"), clustervalue);
		log.info("============02 生成cluster的配置======");
		return osPathForValue;
	}

	/**
	 * Same caching and rendering as the cluster values, for tenant.yaml from the init-tenant
	 * template; returns null on a read failure.
	 */
	public File getTenantInitHelmValue() {
		File osPathForValue = new File(UploadSubDir.helmvalue.getOsPathDir("tenant.yaml"));
		if (osPathForValue.exists()) {
			return osPathForValue;
		}
		String tenantvalue = null;
		try {
			tenantvalue = IOUtil.slurp(
					IOUtil.fileToInputStream("/duckula/values-duckula-init-tenant.yaml", DuckulaInstall.class));
		} catch (Exception e) {
			log.error("读values-duckula-init-tenant.yaml失败", e);
			return null;
		}
		tenantvalue = FreemarkUtil.getInst().doProcessByTemp(tenantvalue, params);
		log.info(tenantvalue);
		saveFile(UploadSubDir.helmvalue.getOsPathDir("tenant.yaml"), tenantvalue);
		log.info("============03 生成namespace的配置======");
		return osPathForValue;
	}

	/**
	 * Same caching and rendering for ops.yaml from the duckula3-ops template; returns null on a
	 * read failure.
	 */
	public File getOpsHelmValue() {
		File osPathForValue = new File(UploadSubDir.helmvalue.getOsPathDir("ops.yaml"));
		if (osPathForValue.exists()) {
			return osPathForValue;
		}
		String opsvalue = null;
		try {
			opsvalue = IOUtil
					.slurp(IOUtil.fileToInputStream("/duckula/values-duckula3-ops.yaml", DuckulaInstall.class));
		} catch (Exception e) {
			log.error("读values-duckula3-ops.yaml失败", e);
			return null;
		}
		opsvalue = FreemarkUtil.getInst().doProcessByTemp(opsvalue, params);
		log.info(opsvalue);
		saveFile(UploadSubDir.helmvalue.getOsPathDir("ops.yaml"), opsvalue);
		log.info("============04 生成ops的配置======");
		return osPathForValue;
	}

	// 获取Config
	private File getConfig() {
		// A kubeconfig already in the k8sconfig dir is reused. On the first run the configured
		// namespace is created if missing, because the generated kubeconfig is scoped to it.
		File file = new File(UploadSubDir.k8sconfig.getOsPathDir("config"));
		if (file.exists()) {
			return file;
		}
		// 如果目录下不存在,说明第一次创建,此时应该检测namespace是否存在，不存在则建立
		boolean exitNamespace = tams.exitNamespace(ConfigItem.k8s_namespace.getValue(), null);
		if (!exitNamespace) { // 如果不存在就创建
			Result namespace = tams.createNamespace(ConfigItem.k8s_namespace.getValue(), null);
			if (!namespace.isSuc()) {
				throw new ProjectExceptionRuntime(ExceptAll.Project_default,
						"创建名称空间" + ConfigItem.k8s_namespace.getValue() + "失败");
			}
		}
		// The first object of a successful Result is written as text to the config file.
		Result proKubeConfig = tams.proKubeConfig("duckula", ConfigItem.k8s_namespace.getValue(), initInstallPre,
				true);
		if (proKubeConfig.isSuc()) {
			try {
				FileUtils.write(file, String.valueOf((Object) proKubeConfig.retObjs(0)));
			} catch (IOException e) {
				throw new ProjectExceptionRuntime(ExceptAll.Project_default, "不能创建集群的config", e);
			}
		}
		return file;
	}

	/**
	 * Throws with the item names of every not-null item whose param is empty, then runs initK8s if
	 * it has not succeeded yet; that Result is ignored here.
	 */
	private void checkConfig(ConfigItem... checkItems) {
		List<String> errorItems = new ArrayList<>();
		for (ConfigItem configItem : checkItems) {
			if (configItem.isNotNull() && StringUtil.isNull(params.get(configItem.name()))) {
				errorItems.add(configItem.getItemName());
			}
		}

		if (errorItems.size() > 0) {
			throw new ProjectExceptionRuntime(ExceptAll.Project_default,
					"下列参数检查不通过，不能为空：" + CollectionUtil.listJoin(errorItems, ","));
		}
		if (!isInitK8s) {
			this.initK8s();
		}

	}

	/**
	 * Copies a classpath resource to the target only when the target is missing, so an existing
	 * chart file is never overwritten. An IOException becomes ProjectExceptionRuntime naming the
	 * target path.
	 */
	private static <T> File copyCharts(Class<T> classz, String oriPath, File targetFile) {
		if (!targetFile.exists()) {
			try {
				FileUtils.copyInputStreamToFile(IOUtil.fileToInputStream(oriPath, classz), targetFile);
			} catch (IOException e) {
				throw new ProjectExceptionRuntime(ExceptAll.Project_default, "不存在此文件:" + targetFile.getPath(), e);
			}
		}
		return targetFile;
	}

	/**
	 * Maps a chart file name to the classpath folder /duckula/charts and to the same name in the
	 * helmchart upload dir.
	 */
	private static <T> File copyCharts(String fileName) {
		File file = new File(UploadSubDir.helmchart.getOsPathDir(fileName));
		String path = IOUtil.mergeFolderAndFilePath("/duckula/charts", fileName);
		return copyCharts(DuckulaInstall.class, path, file);
	}

	/**
	 * Deletes any existing file before writing the new content; IO failures are rethrown with the
	 * path in the message.
	 */
	private static void saveFile(String path, String context) {
		try {
			File file = new File(path);
			if (file.exists()) {
				FileUtils.forceDelete(file);
			}
			FileUtils.write(file, context);
		} catch (IOException e) {
			throw new ProjectExceptionRuntime(ExceptAll.Project_default, "写文件【" + path + "】失败", e);
		}
	}

	/**
	 * Every ${key} in the script is replaced with the matching params value by plain string
	 * replacement, before the derived placeholders below are filled.
	 */
	private void initOpsDb(Connection mysqlconn) {
		try {
			String initSql = IOUtil.slurp(IOUtil.fileToInputStream("/duckula/duckula-init.sql", DuckulaInstall.class));
			for (String key : params.keySet()) {
				initSql = initSql.replace("${" + key + "}", params.get(key));
			}
			// Splits the flink ingress host at its first dot: "flink.apps.local" gives subdomain
			// "flink" and suffix ".apps.local", with the suffix keeping the dot.
			final int indexOf = ConfigItem.duckula_flink_ingressHost.getValue().indexOf(".");
			final String ingressFlinkSubdomain = ConfigItem.duckula_flink_ingressHost.getValue().substring(0,
					indexOf);
			initSql = initSql.replace("${ingressFlinkSubdomain}", ingressFlinkSubdomain);
			final String ingressSuffix = ConfigItem.duckula_flink_ingressHost.getValue().substring(indexOf);
			initSql = initSql.replace("${ingressSuffix}", ingressSuffix);
			// ${configContext} is always replaced with an empty string.
			final String configContext = "";
			initSql = initSql.replace("${configContext}", configContext);

			final String agentUrl = StringUtil.isNull(ConfigItem.duckula_agent_ingressHost.getValue()) ? "" :
					String.format("%s://%s", "true".equals(ConfigItem.k8s_ingress_ssl_enable.getValue()) ? "https" : "http",
					ConfigItem.duckula_agent_ingressHost.getValue());
			initSql = initSql.replace("${agentUrl}", agentUrl);
			// The fully substituted script is written to a fixed path, overwriting any previous
			// copy, and executed from that file.
			File file = new File("/data/duckula-data/devops/temp/init.sql");
			FileUtils.write(file, initSql, false);
			JdbcAssit.exeSQLScript(mysqlconn, new FileInputStream(file), false, true);
			log.info("============14.0 数据库初始化======");
		} catch (Throwable e) {
			try {
				mysqlconn.rollback();
			} catch (SQLException e1) {
			}
			log.info("============14.0 数据库初始化失败，请手动执行======");
		}
	}
}
