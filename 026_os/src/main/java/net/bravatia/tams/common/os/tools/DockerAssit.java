/*
 * Builds a shell snippet that prints 1 when docker is on PATH, else 0.
 */
package net.bravatia.tams.common.os.tools;

/**
 * docker相关的shell命令
 */
public abstract class DockerAssit {

	/**
	 * 装有docker时输出1，否则输出0
	 */
	public static String checkDocker() {
		return "command -v docker >/dev/null 2>&1 && echo 1 || echo 0";
	}
}
