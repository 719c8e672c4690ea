/*
 * Checks that the copier returned for a child process sends the child's standard output to
 * System.out. The test swaps System.out for an in-memory stream, runs a shell echo, copies its
 * output, and then compares the captured text.
 */
package net.bravatia.tams.common.beans;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class StreamCopyBeanTest {

	@Test
	void childOutputReachesTheConsole() throws Exception {
		PrintStream console = System.out;
		ByteArrayOutputStream captured = new ByteArrayOutputStream();
		// The second argument turns on autoflush, so each println from the copier reaches the
		// buffer without an explicit flush.
		System.setOut(new PrintStream(captured, true));
		try {
			Process proc = new ProcessBuilder("sh", "-c", "echo from-child").start();
			StreamCopyBean.procToSystem(proc).copyInputStream();
			assertEquals(0, proc.waitFor());
		} finally {
			// Restored in finally, so a failing assertion above cannot leave later tests writing
			// into the buffer.
			System.setOut(console);
		}
		assertEquals("from-child\n", captured.toString());
	}
}
