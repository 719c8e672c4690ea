/*
 * Wraps an SSH connection from the ch.ethz.ssh2 library that has already finished authentication,
 * and runs remote shell operations over it: process and container listing, disk and memory
 * queries, kills, user creation, archive extraction, directory listing and SCP uploads. Most query
 * methods build a command string and pass it to executeCommand. That method opens a fresh session,
 * runs the command on the default thread pool under a timeout, reads stdout (or stderr when stdout
 * is empty), and the caller then parses the text into beans. The closed state is shared between
 * close() and an inner monitor that flags a lost link. Session output is read line by line through
 * processStream, either into a string or into a caller's line processor.
 */
package net.bravatia.tams.common.os.pool;

import ch.ethz.ssh2.Connection;
import ch.ethz.ssh2.ConnectionMonitor;
import ch.ethz.ssh2.SCPClient;
import ch.ethz.ssh2.Session;
import ch.ethz.ssh2.StreamGobbler;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import lombok.Getter;
import lombok.extern.slf4j.Slf4j;
import net.bravatia.tams.common.Conf;
import net.bravatia.tams.common.Result;
import net.bravatia.tams.common.apiext.IOUtil;
import net.bravatia.tams.common.apiext.ReflectAssist;
import net.bravatia.tams.common.apiext.StringUtil;
import net.bravatia.tams.common.apiext.tools.PathEndFilter;
import net.bravatia.tams.common.beans.MemoryInfo;
import net.bravatia.tams.common.callback.ILineProcessor;
import net.bravatia.tams.common.constant.DateFormatCase;
import net.bravatia.tams.common.constant.JvmStatus;
import net.bravatia.tams.common.constant.dic.SizeUnit;
import net.bravatia.tams.common.constant.dic.YesOrNo;
import net.bravatia.tams.common.exception.ExceptAll;
import net.bravatia.tams.common.exception.ProjectException;
import net.bravatia.tams.common.os.bean.DiskBean;
import net.bravatia.tams.common.os.bean.DockContainer;
import net.bravatia.tams.common.os.bean.FileBean;
import net.bravatia.tams.common.os.constant.CommandCentOs;
import net.bravatia.tams.common.os.constant.DiskType;
import net.bravatia.tams.common.os.tools.DockerAssit;
import net.bravatia.tams.common.thread.ThreadPool;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.Validate;
import org.apache.commons.lang3.tuple.Pair;

@Slf4j
public class SSHConnection {
	@Getter
	private final Connection conn;
	/**
	 * Set by close() and by the connection monitor when the link drops; nothing resets it, so once
	 * true it stays true.
	 */
	private boolean isClosed = false;

	/**
	 * Only a connection that has already completed authentication is accepted. The monitor is
	 * attached here so that a later loss of the connection sets isClosed.
	 */
	public SSHConnection(Connection conn) {
		Validate.notNull(conn, "conn不需需传null值");
		// 此处为认证成功
		Validate.isTrue(conn.isAuthenticationComplete(), "SSH authentication failed");
		SSHConnectionMonitor connMonitor = new SSHConnectionMonitor();
		conn.addConnectionMonitor(connMonitor);
		this.conn = conn;
	}

	/**
	 * 得到session
	 */
	public Session openSession() throws ProjectException {
		try {
			Session openSession = conn.openSession();
			return openSession;
		} catch (IOException e) {
			log.error("opensession error", e);
			// The library's IOException is rethrown as a ProjectException with ssh_session_open,
			// so callers only deal with ProjectException.
			throw new ProjectException(ExceptAll.ssh_session_open, e.getMessage());
		}
	}

	/**
	 * 得到SCPClient
	 */
	public SCPClient createSCPClient() throws ProjectException {
		try {
			SCPClient createSCPClient = conn.createSCPClient();
			return createSCPClient;
		} catch (IOException e) {
			log.error("opensession error", e);
			throw new ProjectException(ExceptAll.ssh_client_create, e.getMessage());
		}
	}

	/**
	 * 关闭链接
	 */
	public void close() {
		isClosed = true;
		conn.close();
	}

	/**
	 * 此链接是否已经关闭
	 */
	public boolean isConnClose() {
		return isClosed;
	}

