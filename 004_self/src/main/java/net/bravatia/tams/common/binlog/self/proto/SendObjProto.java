/*
 * Encodes and decodes a three-level change record with the protobuf runtime: SendObj holds db, tb,
 * an OptType code, a gtid string and SendRow entries; each SendRow holds before and after lists of
 * Col; each Col holds a value, a ColumnType code and a column name. Bytes pass through the static
 * parseFrom methods to each type's PARSER and its private stream constructor, and writeTo emits
 * only fields that differ from their defaults. Messages are immutable and are assembled by each
 * type's Builder. All three types take their descriptors and reflection accessor tables from one
 * file descriptor built in the static block at the end.
 */
package net.bravatia.tams.common.binlog.self.proto;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.ProtocolMessageEnum;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Outer holder that is never instantiated; its only state is the static descriptor and
 * accessor-table fields filled by the static block at its end, which every nested type reads.
 */
public final class SendObjProto {
	private SendObjProto() {
	}

	/**
	 * Adds nothing to the given registry, so passing a registry through this call does not change
	 * how these messages parse.
	 */
	public static void registerAllExtensions(ExtensionRegistry registry) {
	}

	/**
	 * Read-only view shared by Col and Col.Builder, so code that only reads a column can accept
	 * either a built message or a builder still being filled.
	 */
	public interface ColOrBuilder extends
	// @@protoc_insertion_point(interface_extends:net.bravatia.tams.commons.binlog.proto.Col)
	        MessageOrBuilder {

		/**
		 * <code>string value = 1;</code>
		 */
		String getValue();

		/**
		 * <code>string value = 1;</code>
		 */
		com.google.protobuf.ByteString getValueBytes();

		/**
		 * <code>.net.bravatia.tams.commons.binlog.proto.Col.ColumnType colType = 2;</code>
		 */
		int getColTypeValue();

		/**
		 * <code>.net.bravatia.tams.commons.binlog.proto.Col.ColumnType colType = 2;</code>
		 */
		Col.ColumnType getColType();

		/**
		 * <code>string colName = 3;</code>
		 */
		String getColName();

		/**
		 * <code>string colName = 3;</code>
		 */
		com.google.protobuf.ByteString getColNameBytes();
	}

	/**
	 * <pre>
	 *列定义
	 * </pre>
	 *
	 * Protobuf type {@code net.bravatia.tams.commons.binlog.proto.Col}
	 */
	public static final class Col extends GeneratedMessage implements
	// @@protoc_insertion_point(message_implements:net.bravatia.tams.commons.binlog.proto.Col)
	        ColOrBuilder {
		// Use Col.newBuilder() to construct.
		private Col(GeneratedMessage.Builder<?> builder) {
			// Used by Builder.buildPartial, which then assigns the builder's three field values to
			// the new instance directly.
			super(builder);
		}

		/**
		 * Starts every field at its default: empty strings and enum number 0, which is
		 * ColumnType.NULL. The stream constructor calls this first, so fields absent from the
		 * input keep these values.
		 */
		private Col() {
			value_ = "";
			colType_ = 0;
			colName_ = "";
		}

		/**
		 * Always the empty set, because the stream constructor drops unrecognised tags through
		 * skipField and the builder's unknown-field setters store nothing; unknown data does not
		 * survive a parse followed by a write.
		 */
		@Override
		public final UnknownFieldSet getUnknownFields() {
			return UnknownFieldSet.getDefaultInstance();
		}

		/**
		 * Decodes one Col from the stream; PARSER.parsePartialFrom is its caller.
		 */
		private Col(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
		        throws InvalidProtocolBufferException {
			this();
			int mutable_bitField0_ = 0;
			try {
				boolean done = false;
				while (!done) {
					// readTag returns 0 at end of input, or at the end of the length limit set for
					// a nested message, which ends the loop; any other tag packs the field number
					// and wire type as (field << 3) | type.
					int tag = input.readTag();
					switch (tag) {
					case 0:
						done = true;
						break;
					// An unrecognised tag is skipped with its payload; skipField returns false
					// only for an end-group tag, which also stops reading.
					default: {
						if (!input.skipField(tag)) {
							done = true;
						}
						break;
					}
					// Tag 10 is field 1 with wire type 2 (1 << 3 | 2), a length-prefixed string
					// for value. readStringRequireUtf8 throws InvalidProtocolBufferException for
					// bytes that are not valid UTF-8. If the field appears twice, the later
					// occurrence overwrites the earlier one.
					case 10: {
						String s = input.readStringRequireUtf8();

						value_ = s;
						break;
					}
					// Tag 16 is field 2 as a varint (2 << 3 | 0). The raw number is stored without
					// checking it against ColumnType, so a code such as 40 survives parsing:
					// getColType then reports UNRECOGNIZED while getColTypeValue still returns 40.
					case 16: {
						int rawValue = input.readEnum();

						colType_ = rawValue;
						break;
					}
					// Tag 26 is field 3, length-prefixed (3 << 3 | 2), holding colName under the
					// same UTF-8 rule as value.
					case 26: {
						String s = input.readStringRequireUtf8();

						colName_ = s;
						break;
					}
					}
				}
			} catch (InvalidProtocolBufferException e) {
				// The partly filled message rides on the exception, so
				// Builder.mergeFrom(CodedInputStream, ...) can still merge the fields read before
				// the failure.
				throw e.setUnfinishedMessage(this);
			} catch (IOException e) {
				// An IOException from the stream is wrapped, so the parser's callers see only
				// InvalidProtocolBufferException, still carrying the partial message.
				throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
			} finally {
				makeExtensionsImmutable();
			}
		}

		/**
		 * Descriptor for Col, read from the static field that the outer static block fills with
		 * the file's first message type.
		 */
		public static final Descriptors.Descriptor getDescriptor() {
			return SendObjProto.internal_static_net_bravatia_tams_commons_binlog_proto_Col_descriptor;
		}

		/**
		 * Feeds the base class's reflection accessors; ensureFieldAccessorsInitialized resolves
		 * the accessor methods on first use from the names Value, ColType and ColName listed in
		 * the static block.
		 */
		@Override
		protected FieldAccessorTable internalGetFieldAccessorTable() {
			return SendObjProto.internal_static_net_bravatia_tams_commons_binlog_proto_Col_fieldAccessorTable
			        .ensureFieldAccessorsInitialized(Col.class, Col.Builder.class);
		}

		/**
		 * <pre>
		 *列类型
		 * </pre>
		 *
		 * Protobuf enum {@code net.bravatia.tams.commons.binlog.proto.Col.ColumnType}
		 */
		public enum ColumnType implements ProtocolMessageEnum {
			/**
			 * Each constant stores its wire number. Declaration order must match the order of
			 * values in the enum descriptor, because valueOf(EnumValueDescriptor) indexes VALUES
			 * by descriptor index and getValueDescriptor looks values up by ordinal.
			 */
			NULL(0), DECIMAL(1), TINY(2), SHORT(3), LONG(4), FLOAT(5), DOUBLE(6), TIMESTAMP(7),

			LONGLONG(8), INT24(9), DATE(10), TIME(11), DATETIME(12), YEAR(13),

			NEWDATE(14), VARCHAR(15), BIT(16),

			TIMESTAMP_V2(17), DATETIME_V2(18), TIME_V2(19), NEWDECIMAL(20),

			/**
			 * <pre>
			 * ENUM represents a pre-defined list of values that a column can handle, enumarated by column.
			 * </pre>
			 *
			 * <code>ENUM = 21;</code>
			 */
			ENUM(21),

			/**
			 * <pre>
			 * SET represents a message with n binary options (so bits are enumerated by column)
			 * </pre>
			 *
			 * <code>SET = 22;</code>
			 */
			SET(22), TINY_BLOB(23), MEDIUM_BLOB(24), LONG_BLOB(25), BLOB(26), VAR_STRING(27), STRING(28), GEOMETRY(29),

			/**
			 * <pre>
			 * Unknown
			 * </pre>
			 */
			UNRECOGNIZED(-1),;

			/**
			 * Int forms of the wire numbers, for switch statements and for comparisons with
			 * getColTypeValue, which returns the raw int even for codes with no constant.
			 */
			public static final int NULL_VALUE = 0;
			public static final int DECIMAL_VALUE = 1;
			public static final int TINY_VALUE = 2;
			public static final int SHORT_VALUE = 3;
			public static final int LONG_VALUE = 4;
			public static final int FLOAT_VALUE = 5;
			public static final int DOUBLE_VALUE = 6;
			public static final int TIMESTAMP_VALUE = 7;
			public static final int LONGLONG_VALUE = 8;
			public static final int INT24_VALUE = 9;
			public static final int DATE_VALUE = 10;
			public static final int TIME_VALUE = 11;
			public static final int DATETIME_VALUE = 12;
			public static final int YEAR_VALUE = 13;
			public static final int NEWDATE_VALUE = 14;
			public static final int VARCHAR_VALUE = 15;
			public static final int BIT_VALUE = 16;
			public static final int TIMESTAMP_V2_VALUE = 17;
			public static final int DATETIME_V2_VALUE = 18;
			public static final int TIME_V2_VALUE = 19;
			public static final int NEWDECIMAL_VALUE = 20;

			/**
			 * <pre>
			 * ENUM represents a pre-defined list of values that a column can handle, enumarated by column.
			 * </pre>
			 *
			 * <code>ENUM = 21;</code>
			 */
			public static final int ENUM_VALUE = 21;

			/**
			 * <pre>
			 * SET represents a message with n binary options (so bits are enumerated by column)
			 * </pre>
			 *
			 * <code>SET = 22;</code>
			 */
			public static final int SET_VALUE = 22;
			public static final int TINY_BLOB_VALUE = 23;
			public static final int MEDIUM_BLOB_VALUE = 24;
			public static final int LONG_BLOB_VALUE = 25;
			public static final int BLOB_VALUE = 26;
			public static final int VAR_STRING_VALUE = 27;
			public static final int STRING_VALUE = 28;
			public static final int GEOMETRY_VALUE = 29;

			/**
			 * UNRECOGNIZED stands for any unknown wire number and has no single value, so asking
			 * for its number throws IllegalArgumentException; setColType(UNRECOGNIZED) fails for
			 * this reason.
			 */
			public final int getNumber() {
				if (this == UNRECOGNIZED) {
					throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
				}
				return value;
			}

			/**
			 *
			 * @param value
			 *            The numeric wire value of the corresponding enum entry.
			 * @return The enum associated with the given numeric wire value.
			 * @deprecated Use {@link #forNumber(int)} instead.
			 */
			@Deprecated
			public static ColumnType valueOf(int value) {
				// Alias that delegates to forNumber, with the same null result for unknown
				// numbers.
				return forNumber(value);
			}

			/**
			 *
			 * @param value
			 *            The numeric wire value of the corresponding enum entry.
			 * @return The enum associated with the given numeric wire value.
			 */
			public static ColumnType forNumber(int value) {
				// Maps a wire number to its constant, for example 20 to NEWDECIMAL. Any number
				// outside 0 to 29, including -1, returns null rather than UNRECOGNIZED, so
				// getColType substitutes UNRECOGNIZED itself.
				switch (value) {
				case 0:
					return NULL;
				case 1:
					return DECIMAL;
				case 2:
					return TINY;
				case 3:
					return SHORT;
				case 4:
					return LONG;
				case 5:
					return FLOAT;
				case 6:
					return DOUBLE;
				case 7:
					return TIMESTAMP;
				case 8:
					return LONGLONG;
				case 9:
					return INT24;
				case 10:
					return DATE;
				case 11:
					return TIME;
				case 12:
					return DATETIME;
				case 13:
					return YEAR;
				case 14:
					return NEWDATE;
				case 15:
					return VARCHAR;
				case 16:
					return BIT;
				case 17:
					return TIMESTAMP_V2;
				case 18:
					return DATETIME_V2;
				case 19:
					return TIME_V2;
				case 20:
					return NEWDECIMAL;
				case 21:
					return ENUM;
				case 22:
					return SET;
				case 23:
					return TINY_BLOB;
				case 24:
					return MEDIUM_BLOB;
				case 25:
					return LONG_BLOB;
				case 26:
					return BLOB;
				case 27:
					return VAR_STRING;
				case 28:
					return STRING;
				case 29:
					return GEOMETRY;
				default:
					return null;
				}
			}

			/**
			 * Returns the shared EnumLiteMap, whose findValueByNumber delegates to forNumber and
			 * so yields null for unknown numbers.
			 */
			public static Internal.EnumLiteMap<ColumnType> internalGetValueMap() {
				return internalValueMap;
			}

			private static final Internal.EnumLiteMap<ColumnType> internalValueMap = new Internal.EnumLiteMap<ColumnType>() {
				public ColumnType findValueByNumber(int number) {
					return ColumnType.forNumber(number);
				}
			};

			/**
			 * Looks the descriptor value up by ordinal, which holds only while constants are
			 * declared in descriptor order.
			 */
			public final Descriptors.EnumValueDescriptor getValueDescriptor() {
				return getDescriptor().getValues().get(ordinal());
			}

			public final Descriptors.EnumDescriptor getDescriptorForType() {
				return getDescriptor();
			}

			/**
			 * The first nested enum type of Col's descriptor, so it depends on the outer static
			 * block having built the file descriptor.
			 */
			public static final Descriptors.EnumDescriptor getDescriptor() {
				return Col.getDescriptor().getEnumTypes().get(0);
			}

			/**
			 * values() returns a new array on each call, so it is taken once here and indexed by
			 * valueOf(EnumValueDescriptor) without allocating per call.
			 */
			private static final ColumnType[] VALUES = values();

			/**
			 * Rejects a descriptor from another enum type with IllegalArgumentException; an index
			 * of -1 maps to UNRECOGNIZED, and any other index picks the constant at that position,
			 * so index 4 gives LONG.
			 */
			public static ColumnType valueOf(Descriptors.EnumValueDescriptor desc) {
				if (desc.getType() != getDescriptor()) {
					throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");
				}
				if (desc.getIndex() == -1) {
					return UNRECOGNIZED;
				}
				return VALUES[desc.getIndex()];
			}

			private final int value;

			ColumnType(int value) {
				this.value = value;
			}

			// @@protoc_insertion_point(enum_scope:net.bravatia.tams.commons.binlog.proto.Col.ColumnType)
		}

		/**
		 * Wire field number of value, matching the 1 passed to writeString and computeStringSize.
		 */
		public static final int VALUE_FIELD_NUMBER = 1;
		/**
		 * Holds either a String or a ByteString; the two getters below swap in whichever form was
		 * last asked for, and volatile makes a swapped reference visible to other threads reading
		 * the same message.
		 */
		private volatile Object value_;

		/**
		 * <code>string value = 1;</code>
		 */
		@Override
		public String getValue() {
			// Returns the cached String, or decodes the ByteString as UTF-8 and caches the String
			// in its place; both forms carry the same text, so the swap does not change what the
			// message holds.
			Object ref = value_;
			if (ref instanceof String) {
				return (String) ref;
			} else {
				com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
				String s = bs.toStringUtf8();
				value_ = s;
				return s;
			}
		}

		/**
		 * <code>string value = 1;</code>
		 */
		@Override
		public com.google.protobuf.ByteString getValueBytes() {
			// Reverse conversion: encodes the String as UTF-8 and caches the bytes, so writeTo and
			// getSerializedSize, which call this before writing or sizing, reuse one encoding.
			Object ref = value_;
			if (ref instanceof String) {
				com.google.protobuf.ByteString b = com.google.protobuf.ByteString.copyFromUtf8((String) ref);
				value_ = b;
				return b;
			} else {
				return (com.google.protobuf.ByteString) ref;
			}
		}

		public static final int COLTYPE_FIELD_NUMBER = 2;
		/**
		 * Raw enum number rather than a ColumnType, so numbers outside the known constants are
		 * kept and written back unchanged.
		 */
		private int colType_;

		/**
		 * <code>.net.bravatia.tams.commons.binlog.proto.Col.ColumnType colType = 2;</code>
		 */
		@Override
		public int getColTypeValue() {
			return colType_;
		}

		/**
		 * <code>.net.bravatia.tams.commons.binlog.proto.Col.ColumnType colType = 2;</code>
		 */
		@Override
		public ColumnType getColType() {
			// Unknown numbers come back as UNRECOGNIZED rather than null; a raw 40 gives
			// UNRECOGNIZED, while 7 gives TIMESTAMP.
			ColumnType result = ColumnType.forNumber(colType_);
			return result == null ? ColumnType.UNRECOGNIZED : result;
		}

		public static final int COLNAME_FIELD_NUMBER = 3;
		/**
		 * Same String-or-ByteString storage and lazy conversion as value_.
		 */
		private volatile Object colName_;

		/**
		 * <code>string colName = 3;</code>
		 */
		@Override
		public String getColName() {
			Object ref = colName_;
			if (ref instanceof String) {
				return (String) ref;
			} else {
				com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
				String s = bs.toStringUtf8();
				colName_ = s;
				return s;
			}
		}

		/**
		 * <code>string colName = 3;</code>
		 */
		@Override
		public com.google.protobuf.ByteString getColNameBytes() {
			Object ref = colName_;
			if (ref instanceof String) {
				com.google.protobuf.ByteString b = com.google.protobuf.ByteString.copyFromUtf8((String) ref);
				colName_ = b;
				return b;
			} else {
				return (com.google.protobuf.ByteString) ref;
			}
		}

		/**
		 * Cache for isInitialized: -1 means not yet computed, 1 true, 0 false. No check runs
		 * before the store of 1, so the method returns true for every Col.
		 */
		private byte memoizedIsInitialized = -1;

		@Override
		public final boolean isInitialized() {
			byte isInitialized = memoizedIsInitialized;
			if (isInitialized == 1) {
				return true;
			}
			if (isInitialized == 0) {
				return false;
			}

			memoizedIsInitialized = 1;
			return true;
		}

		/**
		 * Writes fields in field-number order and leaves out each one equal to its default, so a
		 * Col with only colName "id" set encodes to tag 26, length 2 and the two bytes, 4 bytes in
		 * all.
		 */
		@Override
		public void writeTo(CodedOutputStream output) throws IOException {
			// getValueBytes runs first so the ByteString form is cached and writeString then
			// writes those bytes without encoding the text again.
			if (!getValueBytes().isEmpty()) {
				GeneratedMessage.writeString(output, 1, value_);
			}
			// Enum 0 (NULL) is the default and is not written; any other raw number, even one with
			// no constant, is written as a varint after tag 16, for example 20 as two bytes.
			if (colType_ != ColumnType.NULL.getNumber()) {
				output.writeEnum(2, colType_);
			}
			if (!getColNameBytes().isEmpty()) {
				GeneratedMessage.writeString(output, 3, colName_);
			}
		}

		@Override
		public int getSerializedSize() {
			// memoizedSize is inherited and holds -1 until the first call; the message cannot
			// change, so a computed size is cached and returned directly afterwards.
			int size = memoizedSize;
			if (size != -1) {
				return size;
			}

			// Must leave out exactly the fields writeTo leaves out, or the size would disagree
			// with the bytes written. For example value "abc" alone costs 1 tag byte, 1 length
			// byte and 3 data bytes, 5 in all.
			size = 0;
			if (!getValueBytes().isEmpty()) {
				size += GeneratedMessage.computeStringSize(1, value_);
			}
			if (colType_ != ColumnType.NULL.getNumber()) {
				size += CodedOutputStream.computeEnumSize(2, colType_);
			}
			if (!getColNameBytes().isEmpty()) {
				size += GeneratedMessage.computeStringSize(3, colName_);
			}
			memoizedSize = size;
			return size;
		}

		private static final long serialVersionUID = 0L;

		/**
		 * Every parseFrom overload delegates to PARSER; the ByteString and byte[] forms throw
		 * InvalidProtocolBufferException for malformed data, including invalid UTF-8 in a string
		 * field.
		 */
		public static Col parseFrom(com.google.protobuf.ByteString data) throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data);
		}

