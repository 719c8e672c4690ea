/*
 * Creates a fresh database with one table, shop_order, on the MariaDB server named by the
 * plugin.test.mysql.* settings. It runs Tcurd and Mysqltodoris against that table and checks the
 * generated Java, mapper XML, page and Doris SQL text. The database is dropped and recreated
 * before all tests and dropped after them, so both tests read the same table. Column comments
 * carry into the output. The [etype:java.lang.Short] tag in the amount comment is expected to make
 * the model field a Short.
 */
package net.bravatia.tams.plugin;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import net.bravatia.tams.common.Conf;
import net.bravatia.tams.plugin.task.doris.Mysqltodoris;
import net.bravatia.tams.plugin.task.tapestry.Tcurd;

import org.apache.maven.project.MavenProject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Goals tcurd and mysqltodoris read a MariaDB table (settings plugin.test.mysql.*) and write code and SQL.
 */
public class TableGoalsTest {
	private static final String host = Conf.get("plugin.test.mysql.host");
	private static final int port = Conf.getInt("plugin.test.mysql.port");
	private static final String user = Conf.get("plugin.test.mysql.user");
	private static final String pwd = Conf.get("plugin.test.mysql.pwd");
	private static final String db = Conf.get("plugin.test.mysql.db");

	@TempDir
	File dir;

	private static void exec(String... sqls) throws Exception {
		// The URL names no database, so every statement qualifies the table with db; useSSL=false
		// turns off TLS for the connection.
		try (Connection conn = DriverManager.getConnection(String.format("jdbc:mysql://%s:%s/?useSSL=false", host, port), user, pwd);
				Statement stmt = conn.createStatement()) {
			for (String sql : sqls) {
				stmt.execute(sql);
			}
		}
	}

	@BeforeAll
	public static void createTable() throws Exception {
		// Dropping first means a database left over from an earlier run does not make CREATE
		// DATABASE fail.
		exec("DROP DATABASE IF EXISTS " + db, "CREATE DATABASE " + db, "CREATE TABLE " + db + ".shop_order (id bigint PRIMARY KEY,"
				+ " order_no varchar(30) COMMENT 'order number', amount int COMMENT 'amount [etype:java.lang.Short]', note text)");
	}

	@AfterAll
	public static void dropDb() throws Exception {
		exec("DROP DATABASE IF EXISTS " + db);
	}

	@Test
	public void tcurdWritesModelMapperColumnsAndPage() throws Exception {
		// Group net.demo with artifact order-web gives the package net.demo.app.order.web that the
		// checks below read from.
		MavenProject project = Mojos.project(dir, "net.demo", "order-web");
		new File(dir, "src/main/java").mkdirs();
		new File(dir, "src/main/resources").mkdirs();
		Mojos.with(new Tcurd(), "host", host, "port", port, "user", user, "pwd", pwd, "db", db, "tb", "shop_order", "project",
				project, "modelpj", new File(dir, "src/main/java").getPath(), "needpage", true, "generator", true,
				"annotation", false, "tams", true, "dbtype", "mysql", "daopg", "dao", "modelpg", "model", "pagepg", "",
				"confid", "default").execute();
		File pkg = new File(dir, "src/main/java/net/demo/app/order/web");
		String model = Files.readString(new File(pkg, "model/ShopOrder.java").toPath());
		assertTrue(model.contains("private Short amount;") && model.contains("implements Serializable"), model);
		// the page's mapper.selectList(queryWrapper) comes from mybatis-plus's BaseMapper
		assertTrue(Files.readString(new File(pkg, "dao/ShopOrderMapper.java").toPath()).contains("interface ShopOrderMapper extends BaseMapper"));
		// The mapper XML sits under the camel-cased artifact name (orderWeb) and a mysql folder
		// named after dbtype.
		String sqlmap = Files.readString(new File(dir, "src/main/resources/mybatis/moudle/orderWeb/sqlmap/mysql/ShopOrderMapper.xml").toPath());
		assertTrue(sqlmap.contains("from shop_order"), "no db name in SQL when needdb is false");
		String cols = Files.readString(new File(pkg, "constant/dbcol/ColsShopOrder.java").toPath());
		// Each column enum constant holds the original column name and its comment.
		assertTrue(cols.contains("ORDER_NO(\"order_no\", \"order number\")"), cols);
		String page = Files.readString(new File(pkg, "pages/ShopOrderManager.java").toPath());
		// The page filters order_no with likeRight, a prefix match, naming the column through the
		// generated enum.
		assertTrue(page.contains("queryWrapper.likeRight(ColsShopOrder.ORDER_NO.getOriColName(), t.getOrderNo());"), page);
		assertTrue(new File(dir, "src/main/resources/net/demo/app/order/web/pages/ShopOrderManager.tml").isFile());
	}

	@Test
	public void mysqltodorisWritesAggregateTable() throws Exception {
		Mojos.with(new Mysqltodoris(), "host", host, "port", port, "user", user, "pwd", pwd, "db", db, "tb", "shop_order", "region",
				"eu", "project", Mojos.project(dir, "net.demo", "order-web")).execute();
		String sql = Files.readString(new File(dir, "doris.sql").toPath());
		// The target table is ods_ plus the region, and its name is the source database plus _
		// plus the table; the bigint id becomes varchar(100).
		assertTrue(sql.startsWith("CREATE TABLE IF NOT EXISTS `ods_eu`.`" + db + "_shop_order` (\n  `id` varchar(100)"), sql);
		// The varchar length is widened, here from 30 to 120, and the text column becomes string,
		// while column comments carry over.
		assertTrue(sql.contains("`order_no` varchar(120) COMMENT 'order number'") && sql.contains("`note` string"), sql);
		// An extra firstinserteddt column with MIN aggregation is added; id is the aggregate key,
		// hashed into 6 buckets.
		assertTrue(sql.contains("`firstinserteddt` varchar(30) MIN") && sql.contains("AGGREGATE KEY(`id`)")
				&& sql.contains("DISTRIBUTED BY HASH(`id`) BUCKETS 6"), sql);
	}
}
