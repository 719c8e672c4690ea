/*
 * Runs the template goals Tpg, WebSpring and AddLogger into the temporary folder and reads back
 * the files they wrote. Artifact and group become package paths. tpl-my_lib under net.demo lands
 * in net.demo.tpcomponent.my.lib, and my-shop in net.demo.app.my.shop, with a MyShopApp class and
 * myShop in the mybatis resource path. AddLogger takes its target folder from the static
 * BasePath.projectBasePath, not from a goal parameter.
 */
package net.bravatia.tams.plugin;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import net.bravatia.tams.common.constant.BasePath;
import net.bravatia.tams.plugin.task.project.AddLogger;
import net.bravatia.tams.plugin.task.project.Tpg;
import net.bravatia.tams.plugin.task.project.WebSpring;
import org.apache.commons.io.IOUtils;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Goals tpg and webspring write a project from the plugin's templates: files moved under the package path,
 * placeholders filled, binary files copied byte for byte.
 */
public class GeneratorGoalsTest {

	@TempDir
	File dir;

	@Test
	public void tpgAndWebspringWriteTheirProjects() throws Exception {
		Mojos.with(new Tpg(), "artifact", "tpl-my_lib", "group", "net.demo", "basedir", dir).execute();
		File lib = new File(dir, "tpl-my_lib");
		String hello = Files.readString(new File(lib, "src/main/java/net/demo/tpcomponent/my/lib/components/Hello.java").toPath());
		assertTrue(hello.startsWith("package net.demo.tpcomponent.my.lib.components;"), hello);
		// The written logo is compared with the same resource read from the test class path. Any
		// text replacement applied to this binary file would change its bytes and fail the check.
		try (InputStream png = getClass().getResourceAsStream("/tpg/src/main/resources/webpage/components/logo.png")) {
			assertArrayEquals(IOUtils.toByteArray(png),
					Files.readAllBytes(new File(lib, "src/main/resources/net/demo/tpcomponent/my/lib/components/logo.png").toPath()));
		}

		Mojos.with(new WebSpring(), "artifact", "my-shop", "group", "net.demo", "basedir", dir).execute();
		File web = new File(dir, "my-shop");
		assertTrue(new File(web, "src/main/java/net/demo/app/my/shop/MyShopApp.java").isFile());
		assertTrue(new File(web, "src/test/java/net/demo/app/my/shop/test/MyShopAppTest.java").isFile());
		assertTrue(new File(web, "src/main/resources/mybatis/moudle/myShop/sqlmap/ExampleMapper.xml").isFile());
		String conf = Files.readString(new File(web, "bak/my-shop.properties").toPath(), StandardCharsets.UTF_8);
		assertTrue(conf.contains("classpath:mybatis/moudle/myShop/sqlmap/*Mapper*.xml"), conf);
		assertTrue(Files.readString(new File(web, "pom.xml").toPath()).contains("<start-class>net.demo.app.my.shop.MyShopApp</start-class>"));
	}

	@Test
	public void logFillsEveryPlaceholder() throws Exception {
		// The field is static and is not reset here, so it keeps this temporary path for anything
		// else in the same JVM that reads it.
		BasePath.projectBasePath = dir.getPath();
		Mojos.with(new AddLogger(), "projectname", "shop").execute();
		String xml = Files.readString(new File(dir, "src/main/resources/logback.xml").toPath());
		// Passes only if the log folder ${user.home}/logs/shop is written and no bracketed word
		// placeholder is left; (?s) lets .* run across line breaks.
		assertTrue(xml.contains("${user.home}/logs/shop") && !xml.matches("(?s).*\\[\\w+\\].*"), xml);
	}
}
