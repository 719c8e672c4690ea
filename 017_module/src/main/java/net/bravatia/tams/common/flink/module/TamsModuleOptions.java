package net.bravatia.tams.common.flink.module;

/**
 * 放置配置项的抽象基类
 *
 */
public abstract class TamsModuleOptions {
    /**
     * 模块标识符,也用作函数全名的前缀
     */
    public static final String IDENTIFIER = "tams";

}
