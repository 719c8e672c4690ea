/*
 * Builds chart metadata from a local helm chart archive. parseChartTgz resolves the path through
 * PathType and extracts the archive. It reads Chart.yaml for the name, versions and description,
 * and keeps the raw text of values.yaml as the default values.
 */
package net.bravatia.tams.common.kubernetes.beans;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;

import lombok.Builder;
import lombok.Data;
import net.bravatia.tams.common.apiext.IOUtil;
import net.bravatia.tams.common.apiext.StringUtil;
import net.bravatia.tams.common.apiext.TarUtil;
import net.bravatia.tams.common.apiext.yaml.YamlAssist;
import net.bravatia.tams.common.constant.PathType;

@Data
@Builder
public class HelmChartInfo {

	private String name;
	private Integer apiVersion;
	private String appVersion;
	private String chartVersion;
	private String description;
	private String repoName;
	private String uploadFilePath;// 本地文件路径
	private String valueDefault;//tgz包中值的默认值

	public static HelmChartInfo parseChartTgz(String pathTypePath){
		String osPath = PathType.getPath(pathTypePath);
		File chartFile = new File(osPath);
		if(!chartFile.exists()){
			// A missing file gives null rather than an exception, so callers must check the
			// result.
			return null;
		}
		// Returns the directory the archive was extracted to; Chart.yaml and values.yaml are read
		// from its top level.
		String dir = TarUtil.deCompressTGZFile(osPath);
		ObjectNode readYaml = YamlAssist.readYaml(IOUtil.mergeFolderAndFilePath(dir, "/Chart.yaml"));
		String valuePath = IOUtil.mergeFolderAndFilePath(dir, "/values.yaml");
		String slurpContext = IOUtil.slurp(valuePath);
		// Throws NullPointerException when Chart.yaml has no apiVersion; "name" and "version" are
		// read the same way, while a missing "description" or "appVersion" reads as empty text.
		String apiVersionStr = readYaml.get("apiVersion").asText();
		// Every v is stripped before parsing, so apiVersion v2 becomes 2; a value with any other
		// non-digit character throws NumberFormatException.
		HelmChartInfo chartInfo = HelmChartInfo.builder().uploadFilePath(osPath)
				.apiVersion(new Integer(apiVersionStr.replace("v", "")))
				.name(StringUtil.trimSpace(readYaml.get("name").asText()))
				.description(StringUtil.trimSpace(readYaml.path("description").asText()))
				.chartVersion(StringUtil.trimSpace(readYaml.get("version").asText()))
				.appVersion(StringUtil.trimSpace(readYaml.path("appVersion").asText())).valueDefault(slurpContext)
				.build();
		return chartInfo;
	}
}
