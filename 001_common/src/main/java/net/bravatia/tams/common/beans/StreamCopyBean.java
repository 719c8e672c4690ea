/*
 * Pairs three streams of a process ("this") with three peer streams ("that") and pumps bytes
 * between them with Guava's ByteStreams.copy. procToSystem connects a Process to System.in, out
 * and err. Each copy method blocks until its source reaches end of stream and prints any
 * IOException rather than throwing it.
 */
package net.bravatia.tams.common.beans;

import com.google.common.io.ByteStreams;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import lombok.Data;
import net.bravatia.tams.common.callback.IProcess;

/**这个类的作用是在对流进行操作过程中实施协助copy工作。这个类可以直接用于Process的操作*/
@Data
public class StreamCopyBean implements IProcess {
	private InputStream thatIn;
	private OutputStream thatOut;
	private OutputStream thatError;

	private InputStream thisIn;
	private OutputStream thisOut;
	private InputStream thisError;

	/**
	 * Process.getInputStream reads the child's stdout and getOutputStream writes its stdin, so
	 * thisIn carries the process output and thisOut its input.
	 */
	public static StreamCopyBean procToSystem(Process proc) {
		StreamCopyBean retbean = new StreamCopyBean();

		retbean.setThisIn(proc.getInputStream());
		retbean.setThisOut(proc.getOutputStream());
		retbean.setThisError(proc.getErrorStream());

		retbean.setThatIn(System.in);
		retbean.setThatOut(System.out);
		retbean.setThatError(System.err);

		return retbean;
	}

	/**
	 * Sends thatIn into thisOut, for example System.in into the process's stdin; neither stream is
	 * closed afterwards.
	 */
	public void copyOutputStream() {
		try {
			ByteStreams.copy(thatIn, thisOut);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	public void copyInputStream() {
		try {
			ByteStreams.copy(thisIn, thatOut);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	public void copyErrorStream() {
		try {
			ByteStreams.copy(thisError, thatError);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	// 以下为iProcess实现
	@Override
	public void doInputStream(InputStream inputStream) {
		// The argument is ignored; copying uses the stored thisIn and thatOut fields.
		this.copyInputStream();
	}

	@Override
	public void doOutputStream(OutputStream outputStream) {
		this.copyOutputStream();
	}

	@Override
	public void doErrorStream(InputStream errorStream) {
		this.copyErrorStream();
	}
}
