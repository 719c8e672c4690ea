/*
 * Holds the property names, as plain string constants, for the svn and git user, the k8s master
 * address, the boom callback address and the docker address.
 */
package net.bravatia.tams.plugin.constant;

public class EnvName {
	public final static String svnUser = "tams_svn_user";// svn用户名
	public final static String gitUser = "tams_git_user";// git用户名
	public final static String k8sMasterUrl = "k8s_master_url";// k8smaster地址
	public final static String boomCallbackUrl = "boom_callback_url";// boom回调地址
	public final static String dockerUrl = "docker_url";// docker地址
}
