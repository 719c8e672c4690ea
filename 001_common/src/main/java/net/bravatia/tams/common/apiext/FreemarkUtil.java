/*
 * One shared Freemarker Configuration with UTF-8 as its default encoding renders template strings
 * passed in at call time.
 */
package net.bravatia.tams.common.apiext;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Map;

import freemarker.template.Configuration;
import freemarker.template.Template;
import freemarker.template.TemplateException;

/**
 * Freemarker模板处理（单例）
 */
public class FreemarkUtil {
	private static final FreemarkUtil inst = new FreemarkUtil();
	private final Configuration cfg = new Configuration(Configuration.VERSION_2_3_32);

	private FreemarkUtil() {
		cfg.setDefaultEncoding("UTF-8");
	}

	public static FreemarkUtil getInst() {
		return inst;
	}

	/**
	 * 以params渲染模板内容
	 */
	public String doProcessByTemp(String template, Map<String, ?> params) {
		try {
			// Each call parses the template text anew under the fixed name 'temp', so nothing is
			// cached between calls.
			Template temp = new Template("temp", template, cfg);
			StringWriter out = new StringWriter();
			temp.process(params, out);
			return out.toString();
		} catch (IOException | TemplateException e) {
			// Both parse errors and render errors surface as IllegalArgumentException.
			throw new IllegalArgumentException("模板处理失败", e);
		}
	}
}
