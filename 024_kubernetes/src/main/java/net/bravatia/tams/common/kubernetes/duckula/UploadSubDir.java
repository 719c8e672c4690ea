/*
 * Names the subdirectories where install artefacts are written under a configurable root. Because
 * the root is read from Conf on each call, overriding the key redirects all later paths.
 */
package net.bravatia.tams.common.kubernetes.duckula;

import java.io.File;
import java.io.IOException;

import net.bravatia.tams.common.Conf;
import net.bravatia.tams.common.apiext.IOUtil;
import net.bravatia.tams.common.exception.ExceptAll;
import net.bravatia.tams.common.exception.ProjectExceptionRuntime;

import org.apache.commons.io.FileUtils;

/**
 * 安装时生成的文件所在的子目录，根目录为common.kubernetes.duckula.uploadDir（缺省 临时目录/duckula）
 */
public enum UploadSubDir {
	helmvalue, helmchart, k8sconfig;

	private static String rootDir() {
		return Conf.get("common.kubernetes.duckula.uploadDir",
				IOUtil.mergeFolderAndFilePath(System.getProperty("java.io.tmpdir"), "duckula"));
	}

	/**
	 * 子目录下的文件路径，子目录不存在时建立
	 */
	public String getOsPathDir(String fileName) {
		// The directory is created on every call; the mkdirs result is ignored, so an existing
		// directory is fine.
		File dir = new File(IOUtil.mergeFolderAndFilePath(rootDir(), name()));
		dir.mkdirs();
		return IOUtil.mergeFolderAndFilePath(dir.getPath(), fileName);
	}

	/**
	 * 清空由参数生成的文件（helm的values与chart），k8sconfig下已生成的集群配置保留
	 */
	public static void clearDir() {
		// k8sconfig is deliberately left out of the loop.
		for (UploadSubDir value : new UploadSubDir[] { helmvalue, helmchart }) {
			try {
				// commons-io deleteDirectory does nothing when the directory is absent, so
				// clearing twice is harmless.
				FileUtils.deleteDirectory(new File(IOUtil.mergeFolderAndFilePath(rootDir(), value.name())));
			} catch (IOException e) {
				// The exception ends the loop, so if deleting helmvalue fails, helmchart is left
				// as it was.
				throw new ProjectExceptionRuntime(ExceptAll.Project_default, "不能清空目录" + value.name(), e);
			}
		}
	}
}
