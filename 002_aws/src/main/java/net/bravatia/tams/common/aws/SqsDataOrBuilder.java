package net.bravatia.tams.common.aws;

/**
 * Read view shared by SqsData and its builder. In proto3, unset string fields read as an empty
 * string and unset numbers as zero, never null, so callers cannot tell "unset" apart from "empty".
 */
public interface SqsDataOrBuilder extends
    // @@protoc_insertion_point(interface_extends:net.bravatia.tams.common.aws.SqsData)
    com.google.protobuf.MessageOrBuilder {

  /**
   * <code>string messageId = 1;</code>
   * @return The messageId.
   */
  String getMessageId();
  /**
   * <code>string messageId = 1;</code>
   * @return The bytes for messageId.
   */
  com.google.protobuf.ByteString
      getMessageIdBytes();

  /**
   * <code>string receiptHandle = 2;</code>
   * @return The receiptHandle.
   */
  String getReceiptHandle();
  /**
   * <code>string receiptHandle = 2;</code>
   * @return The bytes for receiptHandle.
   */
  com.google.protobuf.ByteString
      getReceiptHandleBytes();

  /**
   * <code>string properties = 3;</code>
   * @return The properties.
   */
  String getProperties();
  /**
   * <code>string properties = 3;</code>
   * @return The bytes for properties.
   */
  com.google.protobuf.ByteString
      getPropertiesBytes();

  /**
   * <code>uint64 sentTimestamp = 4;</code>
   * @return The sentTimestamp.
   */
  long getSentTimestamp();

  /**
   * <code>int32 receiveCount = 5;</code>
   * @return The receiveCount.
   */
  int getReceiveCount();

  /**
   * <code>string queueNameReceive = 6;</code>
   * @return The queueNameReceive.
   */
  String getQueueNameReceive();
  /**
   * <code>string queueNameReceive = 6;</code>
   * @return The bytes for queueNameReceive.
   */
  com.google.protobuf.ByteString
      getQueueNameReceiveBytes();

  /**
   * <code>string queueName = 7;</code>
   * @return The queueName.
   */
  String getQueueName();
  /**
   * <code>string queueName = 7;</code>
   * @return The bytes for queueName.
   */
  com.google.protobuf.ByteString
      getQueueNameBytes();

  /**
   * <code>string bucketName = 8;</code>
   * @return The bucketName.
   */
  String getBucketName();
  /**
   * <code>string bucketName = 8;</code>
   * @return The bytes for bucketName.
   */
  com.google.protobuf.ByteString
      getBucketNameBytes();

  /**
   * <code>string s3key = 9;</code>
   * @return The s3key.
   */
  String getS3Key();
  /**
   * <code>string s3key = 9;</code>
   * @return The bytes for s3key.
   */
  com.google.protobuf.ByteString
      getS3KeyBytes();

  /**
   * <code>string msg = 10;</code>
   * @return The msg.
   */
  String getMsg();
  /**
   * <code>string msg = 10;</code>
   * @return The bytes for msg.
   */
  com.google.protobuf.ByteString
      getMsgBytes();

  /**
   * <code>string props = 11;</code>
   * @return The props.
   */
  String getProps();
  /**
   * <code>string props = 11;</code>
   * @return The bytes for props.
   */
  com.google.protobuf.ByteString
      getPropsBytes();

  /**
   * <code>string context = 12;</code>
   * @return The context.
   */
  String getContext();
  /**
   * <code>string context = 12;</code>
   * @return The bytes for context.
   */
  com.google.protobuf.ByteString
      getContextBytes();

  /**
   * <code>.net.bravatia.tams.common.aws.DataType dataType = 13;</code>
   * @return The enum numeric value on the wire for dataType.
   */
  int getDataTypeValue();
  /**
   * <code>.net.bravatia.tams.common.aws.DataType dataType = 13;</code>
   * @return The dataType.
   */
  DataType getDataType();

  /**
   * <code>string version = 14;</code>
   * @return The version.
   */
  String getVersion();
  /**
   * <code>string version = 14;</code>
   * @return The bytes for version.
   */
  com.google.protobuf.ByteString
      getVersionBytes();
}
