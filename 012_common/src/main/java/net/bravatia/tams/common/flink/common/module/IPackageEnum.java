package net.bravatia.tams.common.flink.common.module;

/**
 * 实现此类的枚举必须实现一个queryAll的方法
 * @param <T> udf枚举类型
 */
public interface IPackageEnum<T extends IUdfEnum> {
   /**
    * Returns every UDF constant that an implementing enum contributes.
    */
   T[] queryAll();

}
