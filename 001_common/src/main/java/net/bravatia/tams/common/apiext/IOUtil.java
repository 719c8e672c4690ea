package net.bravatia.tams.common.apiext;

/**
 * 文件与路径辅助
 */
public abstract class IOUtil {

	/**
	 * 把目录和文件路径拼成一个路径：跳过null，段之间只留一个"/"（"xx://"中的双斜杠保留）
	 */
	public static String mergeFolderAndFilePath(String... paths) {
		StringBuilder buff = new StringBuilder();
		for (String path : paths) {
			if (path == null) {
				continue;
			}
			if (buff.length() > 0) {
				buff.append("/");
			}
			buff.append(path);
		}
		return buff.toString().replaceAll("(?<!:)/{2,}", "/");
	}
}
