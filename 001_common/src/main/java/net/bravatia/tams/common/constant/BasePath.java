/*
 * Each constant's path is the shared, mutable projectBasePath, read at call time, plus a fixed
 * suffix. For example, source gives <base>/src/main/resources.
 */
package net.bravatia.tams.common.constant;

/**
 * 生成工程时的目标基础目录：root为工程根目录，source为资源目录
 */
public enum BasePath {
	root(""), source("/src/main/resources");

	/**
	 * 当前工程的根目录，生成新工程的任务会改成新工程的目录
	 */
	public static String projectBasePath = System.getProperty("user.dir");

	private final String subPath;

	BasePath(String subPath) {
		this.subPath = subPath;
	}

	public String getPath() {
		return projectBasePath + subPath;
	}
}