	public Map<Integer, String> jps(String... greps) {
		String cmdstr = CommandCentOs.jps.getCommand(greps);

		Result jpsResult = executeCommand(cmdstr);
		String[] jpsDetails = jpsResult.getMessage().split("\n");
		Map<Integer, String> retmap = new HashMap<Integer, String>();
		// Each output line is split at its first space: the text before it becomes the process id
		// key and the rest becomes the value, e.g. "1234 Bootstrap" gives 1234 -> "Bootstrap". A
		// repeated id overwrites the earlier entry.
		for (String jpsDetail : jpsDetails) {
			int firstblank = jpsDetail.indexOf(" ");
			retmap.put(new Integer(jpsDetail.substring(0, firstblank)), jpsDetail.substring(firstblank + 1));
		}
		return retmap;
	}

	public List<DockContainer> dockerps(String... greps) {
		String cmdstr = CommandCentOs.dockerps.getCommand(greps);

		Result jpsResult = executeCommand(cmdstr);
		String[] psDetails = jpsResult.getMessage().split("\n");
		List<DockContainer> retlist = new ArrayList<DockContainer>();
		for (String psDetail : psDetails) {
			// Columns are separated by runs of two or more spaces, so those runs become '|' before
			// splitting, and single spaces inside a field such as "Up 3 hours" survive. A row with
			// an empty PORTS column collapses to six fields and is logged and skipped.
			String[] psEleAry = psDetail.replaceAll("\\s{2,}", "|").split("\\|");
			if (psEleAry.length < 7) {
				log.error("不规则的返回：{}", psDetail);
				continue;
			}
			DockContainer ele = new DockContainer();
			ele.setContainerId(psEleAry[0]);
			ele.setImage(psEleAry[1]);
			ele.setCommand(psEleAry[2]);
			ele.setCreated(psEleAry[3]);
			ele.setStatus(psEleAry[4]);
			ele.setPorts(psEleAry[5]);
			ele.setNames(psEleAry[6]);

			retlist.add(ele);
		}
		return retlist;
	}

	public List<DiskBean> fdisk() {
		String cmdstr = CommandCentOs.fdisk.getCommand();

		Result jpsResult = executeCommand(cmdstr);
		String[] psDetails = jpsResult.getMessage().split("\\r?\\n");
		List<DiskBean> retlist = new ArrayList<DiskBean>();
		for (String ele : psDetails) {
			// Only lines where "/dev/" appears after the first character are used. Because
			// eleduans[0] starts at the start of the line, the same offset cuts the path out of
			// temp[0]. Only the part before the first comma is parsed, split at the full-width
			// colon; the text after the colon goes to SizeUnit.ConvertUnit for size and unit.
			int firstindex = ele.indexOf("/dev/");
			if (firstindex <= 0) {
				continue;
			}

			String[] eleduans = ele.split(",");
			DiskBean addBean = new DiskBean();
			String[] temp = eleduans[0].split("：");
			addBean.setPath(temp[0].substring(firstindex));
			Pair<Double, SizeUnit> convertUnit = SizeUnit.ConvertUnit(temp[1]);
			addBean.setCapacity(convertUnit.getLeft());
			addBean.setSizeUnit(convertUnit.getRight());

			retlist.add(addBean);
		}
		return retlist;
	}

	public List<DiskBean> fdiskData() {
		// Filters the list returned by fdisk in place, keeping entries whose disk type is data.
		List<DiskBean> fdisk = fdisk();
		CollectionUtils.filter(fdisk, new Predicate() {

			@Override
			public boolean evaluate(Object object) {
				DiskBean temp = (DiskBean) object;
				return temp.getDiskType() == DiskType.data;
			}
		});
		return fdisk;
	}

	public Result kill(JvmStatus jvmStatus, int procId) {
		// The signal comes from jvmStatus.getValue(). procId is an int and needs no quoting,
		// whereas killDocker quotes the container id.
		Result jpsResult = executeCommand(String.format("kill -%s %s", jvmStatus.getValue(), procId));
		return jpsResult;
	}

	public Result killDocker(String containerId) {
		Result jpsResult = executeCommand(String.format("docker kill %s", shellQuote(containerId)));
		return jpsResult;
	}

