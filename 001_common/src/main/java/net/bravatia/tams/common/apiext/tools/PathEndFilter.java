/*
 * FileFilter that tests the end of each path after rootPath is removed. An exclude match rejects
 * first. Otherwise an empty include list accepts everything, or one include suffix must match.
 */
package net.bravatia.tams.common.apiext.tools;

import java.io.File;
import java.io.FileFilter;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * 按路径结尾过滤文件：路径（相对rootPath）以某个excludePaths结尾的不要；includePaths不为空时只要以其中之一结尾的
 */
public class PathEndFilter implements FileFilter {
	private final String rootPath;
	private final String[] excludePaths;
	private final String[] includePaths;

	public PathEndFilter(String rootPath, String[] excludePaths, String[] includePaths) {
		this.rootPath = rootPath;
		this.excludePaths = excludePaths;
		this.includePaths = includePaths;
	}

	@Override
	public boolean accept(File file) {
		// The path is unchanged if it does not start with rootPath. Matching is a plain suffix
		// test, so "a.java" also matches "/src/xa.java".
		String path = StringUtils.removeStart(file.getPath(), rootPath);
		if (ArrayUtils.isNotEmpty(excludePaths) && StringUtils.endsWithAny(path, excludePaths)) {
			return false;
		}
		return ArrayUtils.isEmpty(includePaths) || StringUtils.endsWithAny(path, includePaths);
	}
}
