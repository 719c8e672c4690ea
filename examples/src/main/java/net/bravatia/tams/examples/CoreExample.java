/*
 * Picks one of three core-library demos from args[0]. The first parses connector options from a
 * JSON array file and looks options up by external key. The second lists the page element that
 * each TamsCol annotation gives a field of a class. The third runs a child process and copies its
 * output to the console. Any other command throws IllegalArgumentException.
 */
package net.bravatia.tams.examples;

import com.alibaba.fastjson.JSONArray;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Map;

import net.bravatia.tams.common.annotation.TamsCol;
import net.bravatia.tams.common.apiext.StringUtil;
import net.bravatia.tams.common.beans.StreamCopyBean;
import net.bravatia.tams.common.constant.MiddlewareOption;
import net.bravatia.tams.common.constant.PageElement;

/**
 * 核心库的示例：
 * option FILE [NAMEUSE...]  把name/value数组解析为连接器选项（空值取默认值），再按外部key查找选项
 * page CLASS [NAME...]     按TamsCol注解列出每个字段的页面元素及其选项，再按名字查找页面元素
 * proc CMD [ARG...]         运行子进程，其输出经StreamCopyBean到达控制台
 */
public class CoreExample {

	public static void main(String[] args) throws Exception {
		switch (args[0]) {
		case "option":
			option(args);
			break;
		case "page":
			// The class is loaded by name, so args[1] must be a fully qualified class name on the
			// classpath.
			page(Class.forName(args[1]));
			for (int i = 2; i < args.length; i++) {
				System.out.println(args[i] + " -> " + PageElement.find(args[i]));
			}
			break;
		case "proc":
			proc(Arrays.copyOfRange(args, 1, args.length));
			break;
		default:
			throw new IllegalArgumentException("不支持的命令：" + args[0]);
		}
	}

	private static void option(String[] args) throws IOException {
		JSONArray rows = JSONArray.parseArray(new String(Files.readAllBytes(Paths.get(args[1])), StandardCharsets.UTF_8));
		try {
			// If parseByArray throws IllegalArgumentException, its message is printed as an
			// unknown option. The per-key lookup loop below still runs, because it sits outside
			// the try.
			Map<MiddlewareOption, String> options = MiddlewareOption.parseByArray(rows);
			for (Map.Entry<MiddlewareOption, String> entry : options.entrySet()) {
				// A value that StringUtil.isNull accepts is replaced by the option's default value
				// before printing.
				String value = StringUtil.isNull(entry.getValue()) ? entry.getKey().getDefaultValue() : entry.getValue();
				System.out.println(entry.getKey().getNameUse() + "=" + value);
			}
		} catch (IllegalArgumentException e) {
			System.out.println("不认识的选项：" + e.getMessage());
		}
		for (int i = 2; i < args.length; i++) {
			System.out.println(args[i] + " -> " + MiddlewareOption.findByNameUse(args[i]));
		}
	}

	private static void page(Class<?> beanClass) {
		// getDeclaredFields covers only fields declared in this class. Annotated fields inherited
		// from a superclass are not listed.
		for (Field field : beanClass.getDeclaredFields()) {
			TamsCol tamsCol = field.getAnnotation(TamsCol.class);
			if (tamsCol != null) {
				PageElement element = tamsCol.pageElement();
				System.out.println(field.getName() + " " + element + " " + element.findOpt(tamsCol));
			}
		}
	}

	private static void proc(String[] cmd) throws IOException, InterruptedException {
		Process proc = new ProcessBuilder(cmd).start();
		StreamCopyBean copyBean = StreamCopyBean.procToSystem(proc);
		// stderr is drained on its own thread while the main thread drains stdout. Reading both
		// pipes from one thread could stall the child once the unread pipe fills.
		Thread errThread = new Thread(() -> copyBean.copyErrorStream());
		errThread.start();
		copyBean.copyInputStream();
		// Joining the error thread before waitFor makes sure all error output is printed before
		// the exit code.
		errThread.join();
		System.out.println("exit " + proc.waitFor());
	}
}
