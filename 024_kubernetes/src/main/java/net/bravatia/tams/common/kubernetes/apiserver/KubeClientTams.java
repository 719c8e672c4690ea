/*
 * Wraps a fabric8 KubernetesClient and an official-client ApiClient in one object that manages
 * namespaces, pods, services, replication controllers, deployments, jobs, custom resources, role
 * bindings, ingresses and resource quotas. The constructors choose the connection source:
 * in-cluster, a kubeconfig path or text, a master URL, or two clients passed in. Most create, read
 * and delete calls go through the fabric8 client, while exec, log streaming, deployment scaling,
 * templated deployment install, role bindings and ingress creation go through the ApiClient. A
 * static block fills a shared cache of custom-resource definitions, which queryResByPage and
 * statementsByPage read to turn a parsed SQL-like query into list calls paged by continue token,
 * followed by in-memory filtering. Instance state is the default namespace, the set of namespace
 * groups seen or created, and a closed flag.
 */
package net.bravatia.tams.common.kubernetes.apiserver;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import io.fabric8.kubernetes.api.model.Container;
import io.fabric8.kubernetes.api.model.ContainerPort;
import io.fabric8.kubernetes.api.model.DeletionPropagation;
import io.fabric8.kubernetes.api.model.GenericKubernetesResource;
import io.fabric8.kubernetes.api.model.GenericKubernetesResourceList;
import io.fabric8.kubernetes.api.model.HasMetadata;
import io.fabric8.kubernetes.api.model.IntOrString;
import io.fabric8.kubernetes.api.model.KubernetesResourceList;
import io.fabric8.kubernetes.api.model.ListOptions;
import io.fabric8.kubernetes.api.model.ListOptionsBuilder;
import io.fabric8.kubernetes.api.model.Namespace;
import io.fabric8.kubernetes.api.model.NamespaceBuilder;
import io.fabric8.kubernetes.api.model.NamespaceList;
import io.fabric8.kubernetes.api.model.ObjectMeta;
import io.fabric8.kubernetes.api.model.OwnerReference;
import io.fabric8.kubernetes.api.model.PersistentVolumeClaimVolumeSource;
import io.fabric8.kubernetes.api.model.Pod;
import io.fabric8.kubernetes.api.model.PodList;
import io.fabric8.kubernetes.api.model.PodSpec;
import io.fabric8.kubernetes.api.model.PodTemplateSpec;
import io.fabric8.kubernetes.api.model.Quantity;
import io.fabric8.kubernetes.api.model.ReplicationController;
import io.fabric8.kubernetes.api.model.ReplicationControllerBuilder;
import io.fabric8.kubernetes.api.model.ReplicationControllerSpec;
import io.fabric8.kubernetes.api.model.ResourceQuota;
import io.fabric8.kubernetes.api.model.ResourceQuotaBuilder;
import io.fabric8.kubernetes.api.model.Secret;
import io.fabric8.kubernetes.api.model.SecretBuilder;
import io.fabric8.kubernetes.api.model.SecretList;
import io.fabric8.kubernetes.api.model.Service;
import io.fabric8.kubernetes.api.model.ServiceAccount;
import io.fabric8.kubernetes.api.model.ServiceBuilder;
import io.fabric8.kubernetes.api.model.ServiceList;
import io.fabric8.kubernetes.api.model.ServicePort;
import io.fabric8.kubernetes.api.model.ServiceSpec;
import io.fabric8.kubernetes.api.model.Volume;
import io.fabric8.kubernetes.api.model.apiextensions.v1.CustomResourceDefinition;
import io.fabric8.kubernetes.api.model.apiextensions.v1.JSONSchemaProps;
import io.fabric8.kubernetes.api.model.apps.Deployment;
import io.fabric8.kubernetes.api.model.apps.DeploymentList;
import io.fabric8.kubernetes.api.model.batch.v1.Job;
import io.fabric8.kubernetes.api.model.batch.v1.JobList;
import io.fabric8.kubernetes.client.Config;
import io.fabric8.kubernetes.client.ConfigBuilder;
import io.fabric8.kubernetes.client.KubernetesClient;
import io.fabric8.kubernetes.client.KubernetesClientBuilder;
import io.fabric8.kubernetes.client.KubernetesClientException;
import io.fabric8.kubernetes.client.V1ApiextensionAPIGroupDSL;
import io.fabric8.kubernetes.client.VersionInfo;
import io.fabric8.kubernetes.client.dsl.FilterNested;
import io.fabric8.kubernetes.client.dsl.FilterWatchListDeletable;
import io.fabric8.kubernetes.client.dsl.MixedOperation;
import io.fabric8.kubernetes.client.dsl.NonNamespaceOperation;
import io.fabric8.kubernetes.client.dsl.PodResource;
import io.fabric8.kubernetes.client.dsl.Resource;
import io.fabric8.kubernetes.client.dsl.RollableScalableResource;
import io.fabric8.kubernetes.client.dsl.ScalableResource;
import io.fabric8.kubernetes.client.dsl.ServiceResource;
import io.fabric8.kubernetes.client.dsl.base.CustomResourceDefinitionContext;
import io.kubernetes.client.Exec;
import io.kubernetes.client.PodLogs;
import io.kubernetes.client.openapi.ApiClient;
import io.kubernetes.client.openapi.ApiException;
import io.kubernetes.client.openapi.Configuration;
import io.kubernetes.client.openapi.apis.AppsV1Api;
import io.kubernetes.client.openapi.apis.NetworkingV1Api;
import io.kubernetes.client.openapi.apis.RbacAuthorizationV1Api;
import io.kubernetes.client.openapi.models.V1ClusterRoleBinding;
import io.kubernetes.client.openapi.models.V1Deployment;
import io.kubernetes.client.openapi.models.V1DeploymentSpec;
import io.kubernetes.client.openapi.models.V1HTTPIngressPath;
import io.kubernetes.client.openapi.models.V1HTTPIngressRuleValue;
import io.kubernetes.client.openapi.models.V1Ingress;
import io.kubernetes.client.openapi.models.V1IngressBackend;
import io.kubernetes.client.openapi.models.V1IngressRule;
import io.kubernetes.client.openapi.models.V1IngressServiceBackend;
import io.kubernetes.client.openapi.models.V1IngressSpec;
import io.kubernetes.client.openapi.models.V1IngressTLS;
import io.kubernetes.client.openapi.models.V1ObjectMeta;
import io.kubernetes.client.openapi.models.V1OwnerReference;
import io.kubernetes.client.openapi.models.V1RoleBinding;
import io.kubernetes.client.openapi.models.V1RoleRef;
import io.kubernetes.client.openapi.models.V1ServiceBackendPort;
import io.kubernetes.client.openapi.models.V1Subject;
import io.kubernetes.client.util.Yaml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.regex.Pattern;

import net.bravatia.tams.common.Conf;
import net.bravatia.tams.common.Result;
import net.bravatia.tams.common.apiext.CollectionUtil;
import net.bravatia.tams.common.apiext.FreemarkUtil;
import net.bravatia.tams.common.apiext.IOUtil;
import net.bravatia.tams.common.apiext.NumberUtil;
import net.bravatia.tams.common.apiext.PwdUtil;
import net.bravatia.tams.common.apiext.ReflectAssist;
import net.bravatia.tams.common.apiext.StringUtil;
import net.bravatia.tams.common.apiext.yaml.YamlAssist;
import net.bravatia.tams.common.beans.SqlWherePo;
import net.bravatia.tams.common.beans.StreamCopyBean;
import net.bravatia.tams.common.beans.TbSimple;
import net.bravatia.tams.common.callback.IProcess;
import net.bravatia.tams.common.constant.dic.YesOrNo;
import net.bravatia.tams.common.exception.ExceptAll;
import net.bravatia.tams.common.exception.ProjectException;
import net.bravatia.tams.common.exception.ProjectExceptionRuntime;
import net.bravatia.tams.common.kubernetes.apiserver.crd.CrdDefConfig;
import net.bravatia.tams.common.kubernetes.apiserver.crd.ICrdDef;
import net.bravatia.tams.common.kubernetes.beans.KubernetesResultCol;
import net.bravatia.tams.common.kubernetes.beans.PodPhase;
import net.bravatia.tams.common.kubernetes.beans.QuotaBean;
import net.bravatia.tams.common.kubernetes.constant.ResourcesType;
import net.bravatia.tams.common.kubernetes.driver.SqlParserAssit;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;
import org.apache.commons.lang3.tuple.Pair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * k8s客户端封装
 */
public class KubeClientTams {
	private static final Logger log = LoggerFactory.getLogger(KubeClientTams.class);
	private final KubernetesClient client;
	private final ApiClient apiClient;
	/**
	 * Namespace used whenever a caller passes a null or empty one (see getUseNamespaceName); it
	 * starts from configuration but is overwritten by the namespace in any kubeconfig parsed by
	 * getClientForKube.
	 */
	private String defaultNamespace = Conf.get("common.kubernetes.apiserver.namespace.default");
	/**
	 * Label key on namespaces that holds their group name; getNamespace and getAllNamespace read
	 * it, and createNamespace writes it.
	 */
	private final String GROUP_LABE = "tams/catalog";
	/**
	 * Seeded by every constructor with the configured default catalog, then grown by
	 * getAllNamespace for each labelled namespace it sees and by createNamespace; nothing in this
	 * class removes entries.
	 */
	private final Set<String> groups = new HashSet<>();// 同步JDBC需要的空间分组
	/**
	 * Static and shared by all instances. Filled once in the static block, keyed by the first
	 * short name for enum and class entries and by the configured name for conf entries;
	 * queryResByPage and getCrdColDef(String) look definitions up here.
	 */
	public static final Map<String, ICrdDef> cusCache = new HashMap<>();
	/**
	 * Lazily filled memo of column definitions per CRD name; entries are never removed here, so a
	 * schema read once is reused for the life of the class.
	 */
	private static final Map<String, List<KubernetesResultCol>> crdFieldCache = new HashMap<>();
	/**
	 * Kubeconfig text with one %s slot for the server URL, filled by the URI and host/port
	 * constructors.
	 */
	private static String confTemp;
	/**
	 * False until close() runs; volatile so isClosed sees the change made under close's lock from
	 * any thread.
	 */
	private volatile boolean state = false;

	static {
		// The service-account token file exists only when running inside a pod, so its presence
		// sets the in-cluster flag to yes or no; the no-arg constructor reads that flag.
		File tokenFile = new File("/var/run/secrets/kubernetes.io/serviceaccount/token");
		if (tokenFile.exists()) {
			Conf.overProp("common.kubernetes.incluster", "yes");
		} else {
			Conf.overProp("common.kubernetes.incluster", "no");
		}
		log.info("====================是否在容器中运行:{}", Conf.get("common.kubernetes.incluster"));

		// 动态CRD初始化处理
		Map<String, String> crdconf = Conf.getPre("common.kubernetes.crd.", true);
		// Collects the distinct CRD names given by keys of the form conf.<name>.<anything>; the
		// set removes duplicates, so several keys for one name produce one definition.
		Set<String> confKeys = new HashSet<>();
		for (String key : crdconf.keySet()) {
			// The first dot-separated segment of each key picks how its value becomes an ICrdDef.
			String[] keyAry = key.split("\\.");
			switch (keyAry[0]) {
			// The value names an enum class; every constant is cast to ICrdDef and cached under
			// its first short name, so a later constant with the same short name replaces an
			// earlier one. A missing class is logged and skipped.
			case "enum":
				try {
					Class<?> c = Class.forName(crdconf.get(key));
					Object[] enumConstants = c.getEnumConstants();
					for (Object enumConstant : enumConstants) {
						ICrdDef temp = (ICrdDef) enumConstant;
						cusCache.put(temp.getShortNames()[0], temp);
					}
				} catch (ClassNotFoundException e) {
					log.error("不能处理类：" + crdconf.get(key), e);
				}
				break;
			// The value is a class name that ReflectAssist instantiates; the result must implement
			// ICrdDef or the cast fails.
			case "class":
				ICrdDef value = (ICrdDef) ReflectAssist.newInst(crdconf.get(key));
				cusCache.put(value.getShortNames()[0], value);
				break;
			// The second key segment is the CRD name, e.g. key conf.flinkjob.group adds flinkjob.
			case "conf":
				confKeys.add(keyAry[1]);
			}
			// 统一处理conf
			for (String confKey : confKeys) {
				ICrdDef value = new CrdDefConfig(confKey);
				cusCache.put(confKey, value);
			}
		}
		// 静态初始化化结束/////////////////////////

		confTemp = "apiVersion: v1\r\n" + "clusters:\r\n" + "- cluster:\r\n" + "    server: %s\r\n" + "  name: kubernetes\r\n"
				+ "contexts:\r\n" + "- context:\r\n" + "    cluster: kubernetes\r\n"
				+ "    user: kubernetes-admin\r\n" + "    namespace: ummc-ummc\r\n"
				+ "  name: kubernetes-admin@kubernetes\r\n" + "current-context: kubernetes-admin@kubernetes\r\n"
				+ "kind: Config\r\n" + "preferences: {}\r\n" + "users:\r\n" + "- name: kubernetes-admin\r\n" + "  user:\r\n"
				+ "    client-certificate-data: \r\n" + "    client-key-data:";
	}

	/**
	 * Rejects names absent from cusCache, then computes the columns once through the ICrdDef
	 * overload and serves later calls from crdFieldCache. A CRD missing from the cluster yields an
	 * empty list, and that empty list is cached too.
	 */
	public List<KubernetesResultCol> getCrdColDef(String crdName) {
		if (!cusCache.containsKey(crdName)) {
			throw new ProjectExceptionRuntime(ExceptAll.Project_default, "不支持此CRD" + crdName);
		}
		if (!crdFieldCache.containsKey(crdName)) {
			List<KubernetesResultCol> crdColDef = getCrdColDef(cusCache.get(crdName));
			crdFieldCache.put(crdName, crdColDef);
		}
		return crdFieldCache.get(crdName);
	}

