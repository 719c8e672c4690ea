/*
 * Opens one password-authenticated SSH connection from the common.os.ssh settings, wraps it in
 * SSHConnection, runs the single command named in args[0], and closes the wrapper in finally.
 * Commands that return a Result go through print. A connect or authentication failure throws
 * before the wrapper exists.
 */
package net.bravatia.tams.examples;

import java.util.List;

import ch.ethz.ssh2.Connection;

import net.bravatia.tams.common.Conf;
import net.bravatia.tams.common.Result;
import net.bravatia.tams.common.constant.dic.YesOrNo;
import net.bravatia.tams.common.os.bean.FileBean;
import net.bravatia.tams.common.os.pool.SSHConnection;

/**
 * SSH操作的示例，服务器及用户为配置 common.os.ssh.host/port/user/password：
 * exec CMD [TIMEOUT_MS]   执行命令
 * jps | free              远端的java进程 | 内存（MB）
 * ls DIR [yes|no]         列出目录下的文件（yes）或目录（no）
 * put LOCAL REMOTE_DIR    上传文件
 * get REMOTE LOCAL_DIR    下载文件
 * untar REMOTE_FILE       在文件所在目录解包
 */
public class OsExample {

	public static void main(String[] args) throws Exception {
		Connection conn = new Connection(Conf.get("common.os.ssh.host"), Conf.getInt("common.os.ssh.port"));
		conn.connect();
		conn.authenticateWithPassword(Conf.get("common.os.ssh.user"), Conf.get("common.os.ssh.password"));
		SSHConnection ssh = new SSHConnection(conn);
		try {
			switch (args[0]) {
			case "exec":
				// The timeout, in milliseconds, is passed only when a third argument is given.
				print(args.length > 2 ? ssh.executeCommand(args[1], Integer.parseInt(args[2])) : ssh.executeCommand(args[1]));
				break;
			case "jps":
				ssh.jps().forEach((pid, name) -> System.out.println(pid + " " + name));
				break;
			case "free":
				System.out.println(ssh.freeM());
				break;
			case "ls":
				// The second argument must match a YesOrNo constant name exactly, or valueOf
				// throws; without it, null is passed.
				List<FileBean> files = ssh.llFile(args[1], args.length > 2 ? YesOrNo.valueOf(args[2]) : null);
				if (files == null) {// llFile失败时返回null，错误已记日志
					print(Result.getError("查询文件列表失败:" + args[1]));
					break;
				}
				for (FileBean file : files) {
					System.out.println(file);
				}
				break;
			case "put":
				print(ssh.scpToDir(args[1], args[2]));
				break;
			case "get":
				// This uses the raw SCP client, which returns no Result, so "got" means only that
				// no exception was thrown.
				ssh.createSCPClient().get(args[1], args[2]);
				System.out.println("got " + args[1]);
				break;
			case "untar":
				print(ssh.tarX(args[1]));
				break;
			default:
				throw new IllegalArgumentException("不支持的命令：" + args[0]);
			}
		} finally {
			ssh.close();
		}
	}

	private static void print(Result result) {
		// The exception is added only when set, and the message line is printed only when
		// non-null.
		System.out.println("suc=" + result.isSuc() + (result.getExcept() == null ? "" : " " + result.getExcept()));
		if (result.getMessage() != null) {
			System.out.println(result.getMessage());
		}
	}
}
