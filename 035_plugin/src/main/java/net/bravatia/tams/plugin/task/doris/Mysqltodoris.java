/*
 * Maven goal "mysqltodoris" reads column metadata of a MySQL database, optionally one table, and
 * writes Doris CREATE TABLE SQL to doris.sql in the project base directory. An anonymous
 * CreateDbCallBackOds subclass supplies the Doris parts. It builds an aggregate-key table
 * distributed by hash and maps MySQL types to Doris types. addCols passes fixed bookkeeping
 * columns to the SQL generator. The JDBC connection is opened inside the try and closed in finally
 * whatever the outcome.
 */
package net.bravatia.tams.plugin.task.doris;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import net.bravatia.tams.common.apiext.CollectionUtil;
import net.bravatia.tams.common.apiext.jdbc.JdbcConnection;
import net.bravatia.tams.common.apiext.jdbc.MySqlAssit;
import net.bravatia.tams.common.apiext.jdbc.MySqlColBean;
import net.bravatia.tams.common.callback.ICreateDbCallBack;
import net.bravatia.tams.common.callback.impl.convertvalue.obj.CreateDbCallBackOds;
import net.bravatia.tams.common.constant.DbType;

import org.apache.commons.io.FileUtils;
import org.apache.maven.plugin.AbstractMojo;
import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;
import org.apache.maven.project.MavenProject;

@Mojo(name = "mysqltodoris", requiresProject = false, threadSafe = true)
public class Mysqltodoris extends AbstractMojo {
	@Parameter(property = "host", required = true)
	private String host;
	@Parameter(property = "port", defaultValue = "3306", required = false)
	private Integer port;
	@Parameter(property = "user", required = true)
	private String user;
	@Parameter(property = "pwd", required = true)
	private String pwd;
	@Parameter(property = "db", required = true)
	private String db;
	@Parameter(property = "tb", required = false)
	private String tb;
	@Parameter(property = "region", required = true)
	private String region;
	@Parameter(defaultValue = "${project}")
	private MavenProject project;

	public void execute() throws MojoExecutionException, MojoFailureException {
		// Extra columns given to getTableCreateSQL. All but one use Doris REPLACE NULL
		// aggregation, so a later load overwrites the value. firstinserteddt uses MIN, so the
		// earliest value is kept.
		List<MySqlColBean> addCols = new ArrayList<MySqlColBean>();
		addCols.add(new MySqlColBean("feed", "varchar(50) REPLACE NULL "));
		addCols.add(new MySqlColBean("systemdbname", "varchar(20) REPLACE NULL "));
		addCols.add(new MySqlColBean("systemkey", "varchar(20) REPLACE NULL "));
		addCols.add(new MySqlColBean("isdeleted", "varchar(20) REPLACE NULL "));
		addCols.add(new MySqlColBean("maximporteddt", "varchar(30) REPLACE NULL "));
		addCols.add(new MySqlColBean("firstinserteddt", "varchar(30) MIN "));
		addCols.add(new MySqlColBean("lastupdateddt", "varchar(30) REPLACE NULL "));
		ICreateDbCallBack createCall = new CreateDbCallBackOds(region) {
			// Returns false, in line with the AGGREGATE KEY clause built in formatestr.
			public boolean isDorisUnique() {

				return false;
			}

			// The first %s takes the key column list and the second the hash bucketing column. The
			// table has 6 buckets and 3 replicas each in the default and group_ods locations.
			private String formatestr = "ENGINE=OLAP " + "AGGREGATE KEY(%s) " + "COMMENT \"OLAP\" "
					+ "DISTRIBUTED BY HASH(`%s`) BUCKETS 6 " + "PROPERTIES ("
					+ "\"replication_allocation\" = \"tag.location.default: 3,tag.location.group_ods: 3\","
					+ "\"in_memory\" = \"false\"," + "\"storage_format\" = \"V2\")";

			@Override
			public String getOtherInfo(List<String> cols, List<String> keys, List<String> parts,
					MySqlColBean tenantidCol) {
				// Keys are joined with "`,`" so that one outer pair of backticks quotes them all:
				// keys [id, code] give "id`,`code" and then "`id`,`code`".
				String keysjoin = CollectionUtil.listJoin(keys, "`,`");
				String uniquekey = "";
				String bucketName = "";
				// An exact, case-sensitive match. With tenantid present the key becomes
				// "`tenantid`, `id`,`code`" and rows are bucketed by tenantid. Otherwise they are
				// bucketed by the first key, and keys.get(0) throws IndexOutOfBoundsException when
				// keys is empty.
				if (cols.contains("tenantid")) {
					uniquekey = String.format("`tenantid`, `%s`", keysjoin);
					bucketName = "tenantid";
				} else {
					uniquekey = String.format("`%s`", keysjoin);
					bucketName = keys.get(0);
				}
				return String.format(formatestr, uniquekey, bucketName);
			}

			public String getColumnType(MySqlColBean mySqlColBean, List<MySqlColBean> bigColNames) {
				// Types not listed below keep this value.
				String retColType = "varchar(255) REPLACE NULL";
				switch (mySqlColBean.getDataType()) {
				case "varchar":
					// Length is multiplied as a long, e.g. a varchar of max length 50 becomes
					// varchar(200).
					retColType = "varchar(" + mySqlColBean.getMaxlength() * 4L + ")";
					break;
				// Text and blob types map to string; numeric, date and time types map to
				// varchar(100).
				case "longblob":
					retColType = "string";
					break;
				case "int":

					retColType = "varchar(100)";
					break;
				case "char":

					retColType = "varchar(" + mySqlColBean.getMaxlength() * 4L + ")";
					break;
				case "datetime":

					retColType = "varchar(100)";
					break;
				case "bit":

					retColType = "varchar(100)";
					break;
				case "decimal":

					retColType = "varchar(100)";
					break;
				case "longtext":

					retColType = "string";
					break;
				case "tinyint":

					retColType = "varchar(100)";
					break;
				case "mediumtext":

					retColType = "string";
					break;
				case "bigint":

					retColType = "varchar(100)";
					break;
				case "time":

					retColType = "varchar(100)";
					break;
				case "float":

					retColType = "varchar(100)";
					break;
				case "timestamp":

					retColType = "varchar(100)";
					break;
				case "text":

					retColType = "string";
					break;
				case "double":

					retColType = "varchar(100)";
					break;
				case "smallint":

					retColType = "varchar(100)";
					break;
				case "date":

					retColType = "varchar(100)";
					break;
				case "blob":

					retColType = "string";
					break;
				default:
					break;
				}
				return retColType;
			}
		};
		// Port falls back to 3306 when not given.
		String url = DbType.mysql.geturl(host, port);
		Connection connection = null;
		try {
			connection = JdbcConnection.getConnectionMyql(url, user, pwd);
			// tb is optional and is passed as given, null included.
			List<MySqlColBean> colsBean = MySqlAssit.getColsBean(connection, db, tb);
			String sql = MySqlAssit.getTableCreateSQL(colsBean, DbType.doris, createCall, addCols, true, true);
			// The file is rewritten on each run. This FileUtils.write overload uses the platform
			// default charset.
			FileUtils.write(new File(project.getBasedir(), "doris.sql"), sql);
		} catch (IOException e) {
			// Only IOException is wrapped here; other exceptions leave execute unchanged.
			throw new MojoFailureException("===================写文件失败：", e);
		} finally {
            // Errors from close are swallowed so they cannot replace an exception already thrown
            // in the try.
            try {
            	if(connection!=null) {
            		connection.close();
            	}
            }catch(Exception e) {
            	
            }
        }

	}
}
