package net.bravatia.tams.common.es;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

import java.util.Map;

/**
 * Read-only view shared by EsObj and its builder. Strings default to empty and version to 0 when
 * unset, so a zero version cannot be told apart from an absent one. Only updateSet and relaValue
 * report presence through their has methods; getters for them return default instances, not null,
 * when absent.
 */
public interface EsObjOrBuilder extends
    // @@protoc_insertion_point(interface_extends:net.bravatia.tams.common.es.EsObj)
    MessageOrBuilder {
  
  /**
   * <pre>
   *主键
   * </pre>
   *
   * <code>string id = 1;</code>
   */
  String getId();
  /**
   * <pre>
   *主键
   * </pre>
   *
   * <code>string id = 1;</code>
   */
  ByteString
      getIdBytes();

  /**
   * <pre>
   *更新数据
   * </pre>
   *
   * <code>.net.bravatia.tams.common.es.UpdateSet updateSet = 2;</code>
   */
  boolean hasUpdateSet();
  /**
   * <pre>
   *更新数据
   * </pre>
   *
   * <code>.net.bravatia.tams.common.es.UpdateSet updateSet = 2;</code>
   */
  UpdateSet getUpdateSet();
  /**
   * <pre>
   *更新数据
   * </pre>
   *
   * <code>.net.bravatia.tams.common.es.UpdateSet updateSet = 2;</code>
   */
  UpdateSetOrBuilder getUpdateSetOrBuilder();

  /**
   * <pre>
   *版本号
   * </pre>
   *
   * <code>int64 version = 3;</code>
   */
  long getVersion();

  /**
   * <pre>
   *每一列
   * </pre>
   *
   * <code>map&lt;string, string&gt; source = 4;</code>
   */
  int getSourceCount();
  /**
   * <pre>
   *每一列
   * </pre>
   *
   * <code>map&lt;string, string&gt; source = 4;</code>
   */
  boolean containsSource(
      String key);
  /**
   * Use {@link #getSourceMap()} instead.
   */
  @Deprecated
  Map<String, String>
  getSource();
  /**
   * <pre>
   *每一列
   * </pre>
   *
   * <code>map&lt;string, string&gt; source = 4;</code>
   */
  java.util.Map<String, String>
  getSourceMap();
  /**
   * <pre>
   *每一列
   * </pre>
   *
   * <code>map&lt;string, string&gt; source = 4;</code>
   */
  String getSourceOrDefault(
      String key,
      String defaultValue);
  /**
   * <pre>
   *每一列
   * </pre>
   *
   * <code>map&lt;string, string&gt; source = 4;</code>
   */
  String getSourceOrThrow(
      String key);

  /**
   * <pre>
   *父子关系
   * </pre>
   *
   * <code>.net.bravatia.tams.common.es.RelaValue relaValue = 5;</code>
   */
  boolean hasRelaValue();
  /**
   * <pre>
   *父子关系
   * </pre>
   *
   * <code>.net.bravatia.tams.common.es.RelaValue relaValue = 5;</code>
   */
  RelaValue getRelaValue();
  /**
   * <pre>
   *父子关系
   * </pre>
   *
   * <code>.net.bravatia.tams.common.es.RelaValue relaValue = 5;</code>
   */
  RelaValueOrBuilder getRelaValueOrBuilder();

  /**
   * <pre>
   *索引列定义
   * </pre>
   *
   * <code>string indexColName = 6;</code>
   */
  String getIndexColName();
  /**
   * <pre>
   *索引列定义
   * </pre>
   *
   * <code>string indexColName = 6;</code>
   */
  ByteString
      getIndexColNameBytes();
}