	/**
	 * Makes the given ApiClient the process-wide default for official-client API objects built
	 * without a client, and gives this instance's apiClient field a 300000 ms (five-minute) read
	 * timeout; constructors assign the field first so that the timeout lands on it.
	 */
	private void apiClientInit(ApiClient apiClient) {
		Configuration.setDefaultApiClient(apiClient);
		this.apiClient.setReadTimeout(300000);
	}

	public KubernetesClient getClient() {
		return client;
	}

	/**
	 * When not in a cluster and neither a kubeconfig path nor a master URL is configured, the
	 * library falls back to ~/.kube/config, so its absence is reported here as an error before any
	 * client is built.
	 */
	public KubeClientTams() {
		groups.add(Conf.get("common.kubernetes.jdbc.catalogDefault"));
		String incluster = Conf.get("common.kubernetes.incluster");
		if (!YesOrNo.yes.name().equals(incluster) && StringUtil.isNull(Conf.get("common.kubernetes.kubeconfig.path"))
				&& StringUtil.isNull(Conf.get("common.kubernetes.apiserver.master.url"))) {
			String k8sConfig = IOUtil.mergeFolderAndFilePath(System.getProperty("user.home"), "/.kube/config");
			if (!new File(k8sConfig).exists()) {
				throw new ProjectExceptionRuntime(ExceptAll.Project_default,
						"没有在k8s容器中运行，需要有k8s的认证文件：~/.kube/config");
			}
		}
		// initClient may replace defaultNamespace through getClientForKube, so it runs before
		// anything reads that field.
		client = initClient();
		apiClient = ApiClientManager.getApiClient();
		apiClientInit(apiClient);
	}

	/**
	 * Takes kubeconfig text, not a path; a null or empty confContext selects the file's
	 * current-context. Validate.notEmpty throws on null or empty text.
	 */
	public KubeClientTams(String kubeconfigstr, String confContext) {
		groups.add(Conf.get("common.kubernetes.jdbc.catalogDefault"));
		Validate.notEmpty(kubeconfigstr, "k8s的认证文件不能为空");
		// Runs before the ApiClient is built and sets defaultNamespace from the kubeconfig as a
		// side effect.
		client = getClientForKube(kubeconfigstr, confContext);
		apiClient = new ApiClientCreator(kubeconfigstr, confContext).createObject();
		apiClientInit(apiClient);
	}

	/**
	 * Reads the kubeconfig text through IOUtil.slurpPathTypePath and delegates to the text
	 * constructor with the current-context.
	 */
	public KubeClientTams(String kubeconfig) {
		this(IOUtil.slurpPathTypePath(kubeconfig), null);
	}

	/**
	 * Fills confTemp's server slot with the URI's string form and connects through that generated
	 * kubeconfig.
	 */
	public KubeClientTams(URI mastUrl) {
		this(String.format(confTemp, mastUrl.toString()), null);
	}

	public KubeClientTams(String host, int port, String webContext) {
		this(String.format(confTemp,
				StringUtil.isNotNull(webContext) ? String.format("http://%s:%s/%s", host, port, webContext) : String.format("http://%s:%s", host, port)),
				null);
	}
	
	/**
	 * Uses clients built elsewhere; defaultNamespace keeps its configured value, and close() still
	 * closes the fabric8 client passed in.
	 */
	public KubeClientTams(KubernetesClient client,ApiClient apiClient) {
		groups.add(Conf.get("common.kubernetes.jdbc.catalogDefault"));
		this.client=client;
		this.apiClient=apiClient;
		apiClientInit(apiClient);
	}

	/**
	 * 根据配置初始化client 初始化策略：1、配置了kubeconfig路径则根据它初始化。2、配置了master url则根据它初始化。 否则使用默认配置（如~/.kube/config）
	 * 
	 * @return
	 */
	private KubernetesClient initClient() {
		// Precedence: a configured kubeconfig path first, then a master URL, then the library's
		// own default configuration lookup.
		KubernetesClient client = null;
		if (StringUtil.isNotNull(Conf.get("common.kubernetes.kubeconfig.path"))) {
			// Uses the configured context when set; null selects the kubeconfig's current-context.
			String kubeconfigstr = IOUtil.slurp(Conf.get("common.kubernetes.kubeconfig.path"));
			String context = Conf.get("common.kubernetes.kubeconfig.context");
			client = getClientForKube(kubeconfigstr, context);
		} else if (StringUtil.isNotNull(Conf.get("common.kubernetes.apiserver.master.url"))) {
			ConfigBuilder config = new ConfigBuilder().withMasterUrl(Conf.get("common.kubernetes.apiserver.master.url"));
			// Username and password are applied together, and only when a username is configured.
			if (StringUtil.isNotNull(Conf.get("common.kubernetes.apiserver.master.username"))) {
				config.withUsername(Conf.get("common.kubernetes.apiserver.master.username"));
				config.withPassword(Conf.get("common.kubernetes.apiserver.master.password"));
			}
			client = new KubernetesClientBuilder().withConfig(config.build()).build();

		} else {
			client = new KubernetesClientBuilder().build();
		}
		return client;
	}

	/**
	 * 以Kubeconfig内容创建连接
	 * 
	 * @param kubeconfigstr kubeconfig内容
	 * @param context       使用的context，为空则用默认
	 * @return
	 */
	private KubernetesClient getClientForKube(String kubeconfigstr, String context) {
		try {
			// Parses kubeconfig text (the third argument, a file path, is not needed) and replaces
			// the instance's defaultNamespace with the config's namespace, which then applies to
			// every later call made with a null namespace.
			Config config = StringUtil.isNull(context) ? Config.fromKubeconfig(kubeconfigstr)
					: Config.fromKubeconfig(context, kubeconfigstr, null);
			// 获取config中设置的默认空间，如果没有值为default
			defaultNamespace = config.getNamespace();
			KubernetesClient client = new KubernetesClientBuilder().withConfig(config).build();
			return client;
		} catch (Exception e) {
			// Any parse or build failure is wrapped as k8s_conn_error with the original exception
			// as its cause.
			throw new ProjectExceptionRuntime(ExceptAll.k8s_conn_error, "", e);
		}

	}

	/**
	 * Maps a null or empty name to defaultNamespace, e.g. null gives the configured or kubeconfig
	 * namespace, while dev stays dev.
	 */
	private String getUseNamespaceName(String namespace) {
		String namespaceTrue = StringUtil.isNull(namespace) ? defaultNamespace : namespace;
		return namespaceTrue;
	}

	/**
	 *
	 * @param namespace
	 * @param group     空间组，用于区分同模式
	 * 
	 * @return
	 */
	public Namespace getNamespace(String namespace, String group) {
		// With no group, or with the configured default catalog (case-insensitive), the namespace
		// is returned as fetched, or null if it is absent. Any other group requires the
		// namespace's tams/catalog label to equal the group, ignoring case; otherwise the result
		// is null.
		Namespace myns = client.namespaces().withName(namespace).get();
		if (StringUtil.isNull(group) || Conf.get("common.kubernetes.jdbc.catalogDefault").equalsIgnoreCase(group)) {
			return myns;
		} else {
			// 如果分组不为空需要比较两者是否相等
			if (myns == null || !myns.getMetadata().getLabels().containsKey(GROUP_LABE)) {
				return null;
			}
			return group.equalsIgnoreCase(myns.getMetadata().getLabels().get(GROUP_LABE)) ? myns : null;
		}
	}

	/**
	 * 获取指定组的所有的空间
	 * 
	 * @param group
	 * @return
	 */
	public List<String> getAllNamespace(String group) {
		// Lists namespaces 10 per request, following the continue token until the server returns
		// none, and keeps only those in phase Active. As a side effect it records every
		// tams/catalog label value it sees in groups.
		List<String> namespaceName = new ArrayList<String>();
		String _continue = null;
		// One ListOptions object is reused; only its continue token changes between requests.
		ListOptions listOptions = new ListOptionsBuilder().withLimit(10L).withContinue(_continue).build();
		// 先把所有的空间取出来
		NonNamespaceOperation<Namespace, NamespaceList, Resource<Namespace>> namespaces = client.namespaces();
		do {
			NamespaceList namespacelist = null;
			if (StringUtil.isNotNull(group)) {
				// With a group, the server filters by label selector tams/catalog=<group>; without
				// one, every namespace is listed.
				namespacelist = namespaces.withLabel(GROUP_LABE, group).list(listOptions);
			} else {
				namespacelist = namespaces.list(listOptions);
			}
			namespacelist.getItems().stream().filter(new Predicate<Namespace>() {

				@Override
				public boolean test(Namespace t) {
					// Excludes namespaces in any other phase, such as ones being terminated.
					return "Active".equals(t.getStatus().getPhase());
				}
			}).forEach(obj -> {
				namespaceName.add(obj.getMetadata().getName());
				Map<String, String> labels = obj.getMetadata().getLabels();
				if (labels.containsKey(GROUP_LABE)) {
					groups.add(labels.get(GROUP_LABE));
				}
			});
			// A null token marks the last page; it is copied into the reused options before the
			// next request.
			_continue = namespacelist.getMetadata().getContinue();
			listOptions.setContinue(_continue);
			// 如果continue==null即为最后一页
		} while (_continue != null);
		return namespaceName;
	}

	/**
	 * 获取所有的空间
	 * 
	 * @return
	 */
	public List<String> getAllNamespace() {
		return getAllNamespace(null);
	}

	/**
	 * 获取空间中的服务
	 * 
	 * @param namespace
	 * @return
	 */
	public ServiceList getServices(String namespace) {
		// A null or empty namespace falls back to defaultNamespace.
		ServiceList myNsServices = client.services()
				.inNamespace(getUseNamespaceName(namespace)).list();
		return myNsServices;
	}

	/**
	 * 获取默认空间中的服务
	 * 
	 * @return
	 */
	public ServiceList getServices() {
		return getServices(null);
	}

	public Service getService(String namespace, String serviceName) {
		// Returns null when the service does not exist.
		Service myservice = client.services().inNamespace(getUseNamespaceName(namespace))
				.withName(serviceName).get();
		return myservice;
	}

	/**
	 * 创建一个服务Secret账号
	 * 
	 * @param namespace
	 * @param accountName
	 * @return
	 */
	private Secret createAccountSecret(String namespace, String accountName) {
		// 创建secret
		ObjectMeta metadata = new ObjectMeta();
		// The secret is named <account>-token and carries the service-account annotation and the
		// service-account-token type, which lead the cluster's token controller to fill in its
		// data.
		metadata.setName(String.format("%s-token", accountName));
		metadata.setNamespace(namespace);
		metadata.setAnnotations(
				CollectionUtil.newMapStr(new String[] { "kubernetes.io/service-account.name", accountName }));
		Secret service = new SecretBuilder().withType("kubernetes.io/service-account-token").withMetadata(metadata)
				.build();
		// Creation fails if a secret with that name already exists in the namespace; the method
		// then waits up to 60 seconds for a non-null data.token entry.
		Secret create = client.secrets().inNamespace(namespace).resource(service).create();
		// 令牌由集群随后写入secret，等写入后再返回
		return client.secrets().inNamespace(namespace).withName(create.getMetadata().getName()).waitUntilCondition(
				secret -> secret != null && secret.getData() != null && secret.getData().get("token") != null, 60, TimeUnit.SECONDS);
	}

	/**
	 * 根据自定义类型描述创建CR
	 * 
	 * @param crdVesion     自定义资源对应版本所在版本
	 * @param namespace
	 * @param fileInputStream
	 * @return
	 */
	public GenericKubernetesResource createCusObject(ICrdDef crdVesion, String version, String namespace,InputStream fileInputStream) {
		// The resource type comes from crdVesion.getCrd(); load parses the YAML or JSON stream
		// into a generic resource, which is then created in the namespace.
		try {
			CustomResourceDefinitionContext context = crdVesion.getCrd();
			NonNamespaceOperation<GenericKubernetesResource, GenericKubernetesResourceList, Resource<GenericKubernetesResource>> inNamespace = client
					.genericKubernetesResources(context).inNamespace(namespace);
			Resource<GenericKubernetesResource> dummyObject = inNamespace
					.load(fileInputStream);
			GenericKubernetesResource create = dummyObject.create();
			return create;
		} catch (Throwable e) {
			// Failures are classified by message text: "404 page not found" means the cluster does
			// not serve that API group, and "already exists" means a same-named object is present;
			// any other failure is wrapped with its cause.
			if (e.getMessage().contains("404 page not found")) {
				throw new ProjectExceptionRuntime(ExceptAll.k8s_api_pagenotfound, "没有布署api:" + e.getMessage());
			} else if (e.getMessage().contains("already exists")) {
				throw new ProjectExceptionRuntime(ExceptAll.k8s_api_exists, "已存在此类型的同名资源:" + e.getMessage());
			} else {
				throw new ProjectExceptionRuntime(ExceptAll.k8s_api_other, "布署自定义的类型失败", e);
			}
		}
	}

	/**
	 * Fetches the object, merges updatedSpec into its spec map, and sends the whole object back.
	 * The merge is shallow, replacing top-level keys only: spec {replicas:1, image:a} merged with
	 * {image:b} becomes {replicas:1, image:b}.
	 */
	public void updateCrd(ICrdDef crdVesion, String namespace, String name,Map<String, Object> updatedSpec) {
		try {
			CustomResourceDefinitionContext context = crdVesion.getCrd();
			GenericKubernetesResource cr = client.genericKubernetesResources(context).inNamespace(namespace)
					.withName(name).get();
			Map<String, Object> object = (Map<String, Object>) cr.getAdditionalProperties().get("spec");
			object.putAll(updatedSpec);
			client.genericKubernetesResources(context).resource(cr).update();
		} catch (Throwable e) {
			// Same message-based mapping as createCusObject, but thrown as plain RuntimeException.
			if (e.getMessage().contains("404 page not found")) {
				throw new RuntimeException("没有布署api:" + e.getMessage());
			} else {
				throw new RuntimeException("布署自定义的类型失败", e);
			}
		}
	}

	/**
	 * Delegates with a null version.
	 */
	public GenericKubernetesResource createCusObject(ICrdDef crdVesion,String namespace,InputStream fileInputStream) {
		return createCusObject(crdVesion,null,namespace,fileInputStream);
	}

