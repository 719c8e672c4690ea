/*
 * Runs as a Maven goal that reads table metadata from a database and generates code for every
 * table that matches the db and tb settings. Settings are merged in layers: ts.properties from the
 * home directory is loaded into Conf, then the tcurd.default prefix map, then the tcurd.[confid]
 * map, then any plugin parameter that differs from its default. The merged map is then written
 * back into this mojo's fields, so later steps read merged values. With one JDBC connection it
 * either emits PO classes or fills a MyBatis generator XML template and runs it, then emits column
 * constants and, optionally, sample page files per table, closing the connection in finally.
 */
package net.bravatia.tams.plugin.task.tapestry;

import com.google.common.base.CaseFormat;

import java.io.File;
import java.io.InputStream;
import java.sql.Connection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import net.bravatia.tams.common.Conf;
import net.bravatia.tams.common.apiext.IOUtil;
import net.bravatia.tams.common.apiext.StringUtil;
import net.bravatia.tams.common.apiext.jdbc.JdbcConnection;
import net.bravatia.tams.common.apiext.jdbc.MySqlAssit;
import net.bravatia.tams.common.constant.DbType;
import net.bravatia.tams.common.constant.PathType;
import net.bravatia.tams.common.constant.dic.YesOrNo;
import net.bravatia.tams.common.io.JavaCodeAssit;
import net.bravatia.tams.common.mybatis.generator.GeneratorAssit;
import net.bravatia.tams.plugin.TaskAssit;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.tuple.Triple;
import org.apache.maven.plugin.AbstractMojo;
import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;
import org.apache.maven.project.MavenProject;

/**
 * Lombok generates the accessors, toString and equals/hashCode; the Mojo annotation registers the
 * goal name tcurd and requires a Maven project.
 */
@Setter
@Getter
@ToString
@EqualsAndHashCode
@Mojo(name = "tcurd", requiresProject = true, threadSafe = true)
public class Tcurd extends AbstractMojo {

	/**
	 * Only forwarded into the merged settings when it differs from localhost, so a host from the
	 * config file is not replaced by this default.
	 */
	@Parameter(property = "host", defaultValue = "localhost", required = false)
	private java.lang.String host;

	/**
	 * Forwarded only when not 3306, for the same reason as host.
	 */
	@Parameter(property = "port", defaultValue = "3306", required = false)
	private java.lang.Integer port;

	@Parameter(property = "user", required = false)
	private java.lang.String user;

	@Parameter(property = "pwd", required = false)
	private java.lang.String pwd;

	@Parameter(property = "db", required = false)
	private java.lang.String db;

	/**
	 * Used as the table filter for MySqlAssit.getAllTables and for the PO and column-constant
	 * generators.
	 */
	@Parameter(property = "tb", required = true)
	private java.lang.String tb;

	/**
	 * Substituted into the [modelpj] placeholder of the generator template.
	 */
	@Parameter(property = "modelpj", defaultValue = "src/main/java", required = true)
	private java.lang.String modelpj;

	/**
	 * Only false is forwarded, since true is the default.
	 */
	@Parameter(property = "needpage", defaultValue = "true", required = false)
	private boolean needpage;

	/**
	 * Only true is forwarded; it ends up as the last argument of GeneratorAssit.generator.
	 */
	@Parameter(property = "needdb", defaultValue = "false", required = false)
	private boolean needdb;

	// 是否用mybatis generator生成，否则只生成PO
	@Parameter(property = "generator", defaultValue = "true", required = false)
	private boolean generator;

	// 是否使用注解方式的generator配置
	@Parameter(property = "annotation", defaultValue = "true", required = false)
	private boolean annotation;

	/**
	 * Passed as the third argument of GeneratorAssit.generator.
	 */
	@Parameter(property = "tams", defaultValue = "true", required = false)
	private boolean tams;

	// 项目基础路径,如:net.bravatia.uba.order.webapps
	@Parameter(property = "basepg", required = false)
	private java.lang.String basepg;

