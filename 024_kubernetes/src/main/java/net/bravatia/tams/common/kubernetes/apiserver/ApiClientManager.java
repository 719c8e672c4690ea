/*
 * Builds a new Kubernetes ApiClient from configuration on every call, checking the in-cluster flag
 * first, then a master URL when no kubeconfig path is set, then the library's standard lookup when
 * neither is set, and finally the kubeconfig file with an optional context. Any IOException is
 * wrapped as k8s_conn_error.
 */
package net.bravatia.tams.common.kubernetes.apiserver;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;

import io.kubernetes.client.openapi.ApiClient;
import io.kubernetes.client.util.ClientBuilder;
import io.kubernetes.client.util.KubeConfig;
import net.bravatia.tams.common.Conf;
import net.bravatia.tams.common.apiext.StringUtil;
import net.bravatia.tams.common.constant.PathType;
import net.bravatia.tams.common.constant.dic.YesOrNo;
import net.bravatia.tams.common.exception.ExceptAll;
import net.bravatia.tams.common.exception.ProjectExceptionRuntime;

/**
 * 官方客户端ApiClient：容器内用集群的服务账号，配置了common.kubernetes.kubeconfig.path的用它，再次用common.kubernetes.apiserver.master.url，否则用~/.kube/config
 */
public class ApiClientManager {

	public static ApiClient getApiClient() {
		try {
			// Only a value equal to YesOrNo.yes's name turns this branch on; any other value, or
			// none, falls through.
			if (YesOrNo.yes.name().equals(Conf.get("common.kubernetes.incluster"))) {
				return ClientBuilder.cluster().build();
			}
			String path = Conf.get("common.kubernetes.kubeconfig.path");
			// A configured kubeconfig path wins over the master URL; the URL branch sets only the
			// base path, with no credentials from a kubeconfig.
			if (StringUtil.isNull(path) && StringUtil.isNotNull(Conf.get("common.kubernetes.apiserver.master.url"))) {
				return new ClientBuilder().setBasePath(Conf.get("common.kubernetes.apiserver.master.url")).build();
			}
			if (StringUtil.isNull(path)) {
				return ClientBuilder.standard().build();
			}
			// PathType.getPath turns the configured value into a file path; the reader is closed
			// once the config is loaded and the client built.
			try (Reader reader = new FileReader(PathType.getPath(path))) {
				KubeConfig kubeConfig = KubeConfig.loadKubeConfig(reader);
				String context = Conf.get("common.kubernetes.kubeconfig.context");
				if (StringUtil.isNotNull(context)) {
					kubeConfig.setContext(context);
				}
				return ClientBuilder.kubeconfig(kubeConfig).build();
			}
		} catch (IOException e) {
			throw new ProjectExceptionRuntime(ExceptAll.k8s_conn_error, e);
		}
	}
}