	/**
	 * Creates an object already built in memory; errors are mapped by message text into plain
	 * RuntimeExceptions.
	 */
	private GenericKubernetesResource createCusObject(ICrdDef crdVesion,String namespace, GenericKubernetesResource sorceCR) {
		try {
			CustomResourceDefinitionContext context = crdVesion.getCrd();
			NonNamespaceOperation<GenericKubernetesResource, GenericKubernetesResourceList, Resource<GenericKubernetesResource>> inNamespace = client
					.genericKubernetesResources(context).inNamespace(namespace);
			
			GenericKubernetesResource create = inNamespace
					.resource(sorceCR).create();
			return create;
		} catch (Throwable e) {
			if (e.getMessage().contains("404 page not found")) {
				throw new RuntimeException("没有布署api:" + e.getMessage());
			} else if (e.getMessage().contains("already exists")) {
				throw new RuntimeException("已存在此类型的同名资源:" + e.getMessage());
			} else {
				throw new RuntimeException("布署自定义的类型失败", e);
			}
		}
	}

	/**
	 * 通过配置创建自定义对象
	 * 
	 * @param crdVesion
	 * @param namespace
	 * @param name
	 * @param spec
	 * @return
	 */
	public GenericKubernetesResource createCusObject(ICrdDef crdVesion, String namespace, String name, Map<String, String> annotations,
			Map<String, String> labels, Map<String, Object> spec) {
		// Kind and the first apiVersion come from the definition. Annotations and labels are set
		// only when non-empty, and the spec is stored as an additional property so that it
		// serialises as the top-level spec field.
		GenericKubernetesResource rs = new GenericKubernetesResource();
		rs.setKind(crdVesion.getKind());
		rs.setApiVersion(crdVesion.getApiVersion(0));
		ObjectMeta objectMeta = new ObjectMeta();
		objectMeta.setName(name);
		objectMeta.setNamespace(namespace);
		if (MapUtils.isNotEmpty(annotations)) {
			objectMeta.setAnnotations(annotations);
		}
		if (MapUtils.isNotEmpty(labels)) {
			objectMeta.setLabels(labels);
		}
		rs.setMetadata(objectMeta);
		Map<String, Object> additionalProperties = new HashMap<>();
		additionalProperties.put("spec", spec);
		rs.setAdditionalProperties(additionalProperties);
		return createCusObject(crdVesion,namespace,rs);
	}

	/**
	 * Reads the CRD through apiextensions v1 by its full name and derives columns from the first
	 * version's OpenAPI schema: name and namespace first, then one column per spec property. For
	 * example, a spec property replicas of type integer becomes column replicas with type integer
	 * and JSON pointer /spec/replicas.
	 */
	public List<KubernetesResultCol> getCrdColDef(ICrdDef crdVesion) {
		CustomResourceDefinition crdDef = client.apiextensions().v1().customResourceDefinitions()
				.withName(crdVesion.getCrdName()).get();
		List<KubernetesResultCol> retlist = new ArrayList<>();
		// A CRD not installed on the cluster yields an empty list rather than an error.
		if (crdDef == null) {
			return retlist;
		}
		Map<String, JSONSchemaProps> properties = crdDef.getSpec().getVersions().get(0).getSchema()
				.getOpenAPIV3Schema().getProperties().get("spec").getProperties();
		KubernetesResultCol nameColDef = new KubernetesResultCol("name");
		nameColDef.setJsonPath("/metadata/name");
		KubernetesResultCol namespaceColDef = new KubernetesResultCol("namespace");
		namespaceColDef.setJsonPath("/metadata/namespace");
		retlist.add(nameColDef);
		retlist.add(namespaceColDef);
		// 能变化的属性col
		for (Map.Entry<String, JSONSchemaProps> entry : properties.entrySet()) {
			KubernetesResultCol temp = new KubernetesResultCol(entry.getKey(), entry.getValue().getType());
			temp.setJsonPath(String.format("/spec/%s", entry.getKey()));
			retlist.add(temp);
		}
		return retlist;
	}

	/**
	 * 查询此CRD是否存在
	 * 
	 * @param crdVesion
	 * @return
	 */
	public boolean existCrd(ICrdDef crdVesion) {
		// A found CRD always yields at least the name and namespace columns, so the list is
		// non-empty exactly when the CRD exists.
		List<KubernetesResultCol> crdColDef = getCrdColDef(crdVesion);
		return CollectionUtils.isNotEmpty(crdColDef);
	}

	/**
	 * Loads a CustomResourceDefinition from the stream and creates it; a definition with the same
	 * name already on the cluster makes create fail.
	 */
	public void installCrd(InputStream is) {
			V1ApiextensionAPIGroupDSL v1 = client.apiextensions().v1();
			v1.customResourceDefinitions().load(is).create();
	}
	/**
	 * relaPath is resolved relative to classz through IOUtil.fileToInputStream.
	 */
	public void installCrd(String relaPath,Class<?> classz) {
		installCrd(IOUtil.fileToInputStream(relaPath, classz));
	}

	public InputStream viewLog(Pod pod) {
		// Streams the log of the pod's first container only, limited to the last 500 lines and
		// without timestamps. The caller owns and must close the stream; any failure is logged and
		// yields null.
		PodLogs logs = new PodLogs(apiClient);
		// Resets the five-minute read timeout on the shared apiClient so that the long-lived log
		// stream is not cut off.
		apiClient.setReadTimeout(300000);
		InputStream is;
		try {
			is = logs.streamNamespacedPodLog(pod.getMetadata().getNamespace(), pod.getMetadata().getName(),
					pod.getSpec().getContainers().get(0).getName(), null,
					500, false);
			return is;
		} catch (Exception e) {
			log.error("获取日志失败", e);
		}
		return null;
	}

	public InputStream viewLog(String namespace, String deploymentName) {
		// Needs a deployment that exists and has at least one Running pod; getPodByDeployment
		// picks one of them at random.
		io.fabric8.kubernetes.api.model.Pod pod = getPodByDeployment(namespace, deploymentName);
		return viewLog(pod);
	}

	/**
	 * 把文件复制到POD内，第一个参数为POD所在空间
	 * 
	 * @param namespace
	 * @param deploymentName
	 * @param osFilepath
	 * @param podFilePath
	 * @return 是否成功
	 */
	public Boolean copyFileToPod(String namespace, String deploymentName, String osFilepath, String podFilePath) {
		// Uploads to one randomly picked Running pod of the deployment and returns the client's
		// upload result.
		Pod pod = getPodByDeployment(namespace, deploymentName);
		Boolean upload = client.pods().inNamespace(pod.getMetadata().getNamespace())
				.withName(pod.getMetadata().getName()).file(podFilePath).upload(new File(osFilepath).toPath());
		return upload;
	}

	/**
	 * 把文件复制到POD内，第一个参数为POD所在空间
	 * 
	 * @param namespace
	 * @param deploymentName
	 * @param inputStream
	 * @param podFilePath
	 * @return 是否成功
	 */

	public Boolean copyFileToPod(String namespace, String deploymentName, InputStream inputStream, String podFilePath) {
		// Same as the path variant, but the file content comes from the caller's stream.
		Pod pod = getPodByDeployment(namespace, deploymentName);
		Boolean upload = client.pods().inNamespace(pod.getMetadata().getNamespace())
				.withName(pod.getMetadata().getName()).file(podFilePath).upload(inputStream);
		return upload;
	}

	/**
	 * 从POD复制文件出来
	 * 
	 * @param namespace
	 * @param deploymentName
	 * @param podFilePath
	 * @return 文件内容流
	 */
	public InputStream copyFileFromPod(String namespace, String deploymentName, String podFilePath) {
		// Reads from one randomly picked Running pod; the caller must close the returned stream.
		Pod pod = getPodByDeployment(namespace, deploymentName);
		InputStream inputStream = client.pods().inNamespace(pod.getMetadata().getNamespace())
				.withName(pod.getMetadata().getName()).file(podFilePath).read();
		return inputStream;
	}

	/**
	 * Kubectl exec方式执行shell命令
	 * @param podname   节点名
	 * @param cmdargs 执行的命令
	 * 
	 * @return Process[ inputstread,outputstream,errstream ]
	 */
	public Process execshell(String namespace, String podname, String... cmdargs) {
		// Unless the first argument is "sh", "sh -c" is prepended, so a whole command line is
		// passed as one argument: ("ls -l /tmp") becomes ["sh", "-c", "ls -l /tmp"].
		Validate.notBlank(podname, "节点名必填");
		Validate.notEmpty(cmdargs, "命令参数不能为空");
		String[] args = null;
		if (!"sh".equals(cmdargs[0])) {
			args = CollectionUtil.arrayMerge(String[].class, new String[] { "sh", "-c" }, cmdargs,false);
		} else {
			args = cmdargs;
		}
		Process proc = execPod(namespace, podname, args);
		return proc;
	}
	
	private Process execPod(String namespace, String podname,String[] args) {
		// Stdin is always attached; a TTY is requested only when the JVM has a console. A null or
		// empty namespace becomes "default" here, not defaultNamespace.
		Exec exec = new Exec(apiClient);
		boolean tty = System.console() != null;// 要在Eclipsfalse必须的否则无法输入
		try {
			Process proc = exec.exec(StringUtil.hasNull(namespace, "default"), podname, args, true, tty);
			return proc;
		} catch (ApiException e) {
			// API failures report the joined command line; other I/O failures get a generic
			// network or I/O message.
			throw new ProjectExceptionRuntime(ExceptAll.k8s_api_other, "执行shell失败：" + CollectionUtil.arrayJoin(args, " "));
		} catch (IOException e) {
			throw new ProjectExceptionRuntime(ExceptAll.k8s_api_other, "执行shell失败,网络或io方面问题");
		}
	}
	

	/**
	 * Without a shellcmd it starts Flink's embedded SQL client. The array starts with "sh", so
	 * execshell passes it through unchanged.
	 */
	public Process execFlinkSqlClient(String namespace, String podname,String shellcmd) {
		String[] paramsTrue = null;
		if (StringUtil.isNull(shellcmd)) {
			paramsTrue = new String[] {"sh","-c", "/opt/flink/bin/sql-client.sh embedded" };
		}else {
			paramsTrue = new String[] {"sh", "-c",shellcmd };
		}
		return execshell(namespace, podname, paramsTrue);
	}
	
	public Process execFlinkSqlClientTams(String namespace, String podname, String params, String initFilePath) {
		// initFilePath is concatenated into the format pattern before String.format runs, so it
		// must contain no %; params fills the %s after -p.
		String cmd = String.format("/opt/flink/bin/sql-client.sh embedded  -i   " + initFilePath + " -p %s", params);
		return execFlinkSqlClient(namespace, podname, cmd);
	}

	public Process execPod(String namespace, String podname) {
		// "sh -s" reads commands from the process's stdin, with /bin/bash set as the first
		// positional parameter, giving an interactive shell fed through Process.getOutputStream().
		String[] paramsTrue = new String[] { "sh", "-s","/bin/bash" };
		return execPod(namespace,podname,paramsTrue);
	}
	
	/**
	 * 容器中执行命令行的结果输出到标准IO
	 * 
	 * @param namespace
	 * @param podname
	 * @param cmdargs
	 */
	public void execShellToSystemIo(String namespace, String podname, String... cmdargs) {
		// Connects the process's streams through the callback returned by
		// StreamCopyBean.procToSystem and blocks until the command ends.
		Process proc = execshell(namespace,podname,cmdargs);
		execShellToCallback(proc, StreamCopyBean.procToSystem(proc), cmdargs);
	}

	public String execShellToResult(String namespace, String podname,boolean needError,
			String cmd) {
		// The whole cmd becomes one "sh -c" script. Only stdout is read, up to end of stream; a
		// read failure is logged and yields null.
		Process proc = execshell(namespace,podname, cmd);
		try {
			String retstr = IOUtil.slurp(proc.getInputStream());
			return retstr;
		} catch (IOException e) {
			log.error("执行命令失败:" + cmd, e);
		}
		return null;
	}
	
	public String execShellToResult(String namespace, String podname,String cmd) {
		return execShellToResult(namespace,podname,false,cmd);
	}
	
	/**
	 * 返回rest服务
	 * 
	 * @param namespace
	 * @param serviceName
	 * @param relaUrl
	 * @param params
	 * @return
	 */
	
	private String callRestServiceToResultForExec(Pod pod,Integer port,String namespace, String serviceName,
			String relaUrl,String modth, String... params) {
		// With no pod given, a random Running pod behind the service is used and curl targets
		// localhost inside it; with a pod given, curl runs in that pod against the service's DNS
		// name <service>.<namespace>. Port defaults to 80. Only PATCH adds a request-method flag;
		// any other value uses curl's default GET.
		Pod podTrue = pod == null ? getPodByService(namespace, serviceName) : pod;
		String relaUrlTrue = StringUtil.packageUrlParams(relaUrl, params);
		String serviceUrl = pod == null ? "localhost" : String.format("%s.%s", serviceName, namespace);
		int portTrue = port == null ? 80 : port;
		String modthPathStr = "";
		if ("PATCH".equalsIgnoreCase(modth)) {
			modthPathStr = "--request PATCH";
		}
		// The URL is wrapped in double quotes so that & in the query is not read by the shell; the
		// pod's own namespace is used for exec.
		String retstr = this.execShellToResult(podTrue.getMetadata().getNamespace(), podTrue.getMetadata().getName(),
				"curl  " + modthPathStr + " \"" + IOUtil.mergeFolderAndFilePath("http://" + serviceUrl + ":" + portTrue, relaUrlTrue) + "\"");

		return retstr;
	}
	
	/**
	 * GET variant; see callRestServiceToResultForExec for how pod, port and service pick the
	 * target.
	 */
	public String callRestServiceToResultForExecGet(Pod pod,Integer port, String namespace, String serviceName,
			String relaUrl,  String... params) {
		return callRestServiceToResultForExec(pod,port,namespace,serviceName,relaUrl,"GET",params);
	}
	/**
	 * PATCH variant; it sends no request body.
	 */
	public String callRestServiceToResultForExecPatch(Pod pod,Integer port, String namespace, String serviceName,
			String relaUrl,  String... params) {
		return callRestServiceToResultForExec(pod,port,namespace,serviceName,relaUrl,"PATCH",params);
	}