	// 数据库类型
	@Parameter(property = "dbtype", defaultValue = "mysql", required = false)
	private java.lang.String dbtype;

	// dao包【包名】
	@Parameter(property = "daopg", defaultValue = "dao", required = false)
	private java.lang.String daopg;

	// model包【包名】
	@Parameter(property = "modelpg", defaultValue = "model", required = false)
	private java.lang.String modelpg;

	// sqlMap存放路径【包名】 默认：mybatis.moudle.[项目名称].sqlmap.[数据库类型]
	@Parameter(property = "sqlmappg", required = false)
	private java.lang.String sqlmappg;

	// sqlMapConfig存放路径【包名】 默认：mybatis.moudle.[项目名称]
	@Parameter(property = "sqlmapconfigpg", required = false)
	private java.lang.String sqlmapconfigpg;

	// 示例页面所在的子包，生成到：[basepg].pages.[pagepg]
	@Parameter(property = "pagepg", defaultValue = "", required = false)
	private java.lang.String pagepg;

	// 生成对象时忽略的字段
	@Parameter(property = "skipfileds", defaultValue = "tenantId,id,version,createTime,createBy,updateTime,updateBy,isDeleted", required = false)
	private java.lang.String skipfileds;

	/**
	 * Supplies the base directory for output paths and the artifactId for the default sqlmap
	 * packages.
	 */
	@Parameter(defaultValue = "${project}")
	private MavenProject project;

	/**
	 * Selects the tcurd.[confid] settings that overlay tcurd.default.
	 */
	@Parameter(property = "confid", defaultValue = "default", required = false)
	private String confid;

