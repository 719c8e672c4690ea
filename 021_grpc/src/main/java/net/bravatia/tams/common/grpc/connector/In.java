/*
 * Defines the request message with two fields: an optional nested ControlInfo (field 1) and a
 * UTF-8 string named input (field 2). Messages are built either by the nested Builder, whose
 * buildPartial copies its fields into a new instance, or by the private stream constructor, which
 * PARSER invokes to decode wire tags straight into the fields. The string field holds either a
 * String or a ByteString, and each accessor converts lazily to the form it needs and stores that
 * form back in the same field. Serialized size and hash code are cached after their first
 * computation. Descriptor and reflection tables come from ConnectorProto.
 */
package net.bravatia.tams.common.grpc.connector;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.Parser;
import com.google.protobuf.SingleFieldBuilderV3;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Protobuf type {@code connector.In}
 */
public final class In extends GeneratedMessageV3 implements InOrBuilder {
	private static final long serialVersionUID = 0L;

	// Use In.newBuilder() to construct.
	private In(GeneratedMessageV3.Builder<?> builder) {
		super(builder);
	}

	private In() {
		// Starting at the empty string means getInput never sees null, and the stream constructor,
		// which calls this one first, leaves input empty when tag 18 never appears.
		input_ = "";
	}

	@Override
	public final UnknownFieldSet getUnknownFields() {
		return this.unknownFields;
	}

	/**
	 * Reads tags until readTag returns 0 at end of input, or until parseUnknownFieldProto3 returns
	 * false. A tag is the field number shifted left three bits, ORed with the wire type, so field
	 * 1 as length-delimited is 1<<3|2 = 10 and field 2 is 2<<3|2 = 18.
	 */
	private In(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
		this();
		if (extensionRegistry == null) {
			throw new NullPointerException();
		}
		int mutable_bitField0_ = 0;
		UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
		try {
			boolean done = false;
			while (!done) {
				int tag = input.readTag();
				switch (tag) {
				case 0:
					done = true;
					break;
				default: {
					// Tags this message does not know are kept in unknownFields, so writeTo emits
					// them again and data from a newer schema is not lost on a round trip.
					if (!parseUnknownFieldProto3(input, unknownFields, extensionRegistry, tag)) {
						done = true;
					}
					break;
				}
				case 10: {
					ControlInfo.Builder subBuilder = null;
					// If field 1 occurs more than once in the stream, the later occurrence is
					// merged into the earlier one rather than replacing it.
					if (controlInfo_ != null) {
						subBuilder = controlInfo_.toBuilder();
					}
					controlInfo_ = input.readMessage(ControlInfo.parser(), extensionRegistry);
					if (subBuilder != null) {
						subBuilder.mergeFrom(controlInfo_);
						controlInfo_ = subBuilder.buildPartial();
					}

					break;
				}
				case 18: {
					// Invalid UTF-8 makes this throw InvalidProtocolBufferException; if field 2
					// repeats, the last value wins.
					String s = input.readStringRequireUtf8();

					input_ = s;
					break;
				}
				}
			}
		} catch (InvalidProtocolBufferException e) {
			// The partly filled message is attached to the exception so a caller can recover what
			// was decoded before the failure.
			throw e.setUnfinishedMessage(this);
		} catch (IOException e) {
			throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
		} finally {
			// Runs on success and on failure alike, so the unfinished message attached to an
			// exception also carries the unknown fields read so far.
			this.unknownFields = unknownFields.build();
			makeExtensionsImmutable();
		}
	}

	public static final Descriptors.Descriptor getDescriptor() {
		return net.bravatia.tams.common.grpc.connector.ConnectorProto.internal_static_connector_In_descriptor;
	}

	@Override
	protected FieldAccessorTable internalGetFieldAccessorTable() {
		return net.bravatia.tams.common.grpc.connector.ConnectorProto.internal_static_connector_In_fieldAccessorTable
				.ensureFieldAccessorsInitialized(net.bravatia.tams.common.grpc.connector.In.class,
						net.bravatia.tams.common.grpc.connector.In.Builder.class);
	}

	public static final int CONTROLINFO_FIELD_NUMBER = 1;
	/**
	 * Presence of field 1 is tracked by null; the builder's buildPartial and the stream
	 * constructor are the places that assign it.
	 */
	private ControlInfo controlInfo_;

