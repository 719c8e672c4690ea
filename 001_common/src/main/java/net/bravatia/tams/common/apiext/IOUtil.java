package net.bravatia.tams.common.apiext;

/**
 * 文件与路径辅助
 */
public abstract class IOUtil {

	/**
	 * 用"/"连接目录与文件，空的部分跳过，连接处不出现重复的分隔符
	 */
	public static String mergeFolderAndFilePath(String... parts) {
		StringBuilder ret = new StringBuilder();
		for (String part : parts) {
			if (StringUtil.isNull(part)) {
				continue;
			}
			if (ret.length() == 0) {
				ret.append(part);
			} else {
				boolean endSep = ret.charAt(ret.length() - 1) == '/';
				boolean startSep = part.startsWith("/");
				if (endSep && startSep) {
					ret.append(part.substring(1));
				} else if (endSep || startSep) {
					ret.append(part);
				} else {
					ret.append('/').append(part);
				}
			}
		}
		return ret.toString();
	}
}
