/*
 * Reads YAML into Jackson ObjectNode trees through one shared YAML-backed ObjectMapper, and checks
 * whether a file parses.
 */
package net.bravatia.tams.common.apiext.yaml;

import net.bravatia.tams.common.Result;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory;

import net.bravatia.tams.common.constant.PathType;

/**
 * yaml读取
 */
public abstract class YamlAssist {
	private static final ObjectMapper mapper = new ObjectMapper(new YAMLFactory());

	public static ObjectNode readYaml(InputStream in) {
		// The stream is always closed here, so the caller hands it over.
		try (InputStream input = in) {
			// The top level must be a mapping. A list or scalar document throws
			// ClassCastException, which is not turned into IllegalArgumentException.
			return (ObjectNode) mapper.readTree(input);
		} catch (IOException e) {
			throw new IllegalArgumentException("不是合法的yaml", e);
		}
	}

	public static ObjectNode readYaml(String path) {
		try {
			// The path goes through PathType.getPath first. Only opening the file can raise the
			// IOException caught here.
			return readYaml(new FileInputStream(PathType.getPath(path)));
		} catch (IOException e) {
			throw new IllegalArgumentException("读yaml文件失败：" + path, e);
		}
	}

	/**
	 * 文件是否为格式正确的yaml
	 */
	public static Result isOk(String filePath) {
		// Here the path is used as given. Any parse or I/O error becomes an error Result.
		try (InputStream in = new FileInputStream(filePath)) {
			mapper.readTree(in);
			return Result.getSuc();
		} catch (Exception e) {
			return Result.getError(e.getMessage());
		}
	}
}
