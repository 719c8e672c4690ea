/*
 * Maven goal "tbcol" that connects to a MySQL database and has JavaCodeAssit.proTableColEnum
 * generate column enum source for one table. Output goes into the project's src/main/java, under a
 * package chosen by TaskAssit.getBasepgPg. The connection is opened in the try and closed in the
 * finally, whatever happens in between.
 */
package net.bravatia.tams.plugin.task.project;

import java.sql.Connection;

import net.bravatia.tams.common.apiext.IOUtil;
import net.bravatia.tams.common.apiext.jdbc.JdbcConnection;
import net.bravatia.tams.common.constant.DbType;
import net.bravatia.tams.common.constant.PathType;
import net.bravatia.tams.common.io.JavaCodeAssit;
import net.bravatia.tams.plugin.TaskAssit;

import org.apache.maven.plugin.AbstractMojo;
import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;
import org.apache.maven.project.MavenProject;

@Mojo(name = "tbcol",
requiresProject = true, threadSafe = true)
public class TbCol extends AbstractMojo {

	@Parameter(property = "host", required = true)
	private String host;

	/**
	 * Defaults to 3306. Together with host, it is turned into a JDBC URL by DbType.mysql.geturl.
	 */
	@Parameter(property = "port", defaultValue = "3306", required = false)
	private Integer port;

	@Parameter(property = "user", required = true)
	private String user;

	@Parameter(property = "pwd", required = true)
	private String pwd;

	@Parameter(property = "db", required = true)
	private String db;
	
	@Parameter(property = "tb", required = true)
	private String tb;

	@Parameter(property = "basepg", required = false)
	private String basepg;
	

	// 配置项目
	@Parameter(defaultValue = "${project}")
	private MavenProject project;

	@Override
	public void execute() throws MojoExecutionException, MojoFailureException {
		// basepg is optional; getBasepgPg receives it together with "app" and the project to
		// settle the package name.
		String basepgPg = TaskAssit.getBasepgPg(basepg, "app", project);
		String url = DbType.mysql.geturl(host, port);
		Connection connection = null;
		try {
			connection = JdbcConnection.getConnectionMyql(url, user, pwd);
			String basedir = IOUtil.mergeFolderAndFilePath("abs:", project.getBasedir().getPath() , "/src/main/java");
			JavaCodeAssit.proTableColEnum(connection,db, tb, basepgPg, basedir, false);
			getLog().info("----------------生成数据库枚举成功----------" + "所在目录："
					+ PathType.getPath(basedir, false) + "-----" + "所在包：" + basepgPg + "----------");

		} finally {
			// Errors from close are caught and dropped, so an exception thrown earlier in the try
			// is the one that propagates.
			try {
				if (connection != null) {
					connection.close();// 关闭数据库连接
				}
			} catch (Exception e) {
			}
		}

	}

}
