package net.bravatia.tams.common.constant;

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
			return System.getProperty("user.home") + pathTypePath.substring(1);
		}
		if (pathTypePath.startsWith("abs:")) {
			return pathTypePath.substring("abs:".length());
		}
		return pathTypePath;
	}
}
