/*
 * Starts the binlog listener process for the task id given as the first argument. It sets up a
 * per-task rolling log file and registers a JMX control bean, then takes a ZooKeeper lock for the
 * task and waits until it is held. It then loads the task and its start position through a
 * pluggable ITaskConf, logs in to the source database with Dump and streams binlog to the task's
 * senders. A timer and a shutdown hook both commit the current position through the same
 * ITaskConf, and the shutdown hook also releases the lock, so every exit path goes through that
 * hook.
 */
package net.bravatia.tams.commons.binlog;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.rolling.RollingFileAppender;

import java.io.File;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

import javax.management.InstanceAlreadyExistsException;
import javax.management.MBeanRegistrationException;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.NotCompliantMBeanException;
import javax.management.ObjectName;

import net.bravatia.tams.common.Conf;
import net.bravatia.tams.common.Result;
import net.bravatia.tams.common.apiext.IOUtil;
import net.bravatia.tams.commons.apiext.LogBackUtil;
import net.bravatia.tams.common.apiext.StringUtil;
import net.bravatia.tams.common.binlog.self.bean.Host;
import net.bravatia.tams.common.binlog.self.bean.CountNum;
import net.bravatia.tams.common.binlog.self.bean.Pos;
import net.bravatia.tams.common.binlog.self.bean.Task;
import net.bravatia.tams.common.binlog.self.replication.down.ErrorPacket;
import net.bravatia.tams.common.binlog.self.sender.ISender;
import net.bravatia.tams.commons.binlog.task.ITaskConf;
import net.bravatia.tams.commons.jmx.mbean.BinlogControl;
import net.bravatia.tams.commons.jmx.mbean.BinlogControlMBean;
import net.bravatia.tams.commons.zookeeper.ZKLockManager;

