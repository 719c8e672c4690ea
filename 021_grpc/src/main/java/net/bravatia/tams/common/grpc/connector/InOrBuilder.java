package net.bravatia.tams.common.grpc.connector;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

/**
 * Read-only view shared by In and In.Builder, so callers can read fields from either a built
 * message or a builder in progress.
 */
public interface InOrBuilder extends
        // @@protoc_insertion_point(interface_extends:connector.In)
        MessageOrBuilder {

    /**
     * <pre>
     *控制参数
     * </pre>
     *
     * <code>.connector.ControlInfo controlInfo = 1;</code>
     */
    boolean hasControlInfo();

    /**
     * <pre>
     *控制参数
     * </pre>
     *
     * <code>.connector.ControlInfo controlInfo = 1;</code>
     */
    net.bravatia.tams.common.grpc.connector.ControlInfo getControlInfo();

    /**
     * <pre>
     *控制参数
     * </pre>
     *
     * <code>.connector.ControlInfo controlInfo = 1;</code>
     */
    net.bravatia.tams.common.grpc.connector.ControlInfoOrBuilder getControlInfoOrBuilder();

    /**
     * <pre>
     *输入参数
     * </pre>
     *
     * <code>string input = 2;</code>
     */
    String getInput();

    /**
     * <pre>
     *输入参数
     * </pre>
     *
     * <code>string input = 2;</code>
     */
    ByteString
    getInputBytes();
}
