/*
 * Exposes a Kubernetes cluster through the JDBC DatabaseMetaData interface. API groups from the
 * client are reported as catalogs, namespaces as schemas, and resource kinds as tables; custom
 * resources are taken from a shared static cache. Each resource field is reported as a VARCHAR
 * column. Each listing builds its rows as string maps and wraps them in a KubernetesResultPo
 * inside a KubernetesResultSet. getColumns calls getTables, which calls getSchemas, so a catalog
 * or schema filter narrows every level below it. SQL LIKE patterns become Java regular
 * expressions, and many capability queries throw SQLFeatureNotSupportedException instead of
 * returning a value.
 */
package net.bravatia.tams.common.kubernetes.driver;

import io.fabric8.kubernetes.client.VersionInfo;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.RowIdLifetime;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import net.bravatia.tams.common.apiext.CollectionUtil;
import net.bravatia.tams.common.kubernetes.apiserver.KubeClientTams;
import net.bravatia.tams.common.kubernetes.beans.KubernetesResultPo;
import net.bravatia.tams.common.kubernetes.constant.ResourcesType;

import org.apache.commons.lang3.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds one client and one connection for its whole life. The info field is the only field
 * assigned after construction, so the object does not change between metadata calls except for
 * that version cache.
 */
public class KubernetesDatabaseMetaData implements DatabaseMetaData {
	private static final Logger log = LoggerFactory.getLogger(KubernetesDatabaseMetaData.class);

	/**
	 * The only table type this metadata knows. It filters the types argument of getTables, fills
	 * the TABLE_TYPE value of every table row, and is the single row returned by getTableTypes.
	 */
	private static final String[] SUPPORTED_TABLE_TYPES = { "TABLE" };

	/**
	 * Read by getDriverMajorVersion and getDriverMinorVersion, which split it on the dot, so it
	 * must keep the form digits, dot, digits.
	 */
	public static final String DRIVER_VERSION = "0.1";
	/**
	 * Parsed the same way as DRIVER_VERSION: "4.2" gives JDBC major 4 and minor 2.
	 */
	public static final String JDBC_VERSION = "4.2";

	/**
	 * An instance field rather than a static constant, returned unchanged by
	 * getDatabaseProductName.
	 */
	public final String DATABASE_PRODUCT_NAME = "kubernetes";

	/**
	 * Source of all live cluster data used here: groups for catalogs, namespaces for schemas,
	 * custom resource column definitions, and the cluster version.
	 */
	private final KubeClientTams kubernetesClient;

	/**
	 * The connection that created this metadata. getURL reads its JDBC URL and getConnection
	 * returns it as it is.
	 */
	private final KubernetesConnection kubernetesConnection;

	/**
	 * Cluster version cached by getDatabaseMajorVersion and getDatabaseMinorVersion. It stays null
	 * until one of them is first called, and the other then reuses the same object without asking
	 * the cluster again.
	 */
	private VersionInfo info;

	/**
	 * Only stores the two references; the cluster is not contacted until a metadata method that
	 * needs it runs.
	 */
	public KubernetesDatabaseMetaData(KubeClientTams kubernetesClient, KubernetesConnection kubernetesConnection) {
		this.kubernetesClient = kubernetesClient;
		this.kubernetesConnection = kubernetesConnection;
	}

	/**
	 * A constant answer; the cluster is not asked about permissions.
	 */
	@Override
	public boolean allTablesAreSelectable() throws SQLException {
		return true;
	}

	/**
	 * Delegates to the connection, so the URL is whatever that connection was opened with.
	 */
	@Override
	public String getURL() throws SQLException {
		return kubernetesConnection.getJdbcUrl();
	}

	/**
	 * Returns null for every call; no user name is tracked here.
	 */
	@Override
	public String getUserName() throws SQLException {
		return null;
	}

	@Override
	public String getDatabaseProductName() throws SQLException {
		return DATABASE_PRODUCT_NAME;
	}

	/**
	 * Asks the cluster through getClient() on every call, without using the cached info field, and
	 * returns only the major part. A cluster reporting major "1" and minor "28" yields "1".
	 */
	@Override
	public String getDatabaseProductVersion() throws SQLException {
		String pro = kubernetesClient.getClient().getKubernetesVersion().getMajor();
		return pro;
	}

	@Override
	public String getDriverName() throws SQLException {
		return "Kubernetes Driver";
	}

	@Override
	public String getDriverVersion() throws SQLException {
		return DRIVER_VERSION;
	}

	/**
	 * The dot is escaped because String.split takes a regex, where a bare "." matches every
	 * character and "0.1".split(".") leaves an empty array. With the escape, "0.1" splits into
	 * ["0", "1"], so index 0 gives major 0.
	 */
	@Override
	public int getDriverMajorVersion() {
		return Integer.valueOf(DRIVER_VERSION.split("\\.")[0]);
	}

	/**
	 * Index 1 of the same split gives the minor version, 1 for "0.1". Integer.valueOf throws
	 * NumberFormatException if DRIVER_VERSION ever lacks a numeric part after the dot.
	 */
	@Override
	public int getDriverMinorVersion() {
		return Integer.valueOf(DRIVER_VERSION.split("\\.")[1]);
	}

	/**
	 * Unsupported queries throw SQLFeatureNotSupportedException, a subclass of SQLException. A
	 * tool that probes capabilities must catch it rather than expect a default true or false.
	 */
	@Override
	public boolean usesLocalFiles() throws SQLException {
		throw new SQLFeatureNotSupportedException(
				"KubernetesDatabaseMetaData#usesLocalFiles is not supported");
	}

	@Override
	public boolean usesLocalFilePerTable() throws SQLException {
		throw new SQLFeatureNotSupportedException(
				"KubernetesDatabaseMetaData#usesLocalFilePerTable is not supported");
	}

	@Override
	public boolean supportsMixedCaseIdentifiers() throws SQLException {
		throw new SQLFeatureNotSupportedException(
				"KubernetesDatabaseMetaData#supportsMixedCaseIdentifiers is not supported");
	}

	@Override
	public boolean storesUpperCaseIdentifiers() throws SQLException {
		throw new SQLFeatureNotSupportedException(
				"KubernetesDatabaseMetaData#storesUpperCaseIdentifiers is not supported");
	}

	@Override
	public boolean storesLowerCaseIdentifiers() throws SQLException {
		throw new SQLFeatureNotSupportedException(
				"KubernetesDatabaseMetaData#storesLowerCaseIdentifiers is not supported");
	}

