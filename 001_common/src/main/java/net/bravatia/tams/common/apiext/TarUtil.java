/*
 * Extracts gzip-compressed tar archives next to the archive file.
 */
package net.bravatia.tams.common.apiext;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorInputStream;

/**
 * tar包辅助
 */
public abstract class TarUtil {

	/**
	 * 把xxx.tgz解到同目录的xxx目录下；包里只有一个顶层目录时（如helm chart）返回该目录，否则返回解包目录
	 */
	public static String deCompressTGZFile(String tgzPath) {
		File tgz = new File(tgzPath);
		// Both 'chart.tgz' and 'chart.tar.gz' extract into 'chart'.
		File destDir = new File(tgz.getParentFile(), tgz.getName().replaceFirst("\\.(tgz|tar\\.gz)$", ""));
		Path dest = destDir.toPath().toAbsolutePath().normalize();
		try (InputStream in = new TarArchiveInputStream(
				new GzipCompressorInputStream(new BufferedInputStream(Files.newInputStream(tgz.toPath()))))) {
			TarArchiveInputStream tarIn = (TarArchiveInputStream) in;
			for (TarArchiveEntry entry; (entry = tarIn.getNextTarEntry()) != null;) {
				Path target = dest.resolve(entry.getName()).normalize();
				// Normalizing before the check stops entries such as '../x' from writing outside
				// the target folder.
				if (!target.startsWith(dest)) {
					throw new IOException("非法的包内路径：" + entry.getName());
				}
				if (entry.isDirectory()) {
					Files.createDirectories(target);
				} else {
					// Parent folders are created even when the archive lists no directory entries.
					Files.createDirectories(target.getParent());
					// Copies only the current entry's bytes from the tar stream; REPLACE_EXISTING
					// lets the same archive be extracted again.
					Files.copy(tarIn, target, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		} catch (IOException e) {
			throw new IllegalArgumentException("解压失败：" + tgzPath, e);
		}
		File[] children = destDir.listFiles();
		// Counts everything already in the folder, so files left from earlier runs affect which
		// path is returned.
		if (children != null && children.length == 1 && children[0].isDirectory()) {
			return children[0].getPath();
		}
		return destDir.getPath();
	}
}