import org.apache.commons.lang.ArrayUtils;
import org.apache.zookeeper.WatchedEvent;
import org.apache.zookeeper.Watcher;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Main {
	private final static Logger log = LoggerFactory.getLogger(Main.class);
	/**
	 * Stays true until the lock watcher fires; volatile because a ZooKeeper callback thread clears
	 * it while the main thread polls it.
	 */
	private static volatile boolean isLock = true;

	public static void main(String[] args) {
		if (ArrayUtils.isEmpty(args)) {
			log.error("----未传入taskid，不能启动task----");
			return;
		}
		final String taskId = args[0];
		// Argument layout: args[0] task id, args[1] log level, args[2] log root, args[3] ITaskConf
		// class name; only the first is required.
		String logRoot = args.length > 2 && StringUtil.isNotNull(args[2]) ? args[2]
				: System.getProperty("user.home") + "/logs/zorro";
		// Example: log root /home/u/logs/zorro and task 7 give /home/u/logs/zorro/7/zr7.log, and
		// rolled files take the date suffix in place of the empty third value.
		String filepath = "%s/%s/zr%s.log";
		RollingFileAppender<ILoggingEvent> fileAppender = LogBackUtil.newFileAppender(
				String.format(filepath, logRoot, taskId, ""), "%d [%thread] %-5p [%c] [%F:%L] - %msg%n",
				String.format(filepath, logRoot, taskId, "-%d{yyyy-MM-dd}"), 30);
		String loggername = "net.bravatia.tams.commons.binlog";
		final ch.qos.logback.classic.Logger logger = (ch.qos.logback.classic.Logger) LoggerFactory
				.getLogger(loggername);
		logger.addAppender(fileAppender);
		Level level = Level.INFO;
		if (args.length > 1) {
			// An unknown level name falls back to INFO.
			level = Level.toLevel(args[1], Level.INFO);
		}
		logger.setLevel(level);
		logger.info("------log水平：[{}]-------------", level);
		logger.info("----------------------加载配置文件-------------------------------------");
		final File confDir = IOUtil.getCurFolder();
		// The callback reads commonsUtil.properties from the folder returned by
		// IOUtil.getCurFolder whenever Conf runs its init for "binlog".
		Conf.addCallBackInit("binlog", new Conf.InitCallback() {
			@Override
			public Properties doInitConf() {
				File propfile = new File(confDir, "commonsUtil.properties");
				Properties returnPro = IOUtil.fileToProperties(propfile);
				logger.info("---------------------加载配置信息[{}]项-------------------------------------", returnPro.size());
				return returnPro;
			}
		});

		logger.info("----------------------将启动binlog监听进程流程-------------------------------------");
		try {
			InetAddress address = InetAddress.getLocalHost();// 获取的是本地的IP地址

			String hostIp = address.getHostAddress();
			String hostName = address.getHostName();
			Host host = Host.builder().hostName(hostName).hostIp(hostIp).port(StringUtil.buildPort(taskId)).build();
			// Registered before the lock, so the bean's setters fill in the lock manager, task and
			// dump as each one becomes available.
			BinlogControl mb = initMbean(logger);
			ZKLockManager manage = new ZKLockManager("/zorro/locks/" + taskId, host);
			// From its use here, paths[0] is non-empty when the lock is not yet held, and paths[1]
			// is the node path later passed to unlock.
			final String[] paths = manage.lock(new Watcher() {
				@Override
				public void process(WatchedEvent event) {
					isLock = false;
					logger.info("已取得锁");
				}
			});
			mb.setManage(manage);
			mb.setLockpath(paths[1]);
			if (StringUtil.isNotNull(paths[0])) {
				logger.info("未能获得锁，需要等待");
				// Polls every 30 s, so work may start up to 30 s after the watcher reports the
				// lock.
				while (isLock) {
					Thread.sleep(30000);
				}
			}
			String confClassName = "net.bravatia.tams.commons.binlog.task.impl.ZookeeperImpl";
			if (args.length > 3) {
				confClassName = args[3];
			}
			// Loaded by name and built with its no-argument constructor; a missing class or wrong
			// type ends up in the Throwable catch below and exits.
			ITaskConf taskConf = (ITaskConf) Class.forName(confClassName).newInstance();
			taskConf.init(logger, taskId);
			final Task task = taskConf.buildTask();
			mb.setTask(task);
			if (task == null) {
				logger.error("----------------------没有配置task:[{}]，不能启动监听-------------------------------------",
						taskId);
				// The lock is released before exiting so another process can take over the task.
				manage.unlock(paths[1]);
				Runtime.getRuntime().exit(15);
			}
			final Pos pos = taskConf.buildPos();
			if (pos == null) {
				logger.error("----------------------获取位点信息pos:[{}]，不能启动监听-------------------------------------",
						taskId);
				manage.unlock(paths[1]);
				Runtime.getRuntime().exit(15);
			}
			final Dump dump = new Dump(task.getIp(), task.getPort());
			mb.setDump(dump);
			// The Timer thread is not a daemon, so the process ends only through the explicit exit
			// calls.
			Timer timer = new Timer();
			// Runs at once and then every 60 s. Only positions with a non-zero offset are
			// committed.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					Pos curpos = dump.getDumpPos();
					if (curpos != null && curpos.getPos() != 0) {
						taskConf.updatePos(curpos);
						logger.info("位点提交成功,文件：[{}],位置：[{}]", curpos.getFileName(), curpos.getPos());
					}
					// Counts are committed on every tick when present, independent of whether the
					// position changed.
					CountNum countNum = dump.getCountNum();
					if (countNum != null) {
						taskConf.updateCountNum(countNum);
					}
				}
			}, 0, 60 * 1000);

			// Runs on each Runtime.exit call below, so the last non-zero position is committed and
			// the lock released even after a failure; an IOException while closing the socket is
			// ignored.
			Runtime.getRuntime().addShutdownHook(new Thread() {
				@Override
				public void run() {
					logger.info("----------------------执行关闭进程 钩子开始-------------------------------------");
					Pos curpos = dump.getDumpPos();
					if (curpos != null && curpos.getPos() != 0) {
						taskConf.updatePos(curpos);
						logger.info("1、关闭前位点提交成功,文件：[{}],位置：[{}]", curpos.getFileName(), curpos.getPos());
					}
					manage.unlock(paths[1]);
					logger.info("2、zk锁释放成功");
					try {
						dump.destory();
						logger.info("3、socket关闭");
					} catch (IOException e) {
					}
					logger.info("----------------------执行关闭进程 钩子完成-------------------------------------");
				}
			});

			// On failure the first returned object is read as an ErrorPacket, and its errorMessage
			// becomes the thrown error.
			Result loginRet = dump.login(task.getUser(), task.getPwd(), task.getDefaultDb());
			if (!loginRet.isSuc()) {
				ErrorPacket errorpacket = (ErrorPacket) loginRet.retObjs(0);
				throw new IllegalAccessError("登陆失败：" + errorpacket.getBody().getString("errorMessage"));
			}
			if (task.getSenders().size() == 0) {
				throw new IllegalArgumentException("----没有发送者---");
			}
			CountNum countNum = taskConf.buildCountNum();
			// A position with a GTID set resumes by GTID; otherwise it resumes by file name and
			// offset.
			if (StringUtil.isNotNull(pos.getGtids())) {
				dump.dumpLogGtid(pos.getGtids(), pos.getFileName(), pos.getPos(), task.getClientId(), false,
						task.getDbPattern(), task.getTbPattern(), countNum,
						task.getSenders().toArray(new ISender[task.getSenders().size()]));
			} else {
				dump.dumpLog(pos.getFileName(), pos.getPos(), task.getClientId(), false, task.getDbPattern(),
						task.getTbPattern(), countNum,
						task.getSenders().toArray(new ISender[task.getSenders().size()]));
			}

			// Reached only after the dump call returns, and the exit then triggers the shutdown
			// hook.
			logger.info("----------------------将要关闭此进程-------------------------------------");
			Runtime.getRuntime().exit(15);
		} catch (Throwable e) {
			log.error("启动时异常", e);
			Runtime.getRuntime().exit(15);
		}
	}

	/**
	 * Registers under a fixed ObjectName, so a second call in the same JVM throws
	 * InstanceAlreadyExistsException.
	 */
	private static BinlogControl initMbean(ch.qos.logback.classic.Logger logger)
			throws InstanceAlreadyExistsException, MBeanRegistrationException, NotCompliantMBeanException,
			MalformedObjectNameException {
		BinlogControlMBean control = new BinlogControl(logger);
		// 2 获取MBean服务器
		MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
		// 3 创建需要注册的对象并注册
		mbs.registerMBean(control, new ObjectName("Commons:name=BinlogControl"));
		logger.info("----------------------MBean注册成功-------------------------------------");
		return (BinlogControl) control;
	}

}
