package net.bravatia.tams.common.es;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

import java.util.List;

/**
 * Read-only view shared by EsData and its builder. As a proto3 message, unset string fields read
 * as empty strings, isFast reads false, and action reads as the enum's zero value, create. Only
 * updateSet has a presence check; datas, at field 6, is empty rather than null when nothing was
 * added.
 */
public interface EsDataOrBuilder extends
    // @@protoc_insertion_point(interface_extends:net.bravatia.tams.common.es.EsData)
    MessageOrBuilder {
  
  /**
   * <pre>
   *索引名
   * </pre>
   *
   * <code>string index = 1;</code>
   */
  String getIndex();
  /**
   * <pre>
   *索引名
   * </pre>
   *
   * <code>string index = 1;</code>
   */
  ByteString
      getIndexBytes();

  /**
   * <pre>
   *是否快速处理
   * </pre>
   *
   * <code>bool isFast = 2;</code>
   */
  boolean getIsFast();

  /**
   * <pre>
   *操作类型
   * </pre>
   *
   * <code>.net.bravatia.tams.common.es.Action action = 3;</code>
   */
  int getActionValue();
  /**
   * <pre>
   *操作类型
   * </pre>
   *
   * <code>.net.bravatia.tams.common.es.Action action = 3;</code>
   */
  Action getAction();

  /**
   * <pre>
   *更新类型
   * </pre>
   *
   * <code>.net.bravatia.tams.common.es.UpdateSet updateSet = 4;</code>
   */
  boolean hasUpdateSet();
  /**
   * <pre>
   *更新类型
   * </pre>
   *
   * <code>.net.bravatia.tams.common.es.UpdateSet updateSet = 4;</code>
   */
  UpdateSet getUpdateSet();
  /**
   * <pre>
   *更新类型
   * </pre>
   *
   * <code>.net.bravatia.tams.common.es.UpdateSet updateSet = 4;</code>
   */
  UpdateSetOrBuilder getUpdateSetOrBuilder();

  /**
   * <pre>
   *插入数据集合
   * </pre>
   *
   * <code>repeated .net.bravatia.tams.common.es.EsObj datas = 6;</code>
   */
  List<EsObj> 
      getDatasList();
  /**
   * <pre>
   *插入数据集合
   * </pre>
   *
   * <code>repeated .net.bravatia.tams.common.es.EsObj datas = 6;</code>
   */
  EsObj getDatas(int index);
  /**
   * <pre>
   *插入数据集合
   * </pre>
   *
   * <code>repeated .net.bravatia.tams.common.es.EsObj datas = 6;</code>
   */
  int getDatasCount();
  /**
   * <pre>
   *插入数据集合
   * </pre>
   *
   * <code>repeated .net.bravatia.tams.common.es.EsObj datas = 6;</code>
   */
  List<? extends EsObjOrBuilder> 
      getDatasOrBuilderList();
  /**
   * <pre>
   *插入数据集合
   * </pre>
   *
   * <code>repeated .net.bravatia.tams.common.es.EsObj datas = 6;</code>
   */
  EsObjOrBuilder getDatasOrBuilder(
      int index);

  /**
   * <pre>
   *索引列定义
   * </pre>
   *
   * <code>string indexColName = 7;</code>
   */
  String getIndexColName();
  /**
   * <pre>
   *索引列定义
   * </pre>
   *
   * <code>string indexColName = 7;</code>
   */
  ByteString
      getIndexColNameBytes();

  /**
   * <pre>
   *docId
   * </pre>
   *
   * <code>string docId = 8;</code>
   */
  String getDocId();
  /**
   * <pre>
   *docId
   * </pre>
   *
   * <code>string docId = 8;</code>
   */
  ByteString
      getDocIdBytes();
}
