/*
 * A BufferedOutputStream with the default buffer size: bytes reach the wrapped stream only when
 * the buffer fills, on flush, or on close.
 */
package net.bravatia.tams.commons.io;

import java.io.BufferedOutputStream;
import java.io.OutputStream;

/**
 * 带缓冲的输出流，write后需flush才真正发出
 */
public class OutputStreamBufferedWrite extends BufferedOutputStream {
	public OutputStreamBufferedWrite(OutputStream out) {
		super(out);
	}
}
