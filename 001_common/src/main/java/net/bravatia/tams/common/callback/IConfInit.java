/*
 * Single-method hook that takes no arguments and returns nothing.
 */
package net.bravatia.tams.common.callback;

/**
 * 配置加载完成后执行的钩子。实现类登记在 META-INF/services/net.bravatia.tams.common.callback.IConfInit，
 * Conf初始化的最后逐个调用
 */
public interface IConfInit {
	void afterInit();
}
