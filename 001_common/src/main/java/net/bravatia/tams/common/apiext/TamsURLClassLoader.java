/*
 * URLClassLoader over extra jar URLs; as in URLClassLoader, the parent is asked first.
 */
package net.bravatia.tams.common.apiext;

import java.net.URL;
import java.net.URLClassLoader;

/**
 * 加载外部jar（如模块jar）的类加载器，父加载器优先
 */
public class TamsURLClassLoader extends URLClassLoader {

	public TamsURLClassLoader(URL[] urls, ClassLoader parent) {
		super(urls, parent);
	}
}
