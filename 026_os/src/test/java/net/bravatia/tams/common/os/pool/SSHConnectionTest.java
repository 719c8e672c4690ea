/*
 * Drives SSHConnection against a live SSH server, using the host, port, user and password from
 * Conf. Each test opens its own authenticated connection with connect, wraps it in SSHConnection
 * and closes it in finally. The first test runs commands, builds a tar archive locally and uploads
 * it, unpacks it remotely, lists files and downloads one again. The second shows that a command
 * running past its timeout becomes a failed Result. The third shows that a connection whose
 * password was refused cannot be wrapped.
 */
package net.bravatia.tams.common.os.pool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.ethz.ssh2.Connection;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import net.bravatia.tams.common.Conf;
import net.bravatia.tams.common.Result;
import net.bravatia.tams.common.beans.MemoryInfo;
import net.bravatia.tams.common.constant.dic.YesOrNo;
import net.bravatia.tams.common.exception.ExceptAll;
import net.bravatia.tams.common.os.bean.FileBean;
import net.bravatia.tams.common.os.constant.CommandCentOs;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// the SSH server of .ci/servers/sshd.sh; address and user from src/test/resources/tams.properties
class SSHConnectionTest {

	/**
	 * The outcome of authenticateWithPassword is not checked here; for a wrong password the
	 * SSHConnection constructor is what rejects the connection.
	 */
	private static Connection connect(String password) throws Exception {
		Connection conn = new Connection(Conf.get("common.os.ssh.host"), Conf.getInt("common.os.ssh.port"));
		conn.connect();
		conn.authenticateWithPassword(Conf.get("common.os.ssh.user"), password);
		return conn;
	}

	@Test
	void runsCommandsAndCopiesFiles(@TempDir Path local) throws Exception {
		SSHConnection ssh = new SSHConnection(connect(Conf.get("common.os.ssh.password")));
		try {
			// The message is stdout without its trailing newline.
			assertEquals("hello", ssh.executeCommand("echo hello").getMessage());
			// jps -l lists itself, so at least one entry ends in Jps.
			assertTrue(ssh.jps().values().stream().anyMatch(name -> name.endsWith("Jps")));
			MemoryInfo mem = ssh.freeM();
			assertTrue(mem.getTotalMemory() > 0 && mem.getUsedMemory() > 0);

			// nanoTime keeps the directory name unique across runs; the path is relative to the
			// login's home directory.
			String dir = "t5_" + System.nanoTime();
			// With a null grep the template fills to mkdir -p t5_<nanoTime>.
			assertTrue(ssh.executeCommand(CommandCentOs.mkdir, null, dir).isSuc());
			Files.writeString(local.resolve("a.txt"), "tams five\n");
			// The archive is built on this machine by the local tar, which must exit with 0.
			assertTrue(new ProcessBuilder("tar", "-czf", "pack.tar.gz", "a.txt").directory(local.toFile()).start().waitFor() == 0);
			assertTrue(ssh.scpToDir(local.resolve("pack.tar.gz").toString(), dir).isSuc());
			// scpToFile stores the upload under the new name b.txt.
			assertTrue(ssh.scpToFile(local.resolve("a.txt").toString(), "b.txt", dir).isSuc());
			// the absolute path of the upload: tarX unpacks next to it
			String home = ssh.executeCommand("pwd").getMessage();
			assertEquals("a.txt", ssh.tarX(home + "/" + dir + "/pack.tar.gz").getMessage());

			List<FileBean> files = ssh.llFile(dir, YesOrNo.yes);
			assertEquals(List.of("a.txt", "b.txt", "pack.tar.gz"), files.stream().map(file -> file.getFileName()).collect(Collectors.toList()));
			// 10 bytes: "tams five" is 9 characters plus the newline.
			assertEquals(10, files.get(0).getSize());
			// The directory holds only files, so the no variant lists nothing.
			assertTrue(ssh.llFile(dir, YesOrNo.no).isEmpty());
			// owner and group of a file whose two differ (root:shadow on Debian)
			FileBean shadow = ssh.llFile("/etc", YesOrNo.yes).stream().filter(f -> "shadow".equals(f.getFileName())).findFirst().get();
			// Catches user and group read from swapped ls columns.
			assertEquals("root shadow", shadow.getUser() + " " + shadow.getGroup());

			File back = local.resolve("back").toFile();
			back.mkdir();
			// Downloads with the raw SCP client, so the check does not rely on SSHConnection's own
			// upload code.
			ssh.createSCPClient().get(dir + "/b.txt", back.getPath());
			assertEquals("tams five\n", Files.readString(back.toPath().resolve("b.txt")));
			ssh.executeCommand("rm -r " + dir);
		} finally {
			ssh.close();
		}
	}

	@Test
	void commandPastItsTimeoutFails() throws Exception {
		SSHConnection ssh = new SSHConnection(connect(Conf.get("common.os.ssh.password")));
		try {
			// The 500 ms timeout runs out long before sleep 5 ends.
			Result result = ssh.executeCommand("sleep 5", 500);
			assertFalse(result.isSuc());
			assertEquals(ExceptAll.project_timeout, result.getExcept());
		} finally {
			ssh.close();
		}
	}

	@Test
	void refusedLoginGivesNoConnection() throws Exception {
		Connection conn = connect("wrong-password");
		try {
			// The constructor refuses a connection that is not authenticated.
			assertThrows(IllegalArgumentException.class, () -> new SSHConnection(conn));
		} finally {
			// Closed here because SSHConnection never took ownership of the connection.
			conn.close();
		}
	}
}