	public MemoryInfo freeM() {
		String cmdstr = CommandCentOs.free.getCommand();
		Result jpsResult = executeCommand(cmdstr);
		String[] jpsDetails = jpsResult.getMessage().split("\n");
		MemoryInfo returnobj = new MemoryInfo();

		// Row 1 of the output holds memory figures and row 2 holds swap. Whitespace runs become
		// '|', so index 0 is the row label: "Mem: 7822 1203 5000 10 1609 6300" gives total 7822,
		// used 1203, free 5000, shared 10, buff 1609 and available 6300. Commas, brackets and
		// carriage returns are stripped before Integer.parseInt.
		String[] mens = jpsDetails[1].replaceAll("\\s+", "|").replaceAll(",", "").replaceAll("\\[", "")
				.replaceAll("\\]", "").replace("\r", "").split("\\|");
		returnobj.setTotalMemory(Integer.parseInt(mens[1]));
		returnobj.setUsedMemory(Integer.parseInt(mens[2]));
		returnobj.setFreeMemory(Integer.parseInt(mens[3]));
		returnobj.setSharedMemory(Integer.parseInt(mens[4]));
		returnobj.setBuffMemory(Integer.parseInt(mens[5]));
		returnobj.setAvailableMemory(Integer.parseInt(mens[6]));

		String[] swaps = jpsDetails[2].replaceAll("\\s+", "|").replaceAll(",", "").replaceAll("\\[", "")
				.replaceAll("\\]", "").replace("\r", "").split("\\|");
		returnobj.setTotalSwap(Integer.parseInt(swaps[1]));
		returnobj.setUsedSwap(Integer.parseInt(swaps[2]));
		returnobj.setFreeSwap(Integer.parseInt(swaps[3]));

		return returnobj;
	}

	public boolean isSessionClose(Session session) {
		try {
			// Reads the library Session's private flag_closed field by reflection. If the field
			// can't be read, the session is reported as closed.
			Object retobj = ReflectAssist.getPrivateField(session, "flag_closed");
			return (boolean) retobj;
		} catch (Exception e) {
			log.error("get flag_closed error", e);
			return true;
		}

	}

	/**
	 * 超时时间取自配置 common.os.ssh.cmd.timeout
	 */
	public Result executeCommand(String cmd) {
		// The configured value is passed on as milliseconds.
		return executeCommand(cmd, Conf.getInt("common.os.ssh.cmd.timeout"));
	}

	public Result executeCommand(CommandCentOs cmd, String grepStr, Object... params) {
		return executeCommand(cmd.getCommand(grepStr, params));
	}

	/**
	 * 解压文件
	 * 
	 * @param filePath
	 * @param toDirPath
	 *            为空时解压到文件所在目录
	 */
	public Result tarX(String filePath, String toDirPath) {
		// Without a target, the archive is extracted next to itself: "/opt/app/pkg.tar" gives
		// "/opt/app".
		if (StringUtil.isNull(toDirPath)) {
			int lastIndexOf = filePath.lastIndexOf("/");
			toDirPath = filePath.substring(0, lastIndexOf);
		}
		// The grep argument is null, so the tar command is built only from the path, "-C" and the
		// target directory.
		return executeCommand(CommandCentOs.tar, null, filePath, "-C", toDirPath);
	}

	public Result tarX(String filePath) {
		return tarX(filePath, null);
	}

	public Result addUser(String userName, String password) {
		String cmd = String.format("useradd -m -d /home/%s -s /bin/bash %s", shellQuote(userName), shellQuote(userName));
		// useradd must succeed first. If it fails, its result is returned unchanged and no
		// password is set.
		Result executeCommand = executeCommand(cmd);
		if (!executeCommand.isSuc()) {
			return executeCommand;
		}
		// 密码经标准输入交给chpasswd，按系统默认算法加随机盐，不出现在命令行和进程列表中
		Session session = null;
		try {
			session = conn.openSession();
			session.execCommand("chpasswd");
			session.getStdin().write((userName + ":" + password + "\n").getBytes(StandardCharsets.UTF_8));
			session.getStdin().close();
			// Any text on chpasswd's stderr counts as failure and is returned as an error result.
			// The session is closed in finally either way.
			Result errResult = tryLogError(session.getStderr(), "chpasswd");
			if (errResult != null) {
				return errResult;
			}
		} catch (IOException e) {
			log.error("execute ip:" + conn.getHostname() + " cmd:chpasswd", e);
			return new Result(ExceptAll.ssh_session_command);
		} finally {
			close(session);
		}
		// chage -M 9999 sets the maximum password age to 9999 days, and its result becomes the
		// method's result.
		String changeDate = "chage -M 9999 " + shellQuote(userName);
		Result changeResult = executeCommand(changeDate);
		return changeResult;
	}

	// 用单引号包裹参数，避免被shell解释
	private static String shellQuote(String value) {
		// Each embedded single quote becomes '\'' so that O'Neil turns into 'O'\''Neil'. A null
		// value becomes the quoted text null through String.valueOf.
		return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
	}

