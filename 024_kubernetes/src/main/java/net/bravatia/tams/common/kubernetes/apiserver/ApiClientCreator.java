/*
 * Builds a Kubernetes ApiClient from kubeconfig text held in memory, switching to the given
 * context when one is set. Each createObject call parses the text again and returns a new client,
 * and an IOException while building becomes a k8s_conn_error ProjectExceptionRuntime.
 */
package net.bravatia.tams.common.kubernetes.apiserver;

import java.io.IOException;
import java.io.StringReader;

import io.kubernetes.client.openapi.ApiClient;
import io.kubernetes.client.util.ClientBuilder;
import io.kubernetes.client.util.KubeConfig;
import net.bravatia.tams.common.apiext.StringUtil;
import net.bravatia.tams.common.exception.ExceptAll;
import net.bravatia.tams.common.exception.ProjectExceptionRuntime;

/**
 * 以kubeconfig内容创建官方客户端ApiClient，context为空时用其current-context
 */
public class ApiClientCreator {
	private final String kubeconfigContent;
	private final String context;

	public ApiClientCreator(String kubeconfigContent, String context) {
		this.kubeconfigContent = kubeconfigContent;
		this.context = context;
	}

	public ApiClient createObject() {
		KubeConfig kubeConfig = KubeConfig.loadKubeConfig(new StringReader(kubeconfigContent));
		if (StringUtil.isNotNull(context)) {
			kubeConfig.setContext(context);
		}
		try {
			// The client takes its server address and credentials from the chosen context of the
			// parsed config.
			return ClientBuilder.kubeconfig(kubeConfig).build();
		} catch (IOException e) {
			throw new ProjectExceptionRuntime(ExceptAll.k8s_conn_error, e);
		}
	}
}
