/*
 * Builds the protobuf file descriptor for the net.bravatia.tams.common.es messages once, when the
 * class loads, and exposes it with one descriptor and one field accessor table per message. The
 * static block parses descriptorData into a FileDescriptor, and the assigner callback stores it in
 * descriptor. Only after that can the message descriptors be looked up by position and paired with
 * accessor tables. The per-message fields are package-private, so classes in this package can read
 * them for reflective field access.
 */
package net.bravatia.tams.common.es;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;

public final class EsProto {
  /**
   * The private constructor blocks instantiation, since the class holds only static state.
   */
  private EsProto() {}
  /**
   * The body is empty, so calling this adds nothing to the given registry.
   */
  public static void registerAllExtensions(
      ExtensionRegistryLite registry) {
  }

  public static void registerAllExtensions(
      ExtensionRegistry registry) {
    // The cast selects the lite overload. Without it, this call would resolve to this same method
    // and recurse forever.
    registerAllExtensions(
        (ExtensionRegistryLite) registry);
  }
  /**
   * Each descriptor and accessor table pair below is assigned exactly once, in the static block,
   * in message order.
   */
  static final Descriptors.Descriptor
    internal_static_net_bravatia_tams_common_es_UpdateSet_descriptor;
  static final 
    GeneratedMessageV3.FieldAccessorTable
      internal_static_net_bravatia_tams_common_es_UpdateSet_fieldAccessorTable;
  static final Descriptors.Descriptor
    internal_static_net_bravatia_tams_common_es_RelaValue_descriptor;
  static final 
    GeneratedMessageV3.FieldAccessorTable
      internal_static_net_bravatia_tams_common_es_RelaValue_fieldAccessorTable;
  static final Descriptors.Descriptor
    internal_static_net_bravatia_tams_common_es_EsObj_descriptor;
  static final 
    GeneratedMessageV3.FieldAccessorTable
      internal_static_net_bravatia_tams_common_es_EsObj_fieldAccessorTable;
  /**
   * This entry type backs EsObj's source map and is nested inside EsObj rather than being a
   * top-level message.
   */
  static final Descriptors.Descriptor
    internal_static_net_bravatia_tams_common_es_EsObj_SourceEntry_descriptor;
  static final 
    GeneratedMessageV3.FieldAccessorTable
      internal_static_net_bravatia_tams_common_es_EsObj_SourceEntry_fieldAccessorTable;
  static final Descriptors.Descriptor
    internal_static_net_bravatia_tams_common_es_EsData_descriptor;
  static final 
    GeneratedMessageV3.FieldAccessorTable
      internal_static_net_bravatia_tams_common_es_EsData_fieldAccessorTable;
  static final Descriptors.Descriptor
    internal_static_net_bravatia_tams_common_es_OutEs_descriptor;
  static final 
    GeneratedMessageV3.FieldAccessorTable
      internal_static_net_bravatia_tams_common_es_OutEs_fieldAccessorTable;

