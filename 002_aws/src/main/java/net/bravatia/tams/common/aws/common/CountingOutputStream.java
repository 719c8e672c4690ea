/*
 * Discards every byte written and only counts them, so writing data through it measures its size
 * without storing anything.
 */
package net.bravatia.tams.common.aws.common;

import java.io.OutputStream;

public class CountingOutputStream extends OutputStream{
	private long totalSize;

	@Override
	public void write(int b) {
		totalSize += 1;
	}

	@Override
	public void write(byte[] b) {
		totalSize += b.length;
	}

	@Override
	public void write(byte[] b, int off, int len) {
		totalSize += len;
	}

	public long getTotalSize() {
		return totalSize;
	}
}
