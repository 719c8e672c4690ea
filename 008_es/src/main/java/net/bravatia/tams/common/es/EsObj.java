/*
 * Holds one record as a protobuf message with six fields: a string id, an optional UpdateSet, an
 * int64 version, a string-to-string map named source, an optional RelaValue and a string
 * indexColName. The immutable EsObj is produced in one of two ways: the private parse constructor
 * decodes wire bytes for PARSER, or Builder.buildPartial copies the Builder's fields into a new
 * instance. Both classes keep strings as either String or ByteString and convert lazily, caching
 * the converted form. Serialization, size, equality and hashing skip values equal to their proto3
 * defaults, and submessages count only when non-null. Builder.buildPartial shares its source map
 * with the built message and freezes it, so later Builder writes copy the map first.
 */
package net.bravatia.tams.common.es;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MapEntry;
import com.google.protobuf.MapField;
import com.google.protobuf.Message;
import com.google.protobuf.Parser;
import com.google.protobuf.SingleFieldBuilderV3;
import com.google.protobuf.UnknownFieldSet;
import com.google.protobuf.WireFormat;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Protobuf type {@code net.bravatia.tams.common.es.EsObj}
 */
public final class EsObj extends GeneratedMessageV3 implements
        // @@protoc_insertion_point(message_implements:net.bravatia.tams.common.es.EsObj)
        EsObjOrBuilder {
    private static final long serialVersionUID = 0L;
    /**
     * Field presence in this message is tracked by null checks and default values, not by this
     * mask; Builder.buildPartial always stores 0 here.
     */
    private int bitField0_;

    // Use EsObj.newBuilder() to construct.
    private EsObj(GeneratedMessageV3.Builder<?> builder) {
        // The parent constructor only records the builder's bookkeeping; Builder.buildPartial
        // assigns every field of the new instance right after this returns.
        super(builder);
    }

    /**
     * Sets the proto3 defaults for the scalar and string fields. The message fields and source_
     * stay null, which their getters turn into default instances or an empty map. DEFAULT_INSTANCE
     * and the parse constructor both start from here.
     */
    private EsObj() {
        id_ = "";
        version_ = 0L;
        indexColName_ = "";
    }

    @Override
    public final UnknownFieldSet getUnknownFields() {
        return this.unknownFields;
    }

    /**
     * Decodes one message from the stream field by field until end of input or a terminating tag,
     * then freezes what it read. A field may repeat on the wire: strings and version keep the last
     * value, submessages merge into what was read before, and map entries accumulate.
     */
    private EsObj(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        this();
        // A null registry is rejected before any bytes are read, so a call with null never
        // consumes input.
        if (extensionRegistry == null) {
            throw new NullPointerException();
        }
        // Bit 0x08 records that source_ has already been created during this parse, so the map is
        // allocated on the first entry only and every later entry is added to the same map.
        int mutable_bitField0_ = 0;
        UnknownFieldSet.Builder unknownFields =
                UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            while (!done) {
                // Each tag is the field number shifted left by three bits, or-ed with the wire
                // type; readTag returns 0 at end of input, which ends the loop.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    // Tag 10 is (1 << 3) | 2, meaning field id with a length-delimited payload.
                    // readStringRequireUtf8 throws InvalidProtocolBufferException on invalid UTF-8
                    // instead of storing a malformed string.
                    case 10: {
                        String s = input.readStringRequireUtf8();

                        id_ = s;
                        break;
                    }
                    // Tag 18 is (2 << 3) | 2, the updateSet submessage. If updateSet already
                    // appeared earlier in the same input, the new occurrence is merged into the
                    // old one rather than replacing it.
                    case 18: {
                        UpdateSet.Builder subBuilder = null;
                        if (updateSet_ != null) {
                            subBuilder = updateSet_.toBuilder();
                        }
                        updateSet_ = input.readMessage(UpdateSet.parser(), extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom(updateSet_);
                            updateSet_ = subBuilder.buildPartial();
                        }

                        break;
                    }
                    // Tag 24 is (3 << 3) | 0, a varint; a later occurrence of version simply
                    // overwrites the earlier one.
                    case 24: {
                        version_ = input.readInt64();
                        break;
                    }
                    // Tag 34 is (4 << 3) | 2. Each map pair arrives as its own small key/value
                    // message. Because the pair is stored with put, a key repeated in the input
                    // keeps the value from its last occurrence.
                    case 34: {
                        if ((mutable_bitField0_ & 0x00000008) != 0x00000008) {
                            source_ = MapField.newMapField(
                                    SourceDefaultEntryHolder.defaultEntry);
                            mutable_bitField0_ |= 0x00000008;
                        }
                        MapEntry<String, String>
                                source__ = input.readMessage(
                                SourceDefaultEntryHolder.defaultEntry.getParserForType(), extensionRegistry);
                        source_.getMutableMap().put(
                                source__.getKey(), source__.getValue());
                        break;
                    }
                    // Tag 42 is (5 << 3) | 2, the relaValue submessage. Repeated occurrences are
                    // merged in the same way as updateSet.
                    case 42: {
                        RelaValue.Builder subBuilder = null;
                        if (relaValue_ != null) {
                            subBuilder = relaValue_.toBuilder();
                        }
                        relaValue_ = input.readMessage(RelaValue.parser(), extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom(relaValue_);
                            relaValue_ = subBuilder.buildPartial();
                        }

                        break;
                    }
                    // Tag 50 is (6 << 3) | 2, field indexColName, decoded with the same UTF-8
                    // check as id.
                    case 50: {
                        String s = input.readStringRequireUtf8();

                        indexColName_ = s;
                        break;
                    }
                    // Tags this message does not declare are kept in unknownFields so they survive
                    // a re-serialization. When parseUnknownFieldProto3 returns false, the loop
                    // stops.
                    default: {
                        if (!parseUnknownFieldProto3(
                                input, unknownFields, extensionRegistry, tag)) {
                            done = true;
                        }
                        break;
                    }
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // The partly filled message is attached to the exception, so a caller such as
            // Builder.mergeFrom can still recover the fields read before the failure.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            // Plain I/O errors are wrapped in the protobuf exception type so callers see one
            // exception type, with the partial message attached.
            throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
        } finally {
            // Runs on success and on failure, so even an unfinished message carries an immutable
            // unknown-field set.
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }

    public static final Descriptors.Descriptor
    getDescriptor() {
        return EsProto.internal_static_net_bravatia_tams_common_es_EsObj_descriptor;
    }

    /**
     * The reflection layer reaches map fields by number through this method; 4 (source) is the
     * only map field, and any other number is a programming error reported with a
     * RuntimeException.
     */
    @SuppressWarnings({"rawtypes"})
    @Override
    protected MapField internalGetMapField(
            int number) {
        switch (number) {
            case 4:
                return internalGetSource();
            default:
                throw new RuntimeException(
                        "Invalid map field number: " + number);
        }
    }

    @Override
    protected FieldAccessorTable
    internalGetFieldAccessorTable() {
        // Binds the shared descriptor-based accessor table to this class and its Builder on first
        // use; the reflective setField and getField paths depend on it.
        return EsProto.internal_static_net_bravatia_tams_common_es_EsObj_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        EsObj.class, Builder.class);
    }

    public static final int ID_FIELD_NUMBER = 1;
    /**
     * Holds either a String or a ByteString holding UTF-8 bytes. The getters below swap in
     * whichever form was last asked for, and volatile makes the swapped reference visible to other
     * threads.
     */
    private volatile Object id_;

    /**
     * <code>string id = 1;</code>
     *
     * @return The id.
     */
    @Override
    public String getId() {
        // After parsing, the field already holds a String, so this branch returns at once. A
        // ByteString arrives only from the Builder's setIdBytes; it is decoded once and the String
        // is cached for later calls.
        Object ref = id_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs =
                    (ByteString) ref;
            String s = bs.toStringUtf8();
            id_ = s;
            return s;
        }
    }

    /**
     * <code>string id = 1;</code>
     *
     * @return The bytes for id.
     */
    @Override
    public ByteString
    getIdBytes() {
        // The reverse conversion: a String is encoded to UTF-8 once and the ByteString is cached.
        // writeTo and getSerializedSize call this to test for emptiness, so after serializing, the
        // field holds bytes until getId is called again.
        Object ref = id_;
        if (ref instanceof String) {
            ByteString b =
                    ByteString.copyFromUtf8(
                            (String) ref);
            id_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    public static final int UPDATESET_FIELD_NUMBER = 2;
    /**
     * Null means updateSet is absent; hasUpdateSet reports that, and getUpdateSet returns the
     * shared default instance instead of null.
     */
    private UpdateSet updateSet_;

    /**
     * <pre>
     **保存时 更新映射
     * </pre>
     *
     * <code>.net.bravatia.tams.common.es.UpdateSet updateSet = 2;</code>
     *
     * @return Whether the updateSet field is set.
     */
    @Override
    public boolean hasUpdateSet() {
        return updateSet_ != null;
    }

    /**
     * <pre>
     **保存时 更新映射
     * </pre>
     *
     * <code>.net.bravatia.tams.common.es.UpdateSet updateSet = 2;</code>
     *
     * @return The updateSet.
     */
    @Override
    public UpdateSet getUpdateSet() {
        // Never returns null, so callers can read the fields of the result without a null check;
        // use hasUpdateSet to tell an absent value from an empty one.
        return updateSet_ == null ? UpdateSet.getDefaultInstance() : updateSet_;
    }

    /**
     * <pre>
     **保存时 更新映射
     * </pre>
     *
     * <code>.net.bravatia.tams.common.es.UpdateSet updateSet = 2;</code>
     */
    @Override
    public UpdateSetOrBuilder getUpdateSetOrBuilder() {
        return getUpdateSet();
    }

    public static final int VERSION_FIELD_NUMBER = 3;
    /**
     * Zero is both the default and the "absent" value: it is never written to the wire, and
     * Builder.mergeFrom does not copy it over a non-zero version.
     */
    private long version_;

    /**
     * <pre>
     **当前版本
     * </pre>
     *
     * <code>int64 version = 3;</code>
     *
     * @return The version.
     */
    @Override
    public long getVersion() {
        return version_;
    }

    public static final int SOURCE_FIELD_NUMBER = 4;

    /**
     * The nested class defers building the template entry until the source map is first used. The
     * template gives string types and empty-string defaults for key and value, and it serves for
     * parsing, serializing, size computation and the empty placeholder map.
     */
    private static final class SourceDefaultEntryHolder {
        static final MapEntry<
                String, String> defaultEntry =
                MapEntry.<String, String>newDefaultInstance(
                        EsProto.internal_static_net_bravatia_tams_common_es_EsObj_SourceEntry_descriptor,
                        WireFormat.FieldType.STRING,
                        "",
                        WireFormat.FieldType.STRING,
                        "");
    }

    /**
     * Stays null on a message whose input held no source entries; internalGetSource hides that
     * case behind an empty map.
     */
    private MapField<String, String> source_;

    private MapField<String, String>
    internalGetSource() {
        // Returns a shared empty map field instead of null, so every reader (count, contains,
        // equals, hashCode, writeTo) can treat an absent map as an empty one.
        if (source_ == null) {
            return MapField.emptyMapField(
                    SourceDefaultEntryHolder.defaultEntry);
        }
        return source_;
    }

    @Override
    public int getSourceCount() {
        return internalGetSource().getMap().size();
    }

    /**
     * <pre>
     **实体类
     * </pre>
     *
     * <code>map&lt;string, string&gt; source = 4;</code>
     */

    @Override
    public boolean containsSource(
            String key) {
        // Keys are never null in this map, so a null lookup is refused with NullPointerException
        // instead of returning false.
        if (key == null) {
            throw new NullPointerException();
        }
        return internalGetSource().getMap().containsKey(key);
    }

    /**
     * Use {@link #getSourceMap()} instead.
     */
    @Deprecated
    @Override
    public java.util.Map<String, String> getSource() {
        // Kept as an alias of getSourceMap; both return the same view.
        return getSourceMap();
    }

    /**
     * <pre>
     **实体类
     * </pre>
     *
     * <code>map&lt;string, string&gt; source = 4;</code>
     */
    @Override

    public java.util.Map<String, String> getSourceMap() {
        return internalGetSource().getMap();
    }

    /**
     * <pre>
     **实体类
     * </pre>
     *
     * <code>map&lt;string, string&gt; source = 4;</code>
     */
    @Override

    public String getSourceOrDefault(
            String key,
            String defaultValue) {
        if (key == null) {
            throw new NullPointerException();
        }
        java.util.Map<String, String> map =
                internalGetSource().getMap();
        // Values in the map are never null, since the Builder's putSource rejects null values. The
        // default is therefore returned only when the key is absent. For example, {"a":"1"} with
        // key "b" and default "x" gives "x".
        return map.containsKey(key) ? map.get(key) : defaultValue;
    }

    /**
     * <pre>
     **实体类
     * </pre>
     *
     * <code>map&lt;string, string&gt; source = 4;</code>
     */
    @Override

    public String getSourceOrThrow(
            String key) {
        if (key == null) {
            throw new NullPointerException();
        }
        java.util.Map<String, String> map =
                internalGetSource().getMap();
        if (!map.containsKey(key)) {
            // An absent key throws IllegalArgumentException rather than returning null or a
            // default.
            throw new IllegalArgumentException();
        }
        return map.get(key);
    }

    public static final int RELAVALUE_FIELD_NUMBER = 5;
    /**
     * Null means relaValue is absent, with the same presence rules as updateSet.
     */
    private RelaValue relaValue_;

    /**
     * <pre>
     *如果是关联表，关联字段值
     * </pre>
     *
     * <code>.net.bravatia.tams.common.es.RelaValue relaValue = 5;</code>
     *
     * @return Whether the relaValue field is set.
     */
    @Override
    public boolean hasRelaValue() {
        return relaValue_ != null;
    }

    /**
     * <pre>
     *如果是关联表，关联字段值
     * </pre>
     *
     * <code>.net.bravatia.tams.common.es.RelaValue relaValue = 5;</code>
     *
     * @return The relaValue.
     */
    @Override
    public RelaValue getRelaValue() {
        return relaValue_ == null ? RelaValue.getDefaultInstance() : relaValue_;
    }

    /**
     * <pre>
     *如果是关联表，关联字段值
     * </pre>
     *
     * <code>.net.bravatia.tams.common.es.RelaValue relaValue = 5;</code>
     */
    @Override
    public RelaValueOrBuilder getRelaValueOrBuilder() {
        return getRelaValue();
    }

    public static final int INDEXCOLNAME_FIELD_NUMBER = 6;
    /**
     * Uses the same String-or-ByteString caching as id_, with the same volatile visibility.
     */
    private volatile Object indexColName_;

    /**
     * <pre>
     *配置文件中配置了都字段，名称只由一个
     * </pre>
     *
     * <code>string indexColName = 6;</code>
     *
     * @return The indexColName.
     */
    @Override
    public String getIndexColName() {
        Object ref = indexColName_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs =
                    (ByteString) ref;
            String s = bs.toStringUtf8();
            indexColName_ = s;
            return s;
        }
    }

    /**
     * <pre>
     *配置文件中配置了都字段，名称只由一个
     * </pre>
     *
     * <code>string indexColName = 6;</code>
     *
     * @return The bytes for indexColName.
     */
    @Override
    public ByteString
    getIndexColNameBytes() {
        Object ref = indexColName_;
        if (ref instanceof String) {
            ByteString b =
                    ByteString.copyFromUtf8(
                            (String) ref);
            indexColName_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    /**
     * -1 means not yet computed, 1 means initialized and 0 means not initialized.
     */
    private byte memoizedIsInitialized = -1;

    @Override
    public final boolean isInitialized() {
        // The message declares no required fields, so the check has nothing to verify: the first
        // call stores 1 and every later call returns true from the memo.
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) return true;
        if (isInitialized == 0) return false;

        memoizedIsInitialized = 1;
        return true;
    }

    /**
     * Writes the fields in ascending field-number order and skips each proto3 default. For
     * example, a message with id "" and version 0 writes nothing for fields 1 and 3. Unknown
     * fields kept from parsing are written last. getSerializedSize must count exactly the same
     * items.
     */
    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
        if (!getIdBytes().isEmpty()) {
            // The raw id_ object is passed on so that a cached ByteString is written without
            // re-encoding.
            GeneratedMessageV3.writeString(output, 1, id_);
        }
        if (updateSet_ != null) {
            output.writeMessage(2, getUpdateSet());
        }
        if (version_ != 0L) {
            output.writeInt64(3, version_);
        }
        // Writes each map pair as a separate field-4 submessage of key and value. An empty map
        // writes nothing.
        GeneratedMessageV3
                .serializeStringMapTo(
                        output,
                        internalGetSource(),
                        SourceDefaultEntryHolder.defaultEntry,
                        4);
        if (relaValue_ != null) {
            output.writeMessage(5, getRelaValue());
        }
        if (!getIndexColNameBytes().isEmpty()) {
            GeneratedMessageV3.writeString(output, 6, indexColName_);
        }
        unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // memoizedSize is -1 until the first computation. The message is immutable, so the cached
        // size stays valid afterwards.
        int size = memoizedSize;
        if (size != -1) return size;

        size = 0;
        if (!getIdBytes().isEmpty()) {
            size += GeneratedMessageV3.computeStringSize(1, id_);
        }
        if (updateSet_ != null) {
            size += CodedOutputStream
                    .computeMessageSize(2, getUpdateSet());
        }
        if (version_ != 0L) {
            size += CodedOutputStream
                    .computeInt64Size(3, version_);
        }
        // Each pair is wrapped in a throwaway entry message only to measure it. This mirrors the
        // per-entry encoding in writeTo, so the computed size matches the bytes written.
        for (java.util.Map.Entry<String, String> entry
                : internalGetSource().getMap().entrySet()) {
            MapEntry<String, String>
                    source__ = SourceDefaultEntryHolder.defaultEntry.newBuilderForType()
                    .setKey(entry.getKey())
                    .setValue(entry.getValue())
                    .build();
            size += CodedOutputStream.computeMessageSize(4, source__);
        }
        if (relaValue_ != null) {
            size += CodedOutputStream
                    .computeMessageSize(5, getRelaValue());
        }
        if (!getIndexColNameBytes().isEmpty()) {
            size += GeneratedMessageV3.computeStringSize(6, indexColName_);
        }
        size += unknownFields.getSerializedSize();
        memoizedSize = size;
        return size;
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        // Objects of another type are handed to the superclass comparison.
        if (!(obj instanceof EsObj)) {
            return super.equals(obj);
        }
        EsObj other = (EsObj) obj;

        boolean result = true;
        // Strings are compared by value, so an empty id and an id that never appeared on the wire
        // compare equal.
        result = result && getId()
                .equals(other.getId());
        // Presence is compared first. A message whose updateSet is set to an empty UpdateSet is
        // not equal to one where updateSet is null, even though both getters return equal values.
        result = result && (hasUpdateSet() == other.hasUpdateSet());
        if (hasUpdateSet()) {
            result = result && getUpdateSet()
                    .equals(other.getUpdateSet());
        }
        result = result && (getVersion()
                == other.getVersion());
        // Map fields compare by contents; an empty map and an absent one compare equal, since both
        // come through internalGetSource.
        result = result && internalGetSource().equals(
                other.internalGetSource());
        result = result && (hasRelaValue() == other.hasRelaValue());
        if (hasRelaValue()) {
            result = result && getRelaValue()
                    .equals(other.getRelaValue());
        }
        result = result && getIndexColName()
                .equals(other.getIndexColName());
        // Unknown fields take part in equality, so two messages that differ only in undeclared
        // wire data are not equal.
        result = result && unknownFields.equals(other.unknownFields);
        return result;
    }

    @Override
    public int hashCode() {
        // Zero marks "not yet computed"; the immutable message computes its hash once and caches
        // it.
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        int hash = 41;
        // Mixes in the descriptor and then each field's number and value hash, using the
        // multipliers 37 and 53. Message fields and the map contribute only when present or
        // non-empty, matching what equals compares, so equal messages always hash the same.
        hash = (19 * hash) + getDescriptor().hashCode();
        hash = (37 * hash) + ID_FIELD_NUMBER;
        hash = (53 * hash) + getId().hashCode();
        if (hasUpdateSet()) {
            hash = (37 * hash) + UPDATESET_FIELD_NUMBER;
            hash = (53 * hash) + getUpdateSet().hashCode();
        }
        hash = (37 * hash) + VERSION_FIELD_NUMBER;
        hash = (53 * hash) + Internal.hashLong(
                getVersion());
        if (!internalGetSource().getMap().isEmpty()) {
            hash = (37 * hash) + SOURCE_FIELD_NUMBER;
            hash = (53 * hash) + internalGetSource().hashCode();
        }
        if (hasRelaValue()) {
            hash = (37 * hash) + RELAVALUE_FIELD_NUMBER;
            hash = (53 * hash) + getRelaValue().hashCode();
        }
        hash = (37 * hash) + INDEXCOLNAME_FIELD_NUMBER;
        hash = (53 * hash) + getIndexColName().hashCode();
        hash = (29 * hash) + unknownFields.hashCode();
        memoizedHashCode = hash;
        return hash;
    }

    /**
     * Every parseFrom and parseDelimitedFrom variant hands off to PARSER, which runs the decoding
     * constructor and rejects an uninitialized result.
     */
    public static EsObj parseFrom(
            ByteBuffer data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static EsObj parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static EsObj parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static EsObj parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static EsObj parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static EsObj parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    /**
     * The stream variants report read failures as IOException rather than only as
     * InvalidProtocolBufferException.
     */
    public static EsObj parseFrom(InputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }

    public static EsObj parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    /**
     * Reads a varint length prefix first and then exactly that many bytes, so several messages can
     * follow one another on one stream.
     */
    public static EsObj parseDelimitedFrom(InputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input);
    }

    public static EsObj parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }

    public static EsObj parseFrom(
            CodedInputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }

    public static EsObj parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public Builder newBuilderForType() {
        return newBuilder();
    }

    public static Builder newBuilder() {
        // Starts from the default instance, which in toBuilder gives a fresh empty Builder without
        // merging anything.
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static Builder newBuilder(EsObj prototype) {
        // Copies every non-default field of the prototype into a new Builder.
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    @Override
    public Builder toBuilder() {
        // The default instance has nothing to copy, so the merge is skipped for it.
        return this == DEFAULT_INSTANCE
                ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override
    protected Builder newBuilderForType(
            BuilderParent parent) {
        // Used when this message is nested inside another builder; the parent is told when this
        // builder changes.
        Builder builder = new Builder(parent);
        return builder;
    }

    /**
     * Protobuf type {@code net.bravatia.tams.common.es.EsObj}
     */
    public static final class Builder extends
            GeneratedMessageV3.Builder<Builder> implements
            // @@protoc_insertion_point(builder_implements:net.bravatia.tams.common.es.EsObj)
            EsObjOrBuilder {
        /**
         * Not read or set by any Builder method shown; field state lives in the fields below.
         */
        private int bitField0_;

        public static final Descriptors.Descriptor
        getDescriptor() {
            return EsProto.internal_static_net_bravatia_tams_common_es_EsObj_descriptor;
        }

        @SuppressWarnings({"rawtypes"})
        @Override
        protected MapField internalGetMapField(
                int number) {
            switch (number) {
                case 4:
                    return internalGetSource();
                default:
                    throw new RuntimeException(
                            "Invalid map field number: " + number);
            }
        }

        @SuppressWarnings({"rawtypes"})
        @Override
        protected MapField internalGetMutableMapField(
                int number) {
            // Reflective writes to field 4 go through internalGetMutableSource, so they get the
            // same copy-on-write handling as putSource.
            switch (number) {
                case 4:
                    return internalGetMutableSource();
                default:
                    throw new RuntimeException(
                            "Invalid map field number: " + number);
            }
        }

        protected FieldAccessorTable
        internalGetFieldAccessorTable() {
            return EsProto.internal_static_net_bravatia_tams_common_es_EsObj_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            EsObj.class, Builder.class);
        }

        // Construct using net.bravatia.tams.common.es.EsObj.newBuilder()
        private Builder() {
            maybeForceBuilderInitialization();
        }

        private Builder(
                BuilderParent parent) {
            super(parent);
            maybeForceBuilderInitialization();
        }

        private void maybeForceBuilderInitialization() {
            if (EsObj.alwaysUseFieldBuilders) {
            }
        }

        @Override
        public Builder clear() {
            // Restores every field to its default. The lazily created submessage builders are
            // dropped along with their values, so a later getUpdateSetBuilder or
            // getRelaValueBuilder starts from a default instance.
            super.clear();
            id_ = "";

            if (updateSetBuilder_ == null) {
                updateSet_ = null;
            } else {
                updateSet_ = null;
                updateSetBuilder_ = null;
            }
            version_ = 0L;

            // Goes through the mutable accessor, so a map that is frozen and shared with a built
            // message is copied rather than emptied in place.
            internalGetMutableSource().clear();
            if (relaValueBuilder_ == null) {
                relaValue_ = null;
            } else {
                relaValue_ = null;
                relaValueBuilder_ = null;
            }
            indexColName_ = "";

            return this;
        }

        @Override
        public Descriptors.Descriptor
        getDescriptorForType() {
            return EsProto.internal_static_net_bravatia_tams_common_es_EsObj_descriptor;
        }

        @Override
        public EsObj getDefaultInstanceForType() {
            return EsObj.getDefaultInstance();
        }

        @Override
        public EsObj build() {
            // Never throws in practice, because isInitialized is always true for this message.
            EsObj result = buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        @Override
        public EsObj buildPartial() {
            // Copies field references into a new message without running any initialization check.
            // A submessage held in a field builder is built at this point.
            EsObj result = new EsObj(this);
            int from_bitField0_ = bitField0_;
            int to_bitField0_ = 0;
            result.id_ = id_;
            if (updateSetBuilder_ == null) {
                result.updateSet_ = updateSet_;
            } else {
                result.updateSet_ = updateSetBuilder_.build();
            }
            result.version_ = version_;
            // The built message shares the Builder's map object, and the map is then frozen. The
            // next Builder write sees it is immutable and copies it first, so the built message
            // never changes afterwards.
            result.source_ = internalGetSource();
            result.source_.makeImmutable();
            if (relaValueBuilder_ == null) {
                result.relaValue_ = relaValue_;
            } else {
                result.relaValue_ = relaValueBuilder_.build();
            }
            result.indexColName_ = indexColName_;
            result.bitField0_ = to_bitField0_;
            // Tells the base builder a message was built, so later changes are reported to a
            // parent builder again.
            onBuilt();
            return result;
        }

        @Override
        public Builder clone() {
            return super.clone();
        }

        @Override
        public Builder setField(
                Descriptors.FieldDescriptor field,
                Object value) {
            // The reflective mutators below only narrow the return type to Builder for chaining;
            // the base class does the work.
            return super.setField(field, value);
        }

        @Override
        public Builder clearField(
                Descriptors.FieldDescriptor field) {
            return super.clearField(field);
        }

        @Override
        public Builder clearOneof(
                Descriptors.OneofDescriptor oneof) {
            return super.clearOneof(oneof);
        }

        @Override
        public Builder setRepeatedField(
                Descriptors.FieldDescriptor field,
                int index, Object value) {
            return super.setRepeatedField(field, index, value);
        }

        @Override
        public Builder addRepeatedField(
                Descriptors.FieldDescriptor field,
                Object value) {
            return super.addRepeatedField(field, value);
        }

        @Override
        public Builder mergeFrom(Message other) {
            // Messages of this exact type take the typed merge below; any other message is merged
            // field by field through reflection.
            if (other instanceof EsObj) {
                return mergeFrom((EsObj) other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        public Builder mergeFrom(EsObj other) {
            // Merging the default instance changes nothing, so the call returns early.
            if (other == EsObj.getDefaultInstance()) {
                return this;
            }
            // Proto3 merge rules: only non-default values overwrite. An empty id in other leaves
            // this Builder's id as it was.
            if (!other.getId().isEmpty()) {
                id_ = other.id_;
                onChanged();
            }
            // Submessages merge recursively instead of replacing, so fields set only in this
            // Builder's updateSet survive.
            if (other.hasUpdateSet()) {
                mergeUpdateSet(other.getUpdateSet());
            }
            // For example, a Builder with version 5 merged with a message whose version is 0 keeps
            // 5, while a version of 7 replaces 5 with 7.
            if (other.getVersion() != 0L) {
                setVersion(other.getVersion());
            }
            // Adds all of other's pairs; keys present in both take other's value.
            internalGetMutableSource().mergeFrom(
                    other.internalGetSource());
            if (other.hasRelaValue()) {
                mergeRelaValue(other.getRelaValue());
            }
            if (!other.getIndexColName().isEmpty()) {
                indexColName_ = other.indexColName_;
                onChanged();
            }
            // Unknown fields from other are merged in, so fields that this code does not declare
            // also survive the merge.
            this.mergeUnknownFields(other.unknownFields);
            onChanged();
            return this;
        }

        @Override
        public final boolean isInitialized() {
            return true;
        }

        @Override
        public Builder mergeFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            EsObj parsedMessage = null;
            try {
                // Parses into a fresh message and merges it. If parsing fails, the finally block
                // still merges the partial message taken from the exception before the error is
                // rethrown, so the Builder keeps whatever was read.
                parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                parsedMessage = (EsObj) e.getUnfinishedMessage();
                // Rethrows the underlying IOException when the protobuf exception wraps one, so
                // callers see the original I/O failure.
                throw e.unwrapIOException();
            } finally {
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
            }
            return this;
        }

        /**
         * Holds either a String or a ByteString, the same as the message field, but without
         * volatile, since a Builder is not shared between threads.
         */
        private Object id_ = "";

        /**
         * <code>string id = 1;</code>
         *
         * @return The id.
         */
        @Override
        public String getId() {
            Object ref = id_;
            if (!(ref instanceof String)) {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                id_ = s;
                return s;
            } else {
                return (String) ref;
            }
        }

        /**
         * <code>string id = 1;</code>
         *
         * @return The bytes for id.
         */
        @Override
        public ByteString
        getIdBytes() {
            Object ref = id_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                id_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        /**
         * <code>string id = 1;</code>
         *
         * @param value The id to set.
         * @return This builder for chaining.
         */
        public Builder setId(
                String value) {
            // Null is rejected; clearId is the way to reset the field to empty.
            if (value == null) {
                throw new NullPointerException();
            }

            id_ = value;
            onChanged();
            return this;
        }

        /**
         * <code>string id = 1;</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearId() {

            // The default instance's id is always the empty string, so this resets the field to
            // "".
            id_ = getDefaultInstance().getId();
            onChanged();
            return this;
        }

        /**
         * <code>string id = 1;</code>
         *
         * @param value The bytes for id to set.
         * @return This builder for chaining.
         */
        public Builder setIdBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            // Invalid UTF-8 is rejected here, so writeTo never emits a string field that fails the
            // UTF-8 check when parsed.
            checkByteStringIsUtf8(value);

            id_ = value;
            onChanged();
            return this;
        }

        /**
         * At most one of the two holds the value. updateSet_ is used until
         * getUpdateSetFieldBuilder creates updateSetBuilder_, which takes the value over and sets
         * updateSet_ to null.
         */
        private UpdateSet updateSet_;
        private SingleFieldBuilderV3<
                UpdateSet, UpdateSet.Builder, UpdateSetOrBuilder> updateSetBuilder_;

        /**
         * <pre>
         **保存时 更新映射
         * </pre>
         *
         * <code>.net.bravatia.tams.common.es.UpdateSet updateSet = 2;</code>
         *
         * @return Whether the updateSet field is set.
         */
        @Override
        public boolean hasUpdateSet() {
            // Presence has to check both places, because after getUpdateSetBuilder the value lives
            // only in the field builder.
            return updateSetBuilder_ != null || updateSet_ != null;
        }

        /**
         * <pre>
         **保存时 更新映射
         * </pre>
         *
         * <code>.net.bravatia.tams.common.es.UpdateSet updateSet = 2;</code>
         *
         * @return The updateSet.
         */
        @Override
        public UpdateSet getUpdateSet() {
            if (updateSetBuilder_ == null) {
                return updateSet_ == null ? UpdateSet.getDefaultInstance() : updateSet_;
            } else {
                return updateSetBuilder_.getMessage();
            }
        }

        /**
         * <pre>
         **保存时 更新映射
         * </pre>
         *
         * <code>.net.bravatia.tams.common.es.UpdateSet updateSet = 2;</code>
         */
        public Builder setUpdateSet(UpdateSet value) {
            // A null value is refused only on the plain path; when a field builder exists, the
            // value is handed to it instead.
            if (updateSetBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                updateSet_ = value;
                onChanged();
            } else {
                updateSetBuilder_.setMessage(value);
            }

            return this;
        }

        /**
         * <pre>
         **保存时 更新映射
         * </pre>
         *
         * <code>.net.bravatia.tams.common.es.UpdateSet updateSet = 2;</code>
         */
        public Builder setUpdateSet(
                UpdateSet.Builder builderForValue) {
            if (updateSetBuilder_ == null) {
                // Builds the given builder right away, so later changes to that builder do not
                // affect this field.
                updateSet_ = builderForValue.build();
                onChanged();
            } else {
                updateSetBuilder_.setMessage(builderForValue.build());
            }

            return this;
        }

        /**
         * <pre>
         **保存时 更新映射
         * </pre>
         *
         * <code>.net.bravatia.tams.common.es.UpdateSet updateSet = 2;</code>
         */
        public Builder mergeUpdateSet(UpdateSet value) {
            // Merges into an existing value field by field. For example, if the current value has
            // one field set and the merged value has another, the result has both. With no current
            // value, the given one is stored as it is.
            if (updateSetBuilder_ == null) {
                if (updateSet_ != null) {
                    updateSet_ =
                            UpdateSet.newBuilder(updateSet_).mergeFrom(value).buildPartial();
                } else {
                    updateSet_ = value;
                }
                onChanged();
            } else {
                updateSetBuilder_.mergeFrom(value);
            }

            return this;
        }

        /**
         * <pre>
         **保存时 更新映射
         * </pre>
         *
         * <code>.net.bravatia.tams.common.es.UpdateSet updateSet = 2;</code>
         */
        public Builder clearUpdateSet() {
            // Drops both the plain value and any field builder, so the next getUpdateSetBuilder
            // starts from a default instance.
            if (updateSetBuilder_ == null) {
                updateSet_ = null;
                onChanged();
            } else {
                updateSet_ = null;
                updateSetBuilder_ = null;
            }

            return this;
        }

        /**
         * <pre>
         **保存时 更新映射
         * </pre>
         *
         * <code>.net.bravatia.tams.common.es.UpdateSet updateSet = 2;</code>
         */
        public UpdateSet.Builder getUpdateSetBuilder() {

            // Marks this Builder changed before giving out the nested builder, since the caller
            // may edit through it directly.
            onChanged();
            return getUpdateSetFieldBuilder().getBuilder();
        }

        /**
         * <pre>
         **保存时 更新映射
         * </pre>
         *
         * <code>.net.bravatia.tams.common.es.UpdateSet updateSet = 2;</code>
         */
        @Override
        public UpdateSetOrBuilder getUpdateSetOrBuilder() {
            // Returns the live nested builder's view when one exists, so the result reflects edits
            // made through getUpdateSetBuilder.
            if (updateSetBuilder_ != null) {
                return updateSetBuilder_.getMessageOrBuilder();
            } else {
                return updateSet_ == null ?
                        UpdateSet.getDefaultInstance() : updateSet_;
            }
        }

        /**
         * <pre>
         **保存时 更新映射
         * </pre>
         *
         * <code>.net.bravatia.tams.common.es.UpdateSet updateSet = 2;</code>
         */
        private SingleFieldBuilderV3<
                UpdateSet, UpdateSet.Builder, UpdateSetOrBuilder>
        getUpdateSetFieldBuilder() {
            // On first use, the current value (or the default instance) is moved into a new field
            // builder that is linked to this Builder as its parent, and updateSet_ is set to null
            // so the value has only one owner.
            if (updateSetBuilder_ == null) {
                updateSetBuilder_ = new SingleFieldBuilderV3<
                        UpdateSet, UpdateSet.Builder, UpdateSetOrBuilder>(
                        getUpdateSet(),
                        getParentForChildren(),
                        isClean());
                updateSet_ = null;
            }
            return updateSetBuilder_;
        }

        private long version_;

        /**
         * <pre>
         **当前版本
         * </pre>
         *
         * <code>int64 version = 3;</code>
         *
         * @return The version.
         */
        @Override
        public long getVersion() {
            return version_;
        }

        /**
         * <pre>
         **当前版本
         * </pre>
         *
         * <code>int64 version = 3;</code>
         *
         * @param value The version to set.
         * @return This builder for chaining.
         */
        public Builder setVersion(long value) {

            // Any long is accepted; 0 makes the field absent on the wire.
            version_ = value;
            onChanged();
            return this;
        }

        /**
         * <pre>
         **当前版本
         * </pre>
         *
         * <code>int64 version = 3;</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearVersion() {

            version_ = 0L;
            onChanged();
            return this;
        }

        /**
         * Null until the first write or merge; a non-null map may be frozen while it is shared
         * with a message built by buildPartial.
         */
        private MapField<
                String, String> source_;

        private MapField<String, String>
        internalGetSource() {
            if (source_ == null) {
                return MapField.emptyMapField(
                        SourceDefaultEntryHolder.defaultEntry);
            }
            return source_;
        }

        /**
         * Each write path goes through here. It marks the Builder changed, creates the map on
         * first use, and copies a map that buildPartial has frozen, so the built message is not
         * affected.
         */
        private MapField<String, String>
        internalGetMutableSource() {
            onChanged();
            if (source_ == null) {
                source_ = MapField.newMapField(
                        SourceDefaultEntryHolder.defaultEntry);
            }
            if (!source_.isMutable()) {
                source_ = source_.copy();
            }
            return source_;
        }

        @Override
        public int getSourceCount() {
            return internalGetSource().getMap().size();
        }

        /**
         * <pre>
         **实体类
         * </pre>
         *
         * <code>map&lt;string, string&gt; source = 4;</code>
         */

        @Override
        public boolean containsSource(
                String key) {
            if (key == null) {
                throw new NullPointerException();
            }
            return internalGetSource().getMap().containsKey(key);
        }

        /**
         * Use {@link #getSourceMap()} instead.
         */
        @Deprecated
        @Override
        public java.util.Map<String, String> getSource() {
            return getSourceMap();
        }

        /**
         * <pre>
         **实体类
         * </pre>
         *
         * <code>map&lt;string, string&gt; source = 4;</code>
         */
        @Override

        public java.util.Map<String, String> getSourceMap() {
            return internalGetSource().getMap();
        }

        /**
         * <pre>
         **实体类
         * </pre>
         *
         * <code>map&lt;string, string&gt; source = 4;</code>
         */
        @Override

        public String getSourceOrDefault(
                String key,
                String defaultValue) {
            if (key == null) {
                throw new NullPointerException();
            }
            java.util.Map<String, String> map =
                    internalGetSource().getMap();
            return map.containsKey(key) ? map.get(key) : defaultValue;
        }

        /**
         * <pre>
         **实体类
         * </pre>
         *
         * <code>map&lt;string, string&gt; source = 4;</code>
         */
        @Override

        public String getSourceOrThrow(
                String key) {
            if (key == null) {
                throw new NullPointerException();
            }
            java.util.Map<String, String> map =
                    internalGetSource().getMap();
            if (!map.containsKey(key)) {
                throw new IllegalArgumentException();
            }
            return map.get(key);
        }

        /**
         * Empties the map in place, after copying it if it was shared with a built message.
         */
        public Builder clearSource() {
            internalGetMutableSource().getMutableMap()
                    .clear();
            return this;
        }

        /**
         * <pre>
         **实体类
         * </pre>
         *
         * <code>map&lt;string, string&gt; source = 4;</code>
         */

        public Builder removeSource(
                String key) {
            // Removing a key that is not present leaves the map unchanged.
            if (key == null) {
                throw new NullPointerException();
            }
            internalGetMutableSource().getMutableMap()
                    .remove(key);
            return this;
        }

        /**
         * Use alternate mutation accessors instead.
         */
        @Deprecated
        public java.util.Map<String, String>
        getMutableSource() {
            // Gives direct access to the writable map; writes through it bypass the null checks
            // that putSource performs.
            return internalGetMutableSource().getMutableMap();
        }

        /**
         * <pre>
         **实体类
         * </pre>
         *
         * <code>map&lt;string, string&gt; source = 4;</code>
         */
        public Builder putSource(
                String key,
                String value) {
            // Keys and values must be non-null; an existing key is overwritten.
            if (key == null) {
                throw new NullPointerException();
            }
            if (value == null) {
                throw new NullPointerException();
            }
            internalGetMutableSource().getMutableMap()
                    .put(key, value);
            return this;
        }

        /**
         * <pre>
         **实体类
         * </pre>
         *
         * <code>map&lt;string, string&gt; source = 4;</code>
         */

        public Builder putAllSource(
                java.util.Map<String, String> values) {
            // Copies every pair of values into the map, overwriting keys that are already present.
            internalGetMutableSource().getMutableMap()
                    .putAll(values);
            return this;
        }

        /**
         * Holds the value in one of the two places, under the same rules as updateSet_ and
         * updateSetBuilder_.
         */
        private RelaValue relaValue_;
        private SingleFieldBuilderV3<
                RelaValue, RelaValue.Builder, RelaValueOrBuilder> relaValueBuilder_;

        /**
         * <pre>
         *如果是关联表，关联字段值
         * </pre>
         *
         * <code>.net.bravatia.tams.common.es.RelaValue relaValue = 5;</code>
         *
         * @return Whether the relaValue field is set.
         */
        @Override
        public boolean hasRelaValue() {
            // Checks both holders, as hasUpdateSet does.
            return relaValueBuilder_ != null || relaValue_ != null;
        }

        /**
         * <pre>
         *如果是关联表，关联字段值
         * </pre>
         *
         * <code>.net.bravatia.tams.common.es.RelaValue relaValue = 5;</code>
         *
         * @return The relaValue.
         */
        @Override
        public RelaValue getRelaValue() {
            if (relaValueBuilder_ == null) {
                return relaValue_ == null ? RelaValue.getDefaultInstance() : relaValue_;
            } else {
                return relaValueBuilder_.getMessage();
            }
        }

        /**
         * <pre>
         *如果是关联表，关联字段值
         * </pre>
         *
         * <code>.net.bravatia.tams.common.es.RelaValue relaValue = 5;</code>
         */
        public Builder setRelaValue(RelaValue value) {
            // A null value is refused only when no field builder exists yet.
            if (relaValueBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                relaValue_ = value;
                onChanged();
            } else {
                relaValueBuilder_.setMessage(value);
            }

            return this;
        }

        /**
         * <pre>
         *如果是关联表，关联字段值
         * </pre>
         *
         * <code>.net.bravatia.tams.common.es.RelaValue relaValue = 5;</code>
         */
        public Builder setRelaValue(
                RelaValue.Builder builderForValue) {
            if (relaValueBuilder_ == null) {
                relaValue_ = builderForValue.build();
                onChanged();
            } else {
                relaValueBuilder_.setMessage(builderForValue.build());
            }

            return this;
        }

        /**
         * <pre>
         *如果是关联表，关联字段值
         * </pre>
         *
         * <code>.net.bravatia.tams.common.es.RelaValue relaValue = 5;</code>
         */
        public Builder mergeRelaValue(RelaValue value) {
            // Merges field by field into an existing value, or stores the given value when none is
            // set.
            if (relaValueBuilder_ == null) {
                if (relaValue_ != null) {
                    relaValue_ =
                            RelaValue.newBuilder(relaValue_).mergeFrom(value).buildPartial();
                } else {
                    relaValue_ = value;
                }
                onChanged();
            } else {
                relaValueBuilder_.mergeFrom(value);
            }

            return this;
        }

        /**
         * <pre>
         *如果是关联表，关联字段值
         * </pre>
         *
         * <code>.net.bravatia.tams.common.es.RelaValue relaValue = 5;</code>
         */
        public Builder clearRelaValue() {
            // Drops both holders, so relaValue becomes absent.
            if (relaValueBuilder_ == null) {
                relaValue_ = null;
                onChanged();
            } else {
                relaValue_ = null;
                relaValueBuilder_ = null;
            }

            return this;
        }

        /**
         * <pre>
         *如果是关联表，关联字段值
         * </pre>
         *
         * <code>.net.bravatia.tams.common.es.RelaValue relaValue = 5;</code>
         */
        public RelaValue.Builder getRelaValueBuilder() {

            // Marks the Builder changed, since the caller may edit the returned nested builder
            // directly.
            onChanged();
            return getRelaValueFieldBuilder().getBuilder();
        }

        /**
         * <pre>
         *如果是关联表，关联字段值
         * </pre>
         *
         * <code>.net.bravatia.tams.common.es.RelaValue relaValue = 5;</code>
         */
        @Override
        public RelaValueOrBuilder getRelaValueOrBuilder() {
            if (relaValueBuilder_ != null) {
                return relaValueBuilder_.getMessageOrBuilder();
            } else {
                return relaValue_ == null ?
                        RelaValue.getDefaultInstance() : relaValue_;
            }
        }

        /**
         * <pre>
         *如果是关联表，关联字段值
         * </pre>
         *
         * <code>.net.bravatia.tams.common.es.RelaValue relaValue = 5;</code>
         */
        private SingleFieldBuilderV3<
                RelaValue, RelaValue.Builder, RelaValueOrBuilder>
        getRelaValueFieldBuilder() {
            // Moves the current value or the default instance into a new field builder on first
            // use and sets relaValue_ to null.
            if (relaValueBuilder_ == null) {
                relaValueBuilder_ = new SingleFieldBuilderV3<
                        RelaValue, RelaValue.Builder, RelaValueOrBuilder>(
                        getRelaValue(),
                        getParentForChildren(),
                        isClean());
                relaValue_ = null;
            }
            return relaValueBuilder_;
        }

        /**
         * Holds either a String or a ByteString, the same as id_, and is converted lazily by the
         * two getters below.
         */
        private Object indexColName_ = "";

        /**
         * <pre>
         *配置文件中配置了都字段，名称只由一个
         * </pre>
         *
         * <code>string indexColName = 6;</code>
         *
         * @return The indexColName.
         */
        @Override
        public String getIndexColName() {
            Object ref = indexColName_;
            if (!(ref instanceof String)) {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                indexColName_ = s;
                return s;
            } else {
                return (String) ref;
            }
        }

        /**
         * <pre>
         *配置文件中配置了都字段，名称只由一个
         * </pre>
         *
         * <code>string indexColName = 6;</code>
         *
         * @return The bytes for indexColName.
         */
        @Override
        public ByteString
        getIndexColNameBytes() {
            Object ref = indexColName_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                indexColName_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        /**
         * <pre>
         *配置文件中配置了都字段，名称只由一个
         * </pre>
         *
         * <code>string indexColName = 6;</code>
         *
         * @param value The indexColName to set.
         * @return This builder for chaining.
         */
        public Builder setIndexColName(
                String value) {
            // Null is rejected; clearIndexColName resets the field to "".
            if (value == null) {
                throw new NullPointerException();
            }

            indexColName_ = value;
            onChanged();
            return this;
        }

        /**
         * <pre>
         *配置文件中配置了都字段，名称只由一个
         * </pre>
         *
         * <code>string indexColName = 6;</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearIndexColName() {

            // Resets to the default instance's value, which is the empty string.
            indexColName_ = getDefaultInstance().getIndexColName();
            onChanged();
            return this;
        }

        /**
         * <pre>
         *配置文件中配置了都字段，名称只由一个
         * </pre>
         *
         * <code>string indexColName = 6;</code>
         *
         * @param value The bytes for indexColName to set.
         * @return This builder for chaining.
         */
        public Builder setIndexColNameBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            // Rejects bytes that are not valid UTF-8, so what is stored can be read back as a
            // string.
            checkByteStringIsUtf8(value);

            indexColName_ = value;
            onChanged();
            return this;
        }

        @Override
        public final Builder setUnknownFields(
                final UnknownFieldSet unknownFields) {
            // Uses the proto3 variant of the base method for replacing the unknown fields.
            return super.setUnknownFieldsProto3(unknownFields);
        }

        @Override
        public final Builder mergeUnknownFields(
                final UnknownFieldSet unknownFields) {
            return super.mergeUnknownFields(unknownFields);
        }


        // @@protoc_insertion_point(builder_scope:net.bravatia.tams.common.es.EsObj)
    }

    // @@protoc_insertion_point(class_scope:net.bravatia.tams.common.es.EsObj)
    private static final EsObj DEFAULT_INSTANCE;

    static {
        // Created once when the class loads, with all fields at their defaults; toBuilder,
        // mergeFrom and the message getters of other classes compare against or return this
        // instance.
        DEFAULT_INSTANCE = new EsObj();
    }

    public static EsObj getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Decoding is done by the private stream constructor; the parse methods in the base parser add
     * the initialization check and error handling.
     */
    private static final Parser<EsObj>
            PARSER = new AbstractParser<EsObj>() {
        @Override
        public EsObj parsePartialFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return new EsObj(input, extensionRegistry);
        }
    };

    /**
     * Exposes the same shared parser that the parseFrom methods use, for use by other messages and
     * generic code.
     */
    public static Parser<EsObj> parser() {
        return PARSER;
    }

    @Override
    public Parser<EsObj> getParserForType() {
        return PARSER;
    }

    @Override
    public EsObj getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

}