  /**
   * The result is non-null for any caller outside class initialisation, because the static block
   * sets descriptor before anything else can run.
   */
  public static Descriptors.FileDescriptor
      getDescriptor() {
    return descriptor;
  }
  /**
   * This field is not final because it is assigned inside the assigner callback, not directly by
   * an initialiser.
   */
  private static  Descriptors.FileDescriptor
      descriptor;
  static {
    // Holds the serialized descriptor as concatenated string literals forming a single array
    // element, which internalBuildGeneratedFileFrom parses.
    String[] descriptorData = {
      "\n\rEsProto.proto\022\033net.bravatia.tams.common.es\"" +
      "H\n\tUpdateSet\022\013\n\003doc\030\001 \001(\010\022\016\n\006upsert\030\002 \001(" +
      "\010\022\016\n\006script\030\003 \001(\t\022\016\n\006params\030\004 \001(\t\")\n\tRel" +
      "aValue\022\014\n\004name\030\001 \001(\t\022\016\n\006parent\030\002 \001(\t\"\237\002\n" +
      "\005EsObj\022\n\n\002id\030\001 \001(\t\0229\n\tupdateSet\030\002 \001(\0132&." +
      "net.bravatia.tams.common.es.UpdateSet\022\017\n\007vers" +
      "ion\030\003 \001(\003\022>\n\006source\030\004 \003(\0132..net.bravatia.tams" +
      ".common.es.EsObj.SourceEntry\0229\n\trelaValue" +
      "\030\005 \001(\0132&.net.bravatia.tams.common.es.RelaValu" +
      "e\022\024\n\findexColName\030\006 \001(\t\032-\n\013SourceEntry\022\013" +
      "\n\003key\030\001 \001(\t\022\r\n\005value\030\002 \001(\t:\0028\001\"\357\001\n\006EsDat" +
      "a\022\r\n\005index\030\001 \001(\t\022\016\n\006isFast\030\002 \001(\010\0223\n\006acti" +
      "on\030\003 \001(\0162#.net.bravatia.tams.common.es.Action" +
      "\0229\n\tupdateSet\030\004 \001(\0132&.net.bravatia.tams.comm" +
      "on.es.UpdateSet\0221\n\005datas\030\006 \003(\0132\".net.bra" +
      "vatia.tams.common.es.EsObj\022\024\n\findexColName\030\007" +
      " \001(\t\022\r\n\005docId\030\010 \001(\t\"Q\n\005OutEs\022\022\n\nerrorVal" +
      "ue\030\002 \001(\005\022\021\n\terrorCode\030\003 \001(\t\022\021\n\terrorDesc" +
      "\030\004 \001(\t\022\016\n\006errMsg\030\005 \001(\t*7\n\006Action\022\n\n\006crea" +
      "te\020\000\022\t\n\005index\020\001\022\n\n\006update\020\002\022\n\n\006delete\020\003B" +
      "\013B\007EsProtoP\001b\006proto3"
    };
    // The callback receives the built root and stores it. Returning null means no extension
    // registry is supplied for reparsing options.
    Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
        new Descriptors.FileDescriptor.    InternalDescriptorAssigner() {
          public ExtensionRegistry assignDescriptors(
              Descriptors.FileDescriptor root) {
            descriptor = root;
            return null;
          }
        };
    // The descriptor is built with an empty dependency array, so it resolves no types from other
    // proto files.
    Descriptors.FileDescriptor
      .internalBuildGeneratedFileFrom(descriptorData,
        new Descriptors.FileDescriptor[] {
        }, assigner);
    // Indices 0 to 4 follow the order in which messages are declared in the descriptor, so
    // reordering those messages would shift every index here.
    internal_static_net_bravatia_tams_common_es_UpdateSet_descriptor =
      getDescriptor().getMessageTypes().get(0);
    // The names are property names used to find getX and setX accessors by reflection. They are
    // listed in declared field order.
    internal_static_net_bravatia_tams_common_es_UpdateSet_fieldAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
        internal_static_net_bravatia_tams_common_es_UpdateSet_descriptor,
        new String[] { "Doc", "Upsert", "Script", "Params", });
    internal_static_net_bravatia_tams_common_es_RelaValue_descriptor =
      getDescriptor().getMessageTypes().get(1);
    internal_static_net_bravatia_tams_common_es_RelaValue_fieldAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
        internal_static_net_bravatia_tams_common_es_RelaValue_descriptor,
        new String[] { "Name", "Parent", });
    internal_static_net_bravatia_tams_common_es_EsObj_descriptor =
      getDescriptor().getMessageTypes().get(2);
    internal_static_net_bravatia_tams_common_es_EsObj_fieldAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
        internal_static_net_bravatia_tams_common_es_EsObj_descriptor,
        new String[] { "Id", "UpdateSet", "Version", "Source", "RelaValue", "IndexColName", });
    // SourceEntry comes from EsObj's nested types, which is why the top-level index jumps from 2
    // for EsObj to 3 for EsData.
    internal_static_net_bravatia_tams_common_es_EsObj_SourceEntry_descriptor =
      internal_static_net_bravatia_tams_common_es_EsObj_descriptor.getNestedTypes().get(0);
    internal_static_net_bravatia_tams_common_es_EsObj_SourceEntry_fieldAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
        internal_static_net_bravatia_tams_common_es_EsObj_SourceEntry_descriptor,
        new String[] { "Key", "Value", });
    internal_static_net_bravatia_tams_common_es_EsData_descriptor =
      getDescriptor().getMessageTypes().get(3);
    // There is one name per declared field, in order, so seven names cover the fields numbered 1
    // to 4 and 6 to 8.
    internal_static_net_bravatia_tams_common_es_EsData_fieldAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
        internal_static_net_bravatia_tams_common_es_EsData_descriptor,
        new String[] { "Index", "IsFast", "Action", "UpdateSet", "Datas", "IndexColName", "DocId", });
    internal_static_net_bravatia_tams_common_es_OutEs_descriptor =
      getDescriptor().getMessageTypes().get(4);
    // OutEs is the fifth top-level message, and its four names follow its field order.
    internal_static_net_bravatia_tams_common_es_OutEs_fieldAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
        internal_static_net_bravatia_tams_common_es_OutEs_descriptor,
        new String[] { "ErrorValue", "ErrorCode", "ErrorDesc", "ErrMsg", });
  }

  // @@protoc_insertion_point(outer_class_scope)
}