	/**
	 * Three threads serve stdin, stdout and stderr concurrently, so the process cannot stall on a
	 * full output pipe. The method waits for the process and for the stdout and stderr threads
	 * (not the stdin thread), then destroys the process. Callback exceptions are printed and
	 * swallowed.
	 */
	public void execShellToCallback(final Process proc, final IProcess callback, String... cmdargs) {
		Thread in = new Thread(new Runnable() {
			public void run() {
				try {
					callback.doOutputStream(proc.getOutputStream());
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});
		in.start();

		Thread out = new Thread(new Runnable() {
			public void run() {
				try {
					callback.doInputStream(proc.getInputStream());
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});
		out.start();

		Thread error = new Thread(new Runnable() {
			public void run() {
				try {
					callback.doErrorStream(proc.getErrorStream());
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});
		error.start();

		try {
			proc.waitFor();
			out.join();
			error.join();
		} catch (InterruptedException e) {
			// An interrupt while waiting surfaces as a runtime exception, and the process is then
			// not destroyed.
			throw new ProjectExceptionRuntime(ExceptAll.k8s_api_other, "启动线程有问题");
		}
		proc.destroy();
	}

	public boolean deleteCusObject(ICrdDef crdVesion,String version, String namespace, String name) {

		try {
			// delete returns one status entry per deleted object, so a non-empty list means
			// something was removed; a missing object gives an empty list and false.
			CustomResourceDefinitionContext context = crdVesion.getCrd();
			boolean empty = client.genericKubernetesResources(context).inNamespace(namespace).withName(name).delete()
					.isEmpty();
			return !empty;
		} catch (KubernetesClientException e) {
			// A 404 from the client means the API group or path is not served and is reported with
			// the object's name; other client errors are wrapped generically.
			if (e.getCode() == 404) {
				throw new ProjectExceptionRuntime(ExceptAll.k8s_api_pagenotfound, "没有布署应用:" + name + ": " + e.getMessage());
			} else {
				throw new ProjectExceptionRuntime(ExceptAll.k8s_api_other, "布署自定义的类型失败");
			}
		} catch (Throwable e) {
			if (e.getMessage().contains("already exists")) {
				throw new ProjectExceptionRuntime(ExceptAll.k8s_api_exists, "已存在此类型的同名资源:" + e.getMessage());
			} else {
				throw new ProjectExceptionRuntime(ExceptAll.k8s_api_other, "布署自定义的类型失败");
			}
		}
	}

	public boolean deleteCusObject(ICrdDef crdVesion,String namespace, String name) {
		return deleteCusObject(crdVesion,null,namespace, name);
	}

	public boolean deleteCusObjectByLabel(ICrdDef crdVesion,String namespace, String... labels) {
		// labels are alternating key and value strings turned into a map by
		// CollectionUtil.newMapStr, e.g. ("app","etl","tier","db") selects app=etl and tier=db;
		// true when at least one object was deleted.
		CustomResourceDefinitionContext context = crdVesion.getCrd();
		boolean empty = client.genericKubernetesResources(context).inNamespace(namespace).withLabels(CollectionUtil.newMapStr(labels)).delete()
				.isEmpty();
		return !empty;
	}
	
	/**
	 * 查询CR
	 * 
	 * @param namespace 为空时查全部空间
	 * @param crdVesion
	 * @return
	 */
	private <T extends HasMetadata, L extends KubernetesResourceList<T>, R extends Resource<T>> List<GenericKubernetesResource> selCusObject(ICrdDef crdVesion,String version, String namespace, String name) {
		// Four cases: namespace and name give a single get; a namespace alone pages through
		// everything in it with queryAll; a name alone does a get without a namespace; neither
		// lists across all namespaces in one request. Absent objects are simply left out of the
		// list.
		CustomResourceDefinitionContext context = crdVesion.getCrd();
		List<GenericKubernetesResource> retlist = new ArrayList<GenericKubernetesResource>();
		if (StringUtil.isNotNull(namespace) && StringUtil.isNotNull(name)) {
			GenericKubernetesResource resource = client.genericKubernetesResources(context)
					.inNamespace(namespace).withName(name).get();
			if (resource != null) {
				retlist.add(resource);
			}
		} else if (StringUtil.isNotNull(namespace) && StringUtil.isNull(name)) {
			NonNamespaceOperation<T, L, R> inNamespace = (NonNamespaceOperation) client.genericKubernetesResources(context)
					.inNamespace(namespace);
			// The raw casts let the generic paging helper serve the untyped generic-resource
			// operation.
			retlist = (List) queryAll(inNamespace);
		} else if (StringUtil.isNull(namespace) && StringUtil.isNotNull(name)) {
			GenericKubernetesResource resource = client.genericKubernetesResources(context).withName(name).get();
			if (resource != null) {
				retlist.add(resource);
			}
		} else if (StringUtil.isNull(namespace) && StringUtil.isNull(name)) {
			retlist = client.genericKubernetesResources(context).list().getItems();
		}
		return retlist;
	}

	public List<GenericKubernetesResource> selCusObject(ICrdDef crdVesion, String namespace, String name) {
		// Uses the definition's first declared version.
		return selCusObject(crdVesion, crdVesion.getVersions()[0], namespace, name);
	}

	public List<GenericKubernetesResource> selCusObjectByLabel(ICrdDef crdVesion,String namespace, String... labels) {
		// Labels are alternating key and value strings; the namespace is used as given, and
		// results are paged through queryAll.
		FilterWatchListDeletable<GenericKubernetesResource, GenericKubernetesResourceList, Resource<GenericKubernetesResource>> withLabels = client
				.genericKubernetesResources(crdVesion.getCrd()).inNamespace(namespace).withLabels(CollectionUtil.newMapStr(labels));
		List queryAll = queryAll(withLabels);
		return queryAll;
	}
	
	/**
	 * 
	 * @param serviceName
	 * @return
	 */
	public Service getService(String serviceName) {
		// Looks in defaultNamespace.
		return getService(null,serviceName);
	}
	public ReplicationController getRc(String namespace, String rcName) {
		// Returns null when absent; a null namespace means defaultNamespace.
		ReplicationController gotRc = client.replicationControllers()
				.inNamespace(getUseNamespaceName(namespace)).withName(rcName).get();
		return gotRc;
	}

	public ReplicationController getRc(String rcName) {
		return getRc(null,rcName);
	}

	public Service getSvc(String namespace, String rcName) {
		// Same lookup as getService(namespace, name).
		Service service = client.services()
				.inNamespace(getUseNamespaceName(namespace)).withName(rcName).get();
		return service;
	}


	public boolean delService(String namespace,String serviceName) {
		// True when the delete removed at least one service.
		boolean optResult = !client.services()
				.inNamespace(getUseNamespaceName(namespace)).withName(serviceName).delete()
				.isEmpty();
		return optResult;

	}
	public boolean delService(String serviceName) {
		return delService(null,serviceName);
	}
	/**
	 * 创建空间
	 * @param namespace 空间名称
	 * @param group 分组名，此参数可行空
	 * @return
	 */
	public Result createNamespace(String namespace,String group) {
		// Labels the namespace with its group only when a group is given, and adds the group to
		// groups only after create succeeds. Any failure, such as an existing namespace, becomes
		// an error Result carrying the exception message; success carries the new namespace in a
		// one-element array.
		try {
			Map<String,String> labels=new HashMap<>();
			if(StringUtil.isNotNull(group)) {
				labels.put(GROUP_LABE, group);
			}
			Namespace namespaceRet = client.namespaces().resource(new NamespaceBuilder().withNewMetadata().withName(namespace)
					.withLabels(labels)
					.endMetadata().build()).create();
			if(StringUtil.isNotNull(group)) {
				groups.add(group);
			}
			return Result.getSuc().setRetObjs(new Namespace[] {namespaceRet});
		} catch (Exception e) {
			return Result.getError(e.getMessage());
		}
		
	}
	
	/**
	 * 判断空间是否存在
	 * 
	 * @param namespace
	 * @param group 分组名，此参数可行空
	 * @return
	 */
	public boolean exitNamespace(String namespace,String group) {
		NonNamespaceOperation<Namespace, NamespaceList, Resource<Namespace>> namespaces = client.namespaces();
		// With a group, the answer comes from a full paged listing of Active namespaces with that
		// label, so a terminating namespace counts as absent; the direct get below counts it as
		// present.
		if(StringUtil.isNotNull(group)) {
			//分组有值按组查找
			List<String> allNamespace = getAllNamespace(group);
			return allNamespace.contains(namespace);
		}else {
			Namespace namespaceRes = namespaces.withName(namespace).get();
			return namespaceRes != null;
		}
	}


	/**
	 * 删除一个空间
	 * 
	 * @param namespace
	 */
	public void delNamespace(String namespace,String group) {
		// Absent namespaces are skipped silently; deletion itself proceeds asynchronously on the
		// server.
		if(!exitNamespace(namespace,group)) {
			return;
		}
		client.namespaces().withName(namespace).delete().isEmpty();
	}

	/**
	 * 根据名称删除POD
	 * 
	 * @param namespace
	 * @param podName
	 * @return 是否成功
	 */
	public boolean delPodByName(String namespace, String podName) {
		// True when a pod was deleted; a null namespace means defaultNamespace.
		return !client.pods().inNamespace(getUseNamespaceName(namespace))
				.withName(podName).delete().isEmpty();
	}
	public boolean delPodByName(String podName) {
		return delPodByName(null,podName);
	}

	/**
	 * 根据标签删除POD
	 * 
	 * @param namespace
	 * @param key
	 * @param value
	 * @return 是否成功
	 */
	public boolean delPodByLabel(String namespace, String key, String value) {
		// Deletes every pod in the namespace with label key=value; true when any were deleted.
		return !client.pods().inNamespace(getUseNamespaceName(namespace)).withLabel(key, value)
				.delete().isEmpty();
	}
	public boolean delPodByLabel(String key, String value) {
		return delPodByLabel(null,key,value);
	}

	/**
	 * 根据DepLoyment名称，取POD
	 * 
	 * @param namespace
	 * @param deploymentName
	 * @param status         取POD在status过滤
	 * @return
	 */
	public Pod getPodByDeployment(String namespace, String deploymentName, String... status) {
		// Picks a random element so that repeated calls spread across replicas; null when the
		// deployment is missing (the list is null) or no pod matches the phases.
		List<Pod> items = getPodListByDeployment(namespace, deploymentName, status);
		return CollectionUtils.isEmpty(items) ? null : items.get(NumberUtil.random(items.size()));
	}

	/**
	 * 根据POD名称查询
	 * 
	 * @param namespace
	 * @param podName
	 * @return
	 */
	public Pod getPodByName(String namespace, String podName) {
		// Filters by field selector metadata.name and returns the first match or null; the
		// namespace is used exactly as given.
		FilterNested<FilterWatchListDeletable<Pod, PodList, PodResource>> withLabels = client.pods()
				.inNamespace(namespace).withNewFilter();
		withLabels.withField("metadata.name", podName);
		FilterWatchListDeletable<Pod, PodList, PodResource> endFilter = withLabels.endFilter();
		PodList list = endFilter.list();
		return CollectionUtils.isEmpty(list.getItems()) ? null : list.getItems().get(0);
	}

	/**
	 * 删除POD与文件
	 * 
	 * @param namespace
	 * @param podName
	 */
	public void movePod(String namespace, String podName) {
		// Deletes the pod with foreground propagation and zero grace period, then deletes every
		// persistent volume claim that its volumes mount, using the pod object fetched before
		// deletion.
		Pod podByName = getPodByName(namespace, podName);
		if (podByName == null) {
			return;
		}
		client.resource(podByName).withPropagationPolicy(DeletionPropagation.FOREGROUND).withGracePeriod(0l).delete();
		List<Volume> volumes = podByName.getSpec().getVolumes();
		for (Volume volume : volumes) {
			PersistentVolumeClaimVolumeSource persistentVolumeClaim = volume.getPersistentVolumeClaim();
			if (persistentVolumeClaim != null) {
				String claimName = persistentVolumeClaim.getClaimName();
				// Volumes without a claim, or with a blank claim name, are skipped.
				if (StringUtils.isNoneBlank(claimName)) {
					client.persistentVolumeClaims().inNamespace(namespace).withName(claimName)
							.withPropagationPolicy(DeletionPropagation.FOREGROUND).withGracePeriod(0l).delete();
				}
			}
		}
	}

	/**
	 * 根据配额名查询配额状态信息
	 * 
	 * @param namespace
	 * @param quotasName
	 * @return
	 */
	public QuotaBean queryResourcequota(String namespace, String quotasName) {
		// Converts the quota's hard and used status into units the bean can subtract: cpu in
		// millicores, memory with Gi scaled to Mi, counts as plain numbers and storage as Gi. For
		// example, hard cpu 2 and used 500m give 2000, 500 and free 1500; hard memory 4Gi and used
		// 512Mi give 4096, 512 and free 3584.
		ResourceQuota resourceQuota = client.resourceQuotas().inNamespace(namespace).withName(quotasName).get();
		if (resourceQuota == null) {
			return null;
		}
		QuotaBean ret = new QuotaBean();
		Map<String, Quantity> hard = resourceQuota.getStatus().getHard();
		Map<String, Quantity> used = resourceQuota.getStatus().getUsed();
		ret.setCpu(cpuInfo(hard.get("cpu")));
		ret.setCpuUsed(cpuInfo(used.get("cpu")));
		ret.setCpuFree(ret.getCpu() - ret.getCpuUsed());

		ret.setMemory(memInfo(hard.get("memory")));
		ret.setMemoryUsed(memInfo(used.get("memory")));
		ret.setMemoryFree(ret.getMemory() - ret.getMemoryUsed());

		ret.setPods(numInfo(hard.get("pods")));
		ret.setPodsUsed(numInfo(used.get("pods")));
		ret.setPodsFree(ret.getPods() - ret.getPodsUsed());

		ret.setPvcs(numInfo(hard.get("persistentvolumeclaims")));
		ret.setPvcsUsed(numInfo(used.get("persistentvolumeclaims")));
		ret.setPvcsFree(ret.getPvcs() - ret.getPvcsUsed());

		// memInfo gives Mi-scaled values for Gi and Ti, so dividing by 1024 yields Gi: 100Gi gives
		// 102400/1024 = 100, and 1Ti gives 1048576/1024 = 1024.
		ret.setStorage(memInfo(hard.get("requests.storage")) / 1024);
		ret.setStorageUsed(memInfo(used.get("requests.storage")) / 1024);
		ret.setStorageFree(ret.getStorage() - ret.getStorageUsed());

		return ret;
	}

	/**
	 * 根据DepLoyment名称，取POD列表
	 * 
	 * @param namespace
	 * @param deploymentName
	 * @param status         取POD在status过滤
	 * @return
	 */
	public List<Pod> getPodListByDeployment(String namespace, String deploymentName, String... status) {
		// Pods are matched by the deployment's pod-template labels and kept only if their phase is
		// in status, which defaults to Running; null when the deployment does not exist.
		Deployment deployment = client.apps().deployments().inNamespace(namespace).withName(deploymentName).get();
		if (deployment == null) {
			return null;
		}
		Map<String, String> matchLabels = deployment.getSpec().getTemplate().getMetadata().getLabels();
		// e.g. status ("Pending","Running") keeps pods in either phase, while no status keeps
		// Running only.
		final String[] podAry = ArrayUtils.isEmpty(status) ? new String[] { "Running" } : status;
		List<Pod> items = client.pods().inNamespace(namespace).withLabels(matchLabels).list().getItems();
		// Filters the fetched list in place, so the returned list holds only the matching pods.
		CollectionUtils.filter(items, new org.apache.commons.collections.Predicate() {
			public boolean evaluate(Object object) {
				Pod pod = (Pod) object;
				return ArrayUtils.contains(podAry, pod.getStatus().getPhase());
			}
		});
		return items;
	}

	/**
	 * 根据作业找POD一个
	 * 
	 * @param namespace
	 * @param jobName
	 * @param status    取POD在status过滤
	 * @return
	 */
	public Pod getPodByJob(String namespace, String jobName, String... status) {
		// Random pick among the job's matching pods; null when the job is missing or none match.
		List<Pod> items = getPodListByJob(namespace, jobName, status);
		return CollectionUtils.isEmpty(items) ? null : items.get(NumberUtil.random(items.size()));
	}

	/**
	 * 据作业找POD所有
	 * 
	 * @param namespace
	 * @param jobName
	 * @param status    取POD在status过滤
	 * @return
	 */
	public List<Pod> getPodListByJob(String namespace, String jobName, String... status) {
		// Same label-and-phase matching as getPodListByDeployment, using the job's pod-template
		// labels.
		final Job job = client.batch().v1().jobs().inNamespace(namespace).withName(jobName).get();
		if (job == null) {
			return null;
		}
		Map<String, String> matchLabels = job.getSpec().getTemplate().getMetadata().getLabels();
		final String[] podAry = ArrayUtils.isEmpty(status) ? new String[] { "Running" } : status;
		List<Pod> items = client.pods().inNamespace(namespace).withLabels(matchLabels).list().getItems();
		CollectionUtils.filter(items, new org.apache.commons.collections.Predicate() {
			public boolean evaluate(Object object) {
				Pod pod = (Pod) object;
				return ArrayUtils.contains(podAry, pod.getStatus().getPhase());
			}
		});
		return items;
	}

	/**
	 * 根据服务名找POD一个
	 * 
	 * @param namespace
	 * @param serviceName
	 * @return
	 */
	public Pod getPodByService(String namespace, String serviceName) {
		// Random pick among the service's Running pods; null when none.
		List<Pod> items = getPodListByService(namespace, serviceName);
		return CollectionUtils.isEmpty(items) ? null : items.get(NumberUtil.random(items.size()));
	}

	/**
	 * 根据服务名找POD所有
	 * 
	 * @param namespace
	 * @param serviceName
	 * @return
	 */
	public List<Pod> getPodListByService(String namespace, String serviceName) {
		// The service must exist; its selector is used as the pod label filter, and only Running
		// pods are kept.
		Map<String, String> matchLabels = client.services().inNamespace(namespace).withName(serviceName).get().getSpec()
				.getSelector();
		List<Pod> items = client.pods().inNamespace(namespace).withLabels(matchLabels).list().getItems();
		CollectionUtils.filter(items, new org.apache.commons.collections.Predicate() {

			@Override
			public boolean evaluate(Object object) {
				Pod pod = (Pod) object;
				return "Running".equals(pod.getStatus().getPhase());
			}
		});
		return items;
	}

	/**
	 * 根据标签查询Pod列表
	 * 
	 * @param namespace
	 * @param filtermap 标签等值过滤条件
	 * @param lable     标签名，其值需在ids中
	 * @param ids
	 * @return
	 */
	public List<Pod> getPodListByIds(String namespace, Map<String, String> filtermap, String lable, String... ids) {
		// Equality labels and a "lable in (ids)" set condition are combined with AND; for example
		// filtermap {app=etl}, lable task and ids (a, b) select app=etl,task in (a,b). With
		// neither, every pod in the namespace is listed.
		FilterNested<FilterWatchListDeletable<Pod, PodList, PodResource>> withLabels = client.pods()
				.inNamespace(namespace).withNewFilter();
		if (MapUtils.isNotEmpty(filtermap)) {
			withLabels = withLabels.withLabels(filtermap);
			if (ArrayUtils.isNotEmpty(ids)) {
				withLabels = withLabels.withLabelIn(lable, ids);
			}
		} else if (ArrayUtils.isNotEmpty(ids)) {
			withLabels = withLabels.withLabelIn(lable, ids);
		}

		FilterWatchListDeletable<Pod, PodList, PodResource> endFilter = withLabels.endFilter();
		PodList list = endFilter.list();
		return list.getItems();
	}

	/**
	 * 根据标签查询作业列表
	 * 
	 * @param namespace
	 * @param filtermap 标签等值过滤条件
	 * @param lable     标签名，其值需在ids中
	 * @param ids
	 * @return
	 */
	public List<Job> getJobListByIds(String namespace, Map<String, String> filtermap, String lable, String... ids) {
		// Same filter shape as getPodListByIds, but with neither filter it returns an empty list
		// instead of all jobs.
		NonNamespaceOperation<Job, JobList, ScalableResource<Job>> withLabels = client.batch().v1().jobs()
				.inNamespace(namespace);
		FilterWatchListDeletable<Job, JobList, ScalableResource<Job>> queryListWatch = null;
		if (MapUtils.isNotEmpty(filtermap)) {
			queryListWatch = withLabels.withLabels(filtermap);
			if (ArrayUtils.isNotEmpty(ids)) {
				queryListWatch = queryListWatch.withLabelIn(lable, ids);
			}
		} else if (ArrayUtils.isNotEmpty(ids)) {
			queryListWatch = withLabels.withLabelIn(lable, ids);
		}
		return queryListWatch == null ? new ArrayList<>() : queryListWatch.list().getItems();
	}

	/**
	 * @param namespace
	 * @param filtermap
	 * @param lable
	 * @param lableNames
	 * @return
	 */
	public List<Pair<String, PodPhase>> queryPodStatus(String namespace, Map<String, String> filtermap, String lable, String[] lableNames) {
		// For each requested name, finds a pod whose name, minus its last two dash segments,
		// equals that name. For name etl-a, pod etl-a-7d9f8-xk2p matches, while etl-a-b-7d9f8-xk2p
		// starts with etl-a- but reduces to etl-a-b and is skipped. Names with no match get
		// noExit.
		List<Pod> pods = getPodListByIds(namespace, filtermap, lable, lableNames);
		List<Pair<String, PodPhase>> retlist = new ArrayList<>();
		for (String lableName : lableNames) {
			PodPhase elePhase = PodPhase.noExit;
			for (Pod pod : pods) {
				String podname = pod.getMetadata().getName();
				if (!podname.startsWith(lableName + "-")) {
					continue;
				}
				// This local array shadows the groups field; the field is not touched here.
				String[] groups = podname.split("-");
				// 前几个与制定值相等的算同一个POD
				String[] subgroups = (String[]) ArrayUtils.subarray(groups, 0, groups.length - 2);
				if ((CollectionUtil.arrayJoin(subgroups, "-").equals(lableName))) {
					// The pod's phase string must name a PodPhase constant, since valueOf throws
					// on any other value; the first matching pod decides.
					elePhase = PodPhase.valueOf(pod.getStatus().getPhase());
					break;
				}
			}
			retlist.add(Pair.of(lableName, elePhase));
		}
		return retlist;
	}
	
	/**
	 * Jobs match by exact name. Exactly one active pod gives Running and exactly one succeeded pod
	 * gives Succeeded; anything else, such as a failed job or two active pods, gives Unknown, and
	 * an unmatched name gives noExit.
	 */
	public List<Pair<String, PodPhase>> queryJobStatus(String namespace, Map<String, String> filtermap, String lable, String[] lableNames) {
		List<Job> jobList = getJobListByIds(namespace, filtermap, lable, lableNames);
		List<Pair<String, PodPhase>> retlist = new ArrayList<>();
		for (String lableName : lableNames) {
			PodPhase elePhase = PodPhase.noExit;
			for (Job job : jobList) {
				if (!job.getMetadata().getName().equals(lableName)) {
					continue;
				}
				if (job.getStatus().getActive() != null && job.getStatus().getActive() == 1) {
					elePhase = PodPhase.Running;
				}else if(job.getStatus().getSucceeded() != null && job.getStatus().getSucceeded() == 1) {
					elePhase = PodPhase.Succeeded;
				}else {
					elePhase = PodPhase.Unknown;
				}
				break;
			}
			retlist.add(Pair.of(lableName, elePhase));
		}
		return retlist;
	}

	public List<String> selPodNameByLabel(String namespace, Map<String, String> labelmap) {
		// No ids are passed, so only the equality labels apply; an empty map lists every pod in
		// the namespace.
		List<Pod> podList = getPodListByIds(namespace, labelmap, null);
		List<String> retlist = new ArrayList<>();
		for (Pod pod : podList) {
			retlist.add(pod.getMetadata().getName());
		}
		return retlist;
	}

	public List<String> selServiceByLabel(String namespace, Map<String, String> labelmap) {
		// Chains one label condition per map entry, so every entry must match. The map needs at
		// least one entry, because the list call starts from the first condition.
		NonNamespaceOperation<Service, ServiceList, ServiceResource<Service>> serviceSel = client.services()
				.inNamespace(getUseNamespaceName(namespace));
		FilterWatchListDeletable<Service, ServiceList, ServiceResource<Service>> withLabel = null;
		for (String key : labelmap.keySet()) {
			if (withLabel == null) {
				withLabel = serviceSel.withLabel(key, labelmap.get(key));
			} else {
				withLabel = withLabel.withLabel(key, labelmap.get(key));
			}
		}
		ServiceList list = withLabel.list();
		List<String> retlist = new ArrayList<>();
		for (Service service : list.getItems()) {
			retlist.add(service.getMetadata().getName());
		}
		return retlist;
	}

	/**
	 * A missing file surfaces as a checked ProjectException before any YAML is read.
	 */
	public void createRc(String namespace, String filePath) throws ProjectException {
		FileInputStream inputstream;
		try {
			inputstream = new FileInputStream(filePath);
		} catch (FileNotFoundException e) {
			throw new ProjectException(ExceptAll.Project_default, "文件不存在");
		}
		createRc(namespace, inputstream);
	}

	/**
	 * 根据RC定义创建RC
	 * 
	 * @param namespace       空间名
	 * @param fileInputStream
	 */
	public void createRc(String namespace, FileInputStream fileInputStream) throws ProjectException {
		// Copies only a subset of the YAML into the RC: metadata name and labels, spec replicas
		// and selector, template labels, and each container's name, image and containerPort
		// values; every other field is dropped. spec, template, template.spec.containers and each
		// container's ports list must be present.
		ObjectMapper objmap = new ObjectMapper();
		ObjectNode jsonObject = YamlAssist.readYaml(fileInputStream);
		// 生成rc对象
		ReplicationController rc = new ReplicationController();
		// getMetadata
		if (jsonObject.has("metadata")) {
			ObjectNode metadataJson = (ObjectNode) jsonObject.get("metadata");
			if (!metadataJson.has("name")) {
				throw new ProjectException(ExceptAll.param_error, "metadata需要有name元素");
			}
			ObjectMeta metadata = new ObjectMeta();
			metadata.setName(metadataJson.get("name").asText());
			// 处理标签 metadata -> labels，类抽成后修改这里
			if (metadataJson.has("labels")) {
				ObjectNode labels = (ObjectNode) metadataJson.get("labels");
				Iterator<String> iterator = labels.fieldNames();
				Map<String, String> lables = new HashMap<>();
				while (iterator.hasNext()) {
					String key = iterator.next();
					lables.put(key, labels.get(key).asText());
				}
				metadata.setLabels(lables);

			}
			rc.setMetadata(metadata);
		}

		// spec
		ObjectNode specJson = (ObjectNode) jsonObject.get("spec");
		ReplicationControllerSpec spec = new ReplicationControllerSpec();
		rc.setSpec(spec);
		if (specJson.has("replicas")) {
			spec.setReplicas(specJson.get("replicas").asInt());
		}
		if (specJson.has("selector")) {
			Map<String, String> selector;
			try {
				// Round-trips the JSON node through a string so that Jackson produces a plain Map
				// for the selector.
				selector = objmap.readValue(objmap.writeValueAsString(specJson.get("selector")), Map.class);
			} catch (Exception e) {
				throw new ProjectExceptionRuntime(ExceptAll.param_error, e);
			}
			spec.setSelector(selector);
		}
		// template
		PodTemplateSpec newTemplate = new PodTemplateSpec(new ObjectMeta(), new PodSpec());
		spec.setTemplate(newTemplate);
		ObjectNode templateJson = (ObjectNode) specJson.get("template");
		// When template metadata is present, it must contain labels.
		if (templateJson.has("metadata")) {
			ObjectMeta withNewMetadata = newTemplate.getMetadata();

			ObjectNode jsonObject2 = (ObjectNode) templateJson.get("metadata").get("labels");
			Map<String, String> labels;
			try {
				labels = objmap.readValue(objmap.writeValueAsString(jsonObject2), Map.class);
			} catch (Exception e) {
				throw new ProjectExceptionRuntime(ExceptAll.param_error, e);
			}
			withNewMetadata.setLabels(labels);
		}
		// template-> spec
		ObjectNode innerSpecJson = (ObjectNode) templateJson.get("spec");
		ArrayNode containersJson = (ArrayNode) innerSpecJson.get("containers");
		for (int i = 0; i < containersJson.size(); i++) {
			ObjectNode containerJson = (ObjectNode) containersJson.get(i);
			Container addNewContainer = new Container();
			addNewContainer.setName(containerJson.get("name").asText());
			addNewContainer.setImage(containerJson.get("image").asText());
			ArrayNode portAry = (ArrayNode) containerJson.get("ports");
			List<ContainerPort> ports = new ArrayList<ContainerPort>();
			for (int j = 0; j < portAry.size(); j++) {
				ContainerPort temport = new ContainerPort();
				temport.setContainerPort(portAry.get(j).get("containerPort").asInt());
				ports.add(temport);
			}
			addNewContainer.setPorts(ports);
			newTemplate.getSpec().getContainers().add(addNewContainer);
		}
		// A null or empty namespace means defaultNamespace.
		rc = client.replicationControllers()
				.inNamespace(getUseNamespaceName(namespace)).resource(rc).create();
	}

	/**
	 * k8s yaml 创建Service对象，并取得名称
	 * 
	 * @param namespace
	 * @param fileInputStream 文件流，可适用于为svc.yaml
	 * @return
	 * @throws ProjectException
	 */
	public void createSvc(String namespace, FileInputStream fileInputStream) throws ProjectException {
		// Maps metadata.name (required), spec.type, spec.selector and each port's name, nodePort,
		// port, protocol and targetPort; other fields are ignored.
		ObjectNode jsonObject = YamlAssist.readYaml(fileInputStream);

		Service createNew = new ServiceBuilder().build();

		ObjectNode metadata = ((ObjectNode) jsonObject.get("metadata"));
		ObjectMeta meta = new ObjectMeta();
		meta.setName(metadata.get("name").asText());
		createNew.setMetadata(meta);

		// spec
		ObjectNode specjson = (ObjectNode) jsonObject.get("spec");
		ServiceSpec withNewSpec = new ServiceSpec();
		if (specjson.has("type")) {
			withNewSpec.setType(specjson.get("type").asText());
		}
		ObjectMapper objmap = new ObjectMapper();
		// selector
		if (specjson.has("selector")) {
			Map<String, String> seleMap;
			try {
				seleMap = objmap.readValue(objmap.writeValueAsString(specjson.get("selector")), Map.class);
			} catch (Exception e) {
				throw new ProjectExceptionRuntime(ExceptAll.param_error, e);
			}
			withNewSpec.setSelector(seleMap);
		}
		// Service ports

		if (specjson.has("ports")) {
			ArrayNode array = (ArrayNode) specjson.get("ports");
			List<ServicePort> ports = new ArrayList<ServicePort>();
			for (int i = 0; i < array.size(); i++) {
				ObjectNode tempobj = (ObjectNode) array.get(i);
				ServicePort temp = new ServicePort();
				if (tempobj.has("name")) {
					temp.setName(tempobj.get("name").asText());
				}
				if (tempobj.has("nodePort")) {
					temp.setNodePort(tempobj.get("nodePort").asInt());
				}
				if (tempobj.has("port")) {
					temp.setPort(tempobj.get("port").asInt());
				}
				if (tempobj.has("protocol")) {
					temp.setProtocol(tempobj.get("protocol").asText());
				}
				if (tempobj.has("targetPort")) {
					String targetPort = tempobj.get("targetPort").asText();
					// A targetPort made only of digits becomes a numeric port and anything else a
					// named port, e.g. "8080" gives 8080 and "http" gives the container port named
					// http.
					IntOrString input = targetPort.matches("\\d+") ? new IntOrString(Integer.parseInt(targetPort))
							: new IntOrString(targetPort);
					temp.setTargetPort(input);
				}

				ports.add(temp);
			}
			withNewSpec.setPorts(ports);
		}

		createNew.setSpec(withNewSpec);
		Service service = createNew;
		service = client.services()
				.inNamespace(getUseNamespaceName(namespace)).resource(service).create();
	}

	/**
	 * k8s yaml 创建Service对象，并取得名称
	 * 
	 * @param namespace
	 * @param filePath 文件路径，可适用于为svc.yaml
	 * @return
	 * @throws ProjectException
	 */
	public void createSvc(String namespace, String filePath) throws ProjectException {
		// A missing file surfaces as a checked ProjectException.
		FileInputStream inputstream;
		try {
			inputstream = new FileInputStream(filePath);
		} catch (FileNotFoundException e) {
			throw new ProjectException(ExceptAll.Project_default, "文件不存在");
		}
		createSvc(namespace, inputstream);
	}

	/**
	 * 空间内创建资源限额,要使用这指令需要设置namespace的limitRange（limitRange即标准的instance）
	 * 
	 * @param namespace   空间名
	 * @param minCpu      请求的cpu的最小值
	 * @param minMemory   请求的内存的最小值
	 * @param maxCpu      请求的cpu的最大值
	 * @param maxMemory   请求的内存的最大值
	 * @param maxInsCount 最大同时运作的实例数 int型值
	 */
	public void createResourcequota(String namespace, int minCpu, int minMemory, int maxCpu, int maxMemory,
			int maxInsCount) {
		// The quota is named after the namespace, so each namespace holds at most one quota
		// created this way. Values are written without unit suffixes, so cpu is in whole cores and
		// memory in bytes, e.g. maxMemory 512 means 512 bytes.
		Map<String, Quantity> parma = new HashMap<>();
		// pods：可以创建容器的最大总数
		// requests.cpu：所有容器的 cpu 请求总和不能超过此值
		// requests.memory：所有容器的内存请求总和不能超过此值
		// limits.cpu：所有容器的 cpu 限制总和不能超过此值
		// limits.memory：所有容器的内存限制总和不能超过此值
		parma.put("pods", new Quantity(String.valueOf(maxInsCount)));// pod个一最大个
		parma.put("requests.cpu", new Quantity(String.valueOf(minCpu)));
		parma.put("requests.memory", new Quantity(String.valueOf(minMemory)));
		parma.put("limits.cpu", new Quantity(String.valueOf(maxCpu)));
		parma.put("limits.memory", new Quantity(String.valueOf(maxMemory)));
		ResourceQuota quota = new ResourceQuotaBuilder().withNewMetadata().withName(getUseNamespaceName(namespace))
				.endMetadata().withNewSpec().addToHard(parma).endSpec().build();
		client.resourceQuotas().inNamespace(getUseNamespaceName(namespace)).resource(quota)
				.create();
	}

	/**
	 * 删除此空间中的配额
	 * 
	 * @param namespace
	 */
	public void delResourcequota(String namespace) {
		// Deletes every resource quota in the namespace, not just the one createResourcequota
		// made.
		client.resourceQuotas().inNamespace(getUseNamespaceName(namespace)).delete();
	}

	/**
	 * 
	 * @param namespace
	 * @param rcName
	 * @return 是否成功
	 */
	public boolean delRc(String namespace, String rcName) {
		// True when the RC existed and was deleted.
		return !client.replicationControllers().inNamespace(getUseNamespaceName(namespace))
				.withName(rcName).delete().isEmpty();
	}

	/**
	 * 根据名称删除服务
	 * 
	 * @param namespace
	 * @param svcName
	 * @return
	 */
	public boolean delSvc(String namespace, String svcName) {
		// Selects by field metadata.name, so only services with exactly that name are deleted;
		// true when any were.
		return !client.services().inNamespace(getUseNamespaceName(namespace))
				.withField("metadata.name", svcName).delete().isEmpty();
	}

	/**
	 * 升级指定服务的图像地址
	 * 
	 * @param namespace
	 * @param rcName
	 * @param imageValue
	 */
	public void updateRcImage(String namespace, String rcName, int containerIndex, String imageValue) {
		// The edit call with no arguments returns the current RC, whose container at
		// containerIndex (0-based) gets the new image locally. The rolling edit then applies that
		// spec; an index out of range throws before anything is sent.
		ReplicationControllerSpec spec = client.replicationControllers().inNamespace(getUseNamespaceName(namespace))
				.withName(rcName).edit().getSpec();
		Container container = spec.getTemplate().getSpec().getContainers().get(containerIndex);
		container.setImage(imageValue);
		RollableScalableResource<ReplicationController> withName = getClient().replicationControllers().inNamespace(getUseNamespaceName(namespace))
				.withName(rcName);
		withName.rolling().edit(rc -> new ReplicationControllerBuilder(rc).withSpec(spec).build());
	}

	public void scaleDeployment(String namespace, String deploymentName, int numberOfReplicas) throws ApiException {
		// Lists every deployment in the namespace and finds the name client-side, then replaces
		// the whole object with the new replica count. A missing name is a no-op; a failed replace
		// is logged, not thrown, while a failed list throws ApiException.
		AppsV1Api appsV1Api = new AppsV1Api(apiClient);

		AppsV1Api.APIlistNamespacedDeploymentRequest listNamespacedDeployment = appsV1Api
				.listNamespacedDeployment(getUseNamespaceName(namespace));
		List<V1Deployment> appsV1DeploymentItems = listNamespacedDeployment.execute().getItems();
		Optional<V1Deployment> findedDeployment = appsV1DeploymentItems.stream()
				.filter(deployment -> deployment.getMetadata().getName().equals(deploymentName)).findFirst();
		findedDeployment.ifPresent(deploy -> {
			try {
				V1DeploymentSpec newSpec = deploy.getSpec().replicas(numberOfReplicas);
				V1Deployment newDeploy = deploy.spec(newSpec);
				AppsV1Api.APIreplaceNamespacedDeploymentRequest replaceNamespacedDeployment = appsV1Api
						.replaceNamespacedDeployment(deploymentName, getUseNamespaceName(namespace), newDeploy);
				replaceNamespacedDeployment.execute();
			} catch (ApiException ex) {
				log.warn("Scale the pod failed for Deployment:" + deploymentName, ex);
			}

		});
	}

	/**
	 * 更新RC镜像并滚动升级
	 * 
	 * @param namespace
	 * @param rcName
	 * @param imageValue
	 * @return
	 */
	public Result updateImageRolling(String namespace, String rcName, String imageValue) {
		// Only the first container's image changes; the namespace is used as given, without the
		// default fallback, and any failure becomes an error Result.
		try {
			RollableScalableResource<ReplicationController> withName = client.replicationControllers().inNamespace(namespace)
					.withName(rcName);
			withName.rolling().edit(rc -> new ReplicationControllerBuilder(rc).editSpec().editTemplate().editSpec().editFirstContainer()
					.withImage(imageValue).endContainer().endSpec().endTemplate().endSpec().build());
			return Result.getSuc();
		} catch (Exception e) {
			return Result.getError(e.getMessage());
		}
	}

	/**
	 * 检查资源是否存在，如不存在新建，存在则更新镜像并滚动升级
	 * 
	 * @param namespace
	 * @param imageValue
	 * @param rcPath     rc文件地址
	 * @return
	 */
	public Result createOrUpdateImageRolling(String namespace, String imageValue, String rcPath) {
		// The RC name comes from the file's metadata. A missing RC is created from the file as
		// written; an existing one gets imageValue on its first container through a rolling
		// update.
		ObjectNode json = YamlAssist.readYaml(rcPath);
		String rcName = json.get("metadata").get("name").asText();
		ReplicationController queryRc = getRc(namespace, rcName);
		if (queryRc == null) {
			try {
				createRc(namespace, rcPath);
			} catch (ProjectException e) {
				return Result.getError(e.getMessage());
			}
			return Result.getSuc();
		}
		return updateImageRolling(namespace, rcName, imageValue);
	}
	
	public Deployment getDeploymentByName(String namespace, String name) {
		// A null or empty namespace becomes "default", not defaultNamespace; null when absent.
		Deployment deployment = client.apps().deployments().inNamespace(StringUtil.hasNull(namespace, "default"))
				.withName(name).get();
		return deployment;
	}

	/**
	 * 只能查出有一个
	 * @param namespace
	 * @param label
	 * @param value
	 * @return
	 */
	public Deployment getDeploymentByLabelOne(String namespace, String label, String value) {
		// Exactly one match is required; any other count throws with the count in the message.
		DeploymentList deploymentByLabel = getDeploymentByLabel(namespace, label, value);
		if (deploymentByLabel == null || deploymentByLabel.getItems().size() != 1) {
			throw new ProjectExceptionRuntime(ExceptAll.param_notfit, "Deployment预期只有一个，现已查出:" + deploymentByLabel.getItems().size());
		}
		return deploymentByLabel.getItems().get(0);
	}
	
	public DeploymentList getDeploymentByLabel(String namespace, String label, String value) {
		// Matches label=value; a null or empty namespace becomes "default".
		DeploymentList deployments = client.apps().deployments().inNamespace(StringUtil.hasNull(namespace, "default")).withLabel(label, value)
				.list();
		return deployments;
	}

	public DeploymentList getDeploymentByLabel(String namespace, String label) {
		// Matches deployments that carry the label at all, whatever its value.
		DeploymentList deployments = client.apps().deployments().inNamespace(StringUtil.hasNull(namespace, "default")).withLabel(label)
				.list();
		return deployments;
	}
	
	
	public V1Deployment installDeploymentByTemp(String namespace, String context, Map<String, Object> params) {
		V1Deployment v1Deployment = null;
		try {
			// Renders the FreeMarker template text with params, parses the result as YAML into a
			// V1Deployment (so the YAML must describe a Deployment) and creates it through
			// AppsV1Api in the namespace.
			String result = FreemarkUtil.getInst().doProcessByTemp(context, params);
			io.kubernetes.client.openapi.models.V1Deployment yamlSvc = (io.kubernetes.client.openapi.models.V1Deployment) Yaml.load(result);
			AppsV1Api appsV1Api = new AppsV1Api(apiClient);
			v1Deployment= appsV1Api.createNamespacedDeployment(namespace, yamlSvc).execute();
		} catch (ApiException e) {
			// An API error whose message is "Conflict" (the deployment already exists) maps to
			// k8s_deploy_conflict; other API errors carry their message, and any other failure,
			// such as template or parse errors, maps to k8s_deploy_excetion.
			if ("Conflict".equals(e.getMessage())) {
				throw new ProjectExceptionRuntime(ExceptAll.k8s_deploy_conflict);
			} else {
				throw new ProjectExceptionRuntime(ExceptAll.k8s_api_other,e.getMessage());
			}
		} catch (Exception e) {
			throw new ProjectExceptionRuntime(ExceptAll.k8s_deploy_excetion, "部署task失败", e);
		}
		return v1Deployment;
	}
	
	/**
	 * 安装资源，CRD除外
	 * 
	 * @param resouceType
	 * @param namespace
	 * @param crd
	 */
	public void installResource(ResourcesType resouceType, String namespace, Map<String, Object> crd) {
		// Only DEPLOYMENT and SERVICE are created; UNKNOWN and CRD return early, and any other
		// type matches no case and does nothing. The map's values are applied to a fresh object by
		// resouceType.setColValue.
		if (resouceType == ResourcesType.UNKNOWN || resouceType == ResourcesType.CRD) {
			return;
		}
		HasMetadata po = null;
		switch (resouceType) {

		case DEPLOYMENT:
			po = new Deployment();
			po = (Deployment) resouceType.setColValue(po, crd, po.getClass(), true);
			client.apps().deployments().inNamespace(namespace).resource((Deployment) po).create();
			break;
		case SERVICE:
			po = new Service();
			po = (Service) resouceType.setColValue(po, crd, po.getClass(), true);
			client.services().inNamespace(namespace).resource((Service) po).create();
			break;
		}
	}

	/**
	 * 更新资源，CRD除外
	 * 
	 * @param resouceType
	 * @param namespace
	 * @param name
	 * @param crd
	 */
	public void updateResource(ResourcesType resouceType, String namespace, String name, Map<String, Object> crd) {
		// Fetches the existing object, applies the map through setColValue and sends a full
		// update; the named object must exist, because its class is read from the fetched value.
		if (resouceType == ResourcesType.UNKNOWN || resouceType == ResourcesType.CRD) {
			return;
		}
		Deployment deployment;
		Service service;
		switch (resouceType) {

		case DEPLOYMENT:
			deployment = client.apps().deployments().inNamespace(namespace).withName(name).get();
			deployment = (Deployment) resouceType.setColValue(deployment, crd, deployment.getClass(), false);
			client.apps().deployments().inNamespace(namespace).resource(deployment).update();
			break;
		case SERVICE:
			service = client.services().inNamespace(namespace).withName(name).get();
			service = (Service) resouceType.setColValue(service, crd, service.getClass(), false);
			client.services().inNamespace(namespace).resource(service).update();
			break;
		}
	}

	/**
	 * 删除资源
	 * 
	 * @param resouceType
	 * @param namespace
	 * @param name
	 */
	public void deleteResource(ResourcesType resouceType, String namespace, String name) {
		// Unlike install and update, POD is also handled here; other types do nothing.
		if (resouceType == ResourcesType.UNKNOWN || resouceType == ResourcesType.CRD) {
			return;
		}
		switch (resouceType) {
		case DEPLOYMENT:
			client.apps().deployments().inNamespace(namespace).withName(name).delete();
			break;
		case SERVICE:
			client.services().inNamespace(namespace).withName(name).delete();
			break;
		case POD:
			client.pods().inNamespace(namespace).withName(name).delete();
			break;

		}
	}

	public OwnerReference getControllerOf(HasMetadata md) {
		// Returns the first owner reference marked as controller, e.g. the ReplicaSet that owns a
		// pod; null when none is.
		List<OwnerReference> ownerReferences = md.getMetadata().getOwnerReferences();
		for (OwnerReference ownerReference : ownerReferences) {
			if (ownerReference.getController().equals(true)) {
				return ownerReference;
			}
		}
		return null;
	}

	/**
	 * 处理k8s账号
	 * 
	 * @param namespace
	 * @param saName
	 * @return
	 */
	public ServiceAccount findCreateSa(String namespace, String saName) {
		// Get-or-create: an existing service account is returned unchanged, otherwise one with
		// just a name is created.
		ServiceAccount serviceAccount = client.serviceAccounts().inNamespace(namespace).withName(saName).get();
		if (serviceAccount == null) {
			ServiceAccount sa = new ServiceAccount();
			ObjectMeta objectMeta = new ObjectMeta();
			objectMeta.setName(saName);
			sa.setMetadata(objectMeta);
			serviceAccount = client.serviceAccounts().inNamespace(namespace).resource(sa).create();
		}
		return serviceAccount;
	}
	
	/**
	 * 为服务账号绑定空间内的admin角色
	 * 
	 * @param namespace
	 * @param bindname
	 * @param sas
	 * @return
	 */
	public Result bindAdminRoleForSa(String namespace, String bindname, String... sas) {
		// Binds the built-in ClusterRole admin within this namespace only, with each named service
		// account from the same namespace as a subject. An HTTP 409 (the binding name exists)
		// counts as success, whatever subjects the existing binding holds.
		RbacAuthorizationV1Api rolebind = new RbacAuthorizationV1Api(apiClient);
		V1RoleBinding body = new V1RoleBinding();
		body.setKind("RoleBinding");
		body.setApiVersion("rbac.authorization.k8s.io/v1");
		V1ObjectMeta metadata = new V1ObjectMeta();
		metadata.setName(bindname);
		metadata.setNamespace(namespace);
		body.setMetadata(metadata);
		V1RoleRef roleRef = new V1RoleRef();
		roleRef.setApiGroup("rbac.authorization.k8s.io");
		roleRef.setKind("ClusterRole");
		roleRef.setName("admin");
		body.setRoleRef(roleRef);
		List<V1Subject> subjects = new ArrayList<>();
		for (String sa : sas) {
			V1Subject temp = new V1Subject();
			temp.setKind("ServiceAccount");
			temp.setName(sa);
			temp.setNamespace(namespace);
			subjects.add(temp);
		}
		body.setSubjects(subjects);
		try {
			rolebind.createNamespacedRoleBinding(namespace, body).execute();
			return Result.getSuc();
		}  catch (ApiException e) {
			if (e.getCode() == 409) {
				return Result.getSuc();
			}
			log.error("创建角色绑定关系失败:" + e.getResponseBody(), e);
			return Result.getError("创建角色绑定关系失败" + e.getMessage());
		}
		
	}

	/**
	 * 为服务账号绑定集群管理员角色
	 * 
	 * @param namespace
	 * @param bindname
	 * @param sas
	 * @return
	 */
	public Result bindClusterAdminRoleForSa(String namespace, String bindname, String... sas) {
		// A ClusterRoleBinding to cluster-admin grants the accounts full rights in every
		// namespace; as with the namespaced variant, 409 counts as success.
		RbacAuthorizationV1Api rolebind = new RbacAuthorizationV1Api(apiClient);
		V1ClusterRoleBinding body = new V1ClusterRoleBinding();
		body.setKind("ClusterRoleBinding");
		body.setApiVersion("rbac.authorization.k8s.io/v1");
		V1ObjectMeta metadata = new V1ObjectMeta();
		metadata.setName(bindname);
		metadata.setNamespace(namespace);
		body.setMetadata(metadata);
		V1RoleRef roleRef = new V1RoleRef();
		roleRef.setApiGroup("rbac.authorization.k8s.io");
		roleRef.setKind("ClusterRole");
		roleRef.setName("cluster-admin");
		body.setRoleRef(roleRef);
		List<V1Subject> subjects = new ArrayList<>();
		for (String sa : sas) {
			V1Subject temp = new V1Subject();
			temp.setKind("ServiceAccount");
			temp.setName(sa);
			temp.setNamespace(namespace);
			subjects.add(temp);
		}
		body.setSubjects(subjects);
		try {
			rolebind.createClusterRoleBinding(body).execute();
			return Result.getSuc();
		} catch (ApiException e) {
			if (e.getCode() == 409) {
				return Result.getSuc();
			}
			log.error("创建角色绑定关系失败:" + e.getResponseBody(), e);
			return Result.getError("创建角色绑定关系失败" + e.getMessage());
		}

	}

	/**
	 * 取服务账号对应的secret，没有则创建
	 * 
	 * @param namespace
	 * @param accountName
	 * @return
	 */
	public Secret getSecretAccount(String namespace, String accountName) {
		// Lists every secret in the namespace and keeps those whose service-account-name
		// annotation equals accountName; the first match is returned, or a new token secret is
		// created and awaited when none exists.
		SecretList list = client.secrets().inNamespace(namespace).list();
		List<Secret> items = list.getItems();
		CollectionUtils.filter(items, new org.apache.commons.collections.Predicate() {

			@Override
			public boolean evaluate(Object object) {
				Secret temp = (Secret) object;
				return MapUtils.isNotEmpty(temp.getMetadata().getAnnotations()) && accountName
						.equals(temp.getMetadata().getAnnotations().get("kubernetes.io/service-account.name"));
			}
		});
		Secret retObj = null;
		if (CollectionUtils.isEmpty(items)) {
			retObj = createAccountSecret(namespace, accountName);
		} else {
			retObj = items.get(0);
		}
		return retObj;
	}

	/**
	 * 获取kubeconfig配置文件字串
	 * 
	 * @param clustername
	 * @param namespace
	 * @param serviceAccountName 服务账号
	 * @return
	 */
	public Result proKubeConfig(String clustername, String namespace, String serviceAccountName, boolean isCluster) {
		// Order matters: ensure the service account exists, bind it (stopping on error), find or
		// create its token secret, then render the kubeconfig. For example, account deployer in
		// namespace team-a gives binding deployer-team-a-admin-binder, or
		// deployer-team-a-clusteradmin-binder when isCluster. Success holds the text in a
		// one-element array.
		ServiceAccount findCreateSa = findCreateSa(namespace, serviceAccountName);
		String bindName = isCluster
				? String.format("%s-%s-clusteradmin-binder", findCreateSa.getMetadata().getName(), namespace)
				: String.format("%s-%s-admin-binder", findCreateSa.getMetadata().getName(), namespace);

		Result result = isCluster
				? bindClusterAdminRoleForSa(namespace, bindName, findCreateSa.getMetadata().getName())
				: bindAdminRoleForSa(namespace, bindName, findCreateSa.getMetadata().getName());
		if (!result.isSuc()) {
			return result;
		}
		Secret accountSecret = getSecretAccount(namespace, findCreateSa.getMetadata().getName());
		String proKubeConfig = proKubeConfig(clustername, accountSecret);
		Result suc = Result.getSuc();
		String[] retObjs = new String[] { proKubeConfig };
		suc.setRetObjs(retObjs);
		return suc;
	}

	/**
	 * 获取kubeconfig配置文件字串
	 * 
	 * @param clustername
	 * @param secret      kubernets账户的Secret
	 * @return
	 */
	public String proKubeConfig(String clustername, Secret secret) {
		try {
			Map<String, Object> params = new HashMap<>();
			// ca.crt stays base64 because secret data is base64 and kubeconfig
			// certificate-authority-data expects base64, while the token is decoded because
			// kubeconfig tokens are plain text.
			params.put("cluster_certificate_authority_data", secret.getData().get("ca.crt"));
			// The server written into the kubeconfig is the URL this client itself connects to.
			params.put("cluster_server", client.getMasterUrl());
			params.put("cluster_name", clustername);
			params.put("user_name", secret.getMetadata().getAnnotations().get("kubernetes.io/service-account.name"));
			params.put("namespace", secret.getMetadata().getNamespace());
			params.put("context_name", clustername);
			params.put("user_token",
					new String(PwdUtil.fromBase64(secret.getData().get("token"))));

			// The template is loaded from the classpath relative to this class and rendered with
			// FreeMarker; an I/O failure is logged and yields null.
			String slurp = IOUtil.slurp(IOUtil.fileToInputStream("/template/configSingle.yaml", KubeClientTams.class));
			String doProcessByTemp = FreemarkUtil.getInst().doProcessByTemp(slurp, params);
			return doProcessByTemp;
		} catch (IOException e) {
			log.error("生成config失败", e);
		}
		return null;
	}

	public VersionInfo getKubernetesVersion() {
		// Asks the API server for its version through the fabric8 client.
		VersionInfo version = client.getKubernetesVersion();
		return version;
	}

	/**
	 * 创建ingress
	 * 
	 * @param namespace
	 * @param ingressName
	 * @param annotations    注入数据,其中一个为配额，如不需要可以为null
	 * @param path           访问的相对路径
	 * @param servicename    对应的服务
	 * @param servicePort    对应的服务port
	 * @param host           访问的域名，可为空
	 * @return
	 */
	public V1Ingress createV1Ingress(String namespace,String ingressName, Map<String, String> annotations, String path, String servicename,
			Integer servicePort,String host, V1OwnerReference ref,V1IngressTLS tls) {
		// Builds one rule with one path of type ImplementationSpecific routed to the named
		// service's numeric port; host and TLS are added only when given. An owner reference lets
		// the cluster garbage-collect the ingress with its owner. Failures are logged and yield
		// null.
		V1Ingress ingress = new V1Ingress();
		V1ObjectMeta v1ObjectMeta = new V1ObjectMeta();
		v1ObjectMeta.setName(ingressName);
		v1ObjectMeta.setAnnotations(annotations);
		if (ref != null) {
			v1ObjectMeta.addOwnerReferencesItem(ref);
		}
		ingress.metadata(v1ObjectMeta);
		V1IngressSpec spec = new V1IngressSpec();
	
		V1IngressRule rulesItem = new V1IngressRule();
		if (StringUtil.isNotNull(host)) {
			rulesItem.setHost(host); // 只能是子域名
		}
		V1HTTPIngressRuleValue http = new V1HTTPIngressRuleValue();
		V1HTTPIngressPath ingressPath = new V1HTTPIngressPath();
		ingressPath.path(path);
		ingressPath.pathType("ImplementationSpecific");
		V1IngressBackend backend = new V1IngressBackend();
		V1IngressServiceBackend service = new V1IngressServiceBackend();
		service.setName(servicename);
		V1ServiceBackendPort v1ServiceBackendPort = new V1ServiceBackendPort();
		v1ServiceBackendPort.setNumber(servicePort);
		service.setPort(v1ServiceBackendPort);
		backend.setService(service);
		ingressPath.setBackend(backend);
		if(tls!=null) {
			//需要TLS证书
			spec.addTlsItem(tls);
		}
		http.addPathsItem(ingressPath);
		rulesItem.setHttp(http);
		spec.addRulesItem(rulesItem);
		ingress.setSpec(spec);
		
		NetworkingV1Api api = new NetworkingV1Api(apiClient);
		V1Ingress v1Ingress = null;
		try {
			NetworkingV1Api.APIcreateNamespacedIngressRequest namespacedIngress = api.createNamespacedIngress(namespace, ingress);
			v1Ingress = namespacedIngress.execute();
		} catch (ApiException e) {
			log.error("创建ingress异常:" + e.getResponseBody(), e);
		} catch (Exception E) {
			log.error("创建ingress系统异常:", E);
		}
		return v1Ingress;
	}

	

	/**
	 * Plain counts, with a k suffix scaled by 1000: 2k gives 2000 and 30 gives 30; null gives 0.
	 * Amounts must be integers, since Integer.parseInt throws on values like 1.5.
	 */
	private static int numInfo(Quantity quantity) {
		if (quantity == null) {
			return 0;
		}
		int amount = Integer.parseInt(quantity.getAmount());
		if ("k".equalsIgnoreCase(quantity.getFormat())) {
			amount *= 1000;
		}
		return amount;
	}

	public static int numInfo(String quantityStr) {
		// Splits at the first "k" into amount and format before converting.
		int indexOf = quantityStr.indexOf("k");
		Quantity params = indexOf < 0 ? new Quantity(quantityStr) : new Quantity(quantityStr.substring(0, indexOf), "k");
		return KubeClientTams.memInfo(params);
	}

	/**
	 * Returns millicores: an amount with the m suffix is kept, and any other is multiplied by
	 * 1000, so 250m gives 250 and 2 gives 2000; null gives 0. Amounts must be integers.
	 */
	private static int cpuInfo(Quantity quantity) {
		if (quantity == null) {
			return 0;
		}
		int amount = Integer.parseInt(quantity.getAmount());
		if (!"m".equalsIgnoreCase(quantity.getFormat())) {
			amount *= 1000;
		}
		return amount;
	}

	public static int cpuInfo(String quantityStr) {
		// Splits at the first "m": "250m" becomes amount 250 with format m, giving 250, while "4"
		// gives 4000.
		int indexOf = quantityStr.indexOf("m");
		Quantity params = indexOf < 0 ? new Quantity(quantityStr) : new Quantity(quantityStr.substring(0, indexOf), "m");
		return KubeClientTams.cpuInfo(params);
	}

	/**
	 * Gi is multiplied by 1024 and Ti by 1024 squared, while other formats such as Mi stay as they
	 * are, so 8Gi gives 8192, 512Mi gives 512 and 2Ti gives 2097152; null gives 0. Results above
	 * Integer.MAX_VALUE overflow the int.
	 */
	private static int memInfo(Quantity quantity) {
		if (quantity == null) {
			return 0;
		}
		int amount = Integer.parseInt(quantity.getAmount());
		if ("Gi".equalsIgnoreCase(quantity.getFormat())) {
			amount *= 1024;
		} else if ("Ti".equalsIgnoreCase(quantity.getFormat())) {// 用于volue
			amount = amount * 1024 * 1024;
		}
		return amount;
	}

	public static int memInfo(String quantityStr) {
		// Treats the last two characters as the unit: "16Gi" becomes amount 16 with format Gi,
		// giving 16384. The string must be longer than two characters.
		return KubeClientTams.memInfo(
				new Quantity(quantityStr.substring(0, quantityStr.length() - 2), quantityStr.substring(quantityStr.length() - 2)));
	}

	/**
	 * 分页查询
	 * 
	 * @param resourcesType 请求资源种类
	 * @param sqlParserTams 分析后的SQL语句
	 * @param pageSize      结果大小
	 * @param pageNo        第几页
	 * @return
	 */
	public <T extends HasMetadata, L extends KubernetesResourceList<T>, R extends Resource<T>> List<T> queryResByPage(ResourcesType resourcesType,
			SqlParserAssit sqlParserTams, int pageSize, int pageNo) {
		// Fetches 10 items per request, so pageSize must be at least 10. The resource operation is
		// picked by type, with CRD tables looked up in cusCache by table name, and the namespace
		// comes from the table's db part or defaultNamespace.
		long fetchNum = 10l;// 取数据时每次取个数
		Validate.isTrue(pageSize >= fetchNum, "页面大小必须大于" + fetchNum);
		MixedOperation<T, L, R> operater = null;
		TbSimple tbSimple = sqlParserTams.findTbInfos().get(0);
		switch (resourcesType) {
		case DEPLOYMENT:
			operater = (MixedOperation<T, L, R>) client.apps().deployments();
			break;
		case SERVICE:
			operater = (MixedOperation) client.services();
			break;
		case POD:
			operater = (MixedOperation) client.pods();
			break;
		case CRD:
			// The table name must be a key of cusCache.
			ICrdDef crdVesion = KubeClientTams.cusCache.get(tbSimple.getTb());
			operater = (MixedOperation<T, L, R>) client.genericKubernetesResources(crdVesion.getCrd());
			break;
		}
		if (operater == null) {
			throw new ProjectExceptionRuntime(ExceptAll.Project_default, "不支持的类型" + resourcesType.name());
		}
		NonNamespaceOperation<T, L, R> inNamespace = operater
				.inNamespace(StringUtil.isNull(tbSimple.getDb()) ? getDefaultNamespace() : tbSimple.getDb());
		List<T> retlist = new ArrayList<T>();
		List<SqlWherePo> queryWhere = sqlParserTams.queryWhere();
		if (CollectionUtils.isNotEmpty(queryWhere)) {
			List<SqlWherePo> queryWheres = sqlParserTams.queryWhere();
			SqlWherePo nameEqual = null;
			SqlWherePo label = null;
			// Stops at the first condition that is name= or label=, so whichever of the two comes
			// first decides how the server filters.
			for (SqlWherePo sqlWherePo : queryWheres) {
				if ("name".equalsIgnoreCase(sqlWherePo.getColName()) && "=".equals(sqlWherePo.getOperator())) {
					nameEqual = sqlWherePo;
					break;
				} else if ("label".equalsIgnoreCase(sqlWherePo.getColName()) && "=".equals(sqlWherePo.getOperator())) {
					label = sqlWherePo;
					break;
				}
			}
			// An exact name match is a single get that ignores paging and returns at most one
			// item.
			if (nameEqual != null) {
				// 根据名称查询的直接
				T t = inNamespace.withName(nameEqual.getValue()).get();
				if (t != null) {
					retlist.add(t);
				}
				return retlist;
			} else if (label != null) {
				Map<String, String> filters = new HashMap<>();
				// 使用label只能的等于
				String[] lableArys = label.getValue().split(",");
				// The label value is comma-separated key:value pairs, trimmed: "app:web, tier :
				// db" gives {app=web, tier=db}; a pair without a colon throws.
				for (String lableAry : lableArys) {
					String[] lableVals = lableAry.split(":");
					filters.put(StringUtil.trimSpace(lableVals[0]), StringUtil.trimSpace(lableVals[1]));
				}
				FilterWatchListDeletable<T, L, R> withLabels = inNamespace.withLabels(filters);
				doQueryByPage(pageSize, pageNo, fetchNum, withLabels, retlist);
				return retlist;
			}
		}
		doQueryByPage(pageSize, pageNo, fetchNum, inNamespace, retlist);
		return retlist;
	}

	/**
	 * 按continue分批查询，取第pageNo页起的数据
	 * 
	 * @param pageSize
	 * @param pageNo
	 * @param fetchNum    每批取的个数
	 * @param inNamespace
	 * @param retlist     结果
	 */
	private <T extends HasMetadata, L extends KubernetesResourceList<T>, R extends Resource<T>> void doQueryByPage(int pageSize, int pageNo, long fetchNum,
			FilterWatchListDeletable<T, L, R> inNamespace, List<T> retlist) {
		//第一次请求
		String _continue = null;
		// pageNo is zero-based: items whose running index falls in [pageNo*pageSize,
		// (pageNo+1)*pageSize) are kept, and requests stop when the server sends no continue token
		// or enough items have been counted. For pageSize 20, pageNo 1 and fetchNum 10, four
		// requests run and items 20 to 39 are kept; earlier pages are still fetched.
		ListOptions listOptions = new ListOptionsBuilder().withLimit(fetchNum).withContinue(_continue).build();
		long hasQueryNum = 0;
		do {
			// The options object is reused, with only its continue token updated after each batch.
			L list = inNamespace.list(listOptions);
			_continue = list.getMetadata().getContinue();
			
			for (T item : list.getItems()) {
				if (hasQueryNum >= pageNo * pageSize && hasQueryNum < (pageNo + 1) * pageSize) {
					retlist.add(item);
				}
				hasQueryNum++;
			}
			listOptions.setContinue(_continue);
		} while (StringUtil.isNotNull(_continue) && hasQueryNum < (pageNo + 1) * pageSize);
	}

	/**
	 * Passes limit 0 (no limit), page 0 and Integer.MAX_VALUE as page size, so the server returns
	 * the whole list unless it pages on its own, and every item is kept.
	 */
	public <T extends HasMetadata, L extends KubernetesResourceList<T>, R extends Resource<T>> List<T> queryAll(FilterWatchListDeletable<T, L, R> withLabels) {
		List<T> retlist = new ArrayList<T>();
		doQueryByPage(Integer.MAX_VALUE, 0, 0, withLabels, retlist);
		return retlist;
	}

	/**
	 * Synchronized and guarded by state, so the fabric8 client is closed at most once; the
	 * ApiClient is not closed here.
	 */
	public synchronized void close() {
		if (!state) {
			client.close();
			state = true;
		}
	}
	
	/**
	 * 一页数据
	 * @param resourcesType 请求资源种类
	 * @param sqlParserTams 分析后的SQL语句，目前支持单表name和label
	 * @param curPage
	 * @param maxSize
	 * @return
	 */
	public List<String[]> statementsByPage(ResourcesType resourcesType,
			SqlParserAssit sqlParserTams, int curPage,long maxSize) {
		// Fetches one page, orders columns by the query's selected names (CRD columns come from
		// the cluster schema), turns each object into a String[] row, then applies the remaining
		// WHERE conditions in memory. Because filtering happens after paging, a page can hold
		// fewer than maxSize rows.
		List<HasMetadata> queryResByPages = queryResByPage(resourcesType, sqlParserTams, (int)maxSize, curPage);
		List<String[]> retlist = new ArrayList<String[]>();
		List<KubernetesResultCol> sortCols = resourcesType.getSortCol(resourcesType == ResourcesType.CRD ? getCrdColDef(sqlParserTams.findTbInfos().get(0).getTb()) : resourcesType.getJdbcColDef(), sqlParserTams.findColNames().toArray(new String[sqlParserTams.findColNames().size()]));
		 // 应用层过滤
		 for (HasMetadata queryResByPage : queryResByPages) {
				String[] ele = resourcesType.getColValue(queryResByPage, sortCols);
					retlist.add(ele);
		 }
		 List<SqlWherePo> queryWhere = sqlParserTams.queryWhere();
		 // The name= and label= conditions are removed first because queryResByPage already
		 // applied them on the server.
		 if(CollectionUtils.isNotEmpty(queryWhere)) {
			 //过滤掉根据name和label=来进行的查询,因已经筛选过了
				CollectionUtils.filter(queryWhere, new org.apache.commons.collections.Predicate() {
					 public boolean evaluate(Object object) {
						 SqlWherePo temp = (SqlWherePo) object;
						 return !("name".equalsIgnoreCase(temp.getColName()) && "=".equals(temp.getOperator())
									|| ("label".equalsIgnoreCase(temp.getColName()) && "=".equals(temp.getOperator())));
				      }
				  });
				if(CollectionUtils.isNotEmpty(queryWhere)) {
					CollectionUtils.filter(retlist, new org.apache.commons.collections.Predicate() {
						 public boolean evaluate(Object object) {
							 String[] ele = (String[]) object;
							 //or与and不能混用
							 boolean need=true;
							for (SqlWherePo sqlWherePo : queryWhere) {
							   // The column is located through a KubernetesResultCol built from
							   // the condition's column name; when indexOf finds no match it
							   // returns -1 and indexing the row throws.
							   int indexOf = sortCols.indexOf(new KubernetesResultCol(sqlWherePo.getColName()));
								if("=".equals(sqlWherePo.getOperator())) {
									// All remaining conditions are joined with AND; "=" compares
									// ignoring case.
									need &= sqlWherePo.getValue().equalsIgnoreCase(ele[indexOf]);
								}else if("like".equalsIgnoreCase(sqlWherePo.getOperator())) {
									 // LIKE becomes a regex with % as .* and _ as .?, and must
									 // match the whole value: "web%" matches web-1, and "a_b"
									 // matches ab and axb. Other regex characters in the value,
									 // such as a dot, are not escaped.
									 Pattern javaPattern = Pattern.compile(sqlWherePo.getValue().replace("%", ".*").replace("_", ".?"));
									 need &= javaPattern.matcher(ele[indexOf]).matches();
								}
							}
							return need;
					      }
					  });
				}
		 }
		return retlist;
	}

	public boolean isClosed() {
		return state;
	}

	/**
	 * Changes the fallback for every later call made with a null or empty namespace.
	 */
	public void setDefaultNamespace(String namespace) {
		defaultNamespace = namespace;
	}

	public String getDefaultNamespace() {
		return defaultNamespace;
	}

	/**
	 * Returns the live set, so callers see later additions and their own changes reach this
	 * object.
	 */
	public Set<String> getGroups() {
		return groups;
	}
	
}
