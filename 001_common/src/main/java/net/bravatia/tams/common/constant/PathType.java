/*
 * Expands a prefixed path string into a plain path. "home:" and "~/" are replaced by the user.home
 * system property, "abs:" is dropped, and any other text comes back unchanged. The two-argument
 * form can also create the resulting directory.
 */
package net.bravatia.tams.common.constant;

import java.io.File;

/**
 * 带前缀的路径：home:/x 为用户目录下，abs:/x 为绝对路径，~/x 也是用户目录下；其它原样返回
 */
public abstract class PathType {

	public static String getPath(String pathTypePath) {
		if (pathTypePath == null) {
			return null;
		}
		if (pathTypePath.startsWith("home:")) {
			return System.getProperty("user.home") + pathTypePath.substring("home:".length());
		}
		if (pathTypePath.startsWith("~/")) {
			// Only the tilde is dropped, so the slash is kept: "~/x" becomes user.home followed by
			// "/x".
			return System.getProperty("user.home") + pathTypePath.substring(1);
		}
		if (pathTypePath.startsWith("abs:")) {
			return pathTypePath.substring("abs:".length());
		}
		return pathTypePath;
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
