/*
 * Removes Flink retained checkpoints made after the last successful Doris write, so a restart
 * resumes from an older checkpoint and the rows still cached are synced again. deleteChk walks the
 * configured chkPath and collects the chk-n folders modified after the given time. It then deletes
 * each folder tree. I/O failures are logged, not thrown.
 */
package net.bravatia.tams.common.doris.constant;

import java.io.IOException;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.bravatia.tams.common.doris.bean.CheckPointConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @Description: 备份检查点的管理。chkPath下（含子目录）的每个chk-n目录是一个保留的检查点，
 *               删除上次写入doris之后做的检查点，重启时就从写入之前的检查点开始，缓存中未写入的数据会重新同步
 */
public class CheckpointService {
	private static final Logger log = LoggerFactory.getLogger(CheckpointService.class);

	private final CheckPointConfig checkPointConfig;

	public CheckpointService(CheckPointConfig checkPointConfig) {
		this.checkPointConfig = checkPointConfig;
	}

	/**
	 * 删除lastFlushTime（毫秒）之后完成的检查点
	 *
	 * @param lastFlushTime 上次成功写入doris的时间
	 */
	public void deleteChk(long lastFlushTime) {
		String chkPath = checkPointConfig.getChkPath();
		// Without a folder nothing is deleted; the tests run with a null path.
		if (chkPath == null || chkPath.isEmpty()) {
			log.warn("没有配置检查点目录，不删除检查点");
			return;
		}
		// A file: value is parsed as a URI, which Paths.get(URI) accepts only in absolute form;
		// any other value is used as a plain path.
		Path root = chkPath.startsWith("file:") ? Paths.get(URI.create(chkPath)) : Paths.get(chkPath);
		if (!Files.isDirectory(root)) {
			return;
		}
		List<Path> chks = new ArrayList<>();
		try (Stream<Path> paths = Files.walk(root)) {
			// A name must be chk- followed only by digits. With chk-1 modified an hour before
			// lastFlushTime and chk-2 an hour after, only chk-2 is picked.
			chks = paths.filter(p -> Files.isDirectory(p) && p.getFileName().toString().matches("chk-\\d+")
					&& p.toFile().lastModified() > lastFlushTime).collect(Collectors.toList());
		} catch (IOException e) {
			// A failed search leaves the list empty, so nothing is deleted.
			log.error("查找检查点失败:{}", root, e);
		}
		for (Path chk : chks) {
			try (Stream<Path> files = Files.walk(chk)) {
				// Reverse order puts files before their parent folders, so each folder is empty by
				// the time it is deleted; the results of delete are not checked.
				files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
				log.info("删除检查点:{}", chk);
			} catch (IOException e) {
				log.error("删除检查点失败:{}", chk, e);
			}
		}
	}
}