	@Override
	public boolean storesMixedCaseIdentifiers() throws SQLException {
		throw new SQLFeatureNotSupportedException(
				"KubernetesDatabaseMetaData#storesMixedCaseIdentifiers is not supported");
	}

	@Override
	public boolean supportsMixedCaseQuotedIdentifiers() throws SQLException {
		throw new SQLFeatureNotSupportedException(
				"KubernetesDatabaseMetaData#supportsMixedCaseQuotedIdentifiers is not supported");
	}

	@Override
	public boolean storesUpperCaseQuotedIdentifiers() throws SQLException {
		throw new SQLFeatureNotSupportedException(
				"KubernetesDatabaseMetaData#storesUpperCaseQuotedIdentifiers is not supported");
	}

	@Override
	public boolean storesLowerCaseQuotedIdentifiers() throws SQLException {
		throw new SQLFeatureNotSupportedException(
				"KubernetesDatabaseMetaData#storesLowerCaseQuotedIdentifiers is not supported");
	}

	@Override
	public boolean storesMixedCaseQuotedIdentifiers() throws SQLException {
		throw new SQLFeatureNotSupportedException(
				"KubernetesDatabaseMetaData#storesMixedCaseQuotedIdentifiers is not supported");
	}

	/**
	 * Callers that quote names in generated SQL will wrap them in backticks.
	 */
	@Override
	public String getIdentifierQuoteString() throws SQLException {
		return "`";
	}

	/**
	 * Builds one table row for each pair of matching namespace and matching resource name. Two
	 * namespaces and three matching names give six rows. Rows carry only TABLE_CAT, TABLE_SCHEM,
	 * TABLE_NAME and TABLE_TYPE; the other six header columns are never put in the row maps.
	 */
	@Override
	public ResultSet getTables(String catalog, String schemaPattern, String tableNamePattern, String[] types)
			throws SQLException {
		// Logs the catalog argument at info level on every call, including calls made indirectly
		// through getColumns.
		log.info("====catalog===" + catalog);
		// A null name pattern means no filter; "%" later becomes ".*", which matches any name.
		if (tableNamePattern == null) {
			tableNamePattern = "%";
		}
		// A null types array asks for every type, so it is replaced by the single supported type.
		if (types == null) {
			types = SUPPORTED_TABLE_TYPES;
		} else {
			// Keeps only requested types that are supported, in the caller's order. {"TABLE",
			// "VIEW"} becomes {"TABLE"}, and {"VIEW"} becomes an empty array, which leads to the
			// early empty result below.
			List<String> last = new ArrayList<String>();
			for (String type : types) {
				if (ArrayUtils.contains(SUPPORTED_TABLE_TYPES, type)) {
					last.add(type);
				}
			}
			// The filtered array may be shorter than the input but never longer, and a duplicate
			// "TABLE" in the input stays duplicated.
			types = last.toArray(new String[last.size()]);
		}
		// Shared by both return paths, so the early return hands back the header with this
		// still-empty list.
		List<Map<String, String>> datas = new ArrayList<Map<String, String>>();

		// An empty catalog or schema string means "no catalog" or "no schema" in JDBC. Since every
		// table here lives in a group and a namespace, this returns the full column header with no
		// rows. A null catalog or schema does not take this path; null means "do not filter".
		// An empty types array also returns no rows, since no requested type is supported.
		if ("".equals(catalog) || "".equals(schemaPattern) || types.length == 0) {
			return new KubernetesResultSet(new KubernetesResultPo(
					new String[] { "TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "TABLE_TYPE", "REMARKS", "TYPE_CAT",
							"TYPE_SCHEM", "TYPE_NAME", "SELF_REFERENCING_COL_NAME", "REF_GENERATION" },
					datas));
		}
		// Turns the LIKE pattern into a regex: "%" becomes ".*" and "_" becomes ".?", which
		// matches zero or one character. "pod_" becomes "pod.?" and, because matches() needs the
		// whole name, matches "pod" and "pods" but not "pod-x".
		Pattern javaPattern = Pattern.compile(tableNamePattern.replace("%", ".*").replace("_", ".?"));

		// The resource types belonging to the "jdbc" group set which kinds can appear as tables
		// here; kinds outside that group are never listed.
		List<ResourcesType> values = ResourcesType.getByGroup("jdbc");
		// Namespaces come from getSchemas with the same catalog and schema pattern, so the schema
		// filter is applied there and not here. Those rows name their catalog column
		// TABLE_CATALOG, not TABLE_CAT, which is why the loop reads it under that name.
		ResultSet databaseResult = getSchemas(catalog, schemaPattern);
		while (databaseResult.next()) {
			// TABLE_CAT String => 表示项的目录名（可能为null） TABLE_SCHEM String =>
			// 表示项的模式名（可能为null） TABLE_NAME String => 表示项的名称 TABLE_TYPE String =>
			// 表类型。 典型类型为“TABLE”，一般还有“VIEW"，“SYSTEM TABLE"，“GLOBAL TEMPORARY"，
			// “LOCAL TEMPORARY", “ALIAS" 和 “SYNONYM"其他值是特定于数据源的 REMARKS String =>
			// 表的说明（可能为null） TYPE_CAT String => 类型目录（可能为null） TYPE_SCHEM String
			// => 类型模式（可能为null） TYPE_NAME String => 类型名称（可能为null）
			// 表示自引用列的名称（可能为null） SELF_REFERENCING_COL_NAME String =>
			// REF_GENERATION String => 指定在 SELF_REFERENCING_COL_NAME 中创建值的方式。 这些值为
			// "SYSTEM"、"USER" 和 "DERIVED"。（可能为null）
			String catalogTemp = databaseResult.getString("TABLE_CATALOG");
			// Both values are copied into each table row, so a null catalog passed in gives rows
			// whose TABLE_CAT is null.
			String dbTemp = databaseResult.getString("TABLE_SCHEM");
			// Every resource type is checked again for each namespace, so the same table name
			// repeats once per matching namespace.
			for (ResourcesType resourcesType : values) {
				// The CRD type is not itself a table. It expands into one table per custom
				// resource name held in the cache.
				if (resourcesType == ResourcesType.CRD) {
					// cusCache is a static field on KubeClientTams, so this listing reflects
					// whatever that shared cache holds at call time. If the cache is empty, no
					// custom resource tables are listed.
					for (String crdName : KubeClientTams.cusCache.keySet()) {
						// Custom resource names are matched exactly as stored, without the
						// lower-casing applied to built-in kinds below.
						if (javaPattern.matcher(crdName).matches()) {
							Map<String, String> data = new HashMap<String, String>();
							data.put("TABLE_CAT", catalogTemp);
							data.put("TABLE_SCHEM", dbTemp);
							data.put("TABLE_NAME", crdName);
							data.put("TABLE_TYPE", SUPPORTED_TABLE_TYPES[0]);
							datas.add(data);
						}
					}
				} else {
					// Built-in kinds are named by their enum constant in lower case, so a constant
					// FOO appears as table "foo" and a pattern such as "FOO" does not match it.
					String tb = resourcesType.name().toLowerCase();
					if (javaPattern.matcher(resourcesType.name().toLowerCase()).matches()) {
						Map<String, String> data = new HashMap<String, String>();
						data.put("TABLE_CAT", catalogTemp);
						data.put("TABLE_SCHEM", dbTemp);
						data.put("TABLE_NAME", tb);
						data.put("TABLE_TYPE", SUPPORTED_TABLE_TYPES[0]);
						datas.add(data);
					}
				}
			}
		}

		// Same ten-column header as the early return, now with the rows collected above.
		return new KubernetesResultSet(new KubernetesResultPo(
				new String[] { "TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "TABLE_TYPE", "REMARKS", "TYPE_CAT",
						"TYPE_SCHEM", "TYPE_NAME", "SELF_REFERENCING_COL_NAME", "REF_GENERATION" },
				datas));
	}

