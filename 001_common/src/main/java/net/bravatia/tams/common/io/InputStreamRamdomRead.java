/*
 * Read-only random-access file reader. Callers seek to an offset and then read, and each read
 * advances the file pointer; available and skip are measured against the file length. IOExceptions
 * pass through to the caller, except in getCurPos, which wraps them.
 */
package net.bravatia.tams.common.io;

import java.io.Closeable;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import net.bravatia.tams.common.exception.ExceptAll;
import net.bravatia.tams.common.exception.ProjectExceptionRuntime;

/**
 * 可随机定位的文件读取
 */
public class InputStreamRamdomRead implements Closeable {
	private final RandomAccessFile file;

	public InputStreamRamdomRead(File file) throws IOException {
		this.file = new RandomAccessFile(file, "r");
	}

	public void seek(long pos) throws IOException {
		file.seek(pos);
	}

	public byte[] readBytes(int len) throws IOException {
		byte[] ret = new byte[len];
		// Throws EOFException if fewer than len bytes remain before the end of the file.
		file.readFully(ret);
		return ret;
	}

	/**
	 * 一个无符号字节，到文件尾时抛出EOFException
	 */
	public int readByte() throws IOException {
		int ret = file.read();
		if (ret < 0) {
			throw new EOFException();
		}
		return ret;
	}

	/**
	 * 当前位置到文件尾还有的字节数
	 */
	public long available() throws IOException {
		return file.length() - file.getFilePointer();
	}

	public long skip(long n) throws IOException {
		// The skip is clamped to what remains and is never negative. At position 90 of a 100-byte
		// file, skip(20) moves 10 bytes and returns 10, while skip(-5) moves nothing.
		long skip = Math.max(0, Math.min(n, available()));
		file.seek(file.getFilePointer() + skip);
		return skip;
	}

	public long getCurPos() {
		try {
			return file.getFilePointer();
		} catch (IOException e) {
			// Wrapped as an unchecked exception so callers can read the position without handling
			// IOException.
			throw new ProjectExceptionRuntime(ExceptAll.Project_default, e);
		}
	}

	@Override
	public void close() throws IOException {
		file.close();
	}
}