	@Override
	public void execute() throws MojoExecutionException, MojoFailureException {
		// The properties file may be absent (null), but then user, pwd and db must all come from
		// parameters.
		Properties confiFile = IOUtil.fileToProperties(new File(PathType.getPath("home:/ts.properties")));
		if (confiFile == null && (StringUtil.isNull(user) || StringUtil.isNull(pwd) || StringUtil.isNull(db))) {
			throw new MojoFailureException("-------------------需要配置信息：user、pwd、db-----------------------");
		}
		// Loaded first so the tcurd.* prefixes read below see the home-directory values.
		Conf.overProp(confiFile);//先加载home目录下的ts.properties覆盖默认配置
		Map<String, String> defaultConf = Conf.getPre(String.format("tcurd.%s", "default"), true);
		// putAll lets the named set win key by key, e.g. tcurd.dev.db replaces tcurd.default.db
		// while other default keys stay.
		if (!"default".equals(confid)) {// 用指定的配置覆盖default配置
			Map<String, String> conf = Conf.getPre(String.format("tcurd.%s", confid), true);
			defaultConf.putAll(conf);
		}

		// Explicitly set parameters take precedence over anything read from configuration.
		if (StringUtil.isNotNull(db)) {
			defaultConf.put("db", db);
		}
		if (StringUtil.isNotNull(tb)) {
			defaultConf.put("tb", tb);
		}
		if (StringUtil.isNotNull(user)) {
			defaultConf.put("user", user);
		}
		if (StringUtil.isNotNull(pwd)) {
			defaultConf.put("pwd", pwd);
		}
		if (StringUtil.isNotNull(basepg)) {
			defaultConf.put("basepg", basepg);
		}
		if (StringUtil.isNotNull(sqlmappg)) {
			defaultConf.put("sqlmappg", sqlmappg);
		}
		if (StringUtil.isNotNull(sqlmapconfigpg)) {
			defaultConf.put("sqlmapconfigpg", sqlmapconfigpg);
		}
		// Maven always fills defaults, so only non-default values can be told apart from unset
		// ones; with host unset and config host db1, db1 survives and is copied into the field
		// below.
		if (!"localhost".equals(host)) {
			defaultConf.put("host", host);
		}
		if (port != 3306) {
			defaultConf.put("port", port.toString());
		}
		if (!needpage) {
			defaultConf.put("needpage", String.valueOf(needpage));
		}
		if (needdb) {
			defaultConf.put("needdb", String.valueOf(needdb));
		}
		if (!annotation) {
			defaultConf.put("annotation", String.valueOf(annotation));
		}
		if (!"mysql".equals(dbtype)) {
			defaultConf.put("dbtype", dbtype);
		}

		// Checked after every layer is merged, so each value may come from any layer.
		if (!defaultConf.containsKey("user") || !defaultConf.containsKey("pwd") || !defaultConf.containsKey("db")) {// 必需的信息不齐全
			throw new MojoFailureException(String.format("-------------------【%s】配置信息必需要：user、pwd、db-----------------------", confid));
		}
		// Each key is written into the field of the same name; a value that packObj cannot apply
		// fails the build, naming the key.
		for (Iterator<Entry<String, String>> iterator = defaultConf.entrySet().iterator(); iterator.hasNext();) {
			Entry<String, String> entry = iterator.next();
			try {
				StringUtil.packObj(this, entry.getKey(), entry.getValue());
			} catch (Exception e) {
				throw new MojoFailureException(String.format("-------------------配置信息【%s】值有错-----------------------", entry.getKey()), e);
			}
		}

		// Base package under which the model, constant and pages packages are placed.
		final String basepgPg = TaskAssit.getBasepgPg(basepg, "app", project);

		// Absolute path of the project's Java source root, the output root for POs and column
		// constants.
		final String basedir = IOUtil.mergeFolderAndFilePath("abs:", project.getBasedir().getPath(), "/src/main/java");
		// Built from the merged host, port and db values.
		final String url = DbType.mysql.geturl(host, port, db);

		Connection connection = null;
		List<String[]> tables = null;
		// An artifactId such as order_web becomes order-web, then orderWeb, which names the
		// default sqlmap packages.
		final String artifactFirstOne = StringUtil.convertStr(CaseFormat.LOWER_HYPHEN, CaseFormat.LOWER_CAMEL, project.getArtifactId().replace("_", "-"));
		// Falls back to mybatis.moudle.orderWeb.sqlmap.mysql for the example above when sqlmappg
		// is unset.
		final String sqlmappgTrue = StringUtil.hasNull(sqlmappg, String.format("mybatis.moudle.%s.sqlmap.%s", artifactFirstOne, dbtype));
		final String sqlmappgConfTrue = StringUtil.hasNull(sqlmapconfigpg, String.format("mybatis.moudle.%s", artifactFirstOne));
		try {
			connection = JdbcConnection.getConnectionMyql(url, user, pwd);
			// Each entry holds the schema at index 0 and the table name at index 1; when none
			// match, the method returns early and finally still closes the connection.
			tables = MySqlAssit.getAllTables(connection, db, tb);
			if (CollectionUtils.isEmpty(tables)) {
				this.getLog().info("----------------没有命中的表----db=" + db + "--tb=" + tb);
				return;
			}
			// 生成对应的PO
			if (!generator) {
				// With no skip list, skipAry is null; the default skips the common audit and key
				// columns.
				String[] skipAry = StringUtil.isNull(skipfileds) ? null : skipfileds.split(",");
				final String popg = basepgPg + ".model";
				JavaCodeAssit.proTableTamsPo(connection, db, tb, popg, basedir, skipAry);
				this.getLog().info("----------------生成数据库对应的PO成功----db=" + db + "--tb=" + tb + "----所在目录：" + PathType.getPath(basedir, false) + "-----所在包：" + popg + "----------");
				this.getLog().info("====默认跳过的字段：" + skipfileds + "=======");
			} else {
				// 生成mybatis基础文件
				try {
					// Template files bundled in the plugin jar, keyed by their path under
					// mybatisGenerator.
					Map<String, InputStream> copyFilesmap = IOUtil.getFilesFromJar("jar:" + TaskAssit.getInitPath("/mybatisGenerator"), "mybatisGenerator");
					// The URL is placed inside XML, so a query string such as "?a=1&b=2" must
					// become "&amp;" to stay well-formed. User and pwd are escaped the same way
					// below.
					final String urlForXml = url.replace("&", "&amp;");
					// Collects one table element per matched table, qualified as schema.table, to
					// fill [tablesContext].
					StringBuffer tablesContextBuff = new StringBuffer();
					for (String[] table : tables) {
						// Each triple is column name, column type and column comment, as read in
						// the loop below.
						List<Triple<String, String, String>> colsNew = MySqlAssit.getColsComment(connection, table[0], table[1], YesOrNo.no);
						tablesContextBuff.append(String.format("<table tableName=\"%s.%s\">", table[0], table[1]));
						for (Triple<String, String, String> col : colsNew) {
							// A text-typed column is mapped to String/VARCHAR and takes precedence
							// over any etype marker in its comment.
							if (col.getMiddle().contains("text")) {
								tablesContextBuff.append(String.format("<columnOverride column=\"%s\" javaType=\"java.lang.String\" jdbcType=\"VARCHAR\" />", col.getLeft()));
							} else if (col.getRight().contains("[etype:")) {// 注释中用[etype:类型]指定字段的java类型
								// For a comment like "state [etype:com.x.State]", the index plus 7
								// skips the seven characters of "[etype:" and the substring ends
								// at the next "]", giving com.x.State.
								int indexOf = col.getRight().indexOf("[etype:");
								String typeStr = col.getRight().substring(indexOf + 7, col.getRight().indexOf("]", indexOf));
								tablesContextBuff.append(String.format("<columnOverride column=\"%s\" javaType=\"%s\" />", col.getLeft(), typeStr));
							}
						}
						tablesContextBuff.append("</table>");
					}

					// annotation picks generatorConfigTamsAnnotated.xml, else
					// generatorConfigTams.xml; the brackets are escaped because the patterns are
					// regular expressions.
					String context = IOUtil.replaceStr(IOUtil.slurp(copyFilesmap.get("mybatisGenerator/generatorConfigTams" + (annotation ? "Annotated" : "") + ".xml")),
							"\\[sqlmappgTrue\\]", sqlmappgTrue, "\\[sqlmappgConfTrue\\]", sqlmappgConfTrue, "\\[url\\]", urlForXml,
							"\\[user\\]", user.replace("&", "&amp;"), "\\[pwd\\]", pwd.replace("&", "&amp;"), "\\[basepackage\\]", basepgPg,
							"\\[daopg\\]", daopg, "\\[modelpg\\]", modelpg, "\\[tablesContext\\]", tablesContextBuff.toString(), "\\[modelpj\\]", modelpj);
					GeneratorAssit.generator(context, annotation, tams, true, needdb);
				} catch (Throwable e) {
					// Throwable is caught so errors as well as exceptions end up as a build
					// failure.
					throw new MojoFailureException("-------------------产生mybatis相关文件失败.-----------------------", e);
				}
			}
			// 生成列名
			String colpg = basepgPg + ".constant.dbcol";
			// Runs after either branch, so column constants are produced for POs and for MyBatis
			// output alike.
			JavaCodeAssit.proTableColEnum(connection, db, tb, colpg, basedir, false);
			this.getLog().info("----------------生成表的列描述col成功----db=" + db + "--tb=" + tb + "----所在目录：" + PathType.getPath(basedir, false) + "-----所在包：" + colpg + "----------");
			
			// 初始化范例代码
			if (needpage && CollectionUtils.isNotEmpty(tables)) {
				try {
					// An empty pagepg gives [basepg].pages; pagepg admin gives
					// [basepg].pages.admin.
					final String curpackage = StringUtil.isNull(pagepg) ? String.format("%s.pages", basepgPg) : String.format("%s.pages.%s", basepgPg, pagepg);
					final String javaRelaPath = curpackage.replace(".", "/");
					for (String[] table : tables) {
						// Reloaded for every table so each table reads fresh template streams.
						Map<String, InputStream> copyFilesmap = IOUtil.getFilesFromJar("jar:" + TaskAssit.getInitPath("/tcurd"), "tcurd");
						for (String filename : copyFilesmap.keySet()) {
							String destBasePath = IOUtil.mergeFolderAndFilePath(project.getBasedir().getPath());
							String poName = StringUtil.convertStr(table[1]);
							// A table whose converted name is sysUser yields the class
							// SysUserManager.
							String className = StringUtil.toUpperCaseFirstOne(poName + "Manager");
							// The Java template goes under src/main/java and the tml template
							// under src/main/resources, both in the package's folder.
							if (filename.equals("tcurd/src/main/java/Page.java")) {
								destBasePath = String.format("%s/src/main/java/%s/%s", destBasePath, javaRelaPath, className + ".java");
							} else if (filename.equals("tcurd/src/main/resources/Page.tml")) {
								destBasePath = String.format("%s/src/main/resources/%s/%s", destBasePath, javaRelaPath, className + ".tml");
							}
							final List<Triple<String, String, String>> colsNew = MySqlAssit.getColsComment(connection, table[0], table[1], YesOrNo.no);
							// The sample query uses the column at index 1, so at least two columns
							// are needed.
							if (colsNew.size() < 2) {
								throw new MojoFailureException("----------------表：[" + table[0] + "][" + table[1] + "]的字段数" + colsNew.size() + "}，小于2，不生产示例代码-------------------------");
							}
							boolean isText = false;
							for (Triple<String, String, String> colinfo : colsNew) {
								isText = colinfo.getMiddle().contains("text");
								if (isText) {
									break;
								}
							}
							String tclass = StringUtil.toUpperCaseFirstOne(poName);
							String tclassWithBlob = tclass;
							this.getLog().info("----------------poName:" + tclass + "----tclassWithBlob:" + tclassWithBlob + "---------------------");
							// The second column drives the example filter; index 0 is not used.
							Triple<String, String, String> col = colsNew.get(1);

							final String upColName = StringUtil.convertStr(CaseFormat.LOWER_UNDERSCORE, CaseFormat.UPPER_CAMEL, col.getLeft());
							final String upTableName = StringUtil.convertStr(CaseFormat.LOWER_UNDERSCORE, CaseFormat.UPPER_CAMEL, table[1]);
							// For column user_name in table sys_user this renders a check on
							// getUserName() with likeRight on ColsSysUser.USER_NAME.
							String example = String.format("if (StringUtil.isNotNull(t.get%s())) {\r\n\t\t\tqueryWrapper.likeRight(Cols%s.%s.getOriColName(), t.get%s());\r\n\t\t}", upColName, upTableName, StringUtil.convertStr(CaseFormat.LOWER_UNDERSCORE, CaseFormat.UPPER_UNDERSCORE, col.getLeft()), upColName);

							String bootstrapStr = IOUtil.slurp(copyFilesmap.get(filename));
							// Writes the template to destBasePath after replacing each bracketed
							// placeholder with its value.
							IOUtil.replaceFileByStr(bootstrapStr, destBasePath, "\\[className\\]", className, "\\[Tclass\\]", tclass,
									"\\[TclassWithBlob\\]", tclassWithBlob, "\\[tclass\\]", poName, "\\[curpackage\\]", curpackage,
									"\\[basepackage\\]", basepgPg, "\\[daopg\\]", daopg, "\\[modelpg\\]", modelpg, "\\[example\\]", example);
						}
					}
				} catch (Exception e) {
					// Any failure while writing pages stops the build; files already written stay
					// in place.
					throw new MojoFailureException("-------------------初始化失败.-----------------------", e);
				}
				this.getLog().info("----------------初始化成功-------------------------");
			}
		} finally {
			// Failures while closing are swallowed so they cannot replace an exception already
			// thrown in the try block.
			try {
				if (connection != null) {
					connection.close();
				}
			} catch (Exception e2) {
				// 忽略关闭连接时的异常
			}
		}

	}
}
