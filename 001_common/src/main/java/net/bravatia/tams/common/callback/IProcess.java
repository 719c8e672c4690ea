/*
 * Child-process stream handler: the two InputStream methods read what the process writes, and
 * doOutputStream feeds its input.
 */
package net.bravatia.tams.common.callback;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * 处理子进程的三个流
 */
public interface IProcess {
	void doInputStream(InputStream inputStream);

	void doOutputStream(OutputStream outputStream);

	void doErrorStream(InputStream errorStream);
}