	/**
	 * Passes null for both arguments: no catalog restriction and, through the null-pattern
	 * default, every namespace.
	 */
	@Override
	public ResultSet getSchemas() throws SQLException {
		return getSchemas(null, null);
	}

	/**
	 * Lists one row per API group known to the client, with that group name in TABLE_CAT.
	 */
	@Override
	public ResultSet getCatalogs() throws SQLException {
		List<Map<String, String>> datas = new ArrayList<Map<String, String>>();
		Set<String> groups = kubernetesClient.getGroups();
		for (String group : groups) {
			datas.add(CollectionUtil.newMapStr("TABLE_CAT", group));
		}
		KubernetesResultPo po = new KubernetesResultPo(new String[] { "TABLE_CAT" }, datas);
		// The result object carries its own success flag and error text. A failure is turned into
		// an SQLException with that text instead of returning a partial result set.
		if (!po.isSuc()) {
			throw new SQLException(po.getErrors());
		}
		KubernetesResultSet resultSet = new KubernetesResultSet(po);
		return resultSet;
	}

	/**
	 * Produces exactly one row, "TABLE", because SUPPORTED_TABLE_TYPES has one entry.
	 */
	@Override
	public ResultSet getTableTypes() throws SQLException {
		List<Map<String, String>> datas = new ArrayList<Map<String, String>>();
		for (String type : SUPPORTED_TABLE_TYPES) {
			datas.add(CollectionUtil.newMapStr("TABLE_TYPE", type));
		}
		return new KubernetesResultSet(new KubernetesResultPo(new String[] { "TABLE_TYPE" }, datas));
	}

