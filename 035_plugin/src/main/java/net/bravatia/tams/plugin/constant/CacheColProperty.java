/*
 * Constants are spelled in lower case, exactly like the attributes.
 */
package net.bravatia.tams.plugin.constant;

/**
 * cache.xml中get/put/method节点的属性名
 */
public enum CacheColProperty {
	classname, name, key, expire, idcol, param, cache, staticname
}