	public YesOrNo checkDocker() {
		// Returns null when the check command fails, yes only when the output is exactly "1", and
		// no for any other output.
		Result executeCommand = this.executeCommand(DockerAssit.checkDocker());
		if (!executeCommand.isSuc()) {
			return null;
		}
		if ("1".equals(executeCommand.getMessage())) {
			return YesOrNo.yes;
		} else {
			return YesOrNo.no;
		}
	}

	/**
	 * 列出当前目录下的文件和目录
	 * 
	 * @param parentDir
	 * @param isFile
	 *            yes 文件 no 目录 null
	 */
	public List<FileBean> llFile(String parentDir, YesOrNo isFile) {
		Result result = null;
		// A null directory becomes empty. The grep pattern "^-" keeps regular-file lines of the
		// listing and "^d" keeps directory lines.
		parentDir = StringUtil.hasNull(parentDir, "");
		if (isFile == null) {
			result = this.executeCommand(CommandCentOs.ls, null, parentDir);
		} else {
			String grepstr = isFile == YesOrNo.yes ? "^-" : "^d";
			result = this.executeCommand(CommandCentOs.ls, grepstr, parentDir);
		}

		// Returns null when the command fails, but an empty list when it succeeds with no output.
		if (!result.isSuc()) {
			log.error("查询文件列表失败:{}", result.getMessage());
			return null;
		}

		List<FileBean> returnlist = new ArrayList<FileBean>();
		if (StringUtil.isNotNull(result.getMessage())) {
			String[] listArry = result.getMessage().split("\n");
			for (String ele : listArry) {
				// Fields are read as 0 permissions, 2 owner, 3 group, 4 size, 5 and 6 date and
				// time, and the last field as the name; field 1 is never read. Lines with fewer
				// than seven fields, such as a "total 12" line, are skipped.
				String[] fileEleAry = ele.replaceAll("\\s+", "|").split("\\|");
				if (fileEleAry.length < 7) {
					continue;
				}
				FileBean tempobj = new FileBean();
				tempobj.setPermission(fileEleAry[0]);
				tempobj.setUser(fileEleAry[2]);
				tempobj.setGroup(fileEleAry[3]);
				tempobj.setSize(Long.parseLong(fileEleAry[4]));
				try {
					String str = String.format("%s %s", fileEleAry[5], fileEleAry[6]);
					tempobj.setLastUpdateTime(DateFormatCase.YYYY_MM_DD_hhmmss.getInstanc().parse(str));
				} catch (Exception e) {
					log.error("时间解析出错", e);
				}
				tempobj.setFileName(fileEleAry[fileEleAry.length - 1]);

				returnlist.add(tempobj);
			}
		}
		return returnlist;
	}

	public Result executeCommand(String cmd, int timoutMillis) {
		return executeCommand(cmd, null, timoutMillis, false);
	}

	/**
	 * 
	 * @param cmd
	 * @param lineProcessor
	 *            异步输出数据操作
	 */
	public Result executeCommand(String cmd, ILineProcessor lineProcessor) {
		return executeCommand(cmd, lineProcessor, Conf.getInt("common.os.ssh.cmd.timeout"), false);
	}

	/**
	 * Each call opens its own session and closes it in finally, so sessions are never reused. Any
	 * exception, including the ProjectException from the session overload, is logged and returned
	 * as an ssh_session_command result instead of being thrown.
	 */
	public Result executeCommand(String cmd, ILineProcessor lineProcessor, int timoutMillis, boolean needroot) {
		Session session = null;
		try {
			session = conn.openSession();
			return executeCommand(session, cmd, timoutMillis, lineProcessor);
		} catch (Exception e) {
			String errmsg = "execute ip:" + conn.getHostname() + " cmd:" + cmd;
			log.error(errmsg, e);
			return new Result(ExceptAll.ssh_session_command);
		} finally {
			close(session);
		}
	}