	/**
	 * <pre>
	 *控制参数
	 * </pre>
	 *
	 * <code>.connector.ControlInfo controlInfo = 1;</code>
	 */
	@Override
	public boolean hasControlInfo() {
		// Only the nested message has presence; input has none, so an empty string and an absent
		// field look the same.
		return controlInfo_ != null;
	}

	/**
	 * <pre>
	 *控制参数
	 * </pre>
	 *
	 * <code>.connector.ControlInfo controlInfo = 1;</code>
	 */
	@Override
	public ControlInfo getControlInfo() {
		// Never returns null; an unset field reads as ControlInfo's default instance.
		return controlInfo_ == null
				? net.bravatia.tams.common.grpc.connector.ControlInfo.getDefaultInstance()
				: controlInfo_;
	}

	/**
	 * <pre>
	 *控制参数
	 * </pre>
	 *
	 * <code>.connector.ControlInfo controlInfo = 1;</code>
	 */
	@Override
	public ControlInfoOrBuilder getControlInfoOrBuilder() {
		return getControlInfo();
	}

	public static final int INPUT_FIELD_NUMBER = 2;
	/**
	 * Holds either a String or a ByteString, whichever was last produced; both forms always encode
	 * the same text.
	 */
	private volatile Object input_;

	/**
	 * <pre>
	 *输入参数
	 * </pre>
	 *
	 * <code>string input = 2;</code>
	 */
	@Override
	public String getInput() {
		// Reading the field into a local once keeps the type check and the cast on the same
		// reference even if another call swaps the representation in between.
		Object ref = input_;
		if (ref instanceof String) {
			return (String) ref;
		} else {
			ByteString bs = (ByteString) ref;
			String s = bs.toStringUtf8();
			// Stores the decoded String so later getInput calls skip the UTF-8 decoding.
			input_ = s;
			return s;
		}
	}

	/**
	 * <pre>
	 *输入参数
	 * </pre>
	 *
	 * <code>string input = 2;</code>
	 */
	@Override
	public ByteString getInputBytes() {
		Object ref = input_;
		if (ref instanceof String) {
			// Stores the encoded bytes, which writeTo and getSerializedSize then reuse when they
			// test whether the field is empty.
			ByteString b = ByteString.copyFromUtf8((String) ref);
			input_ = b;
			return b;
		} else {
			return (ByteString) ref;
		}
	}

	/**
	 * Cache code: -1 means not yet computed, 1 true, 0 false.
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

		// The message has no required fields, so the check always ends as true and is recorded as
		// 1.
		memoizedIsInitialized = 1;
		return true;
	}

	@Override
	public void writeTo(CodedOutputStream output) throws IOException {
		// Field 1 is written only when set, and field 2 only when non-empty, so a message with
		// input "" and no control info serializes to nothing but its unknown fields.
		if (controlInfo_ != null) {
			output.writeMessage(1, getControlInfo());
		}
		if (!getInputBytes().isEmpty()) {
			GeneratedMessageV3.writeString(output, 2, input_);
		}
		unknownFields.writeTo(output);
	}

	@Override
	public int getSerializedSize() {
		// Since a built message's fields never change, the first computed size can be reused; -1
		// marks it as not yet computed.
		int size = memoizedSize;
		if (size != -1) {
			return size;
		}

		size = 0;
		if (controlInfo_ != null) {
			// computeMessageSize counts the tag and the length prefix as well as the nested
			// message body, matching what writeTo emits.
			size += CodedOutputStream.computeMessageSize(1, getControlInfo());
		}
		if (!getInputBytes().isEmpty()) {
			size += GeneratedMessageV3.computeStringSize(2, input_);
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
		// Objects of any other type fall back to the superclass comparison.
		if (!(obj instanceof net.bravatia.tams.common.grpc.connector.In)) {
			return super.equals(obj);
		}
		net.bravatia.tams.common.grpc.connector.In other = (net.bravatia.tams.common.grpc.connector.In) obj;

		boolean result = true;
		// Presence must match before contents are compared, whereas input is compared by value, so
		// an unset and an empty input are equal.
		result = result && (hasControlInfo() == other.hasControlInfo());
		if (hasControlInfo()) {
			result = result && getControlInfo().equals(other.getControlInfo());
		}
		result = result && getInput().equals(other.getInput());
		result = result && unknownFields.equals(other.unknownFields);
		return result;
	}

	@Override
	public int hashCode() {
		// Zero marks the hash as not computed, so a message whose hash really is 0 recomputes it
		// on every call.
		if (memoizedHashCode != 0) {
			return memoizedHashCode;
		}
		// Mixes the descriptor, then each field's number and value hash, with a field number
		// included only when the field is present; unknown fields go in last.
		int hash = 41;
		hash = (19 * hash) + getDescriptor().hashCode();
		if (hasControlInfo()) {
			hash = (37 * hash) + CONTROLINFO_FIELD_NUMBER;
			hash = (53 * hash) + getControlInfo().hashCode();
		}
		hash = (37 * hash) + INPUT_FIELD_NUMBER;
		hash = (53 * hash) + getInput().hashCode();
		hash = (29 * hash) + unknownFields.hashCode();
		memoizedHashCode = hash;
		return hash;
	}

	/**
	 * Every parseFrom overload delegates to PARSER, which runs the stream constructor; the
	 * in-memory forms throw InvalidProtocolBufferException, while the stream forms may throw plain
	 * IOException.
	 */
	public static net.bravatia.tams.common.grpc.connector.In parseFrom(ByteBuffer data)
			throws InvalidProtocolBufferException {
		return PARSER.parseFrom(data);
	}