		public static Col parseFrom(com.google.protobuf.ByteString data, ExtensionRegistryLite extensionRegistry)
		        throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data, extensionRegistry);
		}

		public static Col parseFrom(byte[] data) throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data);
		}

		public static Col parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
		        throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data, extensionRegistry);
		}

		/**
		 * Stream forms go through parseWithIOException, so an IOException raised by the stream
		 * reaches the caller as an IOException rather than wrapped.
		 */
		public static Col parseFrom(InputStream input) throws IOException {
			return GeneratedMessage.parseWithIOException(PARSER, input);
		}

		public static Col parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
			return GeneratedMessage.parseWithIOException(PARSER, input, extensionRegistry);
		}

		/**
		 * Delimited forms first read a varint length prefix and then parse exactly that many
		 * bytes, so several messages written one after another can be read back in turn from one
		 * stream.
		 */
		public static Col parseDelimitedFrom(InputStream input) throws IOException {
			return GeneratedMessage.parseDelimitedWithIOException(PARSER, input);
		}

		public static Col parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
		        throws IOException {
			return GeneratedMessage.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
		}

		/**
		 * For a CodedInputStream the caller keeps control of position and limits; parsing reads
		 * until the stream's end or current limit.
		 */
		public static Col parseFrom(CodedInputStream input) throws IOException {
			return GeneratedMessage.parseWithIOException(PARSER, input);
		}

		public static Col parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
			return GeneratedMessage.parseWithIOException(PARSER, input, extensionRegistry);
		}

		/**
		 * Every new builder comes from DEFAULT_INSTANCE.toBuilder(), which for the default returns
		 * a bare Builder.
		 */
		@Override
		public Builder newBuilderForType() {
			return newBuilder();
		}

		public static Builder newBuilder() {
			return DEFAULT_INSTANCE.toBuilder();
		}

		/**
		 * Starts from an empty builder and merges the prototype, so only the prototype's
		 * non-default fields are copied in.
		 */
		public static Builder newBuilder(Col prototype) {
			return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
		}

		@Override
		public Builder toBuilder() {
			// The default instance has nothing to merge, so it gets a fresh Builder; any other
			// instance has its non-default fields merged into one.
			return this == DEFAULT_INSTANCE ? new Builder() : new Builder().mergeFrom(this);
		}

		/**
		 * Builder form with a parent, used when a Col is edited in place through SendRow.Builder's
		 * getBeforeBuilder or getAfterBuilder; its changes are then reported to that parent.
		 */
		@Override
		protected Builder newBuilderForType(BuilderParent parent) {
			Builder builder = new Builder(parent);
			return builder;
		}

		/**
		 * <pre>
		 *列定义
		 * </pre>
		 *
		 * Protobuf type {@code net.bravatia.tams.commons.binlog.proto.Col}
		 */
		public static final class Builder extends GeneratedMessage.Builder<Builder> implements
		// @@protoc_insertion_point(builder_implements:net.bravatia.tams.commons.binlog.proto.Col)
		        ColOrBuilder {
			/**
			 * Same descriptor as Col.getDescriptor, exposed on the builder type.
			 */
			public static final Descriptors.Descriptor getDescriptor() {
				return SendObjProto.internal_static_net_bravatia_tams_commons_binlog_proto_Col_descriptor;
			}

			@Override
			protected FieldAccessorTable internalGetFieldAccessorTable() {
				return SendObjProto.internal_static_net_bravatia_tams_commons_binlog_proto_Col_fieldAccessorTable
				        .ensureFieldAccessorsInitialized(Col.class, Col.Builder.class);
			}

			private Builder() {
				maybeForceBuilderInitialization();
			}

			/**
			 * Builder owned by a parent builder; onChanged passes edits on to that parent.
			 */
			private Builder(BuilderParent parent) {
				super(parent);
				maybeForceBuilderInitialization();
			}

			private void maybeForceBuilderInitialization() {
				if (GeneratedMessage.alwaysUseFieldBuilders) {
				}
			}

			/**
			 * Resets all three fields to the same defaults as the private Col constructor, so a
			 * cleared builder builds a message equal to the default instance.
			 */
			@Override
			public Builder clear() {
				super.clear();
				value_ = "";

				colType_ = 0;

				colName_ = "";

				return this;
			}

			@Override
			public Descriptors.Descriptor getDescriptorForType() {
				return SendObjProto.internal_static_net_bravatia_tams_commons_binlog_proto_Col_descriptor;
			}

			@Override
			public Col getDefaultInstanceForType() {
				return Col.getDefaultInstance();
			}

			/**
			 * isInitialized is true for every Col, so build returns the buildPartial result in all
			 * cases.
			 */
			@Override
			public Col build() {
				Col result = buildPartial();
				if (!result.isInitialized()) {
					throw Builder.newUninitializedMessageException(result);
				}
				return result;
			}

			/**
			 * Copies the builder's three field references into a new Col. Strings and ByteStrings
			 * cannot change, and later builder edits replace the builder's own references, so they
			 * do not alter the built message.
			 */
			@Override
			public Col buildPartial() {
				Col result = new Col(this);
				result.value_ = value_;
				result.colType_ = colType_;
				result.colName_ = colName_;
				onBuilt();
				return result;
			}

			/**
			 * Takes the typed merge when the other message is a Col; any other Message goes
			 * through the base class's descriptor-driven merge.
			 */
			@Override
			public Builder mergeFrom(Message other) {
				if (other instanceof Col) {
					return mergeFrom((Col) other);
				} else {
					super.mergeFrom(other);
					return this;
				}
			}

			/**
			 * Merges field by field: a value in other overwrites this builder's only when it is
			 * not the default. With this value "a" and other value "", value stays "a"; with other
			 * value "b" it becomes "b". Merging the default instance returns at once.
			 */
			public Builder mergeFrom(Col other) {
				if (other == Col.getDefaultInstance()) {
					return this;
				}
				if (!other.getValue().isEmpty()) {
					value_ = other.value_;
					onChanged();
				}
				if (other.colType_ != 0) {
					// setColTypeValue copies the raw number, so an unknown code in other carries
					// over as it is.
					setColTypeValue(other.getColTypeValue());
				}
				if (!other.getColName().isEmpty()) {
					colName_ = other.colName_;
					onChanged();
				}
				onChanged();
				return this;
			}

			@Override
			public final boolean isInitialized() {
				return true;
			}

			@Override
			public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
			        throws IOException {
				// Parses a whole Col and merges it in. If parsing fails, the catch takes the
				// partial message from the exception and the finally block merges it before the
				// error propagates, so fields read before the failure stay in this builder.
				Col parsedMessage = null;
				try {
					parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
				} catch (InvalidProtocolBufferException e) {
					parsedMessage = (Col) e.getUnfinishedMessage();
					// unwrapIOException rethrows the underlying IOException when the stream itself
					// failed, otherwise the protocol exception.
					throw e.unwrapIOException();
				} finally {
					if (parsedMessage != null) {
						mergeFrom(parsedMessage);
					}
				}
				return this;
			}

			/**
			 * Holds a String or a ByteString, as on the message: setValue stores text,
			 * setValueBytes stores bytes, and the getters convert and cache in place.
			 */
			private Object value_ = "";

			/**
			 * <code>string value = 1;</code>
			 */
			@Override
			public String getValue() {
				// Decodes stored bytes as UTF-8 and caches the String, so repeated reads do not
				// decode again.
				Object ref = value_;
				if (!(ref instanceof String)) {
					com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
					String s = bs.toStringUtf8();
					value_ = s;
					return s;
				} else {
					return (String) ref;
				}
			}

			/**
			 * <code>string value = 1;</code>
			 */
			@Override
			public com.google.protobuf.ByteString getValueBytes() {
				// Encodes stored text once and keeps the bytes for later calls.
				Object ref = value_;
				if (ref instanceof String) {
					com.google.protobuf.ByteString b = com.google.protobuf.ByteString.copyFromUtf8((String) ref);
					value_ = b;
					return b;
				} else {
					return (com.google.protobuf.ByteString) ref;
				}
			}

			/**
			 * <code>string value = 1;</code>
			 */
			public Builder setValue(String value) {
				// Null is rejected with NullPointerException; clearValue is the way back to the
				// empty default.
				if (value == null) {
					throw new NullPointerException();
				}

				value_ = value;
				onChanged();
				return this;
			}

			/**
			 * <code>string value = 1;</code>
			 */
			public Builder clearValue() {

				// Resets to the default instance's value, the empty string, which writeTo then
				// leaves out.
				value_ = getDefaultInstance().getValue();
				onChanged();
				return this;
			}

			/**
			 * <code>string value = 1;</code>
			 */
			public Builder setValueBytes(com.google.protobuf.ByteString value) {
				if (value == null) {
					throw new NullPointerException();
				}
				// checkByteStringIsUtf8 throws for bytes that are not valid UTF-8, so the builder
				// cannot hold a value that readStringRequireUtf8 would reject when the message is
				// read back.
				checkByteStringIsUtf8(value);

				value_ = value;
				onChanged();
				return this;
			}

			/**
			 * Raw ColumnType number; 0 is NULL and is the default.
			 */
			private int colType_ = 0;

			/**
			 * <code>.net.bravatia.tams.commons.binlog.proto.Col.ColumnType colType = 2;</code>
			 */
			@Override
			public int getColTypeValue() {
				return colType_;
			}

			/**
			 * <code>.net.bravatia.tams.commons.binlog.proto.Col.ColumnType colType = 2;</code>
			 */
			public Builder setColTypeValue(int value) {
				// Accepts any int, including numbers with no ColumnType constant; getColType then
				// returns UNRECOGNIZED for them while the number itself is still written out.
				colType_ = value;
				onChanged();
				return this;
			}

			/**
			 * <code>.net.bravatia.tams.commons.binlog.proto.Col.ColumnType colType = 2;</code>
			 */
			@Override
			public ColumnType getColType() {
				ColumnType result = ColumnType.forNumber(colType_);
				return result == null ? ColumnType.UNRECOGNIZED : result;
			}

			/**
			 * <code>.net.bravatia.tams.commons.binlog.proto.Col.ColumnType colType = 2;</code>
			 */
			public Builder setColType(ColumnType value) {
				if (value == null) {
					throw new NullPointerException();
				}

				// getNumber throws IllegalArgumentException for UNRECOGNIZED, so that constant
				// cannot be stored through this setter.
				colType_ = value.getNumber();
				onChanged();
				return this;
			}

			/**
			 * <code>.net.bravatia.tams.commons.binlog.proto.Col.ColumnType colType = 2;</code>
			 */
			public Builder clearColType() {

				// 0 is ColumnType.NULL, the default that writeTo leaves out.
				colType_ = 0;
				onChanged();
				return this;
			}

			/**
			 * Stored and converted the same way as value_, as a String or a ByteString.
			 */
			private Object colName_ = "";

			/**
			 * <code>string colName = 3;</code>
			 */
			@Override
			public String getColName() {
				Object ref = colName_;
				if (!(ref instanceof String)) {
					com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
					String s = bs.toStringUtf8();
					colName_ = s;
					return s;
				} else {
					return (String) ref;
				}
			}

			/**
			 * <code>string colName = 3;</code>
			 */
			@Override
			public com.google.protobuf.ByteString getColNameBytes() {
				Object ref = colName_;
				if (ref instanceof String) {
					com.google.protobuf.ByteString b = com.google.protobuf.ByteString.copyFromUtf8((String) ref);
					colName_ = b;
					return b;
				} else {
					return (com.google.protobuf.ByteString) ref;
				}
			}

			/**
			 * <code>string colName = 3;</code>
			 */
			public Builder setColName(String value) {
				// Null is rejected; clearColName restores the empty default.
				if (value == null) {
					throw new NullPointerException();
				}

				colName_ = value;
				onChanged();
				return this;
			}

			/**
			 * <code>string colName = 3;</code>
			 */
			public Builder clearColName() {

				colName_ = getDefaultInstance().getColName();
				onChanged();
				return this;
			}

			/**
			 * <code>string colName = 3;</code>
			 */
			public Builder setColNameBytes(com.google.protobuf.ByteString value) {
				// Validated as UTF-8 before being stored, like setValueBytes.
				if (value == null) {
					throw new NullPointerException();
				}
				checkByteStringIsUtf8(value);

				colName_ = value;
				onChanged();
				return this;
			}

			/**
			 * Ignores the given set and returns this builder unchanged, in line with the message's
			 * getUnknownFields always reporting an empty set.
			 */
			@Override
			public final Builder setUnknownFields(final UnknownFieldSet unknownFields) {
				return this;
			}

			/**
			 * Also ignores its argument, so merging another message's unknown fields adds nothing.
			 */
			@Override
			public final Builder mergeUnknownFields(final UnknownFieldSet unknownFields) {
				return this;
			}

			// @@protoc_insertion_point(builder_scope:net.bravatia.tams.commons.binlog.proto.Col)
		}

		// @@protoc_insertion_point(class_scope:net.bravatia.tams.commons.binlog.proto.Col)
		private static final Col DEFAULT_INSTANCE;
		static {
			// Shared Col with every field at its default; newBuilder starts from it, and mergeFrom
			// and toBuilder compare against it by identity to skip work.
			DEFAULT_INSTANCE = new Col();
		}

		public static Col getDefaultInstance() {
			return DEFAULT_INSTANCE;
		}

		/**
		 * Stateless parser shared by all parseFrom overloads; parsePartialFrom builds a Col with
		 * the stream constructor, and the AbstractParser parseFrom methods wrap that call.
		 */
		private static final Parser<Col> PARSER = new AbstractParser<Col>() {
			@Override
			public Col parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
			        throws InvalidProtocolBufferException {
				return new Col(input, extensionRegistry);
			}
		};

		/**
		 * The same PARSER in public form; SendRow's stream constructor passes it to readMessage
		 * for each nested Col.
		 */
		public static Parser<Col> parser() {
			return PARSER;
		}

		@Override
		public Parser<Col> getParserForType() {
			return PARSER;
		}

		@Override
		public Col getDefaultInstanceForType() {
			return DEFAULT_INSTANCE;
		}

	}

	/**
	 * Read-only view shared by SendRow and its builder; the OrBuilder list and item getters let
	 * callers read nested Col entries without forcing nested builders to build.
	 */
	public interface SendRowOrBuilder extends
	// @@protoc_insertion_point(interface_extends:net.bravatia.tams.commons.binlog.proto.SendRow)
	        MessageOrBuilder {

		/**
		 * <code>repeated .net.bravatia.tams.commons.binlog.proto.Col before = 1;</code>
		 */
		List<Col> getBeforeList();

		/**
		 * <code>repeated .net.bravatia.tams.commons.binlog.proto.Col before = 1;</code>
		 */
		Col getBefore(int index);

		/**
		 * <code>repeated .net.bravatia.tams.commons.binlog.proto.Col before = 1;</code>
		 */
		int getBeforeCount();

		/**
		 * <code>repeated .net.bravatia.tams.commons.binlog.proto.Col before = 1;</code>
		 */
		List<? extends ColOrBuilder> getBeforeOrBuilderList();

		/**
		 * <code>repeated .net.bravatia.tams.commons.binlog.proto.Col before = 1;</code>
		 */
		ColOrBuilder getBeforeOrBuilder(int index);

		/**
		 * <code>repeated .net.bravatia.tams.commons.binlog.proto.Col after = 2;</code>
		 */
		List<Col> getAfterList();

		/**
		 * <code>repeated .net.bravatia.tams.commons.binlog.proto.Col after = 2;</code>
		 */
		Col getAfter(int index);

		/**
		 * <code>repeated .net.bravatia.tams.commons.binlog.proto.Col after = 2;</code>
		 */
		int getAfterCount();

		/**
		 * <code>repeated .net.bravatia.tams.commons.binlog.proto.Col after = 2;</code>
		 */
		List<? extends ColOrBuilder> getAfterOrBuilderList();

		/**
		 * <code>repeated .net.bravatia.tams.commons.binlog.proto.Col after = 2;</code>
		 */
		ColOrBuilder getAfterOrBuilder(int index);
	}

	/**
	 * <pre>
	 *行数据
	 * </pre>
	 *
	 * Protobuf type {@code net.bravatia.tams.commons.binlog.proto.SendRow}
	 */
	public static final class SendRow extends GeneratedMessage implements
	// @@protoc_insertion_point(message_implements:net.bravatia.tams.commons.binlog.proto.SendRow)
	        SendRowOrBuilder {
		// Use SendRow.newBuilder() to construct.
		private SendRow(GeneratedMessage.Builder<?> builder) {
			// Used by Builder.buildPartial, which assigns before_ and after_ afterwards.
			super(builder);
		}

		/**
		 * Both lists start as the shared immutable empty list; the stream constructor replaces
		 * each one only when its first element arrives.
		 */
		private SendRow() {
			before_ = Collections.emptyList();
			after_ = Collections.emptyList();
		}

		@Override
		public final UnknownFieldSet getUnknownFields() {
			return UnknownFieldSet.getDefaultInstance();
		}

		private SendRow(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
		        throws InvalidProtocolBufferException {
			this();
			// Bit 0x1 marks that before_ now holds a fresh ArrayList for this parse and bit 0x2
			// the same for after_, so each list is allocated once and wrapped at the end.
			int mutable_bitField0_ = 0;
			try {
				boolean done = false;
				while (!done) {
					int tag = input.readTag();
					switch (tag) {
					case 0:
						done = true;
						break;
					default: {
						if (!input.skipField(tag)) {
							done = true;
						}
						break;
					}
					// Tag 10 is field 1, length-prefixed (1 << 3 | 2): one encoded Col appended to
					// before_. Repeated occurrences accumulate in arrival order, so three before
					// entries on the wire give a list of three.
					case 10: {
						if ((mutable_bitField0_ & 0x00000001) != 0x00000001) {
							before_ = new ArrayList<Col>();
							mutable_bitField0_ |= 0x00000001;
						}
						// readMessage reads the length prefix and parses the nested Col within
						// that many bytes using Col's parser.
						before_.add(input.readMessage(Col.parser(), extensionRegistry));
						break;
					}
					// Tag 18 is field 2, length-prefixed (2 << 3 | 2): one Col appended to after_.
					case 18: {
						if ((mutable_bitField0_ & 0x00000002) != 0x00000002) {
							after_ = new ArrayList<Col>();
							mutable_bitField0_ |= 0x00000002;
						}
						after_.add(input.readMessage(Col.parser(), extensionRegistry));
						break;
					}
					}
				}
			} catch (InvalidProtocolBufferException e) {
				// The partial row, holding whatever entries were read, travels with the exception.
				throw e.setUnfinishedMessage(this);
			} catch (IOException e) {
				throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
			} finally {
				// Runs on success and on failure: each list that was allocated is wrapped
				// read-only, so neither a finished nor a partial SendRow lets its lists be changed
				// through the getters.
				if ((mutable_bitField0_ & 0x00000001) == 0x00000001) {
					before_ = Collections.unmodifiableList(before_);
				}
				if ((mutable_bitField0_ & 0x00000002) == 0x00000002) {
					after_ = Collections.unmodifiableList(after_);
				}
				makeExtensionsImmutable();
			}
		}

		/**
		 * Second message type of the file descriptor.
		 */
		public static final Descriptors.Descriptor getDescriptor() {
			return SendObjProto.internal_static_net_bravatia_tams_commons_binlog_proto_SendRow_descriptor;
		}

		@Override
		protected FieldAccessorTable internalGetFieldAccessorTable() {
			return SendObjProto.internal_static_net_bravatia_tams_commons_binlog_proto_SendRow_fieldAccessorTable
			        .ensureFieldAccessorsInitialized(SendRow.class, SendRow.Builder.class);
		}

		public static final int BEFORE_FIELD_NUMBER = 1;
		/**
		 * Either the shared empty list or a read-only wrapper; the getters return it directly
		 * without copying.
		 */
		private List<Col> before_;

		/**
		 * <code>repeated .net.bravatia.tams.commons.binlog.proto.Col before = 1;</code>
		 */
		@Override
		public List<Col> getBeforeList() {
			// Returns the stored list itself rather than a copy.
			return before_;
		}

		/**
		 * <code>repeated .net.bravatia.tams.commons.binlog.proto.Col before = 1;</code>
		 */
		@Override
		public List<? extends ColOrBuilder> getBeforeOrBuilderList() {
			return before_;
		}

		/**
		 * <code>repeated .net.bravatia.tams.commons.binlog.proto.Col before = 1;</code>
		 */
		@Override
		public int getBeforeCount() {
			return before_.size();
		}

		/**
		 * <code>repeated .net.bravatia.tams.commons.binlog.proto.Col before = 1;</code>
		 */
		@Override
		public Col getBefore(int index) {
			// Throws IndexOutOfBoundsException for an index outside 0 to getBeforeCount() - 1, as
			// List.get does.
			return before_.get(index);
		}

		/**
		 * <code>repeated .net.bravatia.tams.commons.binlog.proto.Col before = 1;</code>
		 */
		@Override
		public ColOrBuilder getBeforeOrBuilder(int index) {
			return before_.get(index);
		}

		public static final int AFTER_FIELD_NUMBER = 2;
		/**
		 * Stored and wrapped under the same rules as before_, with bit 0x2 during parsing.
		 */
		private List<Col> after_;

		/**
		 * <code>repeated .net.bravatia.tams.commons.binlog.proto.Col after = 2;</code>
		 */
		@Override
		public List<Col> getAfterList() {
			return after_;
		}

		/**
		 * <code>repeated .net.bravatia.tams.commons.binlog.proto.Col after = 2;</code>
		 */
		@Override
		public List<? extends ColOrBuilder> getAfterOrBuilderList() {
			return after_;
		}

		/**
		 * <code>repeated .net.bravatia.tams.commons.binlog.proto.Col after = 2;</code>
		 */
		@Override
		public int getAfterCount() {
			return after_.size();
		}

		/**
		 * <code>repeated .net.bravatia.tams.commons.binlog.proto.Col after = 2;</code>
		 */
		@Override
		public Col getAfter(int index) {
			return after_.get(index);
		}

		/**
		 * <code>repeated .net.bravatia.tams.commons.binlog.proto.Col after = 2;</code>
		 */
		@Override
		public ColOrBuilder getAfterOrBuilder(int index) {
			return after_.get(index);
		}

		/**
		 * Same memo as Col's: no check runs, so it settles on 1 and isInitialized returns true.
		 */
		private byte memoizedIsInitialized = -1;

		@Override
		public final boolean isInitialized() {
			byte isInitialized = memoizedIsInitialized;
			if (isInitialized == 1) {
				return true;
			}
			if (isInitialized == 0) {
				return false;
			}

			memoizedIsInitialized = 1;
			return true;
		}

		@Override
		public void writeTo(CodedOutputStream output) throws IOException {
			// Writes every before entry first, each as tag 10 and a length-prefixed Col, then
			// every after entry under tag 18; empty lists write nothing, so a row with no columns
			// encodes to zero bytes.
			for (int i = 0; i < before_.size(); i++) {
				output.writeMessage(1, before_.get(i));
			}
			for (int i = 0; i < after_.size(); i++) {
				output.writeMessage(2, after_.get(i));
			}
		}

		@Override
		public int getSerializedSize() {
			int size = memoizedSize;
			if (size != -1) {
				return size;
			}

			// Sums computeMessageSize per entry, which counts the tag, the varint length and the
			// nested Col's own size. A Col of 5 bytes under field 1 costs 1 + 1 + 5 = 7 bytes.
			size = 0;
			for (int i = 0; i < before_.size(); i++) {
				size += CodedOutputStream.computeMessageSize(1, before_.get(i));
			}
			for (int i = 0; i < after_.size(); i++) {
				size += CodedOutputStream.computeMessageSize(2, after_.get(i));
			}
			memoizedSize = size;
			return size;
		}

		private static final long serialVersionUID = 0L;

		/**
		 * Parsing overloads behave as Col's do: byte forms throw InvalidProtocolBufferException
		 * and stream forms pass IOExceptions through.
		 */
		public static SendRow parseFrom(com.google.protobuf.ByteString data) throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data);
		}

		public static SendRow parseFrom(com.google.protobuf.ByteString data, ExtensionRegistryLite extensionRegistry)
		        throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data, extensionRegistry);
		}

		public static SendRow parseFrom(byte[] data) throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data);
		}

		public static SendRow parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
		        throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data, extensionRegistry);
		}

		public static SendRow parseFrom(InputStream input) throws IOException {
			return GeneratedMessage.parseWithIOException(PARSER, input);
		}

		public static SendRow parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
			return GeneratedMessage.parseWithIOException(PARSER, input, extensionRegistry);
		}

		public static SendRow parseDelimitedFrom(InputStream input) throws IOException {
			return GeneratedMessage.parseDelimitedWithIOException(PARSER, input);
		}

		public static SendRow parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
		        throws IOException {
			return GeneratedMessage.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
		}

		public static SendRow parseFrom(CodedInputStream input) throws IOException {
			return GeneratedMessage.parseWithIOException(PARSER, input);
		}

		public static SendRow parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
		        throws IOException {
			return GeneratedMessage.parseWithIOException(PARSER, input, extensionRegistry);
		}

		@Override
		public Builder newBuilderForType() {
			return newBuilder();
		}

		public static Builder newBuilder() {
			return DEFAULT_INSTANCE.toBuilder();
		}

		/**
		 * Copies only the prototype's non-empty lists into a new builder.
		 */
		public static Builder newBuilder(SendRow prototype) {
			return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
		}

		@Override
		public Builder toBuilder() {
			// The default row has empty lists, so a bare Builder is enough; any other row is
			// merged in.
			return this == DEFAULT_INSTANCE ? new Builder() : new Builder().mergeFrom(this);
		}

		@Override
		protected Builder newBuilderForType(BuilderParent parent) {
			// Nested builder form, used when a row is edited in place through
			// SendObj.Builder.getRowsBuilder or addRowsBuilder.
			Builder builder = new Builder(parent);
			return builder;
		}

		/**
		 * <pre>
		 *行数据
		 * </pre>
		 *
		 * Protobuf type {@code net.bravatia.tams.commons.binlog.proto.SendRow}
		 */
		public static final class Builder extends GeneratedMessage.Builder<Builder> implements
		// @@protoc_insertion_point(builder_implements:net.bravatia.tams.commons.binlog.proto.SendRow)
		        SendRowOrBuilder {
			/**
			 * Descriptor lookup shared with SendRow.
			 */
			public static final Descriptors.Descriptor getDescriptor() {
				return SendObjProto.internal_static_net_bravatia_tams_commons_binlog_proto_SendRow_descriptor;
			}

			@Override
			protected FieldAccessorTable internalGetFieldAccessorTable() {
				return SendObjProto.internal_static_net_bravatia_tams_commons_binlog_proto_SendRow_fieldAccessorTable
				        .ensureFieldAccessorsInitialized(SendRow.class, SendRow.Builder.class);
			}

			/**
			 * If the runtime's alwaysUseFieldBuilders flag is on, both lists start in
			 * field-builder form; otherwise they stay plain lists until a nested builder is asked
			 * for.
			 */
			private Builder() {
				maybeForceBuilderInitialization();
			}

			private Builder(BuilderParent parent) {
				super(parent);
				maybeForceBuilderInitialization();
			}

			/**
			 * Switches both lists to RepeatedFieldBuilder form at once when alwaysUseFieldBuilders
			 * is on, so later calls take the field-builder branches.
			 */
			private void maybeForceBuilderInitialization() {
				if (GeneratedMessage.alwaysUseFieldBuilders) {
					getBeforeFieldBuilder();
					getAfterFieldBuilder();
				}
			}

			/**
			 * Each list is reset in whichever form it has: a plain list goes back to the shared
			 * empty list with its ownership bit cleared, and a field builder is cleared in place.
			 */
			@Override
			public Builder clear() {
				super.clear();
				if (beforeBuilder_ == null) {
					before_ = Collections.emptyList();
					bitField0_ = (bitField0_ & ~0x00000001);
				} else {
					beforeBuilder_.clear();
				}
				if (afterBuilder_ == null) {
					after_ = Collections.emptyList();
					bitField0_ = (bitField0_ & ~0x00000002);
				} else {
					afterBuilder_.clear();
				}
				return this;
			}

			@Override
			public Descriptors.Descriptor getDescriptorForType() {
				return SendObjProto.internal_static_net_bravatia_tams_commons_binlog_proto_SendRow_descriptor;
			}

			@Override
			public SendRow getDefaultInstanceForType() {
				return SendRow.getDefaultInstance();
			}

			/**
			 * isInitialized is true here, so build returns what buildPartial returns.
			 */
			@Override
			public SendRow build() {
				SendRow result = buildPartial();
				if (!result.isInitialized()) {
					throw Builder.newUninitializedMessageException(result);
				}
				return result;
			}

			/**
			 * Hands each list to the new SendRow. An owned list is wrapped read-only and its bit
			 * cleared, so the message and builder share one list and the next edit makes
			 * ensureBeforeIsMutable copy it instead of changing what the message holds.
			 */
			@Override
			public SendRow buildPartial() {
				SendRow result = new SendRow(this);
				int from_bitField0_ = bitField0_;
				if (beforeBuilder_ == null) {
					if ((bitField0_ & 0x00000001) == 0x00000001) {
						before_ = Collections.unmodifiableList(before_);
						bitField0_ = (bitField0_ & ~0x00000001);
					}
					result.before_ = before_;
				} else {
					// In field-builder form the list comes from the field builder's current
					// entries, building any nested Col builders.
					result.before_ = beforeBuilder_.build();
				}
				if (afterBuilder_ == null) {
					if ((bitField0_ & 0x00000002) == 0x00000002) {
						after_ = Collections.unmodifiableList(after_);
						bitField0_ = (bitField0_ & ~0x00000002);
					}
					result.after_ = after_;
				} else {
					result.after_ = afterBuilder_.build();
				}
				onBuilt();
				return result;
			}

			@Override
			public Builder mergeFrom(Message other) {
				// Typed merge for SendRow; any other Message goes through the base class's
				// descriptor-driven merge.
				if (other instanceof SendRow) {
					return mergeFrom((SendRow) other);
				} else {
					super.mergeFrom(other);
					return this;
				}
			}

			public Builder mergeFrom(SendRow other) {
				if (other == SendRow.getDefaultInstance()) {
					return this;
				}
				// With an empty before list, this builder adopts other's read-only list by
				// reference and clears its bit, so no copy happens until the next edit; otherwise
				// it copies into an owned ArrayList and appends. Merging 2 before entries into 3
				// gives 5, this builder's first.
				if (beforeBuilder_ == null) {
					if (!other.before_.isEmpty()) {
						if (before_.isEmpty()) {
							before_ = other.before_;
							bitField0_ = (bitField0_ & ~0x00000001);
						} else {
							ensureBeforeIsMutable();
							before_.addAll(other.before_);
						}
						onChanged();
					}
				} else {
					// In field-builder form, an empty field builder is discarded and replaced by
					// other's list, and recreated only when alwaysUseFieldBuilders is on; a
					// non-empty one appends other's entries.
					if (!other.before_.isEmpty()) {
						if (beforeBuilder_.isEmpty()) {
							beforeBuilder_.dispose();
							beforeBuilder_ = null;
							before_ = other.before_;
							bitField0_ = (bitField0_ & ~0x00000001);
							beforeBuilder_ = GeneratedMessage.alwaysUseFieldBuilders ? getBeforeFieldBuilder() : null;
						} else {
							beforeBuilder_.addAllMessages(other.before_);
						}
					}
				}
				// after is merged by the same rules as before, independently of it.
				if (afterBuilder_ == null) {
					if (!other.after_.isEmpty()) {
						if (after_.isEmpty()) {
							after_ = other.after_;
							bitField0_ = (bitField0_ & ~0x00000002);
						} else {
							ensureAfterIsMutable();
							after_.addAll(other.after_);
						}
						onChanged();
					}
				} else {
					if (!other.after_.isEmpty()) {
						if (afterBuilder_.isEmpty()) {
							afterBuilder_.dispose();
							afterBuilder_ = null;
							after_ = other.after_;
							bitField0_ = (bitField0_ & ~0x00000002);
							afterBuilder_ = GeneratedMessage.alwaysUseFieldBuilders ? getAfterFieldBuilder() : null;
						} else {
							afterBuilder_.addAllMessages(other.after_);
						}
					}
				}
				onChanged();
				return this;
			}

			@Override
			public final boolean isInitialized() {
				return true;
			}

			@Override
			public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
			        throws IOException {
				SendRow parsedMessage = null;
				try {
					// Parses a whole row and merges it; on failure the partial row from the
					// exception is merged in the finally block before the error propagates.
					parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
				} catch (InvalidProtocolBufferException e) {
					parsedMessage = (SendRow) e.getUnfinishedMessage();
					throw e.unwrapIOException();
				} finally {
					if (parsedMessage != null) {
						mergeFrom(parsedMessage);
					}
				}
				return this;
			}

			/**
			 * Ownership bits: 0x1 set means before_ is an ArrayList created by this builder and
			 * may be changed in place, 0x2 the same for after_. A cleared bit means the list may
			 * be shared with a built or merged message and must be copied before any change.
			 */
			private int bitField0_;

			/**
			 * Plain storage for before; it becomes null once getBeforeFieldBuilder moves the
			 * entries into beforeBuilder_, which is why every accessor tests beforeBuilder_ first.
			 */
			private List<Col> before_ = Collections.emptyList();

			/**
			 * Copy-on-write: the first edit after adoption or build copies the entries into a new
			 * ArrayList and sets bit 0x1; later edits skip the copy.
			 */
			private void ensureBeforeIsMutable() {
				if ((bitField0_ & 0x00000001) != 0x00000001) {
					before_ = new ArrayList<Col>(before_);
					bitField0_ |= 0x00000001;
				}
			}

			/**
			 * Non-null once nested Col builders are needed; from then on it holds the entries and
			 * before_ is null.
			 */
			private com.google.protobuf.RepeatedFieldBuilder<Col, Col.Builder, ColOrBuilder> beforeBuilder_;

			/**
			 * <code>repeated .net.bravatia.tams.commons.binlog.proto.Col before = 1;</code>
			 */
			@Override
			public List<Col> getBeforeList() {
				// In plain form this is a read-only view over the current list, not a copy.
				if (beforeBuilder_ == null) {
					return Collections.unmodifiableList(before_);
				} else {
					return beforeBuilder_.getMessageList();
				}
			}

			/**
			 * <code>repeated .net.bravatia.tams.commons.binlog.proto.Col before = 1;</code>
			 */
			@Override
			public int getBeforeCount() {
				if (beforeBuilder_ == null) {
					return before_.size();
				} else {
					return beforeBuilder_.getCount();
				}
			}

			/**
			 * <code>repeated .net.bravatia.tams.commons.binlog.proto.Col before = 1;</code>
			 */
			@Override
			public Col getBefore(int index) {
				if (beforeBuilder_ == null) {
					return before_.get(index);
				} else {
					return beforeBuilder_.getMessage(index);
				}
			}

			/**
			 * <code>repeated .net.bravatia.tams.commons.binlog.proto.Col before = 1;</code>
			 */
			public Builder setBefore(int index, Col value) {
				// In plain form a null value throws NullPointerException before the list is copied
				// or changed; an index outside the list throws from List.set.
				if (beforeBuilder_ == null) {
					if (value == null) {
						throw new NullPointerException();
					}
					ensureBeforeIsMutable();
					before_.set(index, value);
					onChanged();
				} else {
					beforeBuilder_.setMessage(index, value);
				}
				return this;
			}

			/**
			 * <code>repeated .net.bravatia.tams.commons.binlog.proto.Col before = 1;</code>
			 */
			public Builder setBefore(int index, Col.Builder builderForValue) {
				// builderForValue is built now, so later changes to that builder do not reach this
				// row.
				if (beforeBuilder_ == null) {
					ensureBeforeIsMutable();
					before_.set(index, builderForValue.build());
					onChanged();
				} else {
					beforeBuilder_.setMessage(index, builderForValue.build());
				}
				return this;
			}

			/**
			 * <code>repeated .net.bravatia.tams.commons.binlog.proto.Col before = 1;</code>
			 */
			public Builder addBefore(Col value) {
				// Appends at the end; the index form below inserts instead, shifting the entries
				// at and after the index right by one.
				if (beforeBuilder_ == null) {
					if (value == null) {
						throw new NullPointerException();
					}
					ensureBeforeIsMutable();
					before_.add(value);
					onChanged();
				} else {
					beforeBuilder_.addMessage(value);
				}
				return this;
			}

			/**
			 * <code>repeated .net.bravatia.tams.commons.binlog.proto.Col before = 1;</code>
			 */
			public Builder addBefore(int index, Col value) {
				if (beforeBuilder_ == null) {
					if (value == null) {
						throw new NullPointerException();
					}
					ensureBeforeIsMutable();
					before_.add(index, value);
					onChanged();
				} else {
					beforeBuilder_.addMessage(index, value);
				}
				return this;
			}

			/**
			 * <code>repeated .net.bravatia.tams.commons.binlog.proto.Col before = 1;</code>
			 */
			public Builder addBefore(Col.Builder builderForValue) {
				if (beforeBuilder_ == null) {
					ensureBeforeIsMutable();
					before_.add(builderForValue.build());
					onChanged();
				} else {
					beforeBuilder_.addMessage(builderForValue.build());
				}
				return this;
			}

			/**
			 * <code>repeated .net.bravatia.tams.commons.binlog.proto.Col before = 1;</code>
			 */
			public Builder addBefore(int index, Col.Builder builderForValue) {
				if (beforeBuilder_ == null) {
					ensureBeforeIsMutable();
					before_.add(index, builderForValue.build());
					onChanged();
				} else {
					beforeBuilder_.addMessage(index, builderForValue.build());
				}
				return this;
			}

			/**
			 * <code>repeated .net.bravatia.tams.commons.binlog.proto.Col before = 1;</code>
			 */
			public Builder addAllBefore(Iterable<? extends Col> values) {
				// Copies the list into an owned ArrayList if needed, then adds every element of
				// values in iteration order; in field-builder form the entries go to the field
				// builder.
				if (beforeBuilder_ == null) {
					ensureBeforeIsMutable();
					AbstractMessageLite.Builder.addAll(values, before_);
					onChanged();
				} else {
					beforeBuilder_.addAllMessages(values);
				}
				return this;
			}

			/**
			 * <code>repeated .net.bravatia.tams.commons.binlog.proto.Col before = 1;</code>
			 */
			public Builder clearBefore() {
				// Swaps in the shared empty list rather than clearing the current one, because the
				// current list may be shared with a built message.
				if (beforeBuilder_ == null) {
					before_ = Collections.emptyList();
					bitField0_ = (bitField0_ & ~0x00000001);
					onChanged();
				} else {
					beforeBuilder_.clear();
				}
				return this;
			}

			/**
			 * <code>repeated .net.bravatia.tams.commons.binlog.proto.Col before = 1;</code>
			 */
			public Builder removeBefore(int index) {
				// Copies first if the list is shared, so removing here never changes a built
				// message's entries; later entries shift left by one.
				if (beforeBuilder_ == null) {
					ensureBeforeIsMutable();
					before_.remove(index);
					onChanged();
				} else {
					beforeBuilder_.remove(index);
				}
				return this;
			}

			/**
			 * <code>repeated .net.bravatia.tams.commons.binlog.proto.Col before = 1;</code>
			 */
			public Col.Builder getBeforeBuilder(int index) {
				// Moves the field to field-builder form if needed and returns the nested builder
				// at index; edits made through it appear in this row's later builds.
				return getBeforeFieldBuilder().getBuilder(index);
			}

			/**
			 * <code>repeated .net.bravatia.tams.commons.binlog.proto.Col before = 1;</code>
			 */
			@Override
			public ColOrBuilder getBeforeOrBuilder(int index) {
				// In field-builder form this may return a live Col.Builder, so reading through it
				// does not build the entry.
				if (beforeBuilder_ == null) {
					return before_.get(index);
				} else {
					return beforeBuilder_.getMessageOrBuilder(index);
				}
			}

			/**
			 * <code>repeated .net.bravatia.tams.commons.binlog.proto.Col before = 1;</code>
			 */
			@Override
			public List<? extends ColOrBuilder> getBeforeOrBuilderList() {
				if (beforeBuilder_ != null) {
					return beforeBuilder_.getMessageOrBuilderList();
				} else {
					return Collections.unmodifiableList(before_);
				}
			}

			/**
			 * <code>repeated .net.bravatia.tams.commons.binlog.proto.Col before = 1;</code>
			 */
			public Col.Builder addBeforeBuilder() {
				// Appends a new Col builder starting from Col's default and returns it for the
				// caller to fill in.
				return getBeforeFieldBuilder().addBuilder(Col.getDefaultInstance());
			}

			/**
			 * <code>repeated .net.bravatia.tams.commons.binlog.proto.Col before = 1;</code>
			 */
			public Col.Builder addBeforeBuilder(int index) {
				return getBeforeFieldBuilder().addBuilder(index, Col.getDefaultInstance());
			}

			/**
			 * <code>repeated .net.bravatia.tams.commons.binlog.proto.Col before = 1;</code>
			 */
			public List<Col.Builder> getBeforeBuilderList() {
				return getBeforeFieldBuilder().getBuilderList();
			}

			/**
			 * Creates the field builder from the current plain list, passing whether this builder
			 * owns it (bit 0x1) so it knows whether the list may be changed in place, plus the
			 * parent for change notices and the current clean state.
			 */
			private com.google.protobuf.RepeatedFieldBuilder<Col, Col.Builder, ColOrBuilder> getBeforeFieldBuilder() {
				if (beforeBuilder_ == null) {
					beforeBuilder_ = new com.google.protobuf.RepeatedFieldBuilder<Col, Col.Builder, ColOrBuilder>(
					        before_, (bitField0_ & 0x00000001) == 0x00000001, getParentForChildren(), isClean());
					// Nulled so the field builder is the single holder of the entries from here
					// on.
					before_ = null;
				}
				return beforeBuilder_;
			}

			/**
			 * Plain storage for after, with the same life cycle as before_ and ownership bit 0x2.
			 */
			private List<Col> after_ = Collections.emptyList();

			/**
			 * Copy-on-write for after, setting bit 0x2 on the first copy.
			 */
			private void ensureAfterIsMutable() {
				if ((bitField0_ & 0x00000002) != 0x00000002) {
					after_ = new ArrayList<Col>(after_);
					bitField0_ |= 0x00000002;
				}
			}

			/**
			 * Field-builder form of after, created by getAfterFieldBuilder.
			 */
			private com.google.protobuf.RepeatedFieldBuilder<Col, Col.Builder, ColOrBuilder> afterBuilder_;

			/**
			 * <code>repeated .net.bravatia.tams.commons.binlog.proto.Col after = 2;</code>
			 */
			@Override
			public List<Col> getAfterList() {
				if (afterBuilder_ == null) {
					return Collections.unmodifiableList(after_);
				} else {
					return afterBuilder_.getMessageList();
				}
			}

			/**
			 * <code>repeated .net.bravatia.tams.commons.binlog.proto.Col after = 2;</code>
			 */
			@Override
			public int getAfterCount() {
				if (afterBuilder_ == null) {
					return after_.size();
				} else {
					return afterBuilder_.getCount();
				}
			}

			/**
			 * <code>repeated .net.bravatia.tams.commons.binlog.proto.Col after = 2;</code>
			 */
			@Override
			public Col getAfter(int index) {
				if (afterBuilder_ == null) {
					return after_.get(index);
				} else {
					return afterBuilder_.getMessage(index);
				}
			}

			/**
			 * <code>repeated .net.bravatia.tams.commons.binlog.proto.Col after = 2;</code>
			 */
			public Builder setAfter(int index, Col value) {
				// Replaces the entry at index, copying the list first if it is shared; in plain
				// form null throws NullPointerException.
				if (afterBuilder_ == null) {
					if (value == null) {
						throw new NullPointerException();
					}
					ensureAfterIsMutable();
					after_.set(index, value);
					onChanged();
				} else {
					afterBuilder_.setMessage(index, value);
				}
				return this;
			}

			/**
			 * <code>repeated .net.bravatia.tams.commons.binlog.proto.Col after = 2;</code>
			 */
			public Builder setAfter(int index, Col.Builder builderForValue) {
				if (afterBuilder_ == null) {
					ensureAfterIsMutable();
					after_.set(index, builderForValue.build());
					onChanged();
				} else {
					afterBuilder_.setMessage(index, builderForValue.build());
				}
				return this;
			}

			/**
			 * <code>repeated .net.bravatia.tams.commons.binlog.proto.Col after = 2;</code>
			 */
			public Builder addAfter(Col value) {
				// Appends one Col; a shared list is copied first so built messages keep their own
				// entries.
				if (afterBuilder_ == null) {
					if (value == null) {
						throw new NullPointerException();
					}
					ensureAfterIsMutable();
					after_.add(value);
					onChanged();
				} else {
					afterBuilder_.addMessage(value);
				}
				return this;
			}

			/**
			 * <code>repeated .net.bravatia.tams.commons.binlog.proto.Col after = 2;</code>
			 */
			public Builder addAfter(int index, Col value) {
				if (afterBuilder_ == null) {
					if (value == null) {
						throw new NullPointerException();
					}
					ensureAfterIsMutable();
					after_.add(index, value);
					onChanged();
				} else {
					afterBuilder_.addMessage(index, value);
				}
				return this;
			}

			/**
			 * <code>repeated .net.bravatia.tams.commons.binlog.proto.Col after = 2;</code>
			 */
			public Builder addAfter(Col.Builder builderForValue) {
				// Builds the given Col builder once, now, and appends the result.
				if (afterBuilder_ == null) {
					ensureAfterIsMutable();
					after_.add(builderForValue.build());
					onChanged();
				} else {
					afterBuilder_.addMessage(builderForValue.build());
				}
				return this;
			}

			/**
			 * <code>repeated .net.bravatia.tams.commons.binlog.proto.Col after = 2;</code>
			 */
			public Builder addAfter(int index, Col.Builder builderForValue) {
				if (afterBuilder_ == null) {
					ensureAfterIsMutable();
					after_.add(index, builderForValue.build());
					onChanged();
				} else {
					afterBuilder_.addMessage(index, builderForValue.build());
				}
				return this;
			}

			/**
			 * <code>repeated .net.bravatia.tams.commons.binlog.proto.Col after = 2;</code>
			 */
			public Builder addAllAfter(Iterable<? extends Col> values) {
				// Adds every element of values to after, copying a shared list first.
				if (afterBuilder_ == null) {
					ensureAfterIsMutable();
					AbstractMessageLite.Builder.addAll(values, after_);
					onChanged();
				} else {
					afterBuilder_.addAllMessages(values);
				}
				return this;
			}

			/**
			 * <code>repeated .net.bravatia.tams.commons.binlog.proto.Col after = 2;</code>
			 */
			public Builder clearAfter() {
				// Swaps in the shared empty list and clears bit 0x2, leaving any built message's
				// list untouched.
				if (afterBuilder_ == null) {
					after_ = Collections.emptyList();
					bitField0_ = (bitField0_ & ~0x00000002);
					onChanged();
				} else {
					afterBuilder_.clear();
				}
				return this;
			}

			/**
			 * <code>repeated .net.bravatia.tams.commons.binlog.proto.Col after = 2;</code>
			 */
			public Builder removeAfter(int index) {
				// Removes the entry at index after copying a shared list; later entries shift
				// left.
				if (afterBuilder_ == null) {
					ensureAfterIsMutable();
					after_.remove(index);
					onChanged();
				} else {
					afterBuilder_.remove(index);
				}
				return this;
			}

			/**
			 * <code>repeated .net.bravatia.tams.commons.binlog.proto.Col after = 2;</code>
			 */
			public Col.Builder getAfterBuilder(int index) {
				// Forces field-builder form for after and returns the nested builder at index.
				return getAfterFieldBuilder().getBuilder(index);
			}

			/**
			 * <code>repeated .net.bravatia.tams.commons.binlog.proto.Col after = 2;</code>
			 */
			@Override
			public ColOrBuilder getAfterOrBuilder(int index) {
				if (afterBuilder_ == null) {
					return after_.get(index);
				} else {
					return afterBuilder_.getMessageOrBuilder(index);
				}
			}

			/**
			 * <code>repeated .net.bravatia.tams.commons.binlog.proto.Col after = 2;</code>
			 */
			@Override
			public List<? extends ColOrBuilder> getAfterOrBuilderList() {
				if (afterBuilder_ != null) {
					return afterBuilder_.getMessageOrBuilderList();
				} else {
					return Collections.unmodifiableList(after_);
				}
			}

			/**
			 * <code>repeated .net.bravatia.tams.commons.binlog.proto.Col after = 2;</code>
			 */
			public Col.Builder addAfterBuilder() {
				// Appends a default-valued Col builder to after and returns it.
				return getAfterFieldBuilder().addBuilder(Col.getDefaultInstance());
			}

			/**
			 * <code>repeated .net.bravatia.tams.commons.binlog.proto.Col after = 2;</code>
			 */
			public Col.Builder addAfterBuilder(int index) {
				return getAfterFieldBuilder().addBuilder(index, Col.getDefaultInstance());
			}

			/**
			 * <code>repeated .net.bravatia.tams.commons.binlog.proto.Col after = 2;</code>
			 */
			public List<Col.Builder> getAfterBuilderList() {
				return getAfterFieldBuilder().getBuilderList();
			}

			/**
			 * Same switch as getBeforeFieldBuilder, using bit 0x2 for ownership of after_.
			 */
			private com.google.protobuf.RepeatedFieldBuilder<Col, Col.Builder, ColOrBuilder> getAfterFieldBuilder() {
				if (afterBuilder_ == null) {
					afterBuilder_ = new com.google.protobuf.RepeatedFieldBuilder<Col, Col.Builder, ColOrBuilder>(after_,
					        (bitField0_ & 0x00000002) == 0x00000002, getParentForChildren(), isClean());
					after_ = null;
				}
				return afterBuilder_;
			}

			/**
			 * Unknown fields given to the builder are ignored, as for Col.
			 */
			@Override
			public final Builder setUnknownFields(final UnknownFieldSet unknownFields) {
				return this;
			}

			@Override
			public final Builder mergeUnknownFields(final UnknownFieldSet unknownFields) {
				return this;
			}

			// @@protoc_insertion_point(builder_scope:net.bravatia.tams.commons.binlog.proto.SendRow)
		}

		// @@protoc_insertion_point(class_scope:net.bravatia.tams.commons.binlog.proto.SendRow)
		private static final SendRow DEFAULT_INSTANCE;
		static {
			// Shared SendRow with both lists empty; builders and mergeFrom compare against it by
			// identity.
			DEFAULT_INSTANCE = new SendRow();
		}

		public static SendRow getDefaultInstance() {
			return DEFAULT_INSTANCE;
		}

		/**
		 * Stateless parser for SendRow built on the stream constructor.
		 */
		private static final Parser<SendRow> PARSER = new AbstractParser<SendRow>() {
			@Override
			public SendRow parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
			        throws InvalidProtocolBufferException {
				return new SendRow(input, extensionRegistry);
			}
		};

		/**
		 * SendObj's stream constructor passes this to readMessage for each nested row.
		 */
		public static Parser<SendRow> parser() {
			return PARSER;
		}

		@Override
		public Parser<SendRow> getParserForType() {
			return PARSER;
		}

		@Override
		public SendRow getDefaultInstanceForType() {
			return DEFAULT_INSTANCE;
		}

	}

	/**
	 * Read-only view shared by SendObj and its builder, covering the four scalar fields and the
	 * rows list.
	 */
	public interface SendObjOrBuilder extends
	// @@protoc_insertion_point(interface_extends:net.bravatia.tams.commons.binlog.proto.SendObj)
	        MessageOrBuilder {

		/**
		 * <code>string db = 1;</code>
		 */
		String getDb();

		/**
		 * <code>string db = 1;</code>
		 */
		com.google.protobuf.ByteString getDbBytes();

		/**
		 * <code>string tb = 2;</code>
		 */
		String getTb();

		/**
		 * <code>string tb = 2;</code>
		 */
		com.google.protobuf.ByteString getTbBytes();

		/**
		 * <code>.net.bravatia.tams.commons.binlog.proto.SendObj.OptType optType = 3;</code>
		 */
		int getOptTypeValue();

		/**
		 * <code>.net.bravatia.tams.commons.binlog.proto.SendObj.OptType optType = 3;</code>
		 */
		SendObj.OptType getOptType();

		/**
		 * <code>string gtid = 4;</code>
		 */
		String getGtid();

		/**
		 * <code>string gtid = 4;</code>
		 */
		com.google.protobuf.ByteString getGtidBytes();

		/**
		 * <code>repeated .net.bravatia.tams.commons.binlog.proto.SendRow rows = 5;</code>
		 */
		List<SendRow> getRowsList();

		/**
		 * <code>repeated .net.bravatia.tams.commons.binlog.proto.SendRow rows = 5;</code>
		 */
		SendRow getRows(int index);

		/**
		 * <code>repeated .net.bravatia.tams.commons.binlog.proto.SendRow rows = 5;</code>
		 */
		int getRowsCount();

		/**
		 * <code>repeated .net.bravatia.tams.commons.binlog.proto.SendRow rows = 5;</code>
		 */
		List<? extends SendRowOrBuilder> getRowsOrBuilderList();

		/**
		 * <code>repeated .net.bravatia.tams.commons.binlog.proto.SendRow rows = 5;</code>
		 */
		SendRowOrBuilder getRowsOrBuilder(int index);
	}

	/**
	 * <pre>
	 *发送结构
	 * </pre>
	 *
	 * Protobuf type {@code net.bravatia.tams.commons.binlog.proto.SendObj}
	 */
	public static final class SendObj extends GeneratedMessage implements
	// @@protoc_insertion_point(message_implements:net.bravatia.tams.commons.binlog.proto.SendObj)
	        SendObjOrBuilder {
		// Use SendObj.newBuilder() to construct.
		private SendObj(GeneratedMessage.Builder<?> builder) {
			// Used by Builder.buildPartial, which assigns every field afterwards.
			super(builder);
		}

		/**
		 * Defaults: empty db, tb and gtid, optType 0 (insert) and the shared empty rows list; the
		 * stream constructor starts from these.
		 */
		private SendObj() {
			db_ = "";
			tb_ = "";
			optType_ = 0;
			gtid_ = "";
			rows_ = Collections.emptyList();
		}

		/**
		 * Always empty; unknown tags are skipped during parsing and not stored.
		 */
		@Override
		public final UnknownFieldSet getUnknownFields() {
			return UnknownFieldSet.getDefaultInstance();
		}

		private SendObj(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
		        throws InvalidProtocolBufferException {
			this();
			// Bit 0x10 marks that rows_ now holds a fresh ArrayList for this parse; it is the only
			// bit used here.
			int mutable_bitField0_ = 0;
			try {
				boolean done = false;
				while (!done) {
					int tag = input.readTag();
					switch (tag) {
					case 0:
						done = true;
						break;
					default: {
						if (!input.skipField(tag)) {
							done = true;
						}
						break;
					}
					// Tag 10 is field 1 (db), a length-prefixed UTF-8 string; a repeat overwrites
					// the earlier value.
					case 10: {
						String s = input.readStringRequireUtf8();

						db_ = s;
						break;
					}
					// Tag 18 is field 2 (tb), read like db.
					case 18: {
						String s = input.readStringRequireUtf8();

						tb_ = s;
						break;
					}
					// Tag 24 is field 3 as a varint (3 << 3 | 0); the raw OptType number is kept
					// even with no constant, so a 5 survives and getOptType reports UNRECOGNIZED.
					case 24: {
						int rawValue = input.readEnum();

						optType_ = rawValue;
						break;
					}
					// Tag 34 is field 4, length-prefixed (4 << 3 | 2): gtid.
					case 34: {
						String s = input.readStringRequireUtf8();

						gtid_ = s;
						break;
					}
					// Tag 42 is field 5, length-prefixed (5 << 3 | 2): one nested SendRow, read
					// with SendRow's parser and appended in arrival order.
					case 42: {
						if ((mutable_bitField0_ & 0x00000010) != 0x00000010) {
							rows_ = new ArrayList<SendRow>();
							mutable_bitField0_ |= 0x00000010;
						}
						rows_.add(input.readMessage(SendRow.parser(), extensionRegistry));
						break;
					}
					}
				}
			} catch (InvalidProtocolBufferException e) {
				// The partial SendObj, with any rows read so far, travels with the exception.
				throw e.setUnfinishedMessage(this);
			} catch (IOException e) {
				throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
			} finally {
				// Wraps rows read-only on both success and failure, when a list was allocated.
				if ((mutable_bitField0_ & 0x00000010) == 0x00000010) {
					rows_ = Collections.unmodifiableList(rows_);
				}
				makeExtensionsImmutable();
			}
		}

		/**
		 * Third message type of the file descriptor.
		 */
		public static final Descriptors.Descriptor getDescriptor() {
			return SendObjProto.internal_static_net_bravatia_tams_commons_binlog_proto_SendObj_descriptor;
		}

		@Override
		protected FieldAccessorTable internalGetFieldAccessorTable() {
			return SendObjProto.internal_static_net_bravatia_tams_commons_binlog_proto_SendObj_fieldAccessorTable
			        .ensureFieldAccessorsInitialized(SendObj.class, SendObj.Builder.class);
		}

		/**
		 * <pre>
		 *操作枚举
		 * </pre>
		 *
		 * Protobuf enum {@code net.bravatia.tams.commons.binlog.proto.SendObj.OptType}
		 */
		public enum OptType implements ProtocolMessageEnum {
			/**
			 * <code>insert = 0;</code>
			 */
			insert(0), delete(1), update(2),

			/**
			 * <pre>
			 * Unknown
			 * </pre>
			 */
			UNRECOGNIZED(-1),;

			/**
			 * <code>insert = 0;</code>
			 */
			public static final int insert_VALUE = 0;
			/**
			 * 0 (insert) is the default, so a SendObj without field 3 on the wire reports insert
			 * rather than an unset value.
			 */
			public static final int delete_VALUE = 1;
			public static final int update_VALUE = 2;

			/**
			 * UNRECOGNIZED has no wire number, so this throws IllegalArgumentException for it and
			 * setOptType(UNRECOGNIZED) fails.
			 */
			public final int getNumber() {
				if (this == UNRECOGNIZED) {
					throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
				}
				return value;
			}

			/**
			 *
			 * @param value
			 *            The numeric wire value of the corresponding enum entry.
			 * @return The enum associated with the given numeric wire value.
			 * @deprecated Use {@link #forNumber(int)} instead.
			 */
			@Deprecated
			public static OptType valueOf(int value) {
				// Alias delegating to forNumber, with the same null for unknown numbers.
				return forNumber(value);
			}

			/**
			 *
			 * @param value
			 *            The numeric wire value of the corresponding enum entry.
			 * @return The enum associated with the given numeric wire value.
			 */
			public static OptType forNumber(int value) {
				// 0, 1 and 2 map to insert, delete and update; anything else, for example 3 or -1,
				// returns null.
				switch (value) {
				case 0:
					return insert;
				case 1:
					return delete;
				case 2:
					return update;
				default:
					return null;
				}
			}

			/**
			 * Shared EnumLiteMap delegating to forNumber.
			 */
			public static Internal.EnumLiteMap<OptType> internalGetValueMap() {
				return internalValueMap;
			}

			private static final Internal.EnumLiteMap<OptType> internalValueMap = new Internal.EnumLiteMap<OptType>() {
				public OptType findValueByNumber(int number) {
					return OptType.forNumber(number);
				}
			};

			/**
			 * Looks the descriptor value up by ordinal, so constants must stay in descriptor
			 * order.
			 */
			public final Descriptors.EnumValueDescriptor getValueDescriptor() {
				return getDescriptor().getValues().get(ordinal());
			}

			public final Descriptors.EnumDescriptor getDescriptorForType() {
				return getDescriptor();
			}

			/**
			 * First nested enum type of SendObj's descriptor.
			 */
			public static final Descriptors.EnumDescriptor getDescriptor() {
				return SendObj.getDescriptor().getEnumTypes().get(0);
			}

			/**
			 * Taken once so valueOf(EnumValueDescriptor) indexes it without a new array per call.
			 */
			private static final OptType[] VALUES = values();

			/**
			 * A descriptor from another enum throws IllegalArgumentException; index -1 gives
			 * UNRECOGNIZED and index 2 gives update.
			 */
			public static OptType valueOf(Descriptors.EnumValueDescriptor desc) {
				if (desc.getType() != getDescriptor()) {
					throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");
				}
				if (desc.getIndex() == -1) {
					return UNRECOGNIZED;
				}
				return VALUES[desc.getIndex()];
			}

			private final int value;

			OptType(int value) {
				this.value = value;
			}

			// @@protoc_insertion_point(enum_scope:net.bravatia.tams.commons.binlog.proto.SendObj.OptType)
		}

		private int bitField0_;
		public static final int DB_FIELD_NUMBER = 1;
		/**
		 * String-or-ByteString storage with lazy conversion, as in Col.
		 */
		private volatile Object db_;

		/**
		 * <code>string db = 1;</code>
		 */
		@Override
		public String getDb() {
			// Decodes stored bytes once and caches the String.
			Object ref = db_;
			if (ref instanceof String) {
				return (String) ref;
			} else {
				com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
				String s = bs.toStringUtf8();
				db_ = s;
				return s;
			}
		}

		/**
		 * <code>string db = 1;</code>
		 */
		@Override
		public com.google.protobuf.ByteString getDbBytes() {
			// Encodes stored text once and caches the bytes that writeTo then writes.
			Object ref = db_;
			if (ref instanceof String) {
				com.google.protobuf.ByteString b = com.google.protobuf.ByteString.copyFromUtf8((String) ref);
				db_ = b;
				return b;
			} else {
				return (com.google.protobuf.ByteString) ref;
			}
		}

		public static final int TB_FIELD_NUMBER = 2;
		/**
		 * Same storage scheme as db_.
		 */
		private volatile Object tb_;

		/**
		 * <code>string tb = 2;</code>
		 */
		@Override
		public String getTb() {
			Object ref = tb_;
			if (ref instanceof String) {
				return (String) ref;
			} else {
				com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
				String s = bs.toStringUtf8();
				tb_ = s;
				return s;
			}
		}

		/**
		 * <code>string tb = 2;</code>
		 */
		@Override
		public com.google.protobuf.ByteString getTbBytes() {
			Object ref = tb_;
			if (ref instanceof String) {
				com.google.protobuf.ByteString b = com.google.protobuf.ByteString.copyFromUtf8((String) ref);
				tb_ = b;
				return b;
			} else {
				return (com.google.protobuf.ByteString) ref;
			}
		}

		public static final int OPTTYPE_FIELD_NUMBER = 3;
		/**
		 * Raw number, so unknown operation codes read from the wire are kept and written back.
		 */
		private int optType_;

		/**
		 * <code>.net.bravatia.tams.commons.binlog.proto.SendObj.OptType optType = 3;</code>
		 */
		@Override
		public int getOptTypeValue() {
			return optType_;
		}

		/**
		 * <code>.net.bravatia.tams.commons.binlog.proto.SendObj.OptType optType = 3;</code>
		 */
		@Override
		public OptType getOptType() {
			// A raw 2 gives update; a raw 7 gives UNRECOGNIZED rather than null.
			OptType result = OptType.forNumber(optType_);
			return result == null ? OptType.UNRECOGNIZED : result;
		}

		public static final int GTID_FIELD_NUMBER = 4;
		/**
		 * Same storage scheme as db_.
		 */
		private volatile Object gtid_;

		/**
		 * <code>string gtid = 4;</code>
		 */
		@Override
		public String getGtid() {
			Object ref = gtid_;
			if (ref instanceof String) {
				return (String) ref;
			} else {
				com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
				String s = bs.toStringUtf8();
				gtid_ = s;
				return s;
			}
		}

		/**
		 * <code>string gtid = 4;</code>
		 */
		@Override
		public com.google.protobuf.ByteString getGtidBytes() {
			Object ref = gtid_;
			if (ref instanceof String) {
				com.google.protobuf.ByteString b = com.google.protobuf.ByteString.copyFromUtf8((String) ref);
				gtid_ = b;
				return b;
			} else {
				return (com.google.protobuf.ByteString) ref;
			}
		}

		public static final int ROWS_FIELD_NUMBER = 5;
		/**
		 * Either the shared empty list or a read-only wrapper, returned by the getters without
		 * copying.
		 */
		private List<SendRow> rows_;

		/**
		 * <code>repeated .net.bravatia.tams.commons.binlog.proto.SendRow rows = 5;</code>
		 */
		@Override
		public List<SendRow> getRowsList() {
			return rows_;
		}

		/**
		 * <code>repeated .net.bravatia.tams.commons.binlog.proto.SendRow rows = 5;</code>
		 */
		@Override
		public List<? extends SendRowOrBuilder> getRowsOrBuilderList() {
			return rows_;
		}

		/**
		 * <code>repeated .net.bravatia.tams.commons.binlog.proto.SendRow rows = 5;</code>
		 */
		@Override
		public int getRowsCount() {
			return rows_.size();
		}

		/**
		 * <code>repeated .net.bravatia.tams.commons.binlog.proto.SendRow rows = 5;</code>
		 */
		@Override
		public SendRow getRows(int index) {
			// Throws IndexOutOfBoundsException for an index outside 0 to getRowsCount() - 1.
			return rows_.get(index);
		}

		/**
		 * <code>repeated .net.bravatia.tams.commons.binlog.proto.SendRow rows = 5;</code>
		 */
		@Override
		public SendRowOrBuilder getRowsOrBuilder(int index) {
			return rows_.get(index);
		}

		/**
		 * Same memo as the other types: it settles on 1, so isInitialized returns true.
		 */
		private byte memoizedIsInitialized = -1;

		@Override
		public final boolean isInitialized() {
			byte isInitialized = memoizedIsInitialized;
			if (isInitialized == 1) {
				return true;
			}
			if (isInitialized == 0) {
				return false;
			}

			memoizedIsInitialized = 1;
			return true;
		}

		@Override
		public void writeTo(CodedOutputStream output) throws IOException {
			// Writes fields 1 to 5 in order and leaves out defaults, so an insert with db "a",
			// empty tb and gtid and no rows encodes to tag 10, length 1 and one byte, 3 bytes in
			// all.
			if (!getDbBytes().isEmpty()) {
				GeneratedMessage.writeString(output, 1, db_);
			}
			if (!getTbBytes().isEmpty()) {
				GeneratedMessage.writeString(output, 2, tb_);
			}
			// insert (0) is the default and is left out; delete and update are written as tag 24
			// and the number, 2 bytes each.
			if (optType_ != OptType.insert.getNumber()) {
				output.writeEnum(3, optType_);
			}
			if (!getGtidBytes().isEmpty()) {
				GeneratedMessage.writeString(output, 4, gtid_);
			}
			// Each row is written as tag 42, its length and its own encoding, in list order.
			for (int i = 0; i < rows_.size(); i++) {
				output.writeMessage(5, rows_.get(i));
			}
		}

		@Override
		public int getSerializedSize() {
			// Cached after the first call through the inherited memoizedSize, which starts at -1.
			int size = memoizedSize;
			if (size != -1) {
				return size;
			}

			// Must leave out the same fields as writeTo; db "a" alone sizes to 1 + 1 + 1 = 3,
			// matching the example above.
			size = 0;
			if (!getDbBytes().isEmpty()) {
				size += GeneratedMessage.computeStringSize(1, db_);
			}
			if (!getTbBytes().isEmpty()) {
				size += GeneratedMessage.computeStringSize(2, tb_);
			}
			if (optType_ != OptType.insert.getNumber()) {
				size += CodedOutputStream.computeEnumSize(3, optType_);
			}
			if (!getGtidBytes().isEmpty()) {
				size += GeneratedMessage.computeStringSize(4, gtid_);
			}
			// Each row adds its tag byte, its varint length and its own getSerializedSize.
			for (int i = 0; i < rows_.size(); i++) {
				size += CodedOutputStream.computeMessageSize(5, rows_.get(i));
			}
			memoizedSize = size;
			return size;
		}

		private static final long serialVersionUID = 0L;

		/**
		 * Byte forms throw InvalidProtocolBufferException for malformed data, including invalid
		 * UTF-8 in db, tb or gtid.
		 */
		public static SendObj parseFrom(com.google.protobuf.ByteString data) throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data);
		}

		public static SendObj parseFrom(com.google.protobuf.ByteString data, ExtensionRegistryLite extensionRegistry)
		        throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data, extensionRegistry);
		}

		public static SendObj parseFrom(byte[] data) throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data);
		}

		public static SendObj parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
		        throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data, extensionRegistry);
		}

		public static SendObj parseFrom(InputStream input) throws IOException {
			return GeneratedMessage.parseWithIOException(PARSER, input);
		}

		public static SendObj parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
			return GeneratedMessage.parseWithIOException(PARSER, input, extensionRegistry);
		}

		/**
		 * Reads a varint length prefix and then exactly that many bytes, so consecutive SendObj
		 * records in one stream can be read in turn.
		 */
		public static SendObj parseDelimitedFrom(InputStream input) throws IOException {
			return GeneratedMessage.parseDelimitedWithIOException(PARSER, input);
		}

		public static SendObj parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
		        throws IOException {
			return GeneratedMessage.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
		}

		public static SendObj parseFrom(CodedInputStream input) throws IOException {
			return GeneratedMessage.parseWithIOException(PARSER, input);
		}

		public static SendObj parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
		        throws IOException {
			return GeneratedMessage.parseWithIOException(PARSER, input, extensionRegistry);
		}

		@Override
		public Builder newBuilderForType() {
			return newBuilder();
		}

		/**
		 * Starts from the default instance, which gives a bare Builder.
		 */
		public static Builder newBuilder() {
			return DEFAULT_INSTANCE.toBuilder();
		}

		/**
		 * Copies only the prototype's non-default fields and non-empty rows.
		 */
		public static Builder newBuilder(SendObj prototype) {
			return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
		}

		@Override
		public Builder toBuilder() {
			// The default has nothing to merge; any other instance is merged into a fresh Builder.
			return this == DEFAULT_INSTANCE ? new Builder() : new Builder().mergeFrom(this);
		}

		@Override
		protected Builder newBuilderForType(BuilderParent parent) {
			// Builder form with a parent, so its edits are reported to that parent.
			Builder builder = new Builder(parent);
			return builder;
		}

		/**
		 * <pre>
		 *发送结构
		 * </pre>
		 *
		 * Protobuf type {@code net.bravatia.tams.commons.binlog.proto.SendObj}
		 */
		public static final class Builder extends GeneratedMessage.Builder<Builder> implements
		// @@protoc_insertion_point(builder_implements:net.bravatia.tams.commons.binlog.proto.SendObj)
		        SendObjOrBuilder {
			/**
			 * Descriptor lookup shared with SendObj.
			 */
			public static final Descriptors.Descriptor getDescriptor() {
				return SendObjProto.internal_static_net_bravatia_tams_commons_binlog_proto_SendObj_descriptor;
			}

			@Override
			protected FieldAccessorTable internalGetFieldAccessorTable() {
				return SendObjProto.internal_static_net_bravatia_tams_commons_binlog_proto_SendObj_fieldAccessorTable
				        .ensureFieldAccessorsInitialized(SendObj.class, SendObj.Builder.class);
			}

			private Builder() {
				maybeForceBuilderInitialization();
			}

			private Builder(BuilderParent parent) {
				super(parent);
				maybeForceBuilderInitialization();
			}

			/**
			 * Only rows holds nested messages, so it is the only field switched to field-builder
			 * form when alwaysUseFieldBuilders is on.
			 */
			private void maybeForceBuilderInitialization() {
				if (GeneratedMessage.alwaysUseFieldBuilders) {
					getRowsFieldBuilder();
				}
			}

			/**
			 * Resets the scalars to the constructor defaults and rows to the shared empty list, or
			 * clears the field builder in place.
			 */
			@Override
			public Builder clear() {
				super.clear();
				db_ = "";

				tb_ = "";

				optType_ = 0;

				gtid_ = "";

				if (rowsBuilder_ == null) {
					rows_ = Collections.emptyList();
					bitField0_ = (bitField0_ & ~0x00000010);
				} else {
					rowsBuilder_.clear();
				}
				return this;
			}

			@Override
			public Descriptors.Descriptor getDescriptorForType() {
				return SendObjProto.internal_static_net_bravatia_tams_commons_binlog_proto_SendObj_descriptor;
			}

			@Override
			public SendObj getDefaultInstanceForType() {
				return SendObj.getDefaultInstance();
			}

			/**
			 * isInitialized is true here, so build returns the buildPartial result.
			 */
			@Override
			public SendObj build() {
				SendObj result = buildPartial();
				if (!result.isInitialized()) {
					throw Builder.newUninitializedMessageException(result);
				}
				return result;
			}

			/**
			 * Copies the four scalar references and hands over rows by the ownership rule of
			 * SendRow.Builder: an owned list is wrapped read-only and bit 0x10 cleared, so the
			 * next edit copies it.
			 */
			@Override
			public SendObj buildPartial() {
				SendObj result = new SendObj(this);
				int from_bitField0_ = bitField0_;
				int to_bitField0_ = 0;
				result.db_ = db_;
				result.tb_ = tb_;
				result.optType_ = optType_;
				result.gtid_ = gtid_;
				if (rowsBuilder_ == null) {
					if ((bitField0_ & 0x00000010) == 0x00000010) {
						rows_ = Collections.unmodifiableList(rows_);
						bitField0_ = (bitField0_ & ~0x00000010);
					}
					result.rows_ = rows_;
				} else {
					result.rows_ = rowsBuilder_.build();
				}
				result.bitField0_ = to_bitField0_;
				onBuilt();
				return result;
			}

			@Override
			public Builder mergeFrom(Message other) {
				// Typed merge for SendObj; any other Message goes through the descriptor-driven
				// merge.
				if (other instanceof SendObj) {
					return mergeFrom((SendObj) other);
				} else {
					super.mergeFrom(other);
					return this;
				}
			}

			/**
			 * Non-empty strings and a nonzero optType in other overwrite this builder's; rows are
			 * appended. Merging other with tb "t" and 1 row into this builder with tb "x" and 2
			 * rows gives tb "t" and 3 rows, this builder's first.
			 */
			public Builder mergeFrom(SendObj other) {
				if (other == SendObj.getDefaultInstance()) {
					return this;
				}
				if (!other.getDb().isEmpty()) {
					db_ = other.db_;
					onChanged();
				}
				if (!other.getTb().isEmpty()) {
					tb_ = other.tb_;
					onChanged();
				}
				// Copies the raw number, so an unknown optType in other carries over; an insert in
				// other never overwrites, since 0 is the default.
				if (other.optType_ != 0) {
					setOptTypeValue(other.getOptTypeValue());
				}
				if (!other.getGtid().isEmpty()) {
					gtid_ = other.gtid_;
					onChanged();
				}
				// With empty rows, this builder adopts other's read-only list and clears bit 0x10;
				// otherwise it copies if needed and appends. In field-builder form an empty field
				// builder is replaced by other's list.
				if (rowsBuilder_ == null) {
					if (!other.rows_.isEmpty()) {
						if (rows_.isEmpty()) {
							rows_ = other.rows_;
							bitField0_ = (bitField0_ & ~0x00000010);
						} else {
							ensureRowsIsMutable();
							rows_.addAll(other.rows_);
						}
						onChanged();
					}
				} else {
					if (!other.rows_.isEmpty()) {
						if (rowsBuilder_.isEmpty()) {
							rowsBuilder_.dispose();
							rowsBuilder_ = null;
							rows_ = other.rows_;
							bitField0_ = (bitField0_ & ~0x00000010);
							rowsBuilder_ = GeneratedMessage.alwaysUseFieldBuilders ? getRowsFieldBuilder() : null;
						} else {
							rowsBuilder_.addAllMessages(other.rows_);
						}
					}
				}
				onChanged();
				return this;
			}

			@Override
			public final boolean isInitialized() {
				return true;
			}

			@Override
			public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
			        throws IOException {
				SendObj parsedMessage = null;
				try {
					// Parses a whole SendObj; on failure the partial message is merged in the
					// finally block before the error propagates.
					parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
				} catch (InvalidProtocolBufferException e) {
					parsedMessage = (SendObj) e.getUnfinishedMessage();
					throw e.unwrapIOException();
				} finally {
					if (parsedMessage != null) {
						mergeFrom(parsedMessage);
					}
				}
				return this;
			}

			/**
			 * Only bit 0x10 is used: set while rows_ is an ArrayList owned by this builder.
			 */
			private int bitField0_;

			/**
			 * String-or-ByteString storage; setDb stores text and setDbBytes stores bytes.
			 */
			private Object db_ = "";

			/**
			 * <code>string db = 1;</code>
			 */
			@Override
			public String getDb() {
				// Decodes stored bytes as UTF-8 once and caches the String.
				Object ref = db_;
				if (!(ref instanceof String)) {
					com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
					String s = bs.toStringUtf8();
					db_ = s;
					return s;
				} else {
					return (String) ref;
				}
			}

			/**
			 * <code>string db = 1;</code>
			 */
			@Override
			public com.google.protobuf.ByteString getDbBytes() {
				Object ref = db_;
				if (ref instanceof String) {
					com.google.protobuf.ByteString b = com.google.protobuf.ByteString.copyFromUtf8((String) ref);
					db_ = b;
					return b;
				} else {
					return (com.google.protobuf.ByteString) ref;
				}
			}

			/**
			 * <code>string db = 1;</code>
			 */
			public Builder setDb(String value) {
				// Null is rejected; clearDb restores the empty default.
				if (value == null) {
					throw new NullPointerException();
				}

				db_ = value;
				onChanged();
				return this;
			}

			/**
			 * <code>string db = 1;</code>
			 */
			public Builder clearDb() {

				// Resets db to the default instance's empty string, which writeTo leaves out.
				db_ = getDefaultInstance().getDb();
				onChanged();
				return this;
			}

			/**
			 * <code>string db = 1;</code>
			 */
			public Builder setDbBytes(com.google.protobuf.ByteString value) {
				// Throws for bytes that are not valid UTF-8, so the builder never holds a db the
				// parser would reject.
				if (value == null) {
					throw new NullPointerException();
				}
				checkByteStringIsUtf8(value);

				db_ = value;
				onChanged();
				return this;
			}

			/**
			 * Same storage scheme as db_.
			 */
			private Object tb_ = "";

			/**
			 * <code>string tb = 2;</code>
			 */
			@Override
			public String getTb() {
				Object ref = tb_;
				if (!(ref instanceof String)) {
					com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
					String s = bs.toStringUtf8();
					tb_ = s;
					return s;
				} else {
					return (String) ref;
				}
			}

			/**
			 * <code>string tb = 2;</code>
			 */
			@Override
			public com.google.protobuf.ByteString getTbBytes() {
				Object ref = tb_;
				if (ref instanceof String) {
					com.google.protobuf.ByteString b = com.google.protobuf.ByteString.copyFromUtf8((String) ref);
					tb_ = b;
					return b;
				} else {
					return (com.google.protobuf.ByteString) ref;
				}
			}

			/**
			 * <code>string tb = 2;</code>
			 */
			public Builder setTb(String value) {
				// Null is rejected; clearTb restores the empty default.
				if (value == null) {
					throw new NullPointerException();
				}

				tb_ = value;
				onChanged();
				return this;
			}

			/**
			 * <code>string tb = 2;</code>
			 */
			public Builder clearTb() {

				tb_ = getDefaultInstance().getTb();
				onChanged();
				return this;
			}

			/**
			 * <code>string tb = 2;</code>
			 */
			public Builder setTbBytes(com.google.protobuf.ByteString value) {
				if (value == null) {
					throw new NullPointerException();
				}
				// Validated as UTF-8 before being stored.
				checkByteStringIsUtf8(value);

				tb_ = value;
				onChanged();
				return this;
			}

			/**
			 * Raw OptType number; 0 (insert) is the default.
			 */
			private int optType_ = 0;

			/**
			 * <code>.net.bravatia.tams.commons.binlog.proto.SendObj.OptType optType = 3;</code>
			 */
			@Override
			public int getOptTypeValue() {
				return optType_;
			}

			/**
			 * <code>.net.bravatia.tams.commons.binlog.proto.SendObj.OptType optType = 3;</code>
			 */
			public Builder setOptTypeValue(int value) {
				// Accepts any int; numbers with no constant read back as UNRECOGNIZED through
				// getOptType but are still written.
				optType_ = value;
				onChanged();
				return this;
			}

			/**
			 * <code>.net.bravatia.tams.commons.binlog.proto.SendObj.OptType optType = 3;</code>
			 */
			@Override
			public OptType getOptType() {
				OptType result = OptType.forNumber(optType_);
				return result == null ? OptType.UNRECOGNIZED : result;
			}

			/**
			 * <code>.net.bravatia.tams.commons.binlog.proto.SendObj.OptType optType = 3;</code>
			 */
			public Builder setOptType(OptType value) {
				// getNumber throws for UNRECOGNIZED, so that constant cannot be stored here.
				if (value == null) {
					throw new NullPointerException();
				}

				optType_ = value.getNumber();
				onChanged();
				return this;
			}

			/**
			 * <code>.net.bravatia.tams.commons.binlog.proto.SendObj.OptType optType = 3;</code>
			 */
			public Builder clearOptType() {

				// Back to 0, which is insert and is left out by writeTo.
				optType_ = 0;
				onChanged();
				return this;
			}

			/**
			 * Same storage scheme as db_.
			 */
			private Object gtid_ = "";

			/**
			 * <code>string gtid = 4;</code>
			 */
			@Override
			public String getGtid() {
				Object ref = gtid_;
				if (!(ref instanceof String)) {
					com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
					String s = bs.toStringUtf8();
					gtid_ = s;
					return s;
				} else {
					return (String) ref;
				}
			}

			/**
			 * <code>string gtid = 4;</code>
			 */
			@Override
			public com.google.protobuf.ByteString getGtidBytes() {
				Object ref = gtid_;
				if (ref instanceof String) {
					com.google.protobuf.ByteString b = com.google.protobuf.ByteString.copyFromUtf8((String) ref);
					gtid_ = b;
					return b;
				} else {
					return (com.google.protobuf.ByteString) ref;
				}
			}

			/**
			 * <code>string gtid = 4;</code>
			 */
			public Builder setGtid(String value) {
				// Null is rejected; clearGtid restores the empty default.
				if (value == null) {
					throw new NullPointerException();
				}

				gtid_ = value;
				onChanged();
				return this;
			}

			/**
			 * <code>string gtid = 4;</code>
			 */
			public Builder clearGtid() {

				gtid_ = getDefaultInstance().getGtid();
				onChanged();
				return this;
			}

			/**
			 * <code>string gtid = 4;</code>
			 */
			public Builder setGtidBytes(com.google.protobuf.ByteString value) {
				if (value == null) {
					throw new NullPointerException();
				}
				// Validated as UTF-8 before being stored.
				checkByteStringIsUtf8(value);

				gtid_ = value;
				onChanged();
				return this;
			}

			/**
			 * Plain storage for rows; null once getRowsFieldBuilder has moved the entries into
			 * rowsBuilder_.
			 */
			private List<SendRow> rows_ = Collections.emptyList();

			/**
			 * Copy-on-write: the first edit after adoption or build copies the rows into a new
			 * ArrayList and sets bit 0x10.
			 */
			private void ensureRowsIsMutable() {
				if ((bitField0_ & 0x00000010) != 0x00000010) {
					rows_ = new ArrayList<SendRow>(rows_);
					bitField0_ |= 0x00000010;
				}
			}

			/**
			 * Non-null once nested SendRow builders are needed; from then on it holds the entries.
			 */
			private com.google.protobuf.RepeatedFieldBuilder<SendRow, SendRow.Builder, SendRowOrBuilder> rowsBuilder_;

			/**
			 * <code>repeated .net.bravatia.tams.commons.binlog.proto.SendRow rows = 5;</code>
			 */
			@Override
			public List<SendRow> getRowsList() {
				// In plain form a read-only view over the current list, not a copy.
				if (rowsBuilder_ == null) {
					return Collections.unmodifiableList(rows_);
				} else {
					return rowsBuilder_.getMessageList();
				}
			}

			/**
			 * <code>repeated .net.bravatia.tams.commons.binlog.proto.SendRow rows = 5;</code>
			 */
			@Override
			public int getRowsCount() {
				if (rowsBuilder_ == null) {
					return rows_.size();
				} else {
					return rowsBuilder_.getCount();
				}
			}

			/**
			 * <code>repeated .net.bravatia.tams.commons.binlog.proto.SendRow rows = 5;</code>
			 */
			@Override
			public SendRow getRows(int index) {
				if (rowsBuilder_ == null) {
					return rows_.get(index);
				} else {
					return rowsBuilder_.getMessage(index);
				}
			}

			/**
			 * <code>repeated .net.bravatia.tams.commons.binlog.proto.SendRow rows = 5;</code>
			 */
			public Builder setRows(int index, SendRow value) {
				// In plain form a null row throws NullPointerException before any copy; the list
				// is copied first if it is shared.
				if (rowsBuilder_ == null) {
					if (value == null) {
						throw new NullPointerException();
					}
					ensureRowsIsMutable();
					rows_.set(index, value);
					onChanged();
				} else {
					rowsBuilder_.setMessage(index, value);
				}
				return this;
			}

			/**
			 * <code>repeated .net.bravatia.tams.commons.binlog.proto.SendRow rows = 5;</code>
			 */
			public Builder setRows(int index, SendRow.Builder builderForValue) {
				// The given builder is built now, so later edits to it do not reach this record.
				if (rowsBuilder_ == null) {
					ensureRowsIsMutable();
					rows_.set(index, builderForValue.build());
					onChanged();
				} else {
					rowsBuilder_.setMessage(index, builderForValue.build());
				}
				return this;
			}

			/**
			 * <code>repeated .net.bravatia.tams.commons.binlog.proto.SendRow rows = 5;</code>
			 */
			public Builder addRows(SendRow value) {
				// Appends one row, copying a shared list first so built messages keep their own
				// rows.
				if (rowsBuilder_ == null) {
					if (value == null) {
						throw new NullPointerException();
					}
					ensureRowsIsMutable();
					rows_.add(value);
					onChanged();
				} else {
					rowsBuilder_.addMessage(value);
				}
				return this;
			}

			/**
			 * <code>repeated .net.bravatia.tams.commons.binlog.proto.SendRow rows = 5;</code>
			 */
			public Builder addRows(int index, SendRow value) {
				if (rowsBuilder_ == null) {
					if (value == null) {
						throw new NullPointerException();
					}
					ensureRowsIsMutable();
					rows_.add(index, value);
					onChanged();
				} else {
					rowsBuilder_.addMessage(index, value);
				}
				return this;
			}

			/**
			 * <code>repeated .net.bravatia.tams.commons.binlog.proto.SendRow rows = 5;</code>
			 */
			public Builder addRows(SendRow.Builder builderForValue) {
				if (rowsBuilder_ == null) {
					ensureRowsIsMutable();
					rows_.add(builderForValue.build());
					onChanged();
				} else {
					rowsBuilder_.addMessage(builderForValue.build());
				}
				return this;
			}

			/**
			 * <code>repeated .net.bravatia.tams.commons.binlog.proto.SendRow rows = 5;</code>
			 */
			public Builder addRows(int index, SendRow.Builder builderForValue) {
				if (rowsBuilder_ == null) {
					ensureRowsIsMutable();
					rows_.add(index, builderForValue.build());
					onChanged();
				} else {
					rowsBuilder_.addMessage(index, builderForValue.build());
				}
				return this;
			}

			/**
			 * <code>repeated .net.bravatia.tams.commons.binlog.proto.SendRow rows = 5;</code>
			 */
			public Builder addAllRows(Iterable<? extends SendRow> values) {
				// Adds every element of values in iteration order, copying a shared list first.
				if (rowsBuilder_ == null) {
					ensureRowsIsMutable();
					AbstractMessageLite.Builder.addAll(values, rows_);
					onChanged();
				} else {
					rowsBuilder_.addAllMessages(values);
				}
				return this;
			}

			/**
			 * <code>repeated .net.bravatia.tams.commons.binlog.proto.SendRow rows = 5;</code>
			 */
			public Builder clearRows() {
				// Swaps in the shared empty list and clears bit 0x10 instead of emptying a list a
				// built message may hold.
				if (rowsBuilder_ == null) {
					rows_ = Collections.emptyList();
					bitField0_ = (bitField0_ & ~0x00000010);
					onChanged();
				} else {
					rowsBuilder_.clear();
				}
				return this;
			}

			/**
			 * <code>repeated .net.bravatia.tams.commons.binlog.proto.SendRow rows = 5;</code>
			 */
			public Builder removeRows(int index) {
				// Removes the row at index after copying a shared list; later rows shift left.
				if (rowsBuilder_ == null) {
					ensureRowsIsMutable();
					rows_.remove(index);
					onChanged();
				} else {
					rowsBuilder_.remove(index);
				}
				return this;
			}

			/**
			 * <code>repeated .net.bravatia.tams.commons.binlog.proto.SendRow rows = 5;</code>
			 */
			public SendRow.Builder getRowsBuilder(int index) {
				// Forces field-builder form and returns the nested row builder at index; its edits
				// appear in later builds of this record.
				return getRowsFieldBuilder().getBuilder(index);
			}

			/**
			 * <code>repeated .net.bravatia.tams.commons.binlog.proto.SendRow rows = 5;</code>
			 */
			@Override
			public SendRowOrBuilder getRowsOrBuilder(int index) {
				// In field-builder form this may return a live SendRow.Builder, so reading through
				// it does not build the row.
				if (rowsBuilder_ == null) {
					return rows_.get(index);
				} else {
					return rowsBuilder_.getMessageOrBuilder(index);
				}
			}

			/**
			 * <code>repeated .net.bravatia.tams.commons.binlog.proto.SendRow rows = 5;</code>
			 */
			@Override
			public List<? extends SendRowOrBuilder> getRowsOrBuilderList() {
				if (rowsBuilder_ != null) {
					return rowsBuilder_.getMessageOrBuilderList();
				} else {
					return Collections.unmodifiableList(rows_);
				}
			}

			/**
			 * <code>repeated .net.bravatia.tams.commons.binlog.proto.SendRow rows = 5;</code>
			 */
			public SendRow.Builder addRowsBuilder() {
				// Appends a default-valued SendRow builder and returns it for the caller to fill.
				return getRowsFieldBuilder().addBuilder(SendRow.getDefaultInstance());
			}

			/**
			 * <code>repeated .net.bravatia.tams.commons.binlog.proto.SendRow rows = 5;</code>
			 */
			public SendRow.Builder addRowsBuilder(int index) {
				return getRowsFieldBuilder().addBuilder(index, SendRow.getDefaultInstance());
			}

			/**
			 * <code>repeated .net.bravatia.tams.commons.binlog.proto.SendRow rows = 5;</code>
			 */
			public List<SendRow.Builder> getRowsBuilderList() {
				return getRowsFieldBuilder().getBuilderList();
			}

			/**
			 * Creates the field builder from the current list, passing whether this builder owns
			 * it (bit 0x10), the parent for change notices and the clean state, then nulls rows_.
			 */
			private com.google.protobuf.RepeatedFieldBuilder<SendRow, SendRow.Builder, SendRowOrBuilder> getRowsFieldBuilder() {
				if (rowsBuilder_ == null) {
					rowsBuilder_ = new com.google.protobuf.RepeatedFieldBuilder<SendRow, SendRow.Builder, SendRowOrBuilder>(
					        rows_, (bitField0_ & 0x00000010) == 0x00000010, getParentForChildren(), isClean());
					rows_ = null;
				}
				return rowsBuilder_;
			}

			/**
			 * Unknown fields given to the builder are ignored, as for the other two types.
			 */
			@Override
			public final Builder setUnknownFields(final UnknownFieldSet unknownFields) {
				return this;
			}

			@Override
			public final Builder mergeUnknownFields(final UnknownFieldSet unknownFields) {
				return this;
			}

			// @@protoc_insertion_point(builder_scope:net.bravatia.tams.commons.binlog.proto.SendObj)
		}

		// @@protoc_insertion_point(class_scope:net.bravatia.tams.commons.binlog.proto.SendObj)
		private static final SendObj DEFAULT_INSTANCE;
		static {
			// Shared SendObj with all defaults; builders and mergeFrom compare against it by
			// identity.
			DEFAULT_INSTANCE = new SendObj();
		}

		public static SendObj getDefaultInstance() {
			return DEFAULT_INSTANCE;
		}

		/**
		 * Stateless parser for SendObj built on the stream constructor.
		 */
		private static final Parser<SendObj> PARSER = new AbstractParser<SendObj>() {
			@Override
			public SendObj parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
			        throws InvalidProtocolBufferException {
				return new SendObj(input, extensionRegistry);
			}
		};

		public static Parser<SendObj> parser() {
			return PARSER;
		}

		@Override
		public Parser<SendObj> getParserForType() {
			return PARSER;
		}

		@Override
		public SendObj getDefaultInstanceForType() {
			return DEFAULT_INSTANCE;
		}

	}

	/**
	 * Descriptor and accessor table for each message type, set once by the static block below from
	 * the file descriptor by position: 0 for Col, 1 for SendRow, 2 for SendObj.
	 */
	private static final Descriptors.Descriptor internal_static_net_bravatia_tams_commons_binlog_proto_Col_descriptor;
	private static final GeneratedMessage.FieldAccessorTable internal_static_net_bravatia_tams_commons_binlog_proto_Col_fieldAccessorTable;
	private static final Descriptors.Descriptor internal_static_net_bravatia_tams_commons_binlog_proto_SendRow_descriptor;
	private static final GeneratedMessage.FieldAccessorTable internal_static_net_bravatia_tams_commons_binlog_proto_SendRow_fieldAccessorTable;
	private static final Descriptors.Descriptor internal_static_net_bravatia_tams_commons_binlog_proto_SendObj_descriptor;
	private static final GeneratedMessage.FieldAccessorTable internal_static_net_bravatia_tams_commons_binlog_proto_SendObj_fieldAccessorTable;

	/**
	 * Returns the file descriptor assigned during class initialisation; each nested type's
	 * getDescriptor reaches it.
	 */
	public static Descriptors.FileDescriptor getDescriptor() {
		return descriptor;
	}

	private static Descriptors.FileDescriptor descriptor;
	static {
		// serialized proto file descriptor
		String[] descriptorData = {
		        "\n\022proto/binlog.proto\022&net.bravatia.tams.comm"
		                + "ons.binlog.proto\"\367\003\n\003Col\022\r\n\005value\030\001 \001(\t\022G"
		                + "\n\007colType\030\002 \001(\01626.net.bravatia.tams.commons.bi"
		                + "nlog.proto.Col.ColumnType\022\017\n\007colName\030\003 \001"
		                + "(\t\"\206\003\n\nColumnType\022\010\n\004NULL\020\000\022\013\n\007DECIMAL\020\001"
		                + "\022\010\n\004TINY\020\002\022\t\n\005SHORT\020\003\022\010\n\004LONG\020\004\022\t\n\005FLOAT\020"
		                + "\005\022\n\n\006DOUBLE\020\006\022\r\n\tTIMESTAMP\020\007\022\014\n\010LONGLONG"
		                + "\020\010\022\t\n\005INT24\020\t\022\010\n\004DATE\020\n\022\010\n\004TIME\020\013\022\014\n\010DATETI"
		                + "ME\020\014\022\010\n\004YEAR\020\r\022\013\n\007NEWDATE\020\016\022\013\n\007VARCHAR\020\017\022\007"
		                + "\n\003BIT\020\020\022\020\n\014TIMESTAMP_V2\020\021\022\017\n\013DATETIME_V2\020"
		                + "\022\022\013\n\007TIME_V2\020\023\022\016\n\nNEWDECIMAL\020\024\022\010\n\004ENUM\020\025\022"
		                + "\007\n\003SET\020\026\022\r\n\tTINY_BLOB\020\027\022\017\n\013MEDIUM_BLOB\020\030"
		                + "\022\r\n\tLONG_BLOB\020\031\022\010\n\004BLOB\020\032\022\016\n\nVAR_STRING\020"
		                + "\033\022\n\n\006STRING\020\034\022\014\n\010GEOMETRY\020\035\"\202\001\n\007SendRow\022;"
		                + "\n\006before\030\001 \003(\0132+.net.bravatia.tams.commons.bi"
		                + "nlog.proto.Col\022:\n\005after\030\002 \003(\0132+.net.bravatia."
		                + "tams.commons.binlog.proto.Col\"\347\001\n\007Se"
		                + "ndObj\022\n\n\002db\030\001 \001(\t\022\n\n\002tb\030\002 \001(\t\022H\n\007optType"
		                + "\030\003 \001(\01627.net.bravatia.tams.commons.binlog.prot"
		                + "o.SendObj.OptType\022\f\n\004gtid\030\004 \001(\t\022=\n\004rows"
		                + "\030\005 \003(\0132/.net.bravatia.tams.commons.binlog.prot"
		                + "o.SendRow\"-\n\007OptType\022\n\n\006insert\020\000\022\n\n\006del"
		                + "ete\020\001\022\n\n\006update\020\002B\016B\014SendObjProtob\006proto3"
		};
		// The callback receives the built file descriptor and stores it in the static field;
		// returning null registers no extensions.
		Descriptors.FileDescriptor
		        .InternalDescriptorAssigner assigner = new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
			        @Override
			        public ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor root) {
				        descriptor = root;
				        return null;
			        }
		        };
		// Builds the file descriptor from the serialized schema strings with no dependency files;
		// the assigner runs during this call, so getDescriptor works on the next line.
		Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData,
		        new Descriptors.FileDescriptor[] {}, assigner);
		// Message types are taken by position, so Col must be the first message type in the schema
		// for the descriptors here to match their classes.
		internal_static_net_bravatia_tams_commons_binlog_proto_Col_descriptor = getDescriptor().getMessageTypes().get(0);
		// The accessor table pairs each field with a camel-case name from which reflection finds
		// methods such as getValue and setValue on Col and Col.Builder; the names must follow
		// field order, value, colType, colName.
		internal_static_net_bravatia_tams_commons_binlog_proto_Col_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(
		        internal_static_net_bravatia_tams_commons_binlog_proto_Col_descriptor,
		        new String[] {
		                "Value",
		                "ColType",
		                "ColName",
		        });
		// SendRow is the second message type; its table names Before and After for fields 1 and 2.
		internal_static_net_bravatia_tams_commons_binlog_proto_SendRow_descriptor = getDescriptor().getMessageTypes()
		        .get(1);
		internal_static_net_bravatia_tams_commons_binlog_proto_SendRow_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(
		        internal_static_net_bravatia_tams_commons_binlog_proto_SendRow_descriptor,
		        new String[] {
		                "Before",
		                "After",
		        });
		internal_static_net_bravatia_tams_commons_binlog_proto_SendObj_descriptor = getDescriptor().getMessageTypes()
		        .get(2);
		// Five names for fields 1 to 5 in order; renaming an accessor such as getGtid without
		// changing this list would break descriptor-based access such as getField and setField.
		internal_static_net_bravatia_tams_commons_binlog_proto_SendObj_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(
		        internal_static_net_bravatia_tams_commons_binlog_proto_SendObj_descriptor,
		        new String[] {
		                "Db",
		                "Tb",
		                "OptType",
		                "Gtid",
		                "Rows",
		        });
	}

	// @@protoc_insertion_point(outer_class_scope)
}
