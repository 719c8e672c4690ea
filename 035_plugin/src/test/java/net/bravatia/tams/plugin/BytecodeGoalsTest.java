/*
 * Compiles a few tiny classes with the system Java compiler into a temporary target/classes folder
 * and writes a cache.xml or trace.xml next to them. It then runs the Addcache or Trace goal
 * through Mojos.with, which rewrites those class files in place. Last, it loads the rewritten
 * classes in a fresh URLClassLoader and checks how they behave. The loader has a null parent, so
 * classes on the test class path are not visible and the demo classes can come only from the
 * temporary folder. The trace test also swaps user.home and System.out for its run, and restores
 * both in finally blocks.
 */
package net.bravatia.tams.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.Map;

import javax.tools.ToolProvider;

import net.bravatia.tams.plugin.task.cache.Addcache;
import net.bravatia.tams.plugin.task.project.Trace;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Goals addcache and trace rewrite the compiled classes of a small project as its cache.xml / trace.xml say.
 */
public class BytecodeGoalsTest {

	@TempDir
	File dir;

	/**
	 * Takes pairs of fully qualified class name and source text and writes each source under
	 * dir/src along its package path. It compiles all of them in one javac run into
	 * dir/target/classes and returns that folder. The args array holds three options plus one path
	 * per pair, so three pairs give 3 + 3 = 6 slots. An odd count of strings leaves the last name
	 * without source and fails on nameAndSource[i + 1]. The -g option keeps local variable names
	 * and line tables in the class files.
	 */
	private File compile(String... nameAndSource) throws Exception {
		File src = new File(dir, "src");
		File classes = new File(dir, "target/classes");
		classes.mkdirs();
		String[] args = new String[nameAndSource.length / 2 + 3];
		args[0] = "-g";
		args[1] = "-d";
		args[2] = classes.getPath();
		for (int i = 0; i < nameAndSource.length; i += 2) {
			File file = new File(src, nameAndSource[i].replace('.', '/') + ".java");
			file.getParentFile().mkdirs();
			Files.writeString(file.toPath(), nameAndSource[i + 1]);
			// Pair number i/2 goes to slot i/2 + 3, after the three fixed options; for example,
			// the second pair (i = 2) lands in args[4].
			args[i / 2 + 3] = file.getPath();
		}
		// Null streams make javac use System.in, System.out and System.err, and exit code 0 means
		// every file compiled.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, args));
		return classes;
	}

	@Test
	public void addcacheServesTheSecondReadFromTheCache() throws Exception {
		// ItemService.load counts its calls in reads, and Store keeps every entry in one public
		// static map. The test can therefore see both how often the method body ran and what was
		// cached.
		File classes = compile("demo.Item", "package demo; public class Item implements java.io.Serializable {"
				+ " private final Long id; public Item(Long id) { this.id = id; } public Long getId() { return id; } }",
				"demo.Store", "package demo; public class Store { public static java.util.Map<String, Object> map = new java.util.HashMap<>();"
						+ " public static Object get(Class<?> c, String key) { return map.get(key); }"
						+ " public static void put(Object o, String key, Integer expire) { map.put(key, o); }"
						+ " public static void put(Object o, String key) { map.put(key, o); } }",
				"demo.ItemService", "package demo; public class ItemService { public int reads;"
						+ " public Item load(Long id) { reads++; return new Item(id); } public void save(Item item) { } }");
		File config = new File(classes, "cache.xml");
		// get and put point at Store's static methods. load is served through get with key item_%s
		// filled from parameter id, and save goes through put with parameter item.
		Files.writeString(config.toPath(), "<caches><cache><get classname=\"demo.Store\" staticname=\"get\"/>"
				+ "<put classname=\"demo.Store\" staticname=\"put\"/>"
				+ "<method classname=\"demo.ItemService\" name=\"load\" key=\"item_%s\" param=\"id\" expire=\"60\" cache=\"get\"/>"
				+ "<method classname=\"demo.ItemService\" name=\"save\" key=\"item_%s\" param=\"item\" cache=\"put\"/>"
				+ "</cache></caches>");
		// Addcache rewrites the class files under classroot in place, so the loader below sees the
		// changed load and save methods.
		Mojos.with(new Addcache(), "config", config, "classroot", classes.getPath()).execute();

		try (URLClassLoader loader = new URLClassLoader(new URL[] { classes.toURI().toURL() }, null)) {
			Class<?> serviceClass = loader.loadClass("demo.ItemService");
			Class<?> itemClass = loader.loadClass("demo.Item");
			Object service = serviceClass.getConstructor().newInstance();
			Object first = serviceClass.getMethod("load", Long.class).invoke(service, 5L);
			Object second = serviceClass.getMethod("load", Long.class).invoke(service, 5L);
			// Reference equality holds only if the second call returns the object stored in the
			// map rather than a new Item. reads stays at 1 because the original body ran once.
			assertTrue(first == second, "second load comes from the cache");
			assertEquals(1, serviceClass.getField("reads").getInt(service));
			serviceClass.getMethod("save", itemClass).invoke(service, itemClass.getConstructor(Long.class).newInstance(9L));
			Map<?, ?> store = (Map<?, ?>) loader.loadClass("demo.Store").getField("map").get(null);
			// A size of 2 means the put from save added an entry under a key different from the
			// one load used for id 5.
			assertEquals(2, store.size(), "load and save both put: " + store.keySet());
		}
	}

	@Test
	public void traceTimesTheIncludedRunnableOnly() throws Exception {
		File classes = compile("demo.Job", "package demo; public class Job implements Runnable { public void run() { } }",
				"demo.Other", "package demo; public class Other implements Runnable { public void run() { } }");
		File config = new File(classes, "trace.xml");
		// Only demo.Job is listed under the runnable super entry, so demo.Other has to come out of
		// the goal unchanged.
		Files.writeString(config.toPath(), "<trace><super enclassname=\"runnable\"><include>demo.Job</include></super></trace>");
		String home = System.getProperty("user.home");
		// While the goal runs, anything it resolves from user.home points into the temporary
		// folder; the finally block puts the real value back for later tests.
		System.setProperty("user.home", dir.getPath());
		try {
			Mojos.with(new Trace(), "config", config, "classroot", classes, "basedir", dir.getPath() + "/", "project",
					Mojos.project(dir, "demo", "trace-demo")).execute();
		} finally {
			System.setProperty("user.home", home);
		}

		PrintStream out = System.out;
		ByteArrayOutputStream buff = new ByteArrayOutputStream();
		try (URLClassLoader loader = new URLClassLoader(new URL[] { classes.toURI().toURL() }, null)) {
			// Autoflush sends each println straight into buff, and the finally block restores the
			// real System.out even if a run throws.
			System.setOut(new PrintStream(buff, true));
			((Runnable) loader.loadClass("demo.Job").getConstructor().newInstance()).run();
			((Runnable) loader.loadClass("demo.Other").getConstructor().newInstance()).run();
		} finally {
			System.setOut(out);
		}
		// Matches the whole output, so there must be exactly one line, "[tams-trace] demo.Job.run
		// N ms", ending in any line terminator (\R). Any output from Other would break the match.
		assertTrue(buff.toString().matches("\\[tams-trace\\] demo\\.Job\\.run \\d+ ms\\R"), buff.toString());
	}
}
