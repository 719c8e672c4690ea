/*
 * Runs the helm command line as a child process and interprets its output. install builds an
 * argument list and returns a Result; list parses JSON into HelmInst objects. Both go through
 * exec, which prefixes the configured command and appends --kubeconfig. The only state is the
 * kubeconfig path, and the helm command is read from Conf on each run.
 */
package net.bravatia.tams.common.kubernetes.helm;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import com.fasterxml.jackson.databind.ObjectMapper;

import net.bravatia.tams.common.Conf;
import net.bravatia.tams.common.Result;
import net.bravatia.tams.common.apiext.IOUtil;
import net.bravatia.tams.common.apiext.StringUtil;
import net.bravatia.tams.common.exception.ExceptAll;
import net.bravatia.tams.common.exception.ProjectExceptionRuntime;
import net.bravatia.tams.common.kubernetes.beans.HelmChartInfo;
import net.bravatia.tams.common.kubernetes.helm.po.HelmInst;

import org.apache.commons.collections.MapUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 调用helm命令行（common.kubernetes.helm.cmd，缺省helm），每次都带上--kubeconfig
 */
public class HelmClient {
	private static final Logger log = LoggerFactory.getLogger(HelmClient.class);
	private static final ObjectMapper mapper = new ObjectMapper();
	private final String kubeconfigPath;

	public HelmClient(String kubeconfigPath) {
		this.kubeconfigPath = kubeconfigPath;
	}

	/**
	 * 某空间中名为release的发布
	 */
	public List<HelmInst> listInstance(String release, String namespace) {
		// The anchors make only the exact release name match. The name is inserted unescaped, so
		// helm reads it as a regular expression.
		return list("-n", namespace, "--filter", "^" + release + "$");
	}

	/**
	 * 所有空间中名称以releasePrefix开头的发布
	 */
	public List<HelmInst> listInstanceGloble(String releasePrefix) {
		// An empty prefix becomes "^", which matches every release in every namespace.
		return list("-A", "--filter", "^" + releasePrefix);
	}

	public Result install(String release, HelmChartInfo chartInfo, String valuesFile) {
		// Passes a null namespace and no set values, so neither -n nor --set is added.
		return install(release, null, chartInfo, valuesFile, null);
	}

	public Result install(String release, String namespace, HelmChartInfo chartInfo, String valuesFile,
			Map<String, String> setValues) {
		List<String> args = new ArrayList<>(Arrays.asList("install", release, chartInfo.getUploadFilePath()));
		if (StringUtil.isNotNull(namespace)) {
			args.addAll(Arrays.asList("-n", namespace));
		}
		if (StringUtil.isNotNull(valuesFile)) {
			args.addAll(Arrays.asList("-f", valuesFile));
		}
		// All entries are joined into one --set argument in the map's iteration order; for
		// example, {a=1, b=2} becomes "--set a=1,b=2".
		if (MapUtils.isNotEmpty(setValues)) {
			List<String> sets = new ArrayList<>();
			for (Map.Entry<String, String> entry : setValues.entrySet()) {
				sets.add(entry.getKey() + "=" + entry.getValue());
			}
			args.addAll(Arrays.asList("--set", String.join(",", sets)));
		}
		String[] out = exec(args.toArray(new String[args.size()]));
		// On success the Result carries helm's stdout; on failure it carries the exit code and
		// stderr.
		return out[0] == null ? Result.getSuc(out[1]) : Result.getError(out[0]);
	}

	private List<HelmInst> list(String... filter) {
		List<String> args = new ArrayList<>(Arrays.asList("list", "-o", "json"));
		args.addAll(Arrays.asList(filter));
		String[] out = exec(args.toArray(new String[args.size()]));
		// Unlike install, a failed list throws instead of returning an error Result.
		if (out[0] != null) {
			throw new ProjectExceptionRuntime(ExceptAll.k8s_api_other, "helm list失败:" + out[0]);
		}
		try {
			// Copied into an ArrayList so callers get a modifiable list rather than the fixed-size
			// view from Arrays.asList.
			return new ArrayList<>(Arrays.asList(mapper.readValue(out[1], HelmInst[].class)));
		} catch (IOException e) {
			throw new ProjectExceptionRuntime(ExceptAll.k8s_api_other, "helm list的结果不能解析:" + out[1], e);
		}
	}

	/**
	 * 执行helm，返回[错误信息(成功时为null), 标准输出]
	 */
	private String[] exec(String... args) {
		// The configured command is split on whitespace, so it may contain leading arguments; for
		// example, "/opt/helm --debug" becomes two tokens.
		List<String> cmd = new ArrayList<>(Arrays.asList(Conf.get("common.kubernetes.helm.cmd", "helm").trim().split("\\s+")));
		cmd.addAll(Arrays.asList(args));
		cmd.addAll(Arrays.asList("--kubeconfig", kubeconfigPath));
		log.info("执行helm命令：{}", cmd);
		try {
			Process proc = new ProcessBuilder(cmd).start();
			// stderr is drained on another thread while stdout is read here, so neither pipe can
			// fill up and block helm.
			CompletableFuture<String> err = CompletableFuture.supplyAsync(() -> {
				try {
					return IOUtil.slurp(proc.getErrorStream());
				} catch (IOException e) {
					return e.getMessage();
				}
			});
			String out = IOUtil.slurp(proc.getInputStream());
			// The code waits for the exit only after stdout reaches EOF, and reads the stderr
			// future only when the exit code is nonzero.
			int exitCode = proc.waitFor();
			return new String[] { exitCode == 0 ? null : "helm退出码" + exitCode + ":" + err.get(), out };
		} catch (Exception e) {
			// Any failure, including interruption or a missing executable, is wrapped with the
			// full command line.
			throw new ProjectExceptionRuntime(ExceptAll.k8s_api_other, "不能执行helm:" + cmd, e);
		}
	}
}