	public static net.bravatia.tams.common.grpc.connector.In parseFrom(ByteBuffer data,
			ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
		return PARSER.parseFrom(data, extensionRegistry);
	}

	public static net.bravatia.tams.common.grpc.connector.In parseFrom(ByteString data)
			throws InvalidProtocolBufferException {
		return PARSER.parseFrom(data);
	}

	public static net.bravatia.tams.common.grpc.connector.In parseFrom(ByteString data,
			ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
		return PARSER.parseFrom(data, extensionRegistry);
	}

	public static net.bravatia.tams.common.grpc.connector.In parseFrom(byte[] data) throws InvalidProtocolBufferException {
		return PARSER.parseFrom(data);
	}

	public static net.bravatia.tams.common.grpc.connector.In parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
			throws InvalidProtocolBufferException {
		return PARSER.parseFrom(data, extensionRegistry);
	}

	public static net.bravatia.tams.common.grpc.connector.In parseFrom(InputStream input) throws IOException {
		return GeneratedMessageV3.parseWithIOException(PARSER, input);
	}

	public static net.bravatia.tams.common.grpc.connector.In parseFrom(InputStream input,
			ExtensionRegistryLite extensionRegistry) throws IOException {
		return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
	}

	/**
	 * The delimited forms first read a varint length prefix and then parse exactly that many
	 * bytes.
	 */
	public static net.bravatia.tams.common.grpc.connector.In parseDelimitedFrom(InputStream input) throws IOException {
		return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
	}

	public static net.bravatia.tams.common.grpc.connector.In parseDelimitedFrom(InputStream input,
			ExtensionRegistryLite extensionRegistry) throws IOException {
		return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
	}

	public static net.bravatia.tams.common.grpc.connector.In parseFrom(CodedInputStream input) throws IOException {
		return GeneratedMessageV3.parseWithIOException(PARSER, input);
	}

	public static net.bravatia.tams.common.grpc.connector.In parseFrom(CodedInputStream input,
			ExtensionRegistryLite extensionRegistry) throws IOException {
		return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
	}

	@Override
	public net.bravatia.tams.common.grpc.connector.In.Builder newBuilderForType() {
		return newBuilder();
	}

	public static net.bravatia.tams.common.grpc.connector.In.Builder newBuilder() {
		// The default instance has nothing set, so this yields an empty builder.
		return DEFAULT_INSTANCE.toBuilder();
	}

	public static net.bravatia.tams.common.grpc.connector.In.Builder newBuilder(
			net.bravatia.tams.common.grpc.connector.In prototype) {
		return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
	}