	public Result executeCommand(Session session, final String cmd, final int timoutMillis,
			final ILineProcessor lineProcessor) throws ProjectException {
		// The command runs on the shared default pool so the caller can stop waiting after
		// timoutMillis.
		Future<Result> future = ThreadPool.getDefaultPool().submit(new Callable<Result>() {
			@Override
			public Result call() throws Exception {
				session.execCommand(cmd);
				// With a line processor, stdout is streamed to it and the result is a bare
				// success; stderr is not read on this path.
				if (lineProcessor != null) {
					processStream(session.getStdout(), lineProcessor);
				} else {
					// Without a processor, non-empty stdout is returned as success carrying that
					// text. stderr is read only when stdout is empty, and non-empty stderr gives
					// an error result.
					String rst = slurp(session.getStdout());
					if (rst != null) {
						return Result.getSuc(rst);
					}
					Result errResult = tryLogError(session.getStderr(), cmd);
					if (errResult != null) {
						return errResult;
					}
				}
				return Result.getSuc();
			}

		});

		Result rst = null;
		try {
			// get waits at most timoutMillis. The cancel that follows acts on a task that has
			// already finished.
			rst = future.get(timoutMillis, TimeUnit.MILLISECONDS);
			future.cancel(true);
		} catch (TimeoutException e) {// 超时，执行失败
			log.error("exec ip:{} {} timeout:{}", conn.getHostname(), cmd, timoutMillis);
			rst = new Result(ExceptAll.project_timeout);
		} catch (Exception e) {
			log.error("exec common error", e);
			throw new ProjectException(ExceptAll.ssh_session_command, e.getMessage());
		}

		return rst;
	}

	/**
	 * Returns null when the stream carries no text, so callers read null as no error.
	 */
	private Result tryLogError(InputStream is, String cmd) {
		String errInfo = slurp(is);
		if (errInfo != null) {
			log.error("address " + conn.getHostname() + " execute cmd:({}), err:{}", cmd, errInfo);
			return Result.getError(errInfo);
		}
		return null;
	}

	/**
	 * 递归上传文件夹
	 * 
	 * @param localDir
	 * @param remoteTargetDir
	 * @param mode
	 */
	public Result scpDir(String localDir, String remoteTargetDir, String mode, String[] includePaths,
			String... excludePaths) {
		SCPClient client;
		try {
			client = conn.createSCPClient();
			// One SCPClient serves the whole recursive walk. Only IOException is turned into an
			// error result here.
			scpDirDo(client, new File(localDir), remoteTargetDir, mode, includePaths, excludePaths);
			return Result.getSuc();
		} catch (IOException e) {
			String errmsg = "scp to " + remoteTargetDir + " localDir=" + localDir + " err";
			log.error(errmsg, e);
			return Result.getError(errmsg);
		}
	}

	private void scpDirDo(SCPClient client, File localDir, String remoteTargetDir, String mode, String[] includePaths,
			String[] excludePaths) throws IOException {
		// Include and exclude patterns filter this directory's children. Recursive calls pass null
		// for both instead of the caller's lists.
		PathEndFilter pathEndFilter = new PathEndFilter(localDir.getPath(), excludePaths, includePaths);
		File[] listFiles = localDir.listFiles(pathEndFilter);
		if (ArrayUtils.isEmpty(listFiles)) {
			return;
		}
		List<File> files = new ArrayList<>();
		List<File> dirs = new ArrayList<>();
		for (File file : listFiles) {
			if (file.isDirectory()) {
				dirs.add(file);
			} else {
				files.add(file);
			}
		}
		// All plain files of one directory are uploaded into remoteTargetDir with a single put
		// call.
		String[] localFiles = new String[files.size()];
		int i = 0;
		for (File file : files) {
			localFiles[i++] = file.getPath();
		}
		if (localFiles.length > 0) {
			client.put(localFiles, remoteTargetDir, mode);
		}
		for (File dir : dirs) {
			String targetDir = IOUtil.mergeFolderAndFilePath(remoteTargetDir, dir.getName());
			// Each remote subdirectory is created before recursing into it. A failed mkdir throws
			// RuntimeException, which scpDir does not catch because it only handles IOException.
			Result creatDir = this.executeCommand(CommandCentOs.mkdir, null, targetDir);
			if(!creatDir.isSuc()) {
				throw new RuntimeException("创建目录失败:"+creatDir.getMessage());
			}
			scpDirDo(client, dir, targetDir, mode, null, null);
		}
	}

	/**
	 * 多文件上传
	 * 
	 * @param localFiles
	 * @param remoteFiles
	 * @param remoteTargetDirectory
	 * @param mode
	 */
	public Result scp(String[] localFiles, String[] remoteFiles, String remoteTargetDirectory, String mode) {
		SCPClient client;
		try {
			client = conn.createSCPClient();
			// A failure of any kind becomes an error result naming the local files, the target
			// directory and the remote names.
			client.put(localFiles, remoteFiles, remoteTargetDirectory, mode);
			return Result.getSuc();
		} catch (Exception e) {
			String msg = "scp local=" + Arrays.toString(localFiles) + " to " + remoteTargetDirectory + " remote="
					+ Arrays.toString(remoteFiles) + " err";
			log.error(msg, e);
			return Result.getError(msg);
		}
	}

