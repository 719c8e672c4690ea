/*
 * Lists a package's function enum entries, or creates one from its getName key.
 */
package net.bravatia.tams.common.flink.module.factory;

import net.bravatia.tams.common.flink.module.IUdfEnum;

public interface IPackageEnum<T extends IUdfEnum> {
	
	/**
	 * 查询该包下的枚举列表 
	 */
	T[] queryAll();
	
	/**
	 * 根据函数的key即getName创建函数
	 */
	T creat(String key);
}