	@Override
	public net.bravatia.tams.common.grpc.connector.In.Builder toBuilder() {
		// The default instance has nothing to copy, so the merge is skipped for it.
		return this == DEFAULT_INSTANCE ? new net.bravatia.tams.common.grpc.connector.In.Builder()
				: new net.bravatia.tams.common.grpc.connector.In.Builder().mergeFrom(this);
	}

	@Override
	protected net.bravatia.tams.common.grpc.connector.In.Builder newBuilderForType(BuilderParent parent) {
		// The parent is notified of changes, so an enclosing builder learns when this one is
		// modified.
		net.bravatia.tams.common.grpc.connector.In.Builder builder = new net.bravatia.tams.common.grpc.connector.In.Builder(
				parent);
		return builder;
	}

	/**
	 * Protobuf type {@code connector.In}
	 */
	public static final class Builder extends GeneratedMessageV3.Builder<net.bravatia.tams.common.grpc.connector.In.Builder>
			implements InOrBuilder {
		public static final Descriptors.Descriptor getDescriptor() {
			return net.bravatia.tams.common.grpc.connector.ConnectorProto.internal_static_connector_In_descriptor;
		}

		@Override
		protected FieldAccessorTable internalGetFieldAccessorTable() {
			return net.bravatia.tams.common.grpc.connector.ConnectorProto.internal_static_connector_In_fieldAccessorTable
					.ensureFieldAccessorsInitialized(net.bravatia.tams.common.grpc.connector.In.class,
							net.bravatia.tams.common.grpc.connector.In.Builder.class);
		}

		// Construct using
		// net.bravatia.tams.common.grpc.connector.In.newBuilder()
		private Builder() {
			maybeForceBuilderInitialization();
		}

		private Builder(BuilderParent parent) {
			super(parent);
			maybeForceBuilderInitialization();
		}

		private void maybeForceBuilderInitialization() {
			if (net.bravatia.tams.common.grpc.connector.In.alwaysUseFieldBuilders) {
			}
		}

		@Override
		public net.bravatia.tams.common.grpc.connector.In.Builder clear() {
			// The superclass clears unknown fields; dropping the nested field builder means a
			// later getControlInfoBuilder starts over from the default value.
			super.clear();
			if (controlInfoBuilder_ == null) {
				controlInfo_ = null;
			} else {
				controlInfo_ = null;
				controlInfoBuilder_ = null;
			}
			input_ = "";

			return this;
		}

		@Override
		public Descriptors.Descriptor getDescriptorForType() {
			return net.bravatia.tams.common.grpc.connector.ConnectorProto.internal_static_connector_In_descriptor;
		}

		@Override
		public net.bravatia.tams.common.grpc.connector.In getDefaultInstanceForType() {
			return net.bravatia.tams.common.grpc.connector.In.getDefaultInstance();
		}

		@Override
		public net.bravatia.tams.common.grpc.connector.In build() {
			// isInitialized always returns true for this type, so build never throws here and
			// returns the same result buildPartial would.
			net.bravatia.tams.common.grpc.connector.In result = buildPartial();
			if (!result.isInitialized()) {
				throw newUninitializedMessageException(result);
			}
			return result;
		}

		@Override
		public net.bravatia.tams.common.grpc.connector.In buildPartial() {
			net.bravatia.tams.common.grpc.connector.In result = new net.bravatia.tams.common.grpc.connector.In(this);
			// Once a field builder exists it owns the current value, so the message is built from
			// it; otherwise the plain field is copied.
			if (controlInfoBuilder_ == null) {
				result.controlInfo_ = controlInfo_;
			} else {
				result.controlInfo_ = controlInfoBuilder_.build();
			}
			// The String or ByteString reference is copied as is, with no conversion.
			result.input_ = input_;
			// Marks this builder as clean, so onChanged notifies a parent only after a later
			// modification.
			onBuilt();
			return result;
		}

		@Override
		public net.bravatia.tams.common.grpc.connector.In.Builder clone() {
			return super.clone();
		}

		@Override
		public net.bravatia.tams.common.grpc.connector.In.Builder setField(Descriptors.FieldDescriptor field, Object value) {
			return super.setField(field, value);
		}

		@Override
		public net.bravatia.tams.common.grpc.connector.In.Builder clearField(Descriptors.FieldDescriptor field) {
			return super.clearField(field);
		}

		@Override
		public net.bravatia.tams.common.grpc.connector.In.Builder clearOneof(Descriptors.OneofDescriptor oneof) {
			return super.clearOneof(oneof);
		}

		@Override
		public net.bravatia.tams.common.grpc.connector.In.Builder setRepeatedField(Descriptors.FieldDescriptor field,
				int index, Object value) {
			return super.setRepeatedField(field, index, value);
		}

		@Override
		public net.bravatia.tams.common.grpc.connector.In.Builder addRepeatedField(Descriptors.FieldDescriptor field,
				Object value) {
			return super.addRepeatedField(field, value);
		}

		@Override
		public net.bravatia.tams.common.grpc.connector.In.Builder mergeFrom(Message other) {
			// In instances use the typed merge below; any other Message goes through the
			// superclass's reflective merge.
			if (other instanceof net.bravatia.tams.common.grpc.connector.In) {
				return mergeFrom((net.bravatia.tams.common.grpc.connector.In) other);
			} else {
				super.mergeFrom(other);
				return this;
			}
		}

		public net.bravatia.tams.common.grpc.connector.In.Builder mergeFrom(net.bravatia.tams.common.grpc.connector.In other) {
			// Merging the default instance is detected by identity and changes nothing.
			if (other == net.bravatia.tams.common.grpc.connector.In.getDefaultInstance()) {
				return this;
			}
			// The nested message is merged field by field, but input is replaced only when the
			// other value is non-empty: a builder holding "a" keeps "a" after merging a message
			// whose input is "".
			if (other.hasControlInfo()) {
				mergeControlInfo(other.getControlInfo());
			}
			if (!other.getInput().isEmpty()) {
				// The raw field is copied, so whichever representation the other message holds
				// carries over without decoding.
				input_ = other.input_;
				onChanged();
			}
			this.mergeUnknownFields(other.unknownFields);
			onChanged();
			return this;
		}

		@Override
		public final boolean isInitialized() {
			return true;
		}

		@Override
		public net.bravatia.tams.common.grpc.connector.In.Builder mergeFrom(CodedInputStream input,
				ExtensionRegistryLite extensionRegistry) throws IOException {
			net.bravatia.tams.common.grpc.connector.In parsedMessage = null;
			try {
				// If parsing fails, the finally block still merges whatever was decoded into this
				// builder before the exception reaches the caller.
				parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
			} catch (InvalidProtocolBufferException e) {
				parsedMessage = (net.bravatia.tams.common.grpc.connector.In) e.getUnfinishedMessage();
				// When the failure came from the underlying stream, the original IOException is
				// rethrown instead of the protobuf wrapper.
				throw e.unwrapIOException();
			} finally {
				if (parsedMessage != null) {
					mergeFrom(parsedMessage);
				}
			}
			return this;
		}

		/**
		 * The nested value lives in controlInfo_ until a field builder is requested; from then on
		 * controlInfoBuilder_ holds it and controlInfo_ is null, so at most one of them carries
		 * the value.
		 */
		private ControlInfo controlInfo_ = null;
		private SingleFieldBuilderV3<net.bravatia.tams.common.grpc.connector.ControlInfo, net.bravatia.tams.common.grpc.connector.ControlInfo.Builder, net.bravatia.tams.common.grpc.connector.ControlInfoOrBuilder> controlInfoBuilder_;

		/**
		 * <pre>
		 *控制参数
		 * </pre>
		 *
		 * <code>.connector.ControlInfo controlInfo = 1;</code>
		 */
		public boolean hasControlInfo() {
			// The field counts as set in either storage mode, including once a field builder
			// exists at all.
			return controlInfoBuilder_ != null || controlInfo_ != null;
		}

		/**
		 * <pre>
		 *控制参数
		 * </pre>
		 *
		 * <code>.connector.ControlInfo controlInfo = 1;</code>
		 */
		public net.bravatia.tams.common.grpc.connector.ControlInfo getControlInfo() {
			if (controlInfoBuilder_ == null) {
				return controlInfo_ == null
						? net.bravatia.tams.common.grpc.connector.ControlInfo.getDefaultInstance()
						: controlInfo_;
			} else {
				return controlInfoBuilder_.getMessage();
			}
		}

		/**
		 * <pre>
		 *控制参数
		 * </pre>
		 *
		 * <code>.connector.ControlInfo controlInfo = 1;</code>
		 */
		public net.bravatia.tams.common.grpc.connector.In.Builder setControlInfo(
				net.bravatia.tams.common.grpc.connector.ControlInfo value) {
			// In plain mode null is rejected here; in field-builder mode the value is handed to
			// setMessage.
			if (controlInfoBuilder_ == null) {
				if (value == null) {
					throw new NullPointerException();
				}
				controlInfo_ = value;
				onChanged();
			} else {
				controlInfoBuilder_.setMessage(value);
			}

			return this;
		}

		/**
		 * <pre>
		 *控制参数
		 * </pre>
		 *
		 * <code>.connector.ControlInfo controlInfo = 1;</code>
		 */
		public net.bravatia.tams.common.grpc.connector.In.Builder setControlInfo(
				net.bravatia.tams.common.grpc.connector.ControlInfo.Builder builderForValue) {
			if (controlInfoBuilder_ == null) {
				// The passed builder is built immediately, so later changes to it do not reach
				// this message.
				controlInfo_ = builderForValue.build();
				onChanged();
			} else {
				controlInfoBuilder_.setMessage(builderForValue.build());
			}

			return this;
		}

		/**
		 * <pre>
		 *控制参数
		 * </pre>
		 *
		 * <code>.connector.ControlInfo controlInfo = 1;</code>
		 */
		public net.bravatia.tams.common.grpc.connector.In.Builder mergeControlInfo(
				net.bravatia.tams.common.grpc.connector.ControlInfo value) {
			if (controlInfoBuilder_ == null) {
				// An existing value is merged rather than replaced: fields set in value override,
				// and the rest keep their current contents.
				if (controlInfo_ != null) {
					controlInfo_ = net.bravatia.tams.common.grpc.connector.ControlInfo.newBuilder(controlInfo_)
							.mergeFrom(value).buildPartial();
				} else {
					controlInfo_ = value;
				}
				onChanged();
			} else {
				controlInfoBuilder_.mergeFrom(value);
			}

			return this;
		}

		/**
		 * <pre>
		 *控制参数
		 * </pre>
		 *
		 * <code>.connector.ControlInfo controlInfo = 1;</code>
		 */
		public net.bravatia.tams.common.grpc.connector.In.Builder clearControlInfo() {
			if (controlInfoBuilder_ == null) {
				controlInfo_ = null;
				onChanged();
			} else {
				// Discarding the field builder returns the field to plain mode with no value.
				controlInfo_ = null;
				controlInfoBuilder_ = null;
			}

			return this;
		}

		/**
		 * <pre>
		 *控制参数
		 * </pre>
		 *
		 * <code>.connector.ControlInfo controlInfo = 1;</code>
		 */
		public net.bravatia.tams.common.grpc.connector.ControlInfo.Builder getControlInfoBuilder() {

			// The caller may modify the returned builder, so a change is signalled up front; the
			// field builder is created on first use.
			onChanged();
			return getControlInfoFieldBuilder().getBuilder();
		}

		/**
		 * <pre>
		 *控制参数
		 * </pre>
		 *
		 * <code>.connector.ControlInfo controlInfo = 1;</code>
		 */
		public net.bravatia.tams.common.grpc.connector.ControlInfoOrBuilder getControlInfoOrBuilder() {
			// In field-builder mode this may return the live builder rather than a built message.
			if (controlInfoBuilder_ != null) {
				return controlInfoBuilder_.getMessageOrBuilder();
			} else {
				return controlInfo_ == null
						? net.bravatia.tams.common.grpc.connector.ControlInfo.getDefaultInstance()
						: controlInfo_;
			}
		}

		/**
		 * <pre>
		 *控制参数
		 * </pre>
		 *
		 * <code>.connector.ControlInfo controlInfo = 1;</code>
		 */
		private SingleFieldBuilderV3<net.bravatia.tams.common.grpc.connector.ControlInfo, net.bravatia.tams.common.grpc.connector.ControlInfo.Builder, net.bravatia.tams.common.grpc.connector.ControlInfoOrBuilder> getControlInfoFieldBuilder() {
			if (controlInfoBuilder_ == null) {
				// The new field builder starts from the current value, or the default when unset,
				// and reports changes to this builder; the plain field is then cleared so the
				// builder alone owns the value.
				controlInfoBuilder_ = new SingleFieldBuilderV3<net.bravatia.tams.common.grpc.connector.ControlInfo, net.bravatia.tams.common.grpc.connector.ControlInfo.Builder, net.bravatia.tams.common.grpc.connector.ControlInfoOrBuilder>(
						getControlInfo(), getParentForChildren(), isClean());
				controlInfo_ = null;
			}
			return controlInfoBuilder_;
		}

		/**
		 * Same String-or-ByteString storage as the message's field, converted lazily by the two
		 * getters below.
		 */
		private Object input_ = "";

		/**
		 * <pre>
		 *输入参数
		 * </pre>
		 *
		 * <code>string input = 2;</code>
		 */
		public String getInput() {
			Object ref = input_;
			if (!(ref instanceof String)) {
				ByteString bs = (ByteString) ref;
				String s = bs.toStringUtf8();
				input_ = s;
				return s;
			} else {
				return (String) ref;
			}
		}

		/**
		 * <pre>
		 *输入参数
		 * </pre>
		 *
		 * <code>string input = 2;</code>
		 */
		public ByteString getInputBytes() {
			Object ref = input_;
			if (ref instanceof String) {
				ByteString b = ByteString.copyFromUtf8((String) ref);
				input_ = b;
				return b;
			} else {
				return (ByteString) ref;
			}
		}

		/**
		 * <pre>
		 *输入参数
		 * </pre>
		 *
		 * <code>string input = 2;</code>
		 */
		public net.bravatia.tams.common.grpc.connector.In.Builder setInput(String value) {
			if (value == null) {
				throw new NullPointerException();
			}

			input_ = value;
			onChanged();
			return this;
		}

		/**
		 * <pre>
		 *输入参数
		 * </pre>
		 *
		 * <code>string input = 2;</code>
		 */
		public net.bravatia.tams.common.grpc.connector.In.Builder clearInput() {

			// The default instance's input is the empty string, so this resets the field to "".
			input_ = getDefaultInstance().getInput();
			onChanged();
			return this;
		}

		/**
		 * <pre>
		 *输入参数
		 * </pre>
		 *
		 * <code>string input = 2;</code>
		 */
		public net.bravatia.tams.common.grpc.connector.In.Builder setInputBytes(ByteString value) {
			if (value == null) {
				throw new NullPointerException();
			}
			// Bytes that are not valid UTF-8 are rejected before they are stored, so getInput can
			// later decode them.
			checkByteStringIsUtf8(value);

			input_ = value;
			onChanged();
			return this;
		}

		@Override
		public final net.bravatia.tams.common.grpc.connector.In.Builder setUnknownFields(
				final UnknownFieldSet unknownFields) {
			// Uses the proto3 form of the superclass's unknown-field setter.
			return super.setUnknownFieldsProto3(unknownFields);
		}

		@Override
		public final net.bravatia.tams.common.grpc.connector.In.Builder mergeUnknownFields(
				final UnknownFieldSet unknownFields) {
			return super.mergeUnknownFields(unknownFields);
		}

	}

	private static final net.bravatia.tams.common.grpc.connector.In DEFAULT_INSTANCE;
	static {
		// Built with the no-argument constructor: no control info and an empty input.
		DEFAULT_INSTANCE = new net.bravatia.tams.common.grpc.connector.In();
	}

	public static net.bravatia.tams.common.grpc.connector.In getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	/**
	 * parsePartialFrom creates a message through the stream constructor; AbstractParser's
	 * parseFrom methods are built on this call.
	 */
	private static final Parser<In> PARSER = new AbstractParser<In>() {
		@Override
		public In parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			return new In(input, extensionRegistry);
		}
	};

	public static Parser<In> parser() {
		return PARSER;
	}

	@Override
	public Parser<In> getParserForType() {
		return PARSER;
	}

	@Override
	public net.bravatia.tams.common.grpc.connector.In getDefaultInstanceForType() {
		return DEFAULT_INSTANCE;
	}

}