	public Result scp(String localFile, String remoteFileName, String remoteTargetDirectory, String mode) {
		SCPClient client;
		try {
			client = conn.createSCPClient();
			client.put(localFile, remoteFileName, remoteTargetDirectory, mode);
			return Result.getSuc();
		} catch (Exception e) {
			String errmsg = "scp to " + remoteTargetDirectory + " localFile=" + localFile + " err";
			log.error(errmsg, e);
			return Result.getError(errmsg);
		}
	}

	public Result scp(byte[] data, String remoteFileName, String remoteTargetDirectory, String mode) {
		SCPClient client;
		try {
			client = conn.createSCPClient();
			client.put(data, remoteFileName, remoteTargetDirectory, mode);
			return Result.getSuc();
		} catch (Exception e) {
			String errmsg = "scp to " + remoteTargetDirectory + " err";
			log.error(errmsg, e);
			return Result.getError(errmsg);
		}
	}

	public Result scpToDir(String localFile, String remoteTargetDirectory) {
		// Uses mode 0744 when none is given.
		return scpToDir(localFile, remoteTargetDirectory, "0744");
	}

	public Result scpToDir(String localFile, String remoteTargetDirectory, String mode) {
		// Passes null remote names, which leaves the file naming to SCPClient.
		return scp(new String[] { localFile }, null, remoteTargetDirectory, mode);
	}

	public Result scpToFile(String localFile, String remoteFile, String remoteTargetDirectory) {
		return scpToFile(localFile, remoteFile, remoteTargetDirectory, "0744");
	}

	public Result scpToFile(String localFile, String remoteFile, String remoteTargetDirectory, String mode) {
		return scp(new String[] { localFile }, new String[] { remoteFile }, remoteTargetDirectory, mode);
	}

	private String slurp(InputStream is) {
		final StringBuilder buffer = new StringBuilder();
		ILineProcessor lp = new ILineProcessor() {
			@Override
			public void process(String line, int lineNum) throws Exception {
				// Lines are joined with the local JVM's line separator, not the remote host's, and
				// the first line gets no leading separator.
				if (lineNum > 1) {
					buffer.append(System.lineSeparator());
				}
				buffer.append(line);
			}

			@Override
			public void finish() {
			}
		};
		processStream(is, lp);
		// Empty output returns null rather than an empty string, which callers check to decide
		// success or error.
		return (buffer.length() > 0) ? buffer.toString() : null;
	}

	private void processStream(InputStream is, ILineProcessor lineProcessor) {
		BufferedReader reader = null;
		try {
			// StreamGobbler from the SSH library wraps the channel stream. InputStreamReader is
			// given no charset, so the platform default decodes it.
			reader = new BufferedReader(new InputStreamReader(new StreamGobbler(is)));
			String line = null;
			int lineNum = 1;
			while ((line = reader.readLine()) != null) {
				try {
					// If the processor throws on one line, the error is logged and reading
					// continues; lineNum counts from 1 and advances for every line.
					lineProcessor.process(line, lineNum);
				} catch (Exception e) {
					log.error("err line:" + line, e);
				}
				lineNum++;
			}
			// finish is called only when the stream has been read to its end without an
			// IOException.
			lineProcessor.finish();
		} catch (IOException e) {
			log.error(e.getMessage(), e);
		} finally {
			close(reader);
		}
	}

	private void close(BufferedReader read) {
		if (read != null) {
			try {
				read.close();
			} catch (IOException e) {
				log.error(e.getMessage(), e);
			}
		}
	}

	/**
	 * Close errors are logged, not thrown, so cleanup in finally blocks can't replace the result
	 * being returned.
	 */
	private static void close(Session session) {
		if (session != null) {
			try {
				session.close();
			} catch (Exception e) {
				log.error(e.getMessage(), e);
			}
		}
	}

	/**
	 * Registered in the constructor. The library calls connectionLost when the link drops, which
	 * marks the outer wrapper closed.
	 */
	private class SSHConnectionMonitor implements ConnectionMonitor {
		@Override
		public void connectionLost(Throwable reason) {
			isClosed = true;
		}
	}
}
