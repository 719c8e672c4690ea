/*
 * Implements a Flink catalog whose databases and tables are stored as Kubernetes custom resources
 * in one namespace: fcdb resources for databases, fctb for tables and fcview for views, each
 * tagged with catalog, db and tb labels. open must run before anything else. It connects, installs
 * any missing resource definitions, loads this catalog's database names into an in-memory set and
 * makes sure the default database exists. Database lookups then answer from that set, while table
 * lookups query the cluster by label on every call. Table definitions are stored as MySqlColBean
 * column lists plus options and partition keys; createTable writes them and getTable rebuilds them
 * into a Flink schema, while partitions, functions and statistics are not stored.
 */
package net.bravatia.tams.common.flink.k8s;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;

import io.fabric8.kubernetes.api.model.GenericKubernetesResource;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import net.bravatia.tams.common.Conf;
import net.bravatia.tams.common.apiext.CollectionUtil;
import net.bravatia.tams.common.apiext.IOUtil;
import net.bravatia.tams.common.apiext.StringUtil;
import net.bravatia.tams.common.apiext.jdbc.MySqlColBean;
import net.bravatia.tams.common.apiext.jdbc.MySqlTbBean;
import net.bravatia.tams.common.constant.DateFormatCase;
import net.bravatia.tams.common.constant.FieldFormart;
import net.bravatia.tams.common.constant.Middleware;
import net.bravatia.tams.common.constant.MiddlewareOption;
import net.bravatia.tams.common.exception.ExceptAll;
import net.bravatia.tams.common.exception.ProjectException;
import net.bravatia.tams.common.exception.ProjectExceptionRuntime;
import net.bravatia.tams.common.flink.k8s.constant.CatalogAssit;
import net.bravatia.tams.common.kubernetes.driver.KubernetesConnection;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.apache.flink.table.api.Schema;
import org.apache.flink.table.catalog.AbstractCatalog;
import org.apache.flink.table.catalog.CatalogBaseTable;
import org.apache.flink.table.catalog.CatalogDatabase;
import org.apache.flink.table.catalog.CatalogDatabaseImpl;
import org.apache.flink.table.catalog.CatalogFunction;
import org.apache.flink.table.catalog.CatalogPartition;
import org.apache.flink.table.catalog.CatalogPartitionSpec;
import org.apache.flink.table.catalog.CatalogTable;
import org.apache.flink.table.catalog.ObjectPath;
import org.apache.flink.table.catalog.exceptions.CatalogException;
import org.apache.flink.table.catalog.exceptions.DatabaseAlreadyExistException;
import org.apache.flink.table.catalog.exceptions.DatabaseNotEmptyException;
import org.apache.flink.table.catalog.exceptions.DatabaseNotExistException;
import org.apache.flink.table.catalog.exceptions.FunctionAlreadyExistException;
import org.apache.flink.table.catalog.exceptions.FunctionNotExistException;
import org.apache.flink.table.catalog.exceptions.PartitionAlreadyExistsException;
import org.apache.flink.table.catalog.exceptions.PartitionNotExistException;
import org.apache.flink.table.catalog.exceptions.PartitionSpecInvalidException;
import org.apache.flink.table.catalog.exceptions.TableAlreadyExistException;
import org.apache.flink.table.catalog.exceptions.TableNotExistException;
import org.apache.flink.table.catalog.exceptions.TableNotPartitionedException;
import org.apache.flink.table.catalog.exceptions.TablePartitionedException;
import org.apache.flink.table.catalog.stats.CatalogColumnStatistics;
import org.apache.flink.table.catalog.stats.CatalogTableStatistics;
import org.apache.flink.table.expressions.Expression;
import org.apache.flink.table.types.DataType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KubernetesCatalog extends AbstractCatalog {

	private final static Logger log = LoggerFactory.getLogger(KubernetesCatalog.class);
	/**
	 * Object names must start with t_ to be handled as tables and with v_ to be handled as views;
	 * createTable rejects other names and getTable reports them as missing.
	 */
	private static final String PRE_TB = "t_";
	private static final String PRE_VIEW = "v_";
	/**
	 * Label keys put on every resource. Queries, deletes and renames match on these labels, so a
	 * catalog's objects are found by label rather than by resource name.
	 */
	private static final String LABLE_CATALOG = "catalog";
	private static final String LABLE_DB = "db";
	private static final String LABLE_TB = "tb";

	/**
	 * Kubernetes namespace used for every read, write and delete, and also set as the connection's
	 * schema.
	 */
	private final String namespace;
	/**
	 * Database names of this catalog, kept sorted by the TreeSet. cacheDb fills it, and only
	 * createDatabase and dropDatabase keep it in step, so databases that someone else adds in the
	 * cluster after open are not seen.
	 */
	private final Set<String> dbs = new TreeSet<String>();
	/**
	 * Null until open succeeds; every method that reaches the cluster depends on it.
	 */
	private KubernetesConnection connection;

	/**
	 * Only stores the names; nothing is contacted until open.
	 */
	public KubernetesCatalog(String catalogName, String defaultDatabase, String namespace) {
		super(catalogName, defaultDatabase);
		this.namespace = namespace;
	}

	@Override
	public void open() throws CatalogException {
		// Overrides a global Conf entry with the CrdVesion class name before the connection is
		// built.
		Conf.overProp("common.kubernetes.crd.enum.crd1", "net.bravatia.tams.common.flink.k8s.CrdVesion");
		try {
			// Reads the URL from the flink.catalog.k8s.url setting and falls back to a local kube
			// config URL. Any failure is logged and rethrown as ProjectExceptionRuntime.
			connection = new KubernetesConnection(Conf.get("flink.catalog.k8s.url", "jdbc:k8s://localhost?context=demo&conf=~/.kube/config"));
			connection.setSchema(namespace);
		} catch (Exception e) {
			log.error("获得连接失败", e);
			throw new ProjectExceptionRuntime(ExceptAll.jdbc_conn_fail, e);
		}
		// 1. 验证是否有用到的三个自定义资源，没有创建到它们
		if (!connection.getClientTams().existCrd(CrdVesion.fcdb)) {
			connection.getClientTams().installCrd("/crd/fcdb.yaml", KubernetesCatalog.class);
		}
		if (!connection.getClientTams().existCrd(CrdVesion.fctb)) {
			connection.getClientTams().installCrd("/crd/fctb.yaml", KubernetesCatalog.class);
		}
		if (!connection.getClientTams().existCrd(CrdVesion.fcview)) {
			connection.getClientTams().installCrd("/crd/fcview.yaml", KubernetesCatalog.class);
		}

		// 2. 查询缓存库
		cacheDb();

		// 3. 检查default库是否不存在给创建
		try {
			// Must come after cacheDb, because createDatabase checks the dbs set. With
			// ignoreIfExists true, a default database that is already stored is a no-op rather
			// than a second resource. Passing null as the database gives the new resource a date
			// remark.
			this.createDatabase(this.getDefaultDatabase(), null, true);
		} catch (CatalogException | DatabaseAlreadyExistException e) {
			throw new ProjectExceptionRuntime(ExceptAll.jdbc_exec_fail, "初始化default库失败", e);
		}

	}

	/**
	 * Reads every fcdb resource in the namespace, groups the db labels by catalog label and adds
	 * this catalog's group to dbs. Example: resources labelled (c1, a), (c1, b) and (c2, x) give
	 * dbs {a, b} when the name is c1; when the name is c3 it throws CatalogException listing c1
	 * and c2. Names are only added and never cleared, so a second call keeps the old entries.
	 */
	public void cacheDb() {
		List<GenericKubernetesResource> rslist = connection.getClientTams().selCusObject(CrdVesion.fcdb, namespace,
				null);
		if (CollectionUtils.isEmpty(rslist)) {// 没有任何库，创建一个默认库
			connection.getClientTams().createCusObject(CrdVesion.fcdb, namespace,
					IOUtil.fileToInputStream("/crd/fcdb-default.yaml", KubernetesCatalog.class));
			// Read again after seeding so the loop below includes the resource just created from
			// /crd/fcdb-default.yaml.
			rslist = connection.getClientTams().selCusObject(CrdVesion.fcdb, namespace, null);
		}

		Map<String/* catalog */, List<String/* db */>> catalogtodb = new HashMap<>();
		for (GenericKubernetesResource rs : rslist) {
			Map<String, String> labels = rs.getMetadata().getLabels();
			String catalog = labels.get(LABLE_CATALOG);
			String db = labels.get(LABLE_DB);
			if (catalogtodb.containsKey(catalog)) {
				catalogtodb.get(catalog).add(db);
			} else {
				List<String> dbs = new ArrayList<>();
				dbs.add(db);
				catalogtodb.put(catalog, dbs);
			}
		}
		// An unknown catalog name is an error rather than an empty catalog; the message lists the
		// catalog labels found, in HashMap order.
		if (!catalogtodb.containsKey(this.getName())) {
			String catalogs = CollectionUtil.listJoin(catalogtodb.keySet(), ",");
			throw new CatalogException("不存在这个catalog,你可以选择使用如下catalog：" + catalogs);
		}
		dbs.addAll(catalogtodb.get(this.getName()));
	}

	@Override
	public void close() throws CatalogException {
		try {
			// Skips a connection that was never opened or is already closed. A failure to close is
			// only logged, so close never passes a SQLException on.
			if (connection != null && !connection.isClosed()) {
				connection.close();
			}
		} catch (SQLException e) {
			log.error("关闭连接失败", e);
		}
	}

	@Override
	public List<String> listDatabases() throws CatalogException {
		// Returns a sorted copy, so callers cannot change the cached set.
		return new ArrayList<>(dbs);
	}

	@Override
	public CatalogDatabase getDatabase(String databaseName) throws DatabaseNotExistException, CatalogException {
		// Existence comes from the cache only. The returned object is built fresh with empty
		// properties and a fixed comment; the remark stored on the fcdb resource is not read back.
		if (!dbs.contains(databaseName)) {
			throw new DatabaseNotExistException(getName(), databaseName);
		}
		return new CatalogDatabaseImpl(new HashMap<String, String>(), "k8s库");
	}

	@Override
	public List<String> listTables(String databaseName) throws DatabaseNotExistException, CatalogException {
		// Queried live by catalog and db labels, so an unknown database gives an empty list rather
		// than DatabaseNotExistException. Names come from the tb label, and the TreeSet sorts them
		// and drops duplicates.
		List<GenericKubernetesResource> selCusObjectByLabel = connection.getClientTams().selCusObjectByLabel(CrdVesion.fctb,
				namespace, new String[] { LABLE_CATALOG, this.getName(), LABLE_DB, databaseName });
		Set<String> retset = new TreeSet<String>();
		for (GenericKubernetesResource rs : selCusObjectByLabel) {
			retset.add(rs.getMetadata().getLabels().get(LABLE_TB));
		}
		return new ArrayList<String>(retset);
	}

	@Override
	public List<String> listViews(String databaseName) throws DatabaseNotExistException, CatalogException {
		// Same lookup as listTables, but over fcview resources, which this class never writes.
		List<GenericKubernetesResource> selCusObjectByLabel = connection.getClientTams().selCusObjectByLabel(CrdVesion.fcview,
				namespace, new String[] { LABLE_CATALOG, this.getName(), LABLE_DB, databaseName });
		Set<String> retset = new TreeSet<String>();
		for (GenericKubernetesResource rs : selCusObjectByLabel) {
			retset.add(rs.getMetadata().getLabels().get(LABLE_TB));
		}
		return new ArrayList<String>(retset);
	}

	@Override
	public CatalogBaseTable getTable(ObjectPath tablePath) throws TableNotExistException, CatalogException {
		// The prefix decides the kind: t_ names are read from fctb resources, v_ names return
		// null, and any other name is reported as not existing.
		String objectName = tablePath.getObjectName();
		try {
			if (objectName.startsWith(PRE_TB)) {
				List<GenericKubernetesResource> rslist = connection.getClientTams().selCusObjectByLabel(CrdVesion.fctb,
						namespace, new String[] { LABLE_CATALOG, this.getName(), LABLE_DB, tablePath.getDatabaseName(), LABLE_TB, tablePath.getObjectName() });
				if (rslist.isEmpty()) {
					throw new TableNotExistException(getName(), tablePath);
				}
				// Only the first matching resource is used. Its spec must hold col_def as a list
				// of maps, which Jackson converts one by one into MySqlColBean.
				Map<String, Object> spec = (Map<String, Object>) rslist.get(0).getAdditionalProperties().get("spec");
				List<Map<String, Object>> def = (List<Map<String, Object>>) spec.get("col_def");
				ObjectMapper objmap = new ObjectMapper();
				List<MySqlColBean> collist = def.stream().map(e -> objmap.convertValue(e, MySqlColBean.class))
						.collect(Collectors.toList());
				Schema.Builder schemaBuilder = Schema.newBuilder();
				// String.valueOf turns a missing remark into the text "null" rather than a null
				// comment.
				String comment = String.valueOf(spec.get("remark"));
				List<String> priList = new ArrayList<String>();
				for (MySqlColBean mySqlColBean : collist) {
					String colname = mySqlColBean.getColumnNameStandard(FieldFormart.dbstandard);
					// Primary-key columns are collected here and given back as the schema's primary key below.
					if (mySqlColBean.isPri()) {
						priList.add(colname);
					}
					// A watermark expression makes this column the rowtime attribute. After that,
					// exactly one kind of column is declared: a computed column when an SQL
					// expression is set, a metadata column when the bean is both not-null and
					// metadata, and otherwise a physical column with the type CatalogAssit
					// derives.
					if (StringUtil.isNotNull(mySqlColBean.getWatermarkExpression())) {
						schemaBuilder.watermark(colname, mySqlColBean.getWatermarkExpression());
					}
					if (StringUtil.isNotNull(mySqlColBean.getSqlExpression())) {
						schemaBuilder.columnByExpression(colname, mySqlColBean.getSqlExpression());
					} else if (mySqlColBean.isNotNull() && mySqlColBean.isMetadata()) {
						// An empty metadata name becomes null, which Flink takes to mean the
						// column name is used as the metadata key.
						String metadataName = StringUtil.isNull(mySqlColBean.getMetadataName()) ? null
								: mySqlColBean.getMetadataName();
						DataType dataType = CatalogAssit.findColType(mySqlColBean);
						schemaBuilder.columnByMetadata(colname, dataType, metadataName, mySqlColBean.isVirtual());
					} else {
						DataType dataType = CatalogAssit.findColType(mySqlColBean);
						schemaBuilder.column(colname, dataType);
					}
					// Flink attaches withComment to the column declared just before it, so this
					// call must follow the column call in the same iteration.
					if (StringUtil.isNotNull(mySqlColBean.getColumnComment())) {// 注释
						schemaBuilder.withComment(mySqlColBean.getColumnComment());
					}
				}
				// When no column is marked pri, the schema gets no primary key at all.
				if (!priList.isEmpty()) {
					schemaBuilder.primaryKey(priList);
				}
				CatalogTable.Builder tbBuilder = CatalogTable.newBuilder();
				if (spec.containsKey("withOptions")) {
					tbBuilder.options((Map) spec.get("withOptions"));
				}
				// partitionkeys is a comma list, so "dt,hr" becomes [dt, hr]. When
				// StringUtil.isNotNull rejects the value, the table has no partition keys.
				if (StringUtil.isNotNull((String) spec.get("partitionkeys"))) {
					tbBuilder.partitionKeys(Arrays.asList(((String) spec.get("partitionkeys")).split(",")));
				}
				tbBuilder.comment(comment);
				tbBuilder.schema(schemaBuilder.build());

				return tbBuilder.build();
			}

			//view的实现暂时不做
			if (objectName.startsWith(PRE_VIEW)) {
				return null;
			}
			throw new TableNotExistException(super.getName(), tablePath);
		} catch (TableNotExistException e) {
			throw e;
		} catch (Exception e) {
			throw new CatalogException("查询table失败", e);
		}

	}

	@Override
	public boolean tableExists(ObjectPath tablePath) throws CatalogException {
		try {
			// A v_ name makes getTable return null, so views always report false here.
			// CatalogException is not caught and reaches the caller.
			CatalogBaseTable baseTable = this.getTable(tablePath);
			return baseTable != null;
		} catch (TableNotExistException e) {
		}
		return false;
	}

	@Override
	public void dropTable(ObjectPath tablePath, boolean ignoreIfNotExists)
			throws TableNotExistException, CatalogException {
		// 先检查db
		try {
			// With ignoreIfNotExists true, an unknown database does not stop the method, and it
			// goes on to the table lookup.
			this.validDb(tablePath);
		} catch (DatabaseNotExistException e1) {
			if (!ignoreIfNotExists) {
				throw new TableNotExistException(getName(), tablePath);
			}
		}
		CatalogBaseTable baseTable;
		try {
			baseTable = this.getTable(tablePath);
		} catch (TableNotExistException e) {
			baseTable = null;
		}
		// A v_ name also lands here, because getTable returns null for views.
		if (!ignoreIfNotExists && baseTable == null) {
			throw new TableNotExistException(getName(), tablePath);
		}
		if (baseTable != null) {
			String objectName = tablePath.getObjectName();
			// The delete matches on all three labels, so every fctb resource with this catalog, db
			// and tb is removed, not only the one getTable read.
			if (objectName.startsWith(PRE_TB) && baseTable.getTableKind() == CatalogBaseTable.TableKind.TABLE) {
				connection.getClientTams().deleteCusObjectByLabel(CrdVesion.fctb, namespace,
						new String[] { LABLE_CATALOG, this.getName(), LABLE_DB, tablePath.getDatabaseName(), LABLE_TB,
								tablePath.getObjectName() });
			}
		}
	}

	@Override
	public void renameTable(ObjectPath tablePath, String newTableName, boolean ignoreIfNotExists)
			throws TableNotExistException, TableAlreadyExistException, CatalogException {
		// 先检查db
		try {
			this.validDb(tablePath);
		} catch (DatabaseNotExistException e1) {
			if (!ignoreIfNotExists) {
				throw new TableNotExistException(getName(), tablePath);
			}
		}
		CatalogBaseTable baseTable;
		try {
			baseTable = this.getTable(tablePath);
		} catch (TableNotExistException e) {
			baseTable = null;
		}
		if (!ignoreIfNotExists && baseTable == null) {
			throw new TableNotExistException(getName(), tablePath);
		}
		if (baseTable != null) {
			String objectName = tablePath.getObjectName();
			if (objectName.startsWith(PRE_TB) && baseTable.getTableKind() == CatalogBaseTable.TableKind.TABLE) {
				// The spec must be read before the delete: it is copied onto the new resource and
				// is gone once the delete runs.
				List<GenericKubernetesResource> crdList = connection.getClientTams().selCusObjectByLabel(CrdVesion.fctb,
						namespace, new String[] { LABLE_CATALOG, this.getName(), LABLE_DB, tablePath.getDatabaseName(),
								LABLE_TB, tablePath.getObjectName() });

				// 1. 删除原有的
				connection.getClientTams().deleteCusObjectByLabel(CrdVesion.fctb, namespace,
						new String[] { LABLE_CATALOG, this.getName(), LABLE_DB, tablePath.getDatabaseName(), LABLE_TB,
								tablePath.getObjectName() });
				// 2. 创建新的
				Map<String, String> labels = CollectionUtil.newMapStr(LABLE_CATALOG, this.getName(), LABLE_DB,
						tablePath.getDatabaseName(), LABLE_TB, newTableName);
				Map<String, Object> spec = (Map<String, Object>) crdList.get(0).getAdditionalProperties().get("spec");

				// The new resource is named by getCrdName for the new table and keeps the same
				// spec, so columns, options and partition keys carry over unchanged.
				connection.getClientTams().createCusObject(CrdVesion.fctb, namespace,
						getCrdName(tablePath.getDatabaseName(), newTableName), null, labels, spec);
			}
		}

	}

	@Override
	public void createTable(ObjectPath tablePath, CatalogBaseTable table, boolean ignoreIfExists)
			throws TableAlreadyExistException, DatabaseNotExistException, CatalogException {
		// 先检查db
		this.validDb(tablePath);
		CatalogBaseTable baseTable;
		try {
			baseTable = this.getTable(tablePath);
		} catch (TableNotExistException e) {
			baseTable = null;
		}
		// validDb above lets DatabaseNotExistException through directly. An existing table is an
		// error unless ignoreIfExists is set, in which case nothing is written.
		if (!ignoreIfExists && baseTable != null) {
			throw new TableAlreadyExistException(getName(), tablePath);
		}
		if (baseTable == null) {
			String objectName = tablePath.getObjectName();
			// Only a t_ name that Flink marks as TABLE is stored; the cast to CatalogTable below
			// relies on that kind.
			if (objectName.startsWith(PRE_TB) && table.getTableKind() == CatalogBaseTable.TableKind.TABLE) {
				try {
					// This bean list is what the private createTable writes as col_def.
					List<MySqlColBean> mysqlColList = CatalogAssit.packageColBeans(table, objectName);

					String partitionkeys = "";
					CatalogTable tableTrue = (CatalogTable) table;
					if (CollectionUtils.isNotEmpty(tableTrue.getPartitionKeys())) {
						partitionkeys = CollectionUtil.listJoin(tableTrue.getPartitionKeys(), ",");
					}

					// Every option key must map to a MiddlewareOption. The first unknown key
					// throws CatalogException directly, because only ProjectException is caught
					// below, and nothing is written.
					Map<MiddlewareOption, String> allOptmap = new HashMap<>();
					Map<String, String> options = table.getOptions();
					if (MapUtils.isNotEmpty(options)) {
						for (String optionstr : options.keySet()) {
							MiddlewareOption findByNameUse = MiddlewareOption.findByNameUse(optionstr);
							if (findByNameUse != null) {
								allOptmap.put(findByNameUse, options.get(optionstr));
							} else {
								throw new CatalogException(
										"创建表[" + objectName + "]时检查异常，原因:catalog还不支持此option["+optionstr+"].");
							}
						}
					}

					// The left side of the pair is stored as withOptions and must be JSON text,
					// since the private createTable parses it into a Map; the right side becomes
					// the bean's opt.
					Pair<String, String> proOptStr = Middleware.proOptStr(allOptmap,
							allOptmap.keySet().toArray(new MiddlewareOption[allOptmap.size()]));

					// Every table created through SQL gets Middleware.no and the same fixed
					// comment string.
					MySqlTbBean catalogTbInfo = MySqlTbBean.builder().db(tablePath.getDatabaseName()).tb(objectName)
							.tbComment("通过sql创建").middleware(Middleware.no).partitionkeys(partitionkeys)
							.opt(proOptStr.getRight()).catalogName(super.getName()).withOptions(proOptStr.getLeft())
							.build();
					// 创建表
					this.createTable(mysqlColList, catalogTbInfo);
				} catch (ProjectException e) {
					throw new CatalogException("创建表[" + objectName + "]时SQL异常，原因：" + e.getMessage(), e);
				}
			} else if (objectName.startsWith(PRE_VIEW) && table.getTableKind() == CatalogBaseTable.TableKind.VIEW) {
				// 视图暂不创建
			} else {
				// Reached for a name with neither prefix, or with a prefix that does not match the
				// table kind, for example t_x passed as a VIEW.
				throw new CatalogException(String.format("表以" + PRE_TB + "开头，视图以" + PRE_VIEW + "开头，不存在此类型的对象[%s]", tablePath));
			}
		}

	}

	/**
	 * Writes one fctb resource labelled with catalog, db and tb. Its spec holds remark, col_def
	 * (the columns as a JSON array), withOptions and partitionkeys, which are the keys getTable reads back. Any
	 * failure becomes a ProjectException, which the public createTable turns into CatalogException.
	 */
	private void createTable(List<MySqlColBean> mysqlColList, MySqlTbBean catalogTbInfo)
			throws ProjectException {
		try {
			Map<String, String> lables = new HashMap<>();
			lables.put(LABLE_CATALOG, this.getName());
			lables.put(LABLE_DB, catalogTbInfo.getDb());
			lables.put(LABLE_TB, catalogTbInfo.getTb());

			Map<String, Object> spec = new HashMap<>();
			spec.put("remark", catalogTbInfo.getTbComment());
			ObjectMapper objmap = new ObjectMapper();
			// valueToTree turns the column list into a JSON array, which getTable later reads back
			// as a list of maps.
			ArrayNode fieldNode = objmap.valueToTree(mysqlColList);
			spec.put("col_def", fieldNode);
			spec.put("withOptions", objmap.readValue(catalogTbInfo.getWithOptions(), Map.class));
			spec.put("partitionkeys", catalogTbInfo.getPartitionkeys());

			String crName = getCrdName(catalogTbInfo.getDb(), catalogTbInfo.getTb());
			connection.getClientTams().createCusObject(CrdVesion.fctb, namespace,crName, null, lables, spec);
		} catch (Exception e) {
			throw new ProjectException(ExceptAll.flink_catalog_table,
					"创建表[" + catalogTbInfo.getDb() + "." + catalogTbInfo.getTb() + "]时SQL异常", e);
		}

	}

	/**
	 * Builds the resource name for a table: catalog, db and table are each formatted with
	 * StringUtil.formatRfc1123 and joined by dots. Lookups go by labels, which keep the
	 * unformatted names, so only the resource name uses this form.
	 */
	private String getCrdName(String db, String tb) {
		String crName = String.format("%s.%s.%s", StringUtil.formatRfc1123(getName()),
				StringUtil.formatRfc1123(db), StringUtil.formatRfc1123(tb));
		// 资源名称最长63个字符，超出截断
		crName = crName.length() > 63 ? crName.substring(0, 63) : crName;
		return crName;
	}

	/**
	 * Checks the database against the dbs cache only, through getDatabase.
	 */
	private void validDb(ObjectPath tablePath) throws DatabaseNotExistException {
		CatalogDatabase database;
		try {
			database = this.getDatabase(tablePath.getDatabaseName());
		} catch (DatabaseNotExistException e) {
			database = null;
		}
		if (database == null) {
			throw new DatabaseNotExistException(getName(), tablePath.getDatabaseName());
		}
	}

	@Override
	public void alterTable(ObjectPath tablePath, CatalogBaseTable newTable, boolean ignoreIfNotExists)
			throws TableNotExistException, CatalogException {
		// The drop runs first because createTable with ignoreIfExists false rejects an existing
		// table. If the create then fails, the old resource is written back.
		if (!this.tableExists(tablePath)) {
			if (!ignoreIfNotExists) {
				throw new TableNotExistException(getName(), tablePath);
			}
			return;
		}
		// Read before the drop, because once dropTable deletes the resource this is the only copy
		// left of its name, labels and spec.
		List<GenericKubernetesResource> oldList = connection.getClientTams().selCusObjectByLabel(CrdVesion.fctb,
				namespace, new String[] { LABLE_CATALOG, this.getName(), LABLE_DB, tablePath.getDatabaseName(),
						LABLE_TB, tablePath.getObjectName() });
		// ignoreIfNotExists is true here because existence was already checked above.
		this.dropTable(tablePath, true);
		try {
			this.createTable(tablePath, newTable, false);
		} catch (TableAlreadyExistException | DatabaseNotExistException e) {
			// These two are wrapped without restoring the old resource; only a CatalogException
			// from createTable triggers the write-back.
			throw new CatalogException(e);
		} catch (CatalogException e) {
			if (!oldList.isEmpty()) {
				GenericKubernetesResource old = oldList.get(0);
				// The restored resource keeps its old metadata name, labels and spec, so getTable
				// sees the table as it was before.
				connection.getClientTams().createCusObject(CrdVesion.fctb, namespace, old.getMetadata().getName(),
						null, old.getMetadata().getLabels(),
						(Map<String, Object>) old.getAdditionalProperties().get("spec"));
			}
			throw e;
		}
	}

	/**
	 * Partitions are not stored. The list methods return null rather than an empty list,
	 * getPartition returns null, partitionExists is always false and the change methods do
	 * nothing.
	 */
	@Override
	public List<CatalogPartitionSpec> listPartitions(ObjectPath tablePath)
			throws TableNotExistException, TableNotPartitionedException, CatalogException {
		return null;
	}

	@Override
	public List<CatalogPartitionSpec> listPartitions(ObjectPath tablePath, CatalogPartitionSpec partitionSpec)
			throws TableNotExistException, TableNotPartitionedException, CatalogException {
		return null;
	}

	@Override
	public List<CatalogPartitionSpec> listPartitionsByFilter(ObjectPath tablePath, List<Expression> filters)
			throws TableNotExistException, TableNotPartitionedException, CatalogException {
		return null;
	}

	@Override
	public CatalogPartition getPartition(ObjectPath tablePath, CatalogPartitionSpec partitionSpec)
			throws PartitionNotExistException, CatalogException {
		return null;
	}

	@Override
	public boolean partitionExists(ObjectPath tablePath, CatalogPartitionSpec partitionSpec) throws CatalogException {
		return false;
	}

	@Override
	public void createPartition(ObjectPath tablePath, CatalogPartitionSpec partitionSpec, CatalogPartition partition,
			boolean ignoreIfExists) throws TableNotExistException, TableNotPartitionedException,
			PartitionSpecInvalidException, PartitionAlreadyExistsException, CatalogException {

	}

	@Override
	public void dropPartition(ObjectPath tablePath, CatalogPartitionSpec partitionSpec, boolean ignoreIfNotExists)
			throws PartitionNotExistException, CatalogException {

	}

	@Override
	public void alterPartition(ObjectPath tablePath, CatalogPartitionSpec partitionSpec,
			CatalogPartition newPartition, boolean ignoreIfNotExists)
			throws PartitionNotExistException, CatalogException {

	}

	@Override
	public List<String> listFunctions(String dbName) throws DatabaseNotExistException, CatalogException {
		// Returns null rather than an empty list, because functions are not stored.
		return null;
	}

	@Override
	public CatalogFunction getFunction(ObjectPath functionPath)
			throws FunctionNotExistException, CatalogException {
		// 此catalog不存函数
		throw new FunctionNotExistException(getName(), functionPath);
	}

	@Override
	public boolean functionExists(ObjectPath functionPath) throws CatalogException {
		try {
			// getFunction always throws, so this method always returns false.
			CatalogFunction function = this.getFunction(functionPath);
			return function != null;
		} catch (FunctionNotExistException e) {
		}
		return false;
	}

	@Override
	public void createFunction(ObjectPath functionPath, CatalogFunction function, boolean ignoreIfExists)
			throws FunctionAlreadyExistException, DatabaseNotExistException, CatalogException {

	}

	@Override
	public void alterFunction(ObjectPath functionPath, CatalogFunction newFunction, boolean ignoreIfNotExists)
			throws FunctionNotExistException, CatalogException {
		// dropFunction and createFunction are empty, so altering a function changes nothing. The
		// catches only convert the checked exceptions that createFunction declares.
		this.dropFunction(functionPath, ignoreIfNotExists);
		try {
			this.createFunction(functionPath, newFunction, ignoreIfNotExists);
		} catch (FunctionAlreadyExistException e) {
			throw new CatalogException(e);
		} catch (DatabaseNotExistException e) {
			throw new CatalogException(e);
		}
	}

	@Override
	public void dropFunction(ObjectPath functionPath, boolean ignoreIfNotExists)
			throws FunctionNotExistException, CatalogException {

	}

	/**
	 * No statistics are kept: each getter returns null and each alter method does nothing.
	 */
	@Override
	public CatalogTableStatistics getTableStatistics(ObjectPath tablePath)
			throws TableNotExistException, CatalogException {
		return null;
	}

	@Override
	public CatalogColumnStatistics getTableColumnStatistics(ObjectPath tablePath)
			throws TableNotExistException, CatalogException {
		return null;
	}

	@Override
	public CatalogTableStatistics getPartitionStatistics(ObjectPath tablePath, CatalogPartitionSpec partitionSpec)
			throws PartitionNotExistException, CatalogException {
		return null;
	}

	@Override
	public CatalogColumnStatistics getPartitionColumnStatistics(ObjectPath tablePath,
			CatalogPartitionSpec partitionSpec) throws PartitionNotExistException, CatalogException {
		return null;
	}

	@Override
	public void alterTableStatistics(ObjectPath tablePath, CatalogTableStatistics tableStatistics,
			boolean ignoreIfNotExists) throws TableNotExistException, CatalogException {

	}

	@Override
	public void alterTableColumnStatistics(ObjectPath tablePath, CatalogColumnStatistics columnStatistics,
			boolean ignoreIfNotExists)
			throws TableNotExistException, CatalogException, TablePartitionedException {

	}

	@Override
	public void alterPartitionStatistics(ObjectPath tablePath, CatalogPartitionSpec partitionSpec,
			CatalogTableStatistics partitionStatistics, boolean ignoreIfNotExists)
			throws PartitionNotExistException, CatalogException {

	}

	@Override
	public void alterPartitionColumnStatistics(ObjectPath tablePath, CatalogPartitionSpec partitionSpec,
			CatalogColumnStatistics columnStatistics, boolean ignoreIfNotExists)
			throws PartitionNotExistException, CatalogException {

	}

	@Override
	public boolean databaseExists(String databaseName) throws CatalogException {
		// Answers from the dbs cache, the same source that getDatabase and listDatabases use.
		return dbs.contains(databaseName);
	}

	@Override
	public void createDatabase(String name, CatalogDatabase database, boolean ignoreIfExists)
			throws DatabaseAlreadyExistException, CatalogException {
		// The duplicate check runs against the cache only.
		if (dbs.contains(name)) {
			if (ignoreIfExists) {
				return;
			}
			throw new DatabaseAlreadyExistException(getName(), name);
		}
		Map<String, String> labels = new HashMap<>();
		labels.put(LABLE_CATALOG, this.getName());
		labels.put(LABLE_DB, name);
		Map<String, Object> spec = new HashMap<>();
		// When there is no comment, or the database is null as open passes it, the remark is
		// today's date in DateFormatCase.YYYY_MM_DD.
		String remark = (database == null || StringUtil.isNull(database.getComment()))
				? DateFormatCase.YYYY_MM_DD.getInstanc().format(System.currentTimeMillis())
				: database.getComment();
		spec.put("remark", remark);

		// The resource name is "catalog.db" with the RFC 1123 formatting that table names get.
		connection.getClientTams().createCusObject(CrdVesion.fcdb, namespace,
				String.format("%s.%s", StringUtil.formatRfc1123(this.getName()), StringUtil.formatRfc1123(name)),
				null, labels, spec);
		// The cache is updated only after the resource write returns, so a create that throws
		// leaves dbs unchanged.
		dbs.add(name);
	}

	@Override
	public void dropDatabase(String name, boolean ignoreIfNotExists, boolean cascade)
			throws DatabaseNotExistException, DatabaseNotEmptyException, CatalogException {
		if (!dbs.contains(name)) {
			if (ignoreIfNotExists) {
				return;
			}
			throw new DatabaseNotExistException(getName(), name);
		}

		// Deletes by the stored metadata name of the first match instead of rebuilding
		// "catalog.db", so a database seeded from the default yaml is removed as well. Tables block
		// the drop unless cascade is set, in which case their resources are deleted too.
		if (!this.listTables(name).isEmpty()) {
			if (!cascade) {
				throw new DatabaseNotEmptyException(getName(), name);
			}
			// Deletes every fctb resource labelled with this catalog and db.
			connection.getClientTams().deleteCusObjectByLabel(CrdVesion.fctb, namespace,
					new String[] { LABLE_CATALOG, this.getName(), LABLE_DB, name });
		}
		List<GenericKubernetesResource> labels = connection.getClientTams().selCusObjectByLabel(CrdVesion.fcdb, namespace,
				new String[] { LABLE_CATALOG, this.getName(), LABLE_DB, name });
		connection.getClientTams().deleteCusObject(CrdVesion.fcdb, namespace, labels.get(0).getMetadata().getName());
		// The name is removed from the cache last, after the cluster delete returns.
		dbs.remove(name);
	}

	@Override
	public void alterDatabase(String name, CatalogDatabase newDatabase, boolean ignoreIfNotExists)
			throws DatabaseNotExistException, CatalogException {
		// Every call throws, whatever the arguments.
		throw new CatalogException("不支持修改db");
	}

}
