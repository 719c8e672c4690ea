/*
 * Holds the protobuf file descriptor for the SqsData message, built once by the static initializer
 * from a serialized descriptor. That block builds the file descriptor first and stores it through
 * the assigner. It then takes the first message type as SqsData's descriptor and binds its
 * fourteen fields into a FieldAccessorTable. Both results are kept in package-private static
 * fields, and the extension registration methods add nothing.
 */
package net.bravatia.tams.common.aws;

public final class AwsProto {
  private AwsProto() {}
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }

  /**
   * Casts to the Lite type so both overloads share one body, which registers no extensions.
   */
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistry registry) {
    registerAllExtensions(
        (com.google.protobuf.ExtensionRegistryLite) registry);
  }
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_net_bravatia_tams_common_aws_SqsData_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_net_bravatia_tams_common_aws_SqsData_fieldAccessorTable;

  public static com.google.protobuf.Descriptors.FileDescriptor
      getDescriptor() {
    return descriptor;
  }
  private static  com.google.protobuf.Descriptors.FileDescriptor
      descriptor;
  static {
    // The serialized descriptor is split across concatenated literals; any change to it must stay
    // in step with the accessor names listed below.
    String[] descriptorData = {
      "\n\016AwsProto.proto\022\034net.bravatia.tams.common.a" +
      "ws\"\274\002\n\007SqsData\022\021\n\tmessageId\030\001 \001(\t\022\025\n\rre" +
      "ceiptHandle\030\002 \001(\t\022\022\n\nproperties\030\003 \001(\t\022\025\n" +
      "\rsentTimestamp\030\004 \001(\004\022\024\n\freceiveCount\030\005 \001" +
      "(\005\022\030\n\020queueNameReceive\030\006 \001(\t\022\021\n\tqueueNam" +
      "e\030\007 \001(\t\022\022\n\nbucketName\030\010 \001(\t\022\r\n\005s3key\030\t \001" +
      "(\t\022\013\n\003msg\030\n \001(\t\022\r\n\005props\030\013 \001(\t\022\017\n\007contex" +
      "t\030\014 \001(\t\0228\n\010dataType\030\r \001(\0162&.net.bravatia.tam" +
      "s.common.aws.DataType\022\017\n\007version\030\016 \001(\t*0" +
      "\n\010DataType\022\007\n\003str\020\000\022\n\n\006base64\020\001\022\017\n\013input" +
      "Stream\020\002B\014B\010AwsProtoP\001b\006proto3"
    };
    com.google.protobuf.Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
        new com.google.protobuf.Descriptors.FileDescriptor.    InternalDescriptorAssigner
        () {
          // Storing the built root here is what makes getDescriptor non-null for the steps that
          // follow; returning null means no extension registry is needed.
          public com.google.protobuf.ExtensionRegistry assignDescriptors(com.google.protobuf.Descriptors.FileDescriptor root) {
      descriptor = root;
      return null;
          }
        };
    // The empty dependency array means the descriptor refers to no other proto file.
    com.google.protobuf.Descriptors.FileDescriptor
      .internalBuildGeneratedFileFrom(descriptorData,
        new com.google.protobuf.Descriptors.FileDescriptor[] {
        }, assigner);
    // Index 0 relies on SqsData being the first message declared in the serialized descriptor.
    internal_static_net_bravatia_tams_common_aws_SqsData_descriptor =
      getDescriptor().getMessageTypes().get(0);
    // Names follow field-number order, 1 through 14, and the table resolves accessors by these
    // spellings, so order and spelling must match the fields.
    internal_static_net_bravatia_tams_common_aws_SqsData_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_net_bravatia_tams_common_aws_SqsData_descriptor,
        new String[] { "MessageId", "ReceiptHandle", "Properties", "SentTimestamp", "ReceiveCount", "QueueNameReceive", "QueueName", "BucketName", "S3Key", "Msg", "Props", "Context", "DataType", "Version", });
  }


  // @@protoc_insertion_point(outer_class_scope)
}
