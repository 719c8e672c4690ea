package net.bravatia.tams.common.constant;

import java.io.File;

/**
 * 带前缀的路径：home:相对用户目录，abs:为绝对路径
 */
public enum PathType {
	home, abs;

	public static String getPath(String path) {
		for (PathType pathType : values()) {
			String pre = pathType.name() + ":";
			if (path.startsWith(pre)) {
				String rest = path.substring(pre.length());
				return pathType == home ? System.getProperty("user.home") + rest : rest;
			}
		}
		return path;
	}

	/**
	 * mkdirs为true时目录不存在就建好
	 */
	public static String getPath(String path, boolean mkdirs) {
		String ret = getPath(path);
		if (mkdirs) {
			new File(ret).mkdirs();
		}
		return ret;
	}
}