	/**
	 * Finds tables through getTables, then lists each table's fields as columns. A table that
	 * appears in several namespaces gets its columns listed again for each of them.
	 */
	@Override
	public ResultSet getColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern)
			throws SQLException {
		// A null column pattern means all columns, by the same "%" to ".*" route as the other
		// listings.
		if (columnNamePattern == null) {
			columnNamePattern = "%";
		}
		List<Map<String, String>> datas = new ArrayList<Map<String, String>>();
		// Passes the full supported type list, so the type filter in getTables always keeps
		// "TABLE" and never triggers its empty early return. An empty catalog or schema string
		// still does.
		ResultSet tableResult = getTables(catalog, schemaPattern, tableNamePattern, SUPPORTED_TABLE_TYPES);
		// Same LIKE-to-regex conversion as getTables: "n%" becomes "n.*" and matches "name" and
		// "namespace".
		Pattern javaPattern = Pattern.compile(columnNamePattern.replace("%", ".*").replace("_", ".?"));
		while (tableResult.next()) {
			// Maps the table name back to a resource type so that custom resources and built-in
			// kinds can take different column sources.
			ResourcesType resourcesType = ResourcesType.find(tableResult.getString("TABLE_NAME"));
			List<String> colList = null;
			// A custom resource's columns come from the client's column definitions for that name,
			// reduced to their "name" values. Built-in kinds use the fixed column list their
			// resource type declares.
			if (resourcesType == ResourcesType.CRD) {
				colList = CollectionUtil.getColValStrFromObj(
						kubernetesClient.getCrdColDef(tableResult.getString("TABLE_NAME")), "name");
			} else {
				colList = resourcesType.getJdbcCols();
			}
			// Reset for each table row, so positions restart at 0 for every table and every
			// namespace.
			int index = 0;
			for (String jdbcCol : colList) {
				if (javaPattern.matcher(jdbcCol).matches()) {
					Map<String, String> data = new HashMap<String, String>();
					data.put("TABLE_CAT", tableResult.getString("TABLE_CAT"));
					data.put("TABLE_SCHEM", tableResult.getString("TABLE_SCHEM"));
					data.put("TABLE_NAME", tableResult.getString("TABLE_NAME"));
					data.put("COLUMN_NAME", jdbcCol);
					// DATA_TYPE holds the java.sql.Types code for VARCHAR.
					data.put("DATA_TYPE", String.valueOf(Types.VARCHAR));
					data.put("TYPE_NAME", "varchar(255)");
					data.put("COLUMN_SIZE", "255");
					data.put("IS_NULLABLE", "NO");
					data.put("NULLABLE", String.valueOf(DatabaseMetaData.columnNoNulls));
					// Increases only when a column matches the pattern, so positions count the
					// matched columns starting from 0. With columns [name, namespace, status] and
					// pattern "n%", name gets 0 and namespace gets 1.
					data.put("ORDINAL_POSITION", String.valueOf(index++));
					data.put("IS_AUTOINCREMENT", "NO");
					data.put("IS_GENERATEDCOLUMN", "NO");
					data.put("NUM_PREC_RADIX", "10");

					datas.add(data);
				}
			}
		}
		// The header lists all twenty-four standard column names, but row maps set only some of
		// them; BUFFER_LENGTH, DECIMAL_DIGITS, REMARKS and the other unset columns are absent from
		// every row map.
		return new KubernetesResultSet(new KubernetesResultPo(
				new String[] { "TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "COLUMN_NAME", "DATA_TYPE", "TYPE_NAME",
						"COLUMN_SIZE", "BUFFER_LENGTH", "DECIMAL_DIGITS", "NUM_PREC_RADIX", "NULLABLE", "REMARKS",
						"COLUMN_DEF", "SQL_DATA_TYPE", "SQL_DATETIME_SUB", "CHAR_OCTET_LENGTH", "ORDINAL_POSITION",
						"IS_NULLABLE", "SCOPE_CATALOG", "SCOPE_SCHEMA", "SCOPE_TABLE", "SOURCE_DATA_TYPE",
						"IS_AUTOINCREMENT", "IS_GENERATEDCOLUMN" },
				datas));
	}

	/**
	 * Makes no call to the cluster. Every table gets the same single key row: column "name",
	 * KEY_SEQ "0" and PK_NAME "name_key". The catalog, schema and table arguments are echoed back
	 * as given, including null, without checking that the table exists.
	 */
	@Override
	public ResultSet getPrimaryKeys(String catalog, String schema, String table) throws SQLException {
		List<Map<String, String>> datas = new ArrayList<Map<String, String>>();
		datas.add(CollectionUtil.newMapStr("TABLE_CAT", catalog, "TABLE_SCHEM", schema, "TABLE_NAME", table,
				"COLUMN_NAME", "name", "KEY_SEQ", String.valueOf(0), "PK_NAME", String.format("%s_key", "name")));
		return new KubernetesResultSet(new KubernetesResultPo(
				new String[] { "TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "COLUMN_NAME", "KEY_SEQ", "PK_NAME" }, datas));
	}

	/**
	 * Fetches the version once and keeps it in info. Integer.valueOf throws NumberFormatException
	 * if the reported major string is not a plain integer.
	 */
	@Override
	public int getDatabaseMajorVersion() throws SQLException {
		if (info == null) {
			info = kubernetesClient.getKubernetesVersion();
		}
		return Integer.valueOf(info.getMajor());
	}

	/**
	 * Shares the cache with getDatabaseMajorVersion, so whichever runs first fetches the version
	 * for both. The same NumberFormatException rule applies to the minor string.
	 */
	@Override
	public int getDatabaseMinorVersion() throws SQLException {
		if (info == null) {
			info = kubernetesClient.getKubernetesVersion();
		}
		return Integer.valueOf(info.getMinor());
	}

	/**
	 * Splits "4.2" on an escaped dot and takes the first part, 4.
	 */
	@Override
	public int getJDBCMajorVersion() throws SQLException {
		return Integer.valueOf(JDBC_VERSION.split("\\.")[0]);
	}

	/**
	 * Takes the second part of the same split, 2.
	 */
	@Override
	public int getJDBCMinorVersion() throws SQLException {
		return Integer.valueOf(JDBC_VERSION.split("\\.")[1]);
	}

	/**
	 * Lists the namespaces returned for the catalog and keeps those whose whole name matches the
	 * pattern. Each row carries the namespace in TABLE_SCHEM and the catalog argument, unchanged
	 * and possibly null, in TABLE_CATALOG.
	 */
	@Override
	public ResultSet getSchemas(String catalog, String schemaPattern) throws SQLException {
		// A null pattern means all namespaces; it becomes "%" and then ".*".
		if (schemaPattern == null) {
			schemaPattern = "%";
		}
		List<Map<String, String>> datas = new ArrayList<Map<String, String>>();
		// "kube_" becomes "kube.?", which matches "kube" and "kubes" but not "kube-system",
		// because matches() tests the whole name.
		Pattern javaPattern = Pattern.compile(schemaPattern.replace("%", ".*").replace("_", ".?"));
		// The catalog is forwarded as it is, so a null catalog from getSchemas() reaches the
		// client as null.
		List<String> allNamespace = kubernetesClient.getAllNamespace(catalog);
		for (String namespace : allNamespace) {
			if (javaPattern.matcher(namespace).matches()) {
				datas.add(CollectionUtil.newMapStr("TABLE_SCHEM", namespace, "TABLE_CATALOG", catalog));
			}
		}
		return new KubernetesResultSet(new KubernetesResultPo(new String[] { "TABLE_SCHEM", "TABLE_CATALOG" }, datas));
	}

	/**
	 * Callers cannot learn read-only status here; they get SQLFeatureNotSupportedException.
	 */
	@Override
	public boolean isReadOnly() throws SQLException {
		throw new SQLFeatureNotSupportedException(
				"KubernetesDatabaseMetaData#isReadOnly is not supported");
	}

	/**
	 * None of the four null-sorting queries below gives an answer; each throws the same way.
	 */
	@Override
	public boolean nullsAreSortedHigh() throws SQLException {
		throw new SQLFeatureNotSupportedException(
				"KubernetesDatabaseMetaData#nullsAreSortedHigh is not supported");
	}

	@Override
	public boolean nullsAreSortedLow() throws SQLException {
		throw new SQLFeatureNotSupportedException(
				"KubernetesDatabaseMetaData#nullsAreSortedLow is not supported");
	}

	@Override
	public boolean nullsAreSortedAtStart() throws SQLException {
		throw new SQLFeatureNotSupportedException(
				"KubernetesDatabaseMetaData#nullsAreSortedAtStart is not supported");
	}

	@Override
	public boolean nullsAreSortedAtEnd() throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesDatabaseMetaData#nullsAreSortedAtEnd is not supported");
	}

	@Override
	public boolean allProceduresAreCallable() throws SQLException {
		throw new SQLFeatureNotSupportedException(
				"KubernetesDatabaseMetaData#allProceduresAreCallable is not supported");
	}

	/**
	 * The keyword and function-list queries in this group all throw, so tools that build SQL from
	 * these lists must supply their own.
	 */
	@Override
	public String getSQLKeywords() throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesDatabaseMetaData#getSQLKeywords is not supported");
	}

	@Override
	public String getNumericFunctions() throws SQLException {
		throw new SQLFeatureNotSupportedException(
				"KubernetesDatabaseMetaData#getNumericFunctions is not supported");
	}

	@Override
	public String getStringFunctions() throws SQLException {
		throw new SQLFeatureNotSupportedException(
				"KubernetesDatabaseMetaData#getStringFunctions is not supported");
	}

	@Override
	public String getSystemFunctions() throws SQLException {
		throw new SQLFeatureNotSupportedException(
				"KubernetesDatabaseMetaData#getSystemFunctions is not supported");
	}

	@Override
	public String getTimeDateFunctions() throws SQLException {
		throw new SQLFeatureNotSupportedException(
				"KubernetesDatabaseMetaData#getTimeDateFunctions is not supported");
	}

	@Override
	public String getSearchStringEscape() throws SQLException {
		throw new SQLFeatureNotSupportedException(
				"KubernetesDatabaseMetaData#getSearchStringEscape is not supported");
	}

	/**
	 * Reports that no characters beyond the usual identifier characters may appear in unquoted
	 * names.
	 */
	@Override
	public String getExtraNameCharacters() throws SQLException {
		return "";
	}

	/**
	 * This and the other fixed true or false capability answers below are constants that do not
	 * consult the client or connection.
	 */
	@Override
	public boolean supportsAlterTableWithAddColumn() throws SQLException {
		return true;
	}

	@Override
	public boolean supportsAlterTableWithDropColumn() throws SQLException {
		return true;
	}

	@Override
	public boolean supportsColumnAliasing() throws SQLException {
		return true;
	}

	@Override
	public boolean nullPlusNonNullIsNull() throws SQLException {
		throw new SQLFeatureNotSupportedException(
				"KubernetesDatabaseMetaData#nullPlusNonNullIsNull is not supported");
	}

	@Override
	public boolean supportsConvert() throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesDatabaseMetaData#supportsConvert is not supported");
	}

	@Override
	public boolean supportsConvert(int fromType, int toType) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesDatabaseMetaData#supportsConvert is not supported");
	}

	@Override
	public boolean supportsTableCorrelationNames() throws SQLException {
		return true;
	}

	/**
	 * The one correlation-name capability reported as false; supportsTableCorrelationNames above
	 * returns true.
	 */
	@Override
	public boolean supportsDifferentTableCorrelationNames() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsExpressionsInOrderBy() throws SQLException {
		return true;
	}

	@Override
	public boolean supportsOrderByUnrelated() throws SQLException {
		return true;
	}

	@Override
	public boolean supportsGroupBy() throws SQLException {
		return true;
	}

	@Override
	public boolean supportsGroupByUnrelated() throws SQLException {
		return true;
	}

	@Override
	public boolean supportsGroupByBeyondSelect() throws SQLException {
		return true;
	}

	@Override
	public boolean supportsLikeEscapeClause() throws SQLException {
		return true;
	}

	@Override
	public boolean supportsMultipleResultSets() throws SQLException {
		throw new SQLFeatureNotSupportedException(
				"KubernetesDatabaseMetaData#supportsMultipleResultSets is not supported");
	}

	@Override
	public boolean supportsMultipleTransactions() throws SQLException {
		throw new SQLFeatureNotSupportedException(
				"KubernetesDatabaseMetaData#supportsMultipleTransactions is not supported");
	}

	@Override
	public boolean supportsNonNullableColumns() throws SQLException {
		return true;
	}

	@Override
	public boolean supportsMinimumSQLGrammar() throws SQLException {
		throw new SQLFeatureNotSupportedException(
				"KubernetesDatabaseMetaData#supportsMinimumSQLGrammar is not supported");
	}

	@Override
	public boolean supportsCoreSQLGrammar() throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesDatabaseMetaData#supportsCoreSQLGrammar is not supported");
	}

	@Override
	public boolean supportsExtendedSQLGrammar() throws SQLException {
		throw new SQLFeatureNotSupportedException(
				"KubernetesDatabaseMetaData#supportsExtendedSQLGrammar is not supported");
	}

	@Override
	public boolean supportsANSI92EntryLevelSQL() throws SQLException {
		throw new SQLFeatureNotSupportedException(
				"KubernetesDatabaseMetaData#supportsANSI92EntryLevelSQL is not supported");
	}

	@Override
	public boolean supportsANSI92IntermediateSQL() throws SQLException {
		throw new SQLFeatureNotSupportedException(
				"KubernetesDatabaseMetaData#supportsANSI92IntermediateSQL is not supported");
	}

	@Override
	public boolean supportsANSI92FullSQL() throws SQLException {
		throw new SQLFeatureNotSupportedException(
				"KubernetesDatabaseMetaData#supportsANSI92FullSQL is not supported");
	}

	@Override
	public boolean supportsIntegrityEnhancementFacility() throws SQLException {
		throw new SQLFeatureNotSupportedException(
				"KubernetesDatabaseMetaData#supportsIntegrityEnhancementFacility is not supported");
	}

	/**
	 * All three outer-join flags return true without any query to the cluster.
	 */
	@Override
	public boolean supportsOuterJoins() throws SQLException {
		return true;
	}

	@Override
	public boolean supportsFullOuterJoins() throws SQLException {
		return true;
	}

	@Override
	public boolean supportsLimitedOuterJoins() throws SQLException {
		return true;
	}

	/**
	 * Tools that label schemas in their UI will call them "database", even though getSchemas lists
	 * namespaces.
	 */
	@Override
	public String getSchemaTerm() throws SQLException {
		return "database";
	}

	@Override
	public String getProcedureTerm() throws SQLException {
		throw new SQLFeatureNotSupportedException(
				"KubernetesDatabaseMetaData#getProcedureTerm is not supported");
	}

	/**
	 * Tools will label catalogs "catalog"; getCatalogs fills them with API group names.
	 */
	@Override
	public String getCatalogTerm() throws SQLException {
		return "catalog";
	}

	@Override
	public boolean isCatalogAtStart() throws SQLException {
		throw new SQLFeatureNotSupportedException(
				"KubernetesDatabaseMetaData#isCatalogAtStart is not supported");
	}

	@Override
	public String getCatalogSeparator() throws SQLException {
		throw new SQLFeatureNotSupportedException(
				"KubernetesDatabaseMetaData#getCatalogSeparator is not supported");
	}

	/**
	 * Schemas and catalogs are reported as usable in data manipulation and table definitions,
	 * while the procedure, index and privilege variants throw.
	 */
	@Override
	public boolean supportsSchemasInDataManipulation() throws SQLException {
		return true;
	}

	@Override
	public boolean supportsSchemasInProcedureCalls() throws SQLException {
		throw new SQLFeatureNotSupportedException(
				"KubernetesDatabaseMetaData#supportsSchemasInProcedureCalls is not supported");
	}

	@Override
	public boolean supportsSchemasInTableDefinitions() throws SQLException {
		return true;
	}

	@Override
	public boolean supportsSchemasInIndexDefinitions() throws SQLException {
		throw new SQLFeatureNotSupportedException(
				"KubernetesDatabaseMetaData#supportsSchemasInIndexDefinitions is not supported");
	}

	@Override
	public boolean supportsSchemasInPrivilegeDefinitions() throws SQLException {
		throw new SQLFeatureNotSupportedException(
				"KubernetesDatabaseMetaData#supportsSchemasInPrivilegeDefinitions is not supported");
	}

	@Override
	public boolean supportsCatalogsInDataManipulation() throws SQLException {
		return true;
	}

	@Override
	public boolean supportsCatalogsInProcedureCalls() throws SQLException {
		throw new SQLFeatureNotSupportedException(
				"KubernetesDatabaseMetaData#supportsCatalogsInProcedureCalls is not supported");
	}

	@Override
	public boolean supportsCatalogsInTableDefinitions() throws SQLException {
		return true;
	}

	@Override
	public boolean supportsCatalogsInIndexDefinitions() throws SQLException {
		throw new SQLFeatureNotSupportedException(
				"KubernetesDatabaseMetaData#supportsCatalogsInIndexDefinitions is not supported");
	}

	@Override
	public boolean supportsCatalogsInPrivilegeDefinitions() throws SQLException {
		throw new SQLFeatureNotSupportedException(
				"KubernetesDatabaseMetaData#supportsCatalogsInPrivilegeDefinitions is not supported");
	}

	@Override
	public boolean supportsPositionedDelete() throws SQLException {
		throw new SQLFeatureNotSupportedException(
				"KubernetesDatabaseMetaData#supportsPositionedDelete is not supported");
	}

	@Override
	public boolean supportsPositionedUpdate() throws SQLException {
		throw new SQLFeatureNotSupportedException(
				"KubernetesDatabaseMetaData#supportsPositionedUpdate is not supported");
	}

	@Override
	public boolean supportsSelectForUpdate() throws SQLException {
		throw new SQLFeatureNotSupportedException(
				"KubernetesDatabaseMetaData#supportsSelectForUpdate is not supported");
	}

	@Override
	public boolean supportsStoredProcedures() throws SQLException {
		throw new SQLFeatureNotSupportedException(
				"KubernetesDatabaseMetaData#supportsStoredProcedures is not supported");
	}

	@Override
	public boolean supportsSubqueriesInComparisons() throws SQLException {
		return true;
	}

	@Override
	public boolean supportsSubqueriesInExists() throws SQLException {
		return true;
	}

	@Override
	public boolean supportsSubqueriesInIns() throws SQLException {
		return true;
	}

	@Override
	public boolean supportsSubqueriesInQuantifieds() throws SQLException {
		return true;
	}

	@Override
	public boolean supportsCorrelatedSubqueries() throws SQLException {
		return true;
	}

	@Override
	public boolean supportsUnion() throws SQLException {
		return true;
	}

	@Override
	public boolean supportsUnionAll() throws SQLException {
		return true;
	}

	@Override
	public boolean supportsOpenCursorsAcrossCommit() throws SQLException {
		throw new SQLFeatureNotSupportedException(
				"KubernetesDatabaseMetaData#supportsOpenCursorsAcrossCommit is not supported");
	}

	@Override
	public boolean supportsOpenCursorsAcrossRollback() throws SQLException {
		throw new SQLFeatureNotSupportedException(
				"KubernetesDatabaseMetaData#supportsOpenCursorsAcrossRollback is not supported");
	}

	@Override
	public boolean supportsOpenStatementsAcrossCommit() throws SQLException {
		throw new SQLFeatureNotSupportedException(
				"KubernetesDatabaseMetaData#supportsOpenStatementsAcrossCommit is not supported");
	}

	@Override
	public boolean supportsOpenStatementsAcrossRollback() throws SQLException {
		throw new SQLFeatureNotSupportedException(
				"KubernetesDatabaseMetaData#supportsOpenStatementsAcrossRollback is not supported");
	}

	/**
	 * None of the size and count limits in the following group has a value; each throws
	 * SQLFeatureNotSupportedException, so no limit can be read.
	 */
	@Override
	public int getMaxBinaryLiteralLength() throws SQLException {
		throw new SQLFeatureNotSupportedException(
				"KubernetesDatabaseMetaData#getMaxBinaryLiteralLength is not supported");
	}

	@Override
	public int getMaxCharLiteralLength() throws SQLException {
		throw new SQLFeatureNotSupportedException(
				"KubernetesDatabaseMetaData#getMaxCharLiteralLength is not supported");
	}

	@Override
	public int getMaxColumnNameLength() throws SQLException {
		throw new SQLFeatureNotSupportedException(
				"KubernetesDatabaseMetaData#getMaxColumnNameLength is not supported");
	}

	@Override
	public int getMaxColumnsInGroupBy() throws SQLException {
		throw new SQLFeatureNotSupportedException(
				"KubernetesDatabaseMetaData#getMaxColumnsInGroupBy is not supported");
	}

	@Override
	public int getMaxColumnsInIndex() throws SQLException {
		throw new SQLFeatureNotSupportedException(
				"KubernetesDatabaseMetaData#getMaxColumnsInIndex is not supported");
	}

	@Override
	public int getMaxColumnsInOrderBy() throws SQLException {
		throw new SQLFeatureNotSupportedException(
				"KubernetesDatabaseMetaData#getMaxColumnsInOrderBy is not supported");
	}

	@Override
	public int getMaxColumnsInSelect() throws SQLException {
		throw new SQLFeatureNotSupportedException(
				"KubernetesDatabaseMetaData#getMaxColumnsInSelect is not supported");
	}

	@Override
	public int getMaxColumnsInTable() throws SQLException {
		throw new SQLFeatureNotSupportedException(
				"KubernetesDatabaseMetaData#getMaxColumnsInTable is not supported");
	}

	@Override
	public int getMaxConnections() throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesDatabaseMetaData#getMaxConnections is not supported");
	}

	@Override
	public int getMaxCursorNameLength() throws SQLException {
		throw new SQLFeatureNotSupportedException(
				"KubernetesDatabaseMetaData#getMaxCursorNameLength is not supported");
	}

	@Override
	public int getMaxIndexLength() throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesDatabaseMetaData#getMaxIndexLength is not supported");
	}

	@Override
	public int getMaxSchemaNameLength() throws SQLException {
		throw new SQLFeatureNotSupportedException(
				"KubernetesDatabaseMetaData#getMaxSchemaNameLength is not supported");
	}

	@Override
	public int getMaxProcedureNameLength() throws SQLException {
		throw new SQLFeatureNotSupportedException(
				"KubernetesDatabaseMetaData#getMaxProcedureNameLength is not supported");
	}

	@Override
	public int getMaxCatalogNameLength() throws SQLException {
		throw new SQLFeatureNotSupportedException(
				"KubernetesDatabaseMetaData#getMaxCatalogNameLength is not supported");
	}

	@Override
	public int getMaxRowSize() throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesDatabaseMetaData#getMaxRowSize is not supported");
	}

	@Override
	public boolean doesMaxRowSizeIncludeBlobs() throws SQLException {
		throw new SQLFeatureNotSupportedException(
				"KubernetesDatabaseMetaData#doesMaxRowSizeIncludeBlobs is not supported");
	}

	@Override
	public int getMaxStatementLength() throws SQLException {
		throw new SQLFeatureNotSupportedException(
				"KubernetesDatabaseMetaData#getMaxStatementLength is not supported");
	}

	@Override
	public int getMaxStatements() throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesDatabaseMetaData#getMaxStatements is not supported");
	}

	@Override
	public int getMaxTableNameLength() throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesDatabaseMetaData#getMaxTableNameLength is not supported");
	}

	@Override
	public int getMaxTablesInSelect() throws SQLException {
		throw new SQLFeatureNotSupportedException(
				"KubernetesDatabaseMetaData#getMaxTablesInSelect is not supported");
	}

	@Override
	public int getMaxUserNameLength() throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesDatabaseMetaData#getMaxUserNameLength is not supported");
	}

	/**
	 * None of the transaction queries in this group gives an answer; each throws the same
	 * exception.
	 */
	@Override
	public int getDefaultTransactionIsolation() throws SQLException {
		throw new SQLFeatureNotSupportedException(
				"KubernetesDatabaseMetaData#getDefaultTransactionIsolation is not supported");
	}

	@Override
	public boolean supportsTransactions() throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesDatabaseMetaData#supportsTransactions is not supported");
	}

	@Override
	public boolean supportsTransactionIsolationLevel(int level) throws SQLException {
		throw new SQLFeatureNotSupportedException(
				"KubernetesDatabaseMetaData#supportsTransactionIsolationLevel is not supported");
	}

	@Override
	public boolean supportsDataDefinitionAndDataManipulationTransactions() throws SQLException {
		throw new SQLFeatureNotSupportedException(
				"KubernetesDatabaseMetaData#supportsDataDefinitionAndDataManipulationTransactions is not supported");
	}

	@Override
	public boolean supportsDataManipulationTransactionsOnly() throws SQLException {
		throw new SQLFeatureNotSupportedException(
				"KubernetesDatabaseMetaData#supportsDataManipulationTransactionsOnly is not supported");
	}

	@Override
	public boolean dataDefinitionCausesTransactionCommit() throws SQLException {
		throw new SQLFeatureNotSupportedException(
				"KubernetesDatabaseMetaData#dataDefinitionCausesTransactionCommit is not supported");
	}

	@Override
	public boolean dataDefinitionIgnoredInTransactions() throws SQLException {
		throw new SQLFeatureNotSupportedException(
				"KubernetesDatabaseMetaData#dataDefinitionIgnoredInTransactions is not supported");
	}

	/**
	 * getFunctions delegates here, so function listing throws this same exception.
	 */
	@Override
	public ResultSet getProcedures(String catalog, String schemaPattern, String procedureNamePattern)
			throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesDatabaseMetaData#getProcedures is not supported");
	}

	@Override
	public ResultSet getProcedureColumns(String catalog, String schemaPattern, String procedureNamePattern,
			String columnNamePattern) throws SQLException {
		throw new SQLFeatureNotSupportedException(
				"KubernetesDatabaseMetaData#getProcedureColumns is not supported");
	}

	@Override
	public ResultSet getColumnPrivileges(String catalog, String schema, String table, String columnNamePattern)
			throws SQLException {
		throw new SQLFeatureNotSupportedException(
				"KubernetesDatabaseMetaData#getColumnPrivileges is not supported");
	}

	@Override
	public ResultSet getTablePrivileges(String catalog, String schemaPattern, String tableNamePattern)
			throws SQLException {
		throw new SQLFeatureNotSupportedException(
				"KubernetesDatabaseMetaData#getTablePrivileges is not supported");
	}

	@Override
	public ResultSet getBestRowIdentifier(String catalog, String schema, String table, int scope, boolean nullable)
			throws SQLException {
		throw new SQLFeatureNotSupportedException(
				"KubernetesDatabaseMetaData#getBestRowIdentifier is not supported");
	}

	@Override
	public ResultSet getVersionColumns(String catalog, String schema, String table) throws SQLException {
		throw new SQLFeatureNotSupportedException(
				"KubernetesDatabaseMetaData#getVersionColumns is not supported");
	}

	@Override
	public ResultSet getImportedKeys(String catalog, String schema, String table) throws SQLException {
		throw new SQLFeatureNotSupportedException(
				"KubernetesDatabaseMetaData#getImportedKeys is not supported");
	}

	@Override
	public ResultSet getExportedKeys(String catalog, String schema, String table) throws SQLException {
		throw new SQLFeatureNotSupportedException(
				"KubernetesDatabaseMetaData#getExportedKeys is not supported");
	}

	@Override
	public ResultSet getCrossReference(String parentCatalog, String parentSchema, String parentTable,
			String foreignCatalog, String foreignSchema, String foreignTable) throws SQLException {
		throw new SQLFeatureNotSupportedException(
				"KubernetesDatabaseMetaData#getCrossReference is not supported");
	}

	@Override
	public ResultSet getTypeInfo() throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesDatabaseMetaData#getTypeInfo is not supported");
	}

	@Override
	public ResultSet getIndexInfo(String catalog, String schema, String table, boolean unique, boolean approximate)
			throws SQLException {
		throw new SQLFeatureNotSupportedException(
				"KubernetesDatabaseMetaData#getIndexInfo is not supported");
	}

	/**
	 * Only TYPE_FORWARD_ONLY returns true; TYPE_SCROLL_INSENSITIVE or TYPE_SCROLL_SENSITIVE return
	 * false rather than throwing.
	 */
	@Override
	public boolean supportsResultSetType(int type) throws SQLException {
		return type == ResultSet.TYPE_FORWARD_ONLY;
	}

	@Override
	public boolean supportsResultSetConcurrency(int type, int concurrency) throws SQLException {
		throw new SQLFeatureNotSupportedException(
				"KubernetesDatabaseMetaData#supportsResultSetConcurrency is not supported");
	}

	@Override
	public boolean ownUpdatesAreVisible(int type) throws SQLException {
		throw new SQLFeatureNotSupportedException(
				"KubernetesDatabaseMetaData#ownUpdatesAreVisible is not supported");
	}

	@Override
	public boolean ownDeletesAreVisible(int type) throws SQLException {
		throw new SQLFeatureNotSupportedException(
				"KubernetesDatabaseMetaData#ownDeletesAreVisible is not supported");
	}

	@Override
	public boolean ownInsertsAreVisible(int type) throws SQLException {
		throw new SQLFeatureNotSupportedException(
				"KubernetesDatabaseMetaData#ownInsertsAreVisible is not supported");
	}

	@Override
	public boolean othersUpdatesAreVisible(int type) throws SQLException {
		throw new SQLFeatureNotSupportedException(
				"KubernetesDatabaseMetaData#othersUpdatesAreVisible is not supported");
	}

	@Override
	public boolean othersDeletesAreVisible(int type) throws SQLException {
		throw new SQLFeatureNotSupportedException(
				"KubernetesDatabaseMetaData#othersDeletesAreVisible is not supported");
	}

	@Override
	public boolean othersInsertsAreVisible(int type) throws SQLException {
		throw new SQLFeatureNotSupportedException(
				"KubernetesDatabaseMetaData#othersInsertsAreVisible is not supported");
	}

	@Override
	public boolean updatesAreDetected(int type) throws SQLException {
		throw new SQLFeatureNotSupportedException(
				"KubernetesDatabaseMetaData#updatesAreDetected is not supported");
	}

	@Override
	public boolean deletesAreDetected(int type) throws SQLException {
		throw new SQLFeatureNotSupportedException(
				"KubernetesDatabaseMetaData#deletesAreDetected is not supported");
	}

	@Override
	public boolean insertsAreDetected(int type) throws SQLException {
		throw new SQLFeatureNotSupportedException(
				"KubernetesDatabaseMetaData#insertsAreDetected is not supported");
	}

	@Override
	public boolean supportsBatchUpdates() throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesDatabaseMetaData#supportsBatchUpdates is not supported");
	}

	@Override
	public ResultSet getUDTs(String catalog, String schemaPattern, String typeNamePattern, int[] types)
			throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesDatabaseMetaData#getUDTs is not supported");
	}

	/**
	 * Returns the same connection object given to the constructor, not a new one.
	 */
	@Override
	public Connection getConnection() throws SQLException {
		return kubernetesConnection;
	}

	@Override
	public boolean supportsSavepoints() throws SQLException {
		throw new SQLFeatureNotSupportedException(
				"KubernetesDatabaseMetaData#supportsSavepoints is not supported");
	}

	@Override
	public boolean supportsNamedParameters() throws SQLException {
		throw new SQLFeatureNotSupportedException(
				"KubernetesDatabaseMetaData#supportsNamedParameters is not supported");
	}

	@Override
	public boolean supportsMultipleOpenResults() throws SQLException {
		throw new SQLFeatureNotSupportedException(
				"KubernetesDatabaseMetaData#supportsMultipleOpenResults is not supported");
	}

	@Override
	public boolean supportsGetGeneratedKeys() throws SQLException {
		throw new SQLFeatureNotSupportedException(
				"KubernetesDatabaseMetaData#supportsGetGeneratedKeys is not supported");
	}

	@Override
	public ResultSet getSuperTypes(String catalog, String schemaPattern, String typeNamePattern) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesDatabaseMetaData#getSuperTypes is not supported");
	}

	/**
	 * Throws the same exception type as the other unsupported listings.
	 */
	@Override
	public ResultSet getSuperTables(String catalog, String schemaPattern, String tableNamePattern) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesDatabaseMetaData#getSuperTypes is not supported");
	}

	@Override
	public ResultSet getAttributes(String catalog, String schemaPattern, String typeNamePattern,
			String attributeNamePattern) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesDatabaseMetaData#getAttributes is not supported");
	}

	@Override
	public boolean supportsResultSetHoldability(int holdability) throws SQLException {
		throw new SQLFeatureNotSupportedException(
				"KubernetesDatabaseMetaData#supportsResultSetHoldability is not supported");
	}

	@Override
	public int getResultSetHoldability() throws SQLException {
		throw new SQLFeatureNotSupportedException(
				"KubernetesDatabaseMetaData#getResultSetHoldability is not supported");
	}

	@Override
	public int getSQLStateType() throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesDatabaseMetaData#getSQLStateType is not supported");
	}

	@Override
	public boolean locatorsUpdateCopy() throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesDatabaseMetaData#locatorsUpdateCopy is not supported");
	}

	@Override
	public boolean supportsStatementPooling() throws SQLException {
		throw new SQLFeatureNotSupportedException(
				"KubernetesDatabaseMetaData#supportsStatementPooling is not supported");
	}

	@Override
	public RowIdLifetime getRowIdLifetime() throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesDatabaseMetaData#getRowIdLifetime is not supported");
	}

	@Override
	public boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException {
		throw new SQLFeatureNotSupportedException(
				"KubernetesDatabaseMetaData#supportsStoredFunctionsUsingCallSyntax is not supported");
	}

	@Override
	public boolean autoCommitFailureClosesAllResultSets() throws SQLException {
		throw new SQLFeatureNotSupportedException(
				"KubernetesDatabaseMetaData#autoCommitFailureClosesAllResultSets is not supported");
	}

	@Override
	public ResultSet getClientInfoProperties() throws SQLException {
		throw new SQLFeatureNotSupportedException(
				"KubernetesDatabaseMetaData#getClientInfoProperties is not supported");
	}

	/**
	 * Forwards to getProcedures, which throws SQLFeatureNotSupportedException, so this never
	 * returns a result set.
	 */
	@Override
	public ResultSet getFunctions(String catalog, String schemaPattern, String functionNamePattern)
			throws SQLException {
		return getProcedures(catalog, schemaPattern, functionNamePattern);
	}

	/**
	 * Forwards to getProcedureColumns, which also throws, so this method shares that outcome.
	 */
	@Override
	public ResultSet getFunctionColumns(String catalog, String schemaPattern, String functionNamePattern,
			String columnNamePattern) throws SQLException {
		return getProcedureColumns(catalog, schemaPattern, functionNamePattern, columnNamePattern);
	}

	@Override
	public ResultSet getPseudoColumns(String catalog, String schemaPattern, String tableNamePattern,
			String columnNamePattern) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesDatabaseMetaData#getPseudoColumns is not supported");
	}

	@Override
	public boolean generatedKeyAlwaysReturned() throws SQLException {
		throw new SQLFeatureNotSupportedException(
				"KubernetesDatabaseMetaData#generatedKeyAlwaysReturned is not supported");
	}

	/**
	 * Both wrapper methods throw, so isWrapperFor cannot be used to test an interface before
	 * calling unwrap.
	 */
	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesDatabaseMetaData#unwrap is not supported");
	}

	@Override
	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesDatabaseMetaData#isWrapperFor is not supported");
	}
}
