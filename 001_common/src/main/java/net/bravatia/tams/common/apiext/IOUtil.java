package net.bravatia.tams.common.apiext;

import org.apache.commons.lang3.StringUtils;

/**
 * 文件与路径辅助
 */
public abstract class IOUtil {

	/**
	 * 目录与文件名用一个"/"连接
	 */
	public static String mergeFolderAndFilePath(String folder, String fileName) {
		return StringUtils.removeEnd(folder, "/") + "/" + StringUtils.removeStart(fileName, "/");
	}
}
