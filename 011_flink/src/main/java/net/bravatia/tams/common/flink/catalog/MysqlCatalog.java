/*
 * Stores a Flink catalog in MySQL: databases, tables, views and functions are rows in meta tables,
 * and every row is scoped by the tenant id given at construction. open() must run first, because
 * it takes the single JDBC connection that all other methods share, creates the meta tables, makes
 * sure the default database exists and registers the UDFs that ServiceLoader discovers. The prefix
 * of an object name decides its kind: names starting "t_" go through the table path (meta_tb,
 * meta_tb_logic and meta_col) and names starting "v_" go through the view path (meta_view).
 * getTable rebuilds a Flink Schema from those rows, and createTable turns a Flink schema back into
 * column beans for CatalogAssit, so the two must stay symmetric. The operator id is recorded as
 * creator and updater on the rows this class writes.
 */
package net.bravatia.tams.common.flink.catalog;

import com.alibaba.fastjson.JSONObject;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.ServiceLoader;

import net.bravatia.tams.common.Result;
import net.bravatia.tams.common.apiext.CollectionUtil;
import net.bravatia.tams.common.apiext.StringUtil;
import net.bravatia.tams.common.apiext.jdbc.MySqlColBean;
import net.bravatia.tams.common.apiext.jdbc.MySqlTbBean;
import net.bravatia.tams.common.apiext.json.JSONUtil;
import net.bravatia.tams.common.constant.Middleware;
import net.bravatia.tams.common.constant.MiddlewareOption;
import net.bravatia.tams.common.exception.ExceptAll;
import net.bravatia.tams.common.exception.ProjectException;
import net.bravatia.tams.common.exception.ProjectExceptionRuntime;
import net.bravatia.tams.common.flink.common.CatalogAssit;
import net.bravatia.tams.common.flink.common.constant.DelLevel;
import net.bravatia.tams.common.flink.common.constant.FlinkTypeEnum;
import net.bravatia.tams.common.flink.common.constant.db.ColsMetaCol;
import net.bravatia.tams.common.flink.common.constant.db.ColsMetaDb;
import net.bravatia.tams.common.flink.common.constant.db.ColsMetaFun;
import net.bravatia.tams.common.flink.common.constant.db.ColsMetaTb;
import net.bravatia.tams.common.flink.common.constant.db.ColsMetaTbLogic;
import net.bravatia.tams.common.flink.common.constant.db.ColsMetaView;
import net.bravatia.tams.common.flink.common.module.IPackageEnum;
import net.bravatia.tams.common.flink.common.module.IUdfEnum;
import net.bravatia.tams.common.jdbc.DruidAssit;
import net.bravatia.tams.common.jdbc.MySqlAssitExt;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.apache.flink.table.api.Schema;
import org.apache.flink.table.catalog.AbstractCatalog;
import org.apache.flink.table.catalog.CatalogBaseTable;
import org.apache.flink.table.catalog.CatalogDatabase;
import org.apache.flink.table.catalog.CatalogDatabaseImpl;
import org.apache.flink.table.catalog.CatalogFunction;
import org.apache.flink.table.catalog.CatalogFunctionImpl;
import org.apache.flink.table.catalog.CatalogPartition;
import org.apache.flink.table.catalog.CatalogPartitionSpec;
import org.apache.flink.table.catalog.CatalogTable;
import org.apache.flink.table.catalog.CatalogView;
import org.apache.flink.table.catalog.FunctionLanguage;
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
import org.apache.flink.table.factories.Factory;
import org.apache.flink.table.functions.FunctionKind;
import org.apache.flink.table.types.AtomicDataType;
import org.apache.flink.table.types.DataType;
import org.apache.flink.table.types.logical.LogicalTypeRoot;

public class MysqlCatalog extends AbstractCatalog {

    /**
     * Object names beginning with this prefix are treated as tables; getTable, createTable and
     * queryTable choose their branch on the prefix alone, so "t_order" takes the table path.
     */
    private final String tbPre = "t_";
    /**
     * Object names beginning with this prefix are treated as views and are read from and written
     * to meta_view.
     */
    private final String viewPre = "v_";
    // 错误提示
    private final String errorMsg = "表以" + tbPre + "开头，视图以" + viewPre + "开头，不存在此类型的对象[%s]";

    /**
     * Tenant scope of this catalog; each lookup in this class binds it as a parameter, so catalogs
     * built with different tenants see different databases, tables and functions.
     */
    private final long tenantId;
    /**
     * Operator id written as creator and updater when this catalog creates databases, tables,
     * views and functions.
     */
    private final long operate;

    /**
     * Set in open() and returned to the pool in close(); every other method uses it, so it is null
     * until open() has run.
     */
    private Connection connection;

    /**
     * Only stores names and ids; no connection is taken until open().
     */
    public MysqlCatalog(String catalogName, String defaultDatabase, final long tenantId, final long operate) {
        super(catalogName, defaultDatabase);
        this.tenantId = tenantId;
        this.operate = operate;
    }

    @Override
    public void open() throws CatalogException {
        // Takes a pooled connection from DruidAssit under the key "tams"; the meta-table setup
        // below and every later call run on it.
        connection = DruidAssit.getConnection("tams");
        try {
            // Runs the InitSql statements in a fixed order; any failure aborts open() with a
            // runtime error before the default database or any UDF is touched.
            MySqlAssitExt.execSql(connection, InitSql.metaColSql);
            MySqlAssitExt.execSql(connection, InitSql.metaDbSql);
            MySqlAssitExt.execSql(connection, InitSql.metaFunSql);
            MySqlAssitExt.execSql(connection, InitSql.metaTbSql);
            MySqlAssitExt.execSql(connection, InitSql.metaTbLogicSql);
            MySqlAssitExt.execSql(connection, InitSql.metaViewSql);
            MySqlAssitExt.execSql(connection, InitSql.metaModuleSql);
        } catch (Exception e) {
            throw new ProjectExceptionRuntime(ExceptAll.jdbc_exec_fail, "初始化相关元数据表失败", e);
        }
        // ------------------- 初始化 default db --------------
        try {
            // ignoreIfExists is true so that reopening against a store that already has the
            // default database row succeeds; a null CatalogDatabase makes createDatabase store an
            // empty comment and description.
            this.createDatabase(this.getDefaultDatabase(), null, true);
        } catch (CatalogException | DatabaseAlreadyExistException e) {
            throw new ProjectExceptionRuntime(ExceptAll.jdbc_exec_fail,
                    "初始化default库失败", e);
        }
        // ------------------- 初始化 自定义udf --------------
        List<String> listFunctions = CatalogAssit.listFunctions(this.connection, tenantId);
        // ServiceLoader finds every IPackageEnum implementation registered on the classpath; each
        // one lists the UDFs it provides through queryAll().
        ServiceLoader<IPackageEnum> udffats = ServiceLoader.load(IPackageEnum.class);
        for (IPackageEnum udffat : udffats) {
            try {
                IUdfEnum[] udfs = udffat.queryAll();
                for (IUdfEnum udf : udfs) {
                    // The function list is read once before this loop, so only functions stored
                    // before open() began are skipped; a UDF whose full name is already there is
                    // left as it is.
                    if (!listFunctions.contains(udf.getFullName())) {
                        // Registers the UDF in the database named by the enum, stamped with this
                        // catalog's tenant and operator.
                        CatalogAssit.createFunByMoudle(this.connection, this.getDefaultDatabase(), -1L, udf.getDbName(),
                                udf, tenantId, operate);
                    }
                }
            } catch (Exception e) {
                // Any failure while listing or registering, including SQL errors, ends open() with
                // this error, so one bad module stops the whole catalog from opening.
                throw new ProjectExceptionRuntime(ExceptAll.flink_udf_errorformate, "需要定义实现IUdfEnum接口的枚举类", e);
            }
        }
    }

    @Override
    public void close() throws CatalogException {
        // Hands the shared connection back through DruidAssit; the catalog must be opened again
        // before further use.
        DruidAssit.close(this.connection);
    }

    // ------------------- database start -----------------------
    @Override
    public List<String> listDatabases() throws CatalogException {
        // Reads the database names for this tenant from meta_db; CollectionUtil.getColFromObj
        // keeps only the "name" value of each row.
        List<Map<String, String>> querySqlMap = MySqlAssitExt.querySqlMapPre(connection,
                "select name from meta_db where tenant_id=?",
                false, tenantId);
        List<String> dbs = CollectionUtil.getColFromObj(querySqlMap, "name");
        return dbs;
    }

    @Override
    public CatalogDatabase getDatabase(String databaseName) throws DatabaseNotExistException, CatalogException {

        try {
            // Looks up one meta_db row by tenant and name and uses only the first row returned.
            PreparedStatement ps = this.connection.prepareStatement(
                    String.format("select * from %s where %s=? and  %s=?", "meta_db",
                            ColsMetaDb.tenantId.getOriColName(), ColsMetaDb.name.getOriColName()));
            ps.setLong(1, tenantId);
            ps.setString(2, databaseName);
            ResultSet rs = ps.executeQuery();
            if (rs.next()) {
                Map<String, String> properties = new HashMap<>();
                String propertiesStr = rs.getString(ColsMetaDb.properties.getOriColName());
                if (StringUtil.isNotNull(propertiesStr)) {// 扩展的属性不是null则解析成hashMap对象
                    // The properties column holds a JSON object; it is flattened to a string map,
                    // and a null or empty column leaves the empty map created above.
                    properties = JSONUtil.jsonToMapStr(JSONObject.parseObject(propertiesStr));
                }
                // The comment column becomes the CatalogDatabase comment, next to the parsed
                // properties.
                CatalogDatabaseImpl retobj = new CatalogDatabaseImpl(properties,
                        rs.getString(ColsMetaDb.comment.getOriColName()));
                return retobj;
            }
        } catch (SQLException e) {
            // SQL errors surface as a runtime project exception, not as a Flink CatalogException.
            throw new ProjectExceptionRuntime(ExceptAll.duckula_nodata, "查数据库" + databaseName + "失败", e);
        }
        // Reached only when no row matched, which is how validDb and getTable tell a missing
        // database from a query failure.
        throw new DatabaseNotExistException(this.getName(), databaseName);
    }

    @Override
    public List<String> listTables(String databaseName) throws DatabaseNotExistException, CatalogException {
        // Tables and views share one lookup in CatalogAssit, and the TableKind argument picks
        // which of them are listed for this tenant.
        List<String> colFromObj = CatalogAssit.listTableOrViewByDb(connection, databaseName, CatalogBaseTable.TableKind.TABLE,tenantId);
        return colFromObj;
    }

    @Override
    public List<String> listViews(String databaseName) throws DatabaseNotExistException, CatalogException {
        // Same lookup as listTables, asking for views instead.
        List<String> colFromObj = CatalogAssit.listTableOrViewByDb(connection, databaseName, CatalogBaseTable.TableKind.VIEW,tenantId);
        return colFromObj;
    }
    // ------------------- database end -----------------------

    // ------------------- table start -----------------------

    @Override
    public CatalogBaseTable getTable(ObjectPath tablePath) throws TableNotExistException, CatalogException {
        Map<String, String> tbinfo = null;
        try {
            // queryTable picks the meta table by name prefix; any exception it raises, including
            // the CatalogException for an unknown prefix, is rewrapped with a generic query-failed
            // message.
            tbinfo = queryTable(tablePath);
        } catch (Exception e) {
            throw new CatalogException("查询table失败", e);
        }
        // A null row is the not-found signal that tableExists and createTable rely on.
        if (tbinfo == null) {
            throw new TableNotExistException(this.getName(), tablePath);
        }
        String objectName = tablePath.getObjectName();
        if (objectName.startsWith(tbPre)) {
            // A table's physical row in meta_tb points through tbLogicId to a meta_tb_logic row,
            // which holds the comment, partition keys, key columns and the id used to fetch
            // columns; the connector options stay on the physical row. A missing tbLogicId makes
            // Long.parseLong throw.
            Map<String, String> tbLogicInfo = getTableInfoLogic(Long.parseLong(tbinfo.get(ColsMetaTb.tbLogicId.getOriColName())), tablePath);
            Schema.Builder builder = Schema.newBuilder();
            String comment = tbLogicInfo.get(ColsMetaTbLogic.comment.getOriColName());
            String partitionkeysStr = tbLogicInfo.get(ColsMetaTbLogic.partitionkeys.getOriColName());
            // Partition keys are stored comma-separated, e.g. "dt,hour" becomes ["dt", "hour"];
            // parts are not trimmed, so "dt, hour" yields " hour".
            List<String> partitionKeys = StringUtil.isNull(partitionkeysStr) ? new ArrayList<>() : Arrays.asList(partitionkeysStr.split(","));
            String optionsStr = tbinfo.get(ColsMetaTb.withOptions.getOriColName());
            Map<String, String> options = null;
            // withOptions holds a JSON object whose entries become the table options; an empty
            // column gives an empty option map.
            if (StringUtil.isNotNull(optionsStr)) {
                JSONObject jsonObject = JSONObject.parseObject(optionsStr);
                options = JSONUtil.jsonToMapStr(jsonObject);
            } else {
                options = new HashMap<>();
            }

            // 主键设置
            String keyColStr = tbLogicInfo.get(ColsMetaTbLogic.keyCol.getOriColName());
            // Key columns are stored comma-separated, e.g. "id,ver" gives a two-column primary
            // key; a null or empty value gives no keys, and then the table is rejected, so every
            // stored table must define a primary key.
            String[] keys = StringUtil.isNull(keyColStr) ? new String[0] : keyColStr.split(",");
            if (ArrayUtils.isEmpty(keys)) {
                throw new CatalogException(tablePath.getFullName() + "没有配置主键，请确认表的配置是正确的。");
            }
            // Flink checks at build() that the key columns exist in the schema, so a key naming a
            // column absent from meta_col fails there.
            builder.primaryKey(keys);
            // 依次解析列字段方式
            List<Map<String, String>> queryCols = new ArrayList<>();
            try {
                // Columns are fetched by the logical table id in id order, which becomes the
                // column order of the schema.
                queryCols = queryCols(Long.parseLong(tbLogicInfo.get(ColsMetaTbLogic.id.getOriColName())));
            } catch (Exception e) {
                // The underlying cause is not attached, so the message is all a caller sees.
                throw new CatalogException("查询cols失败");
            }
            // A table with no column rows is rejected as misconfigured.
            if (CollectionUtils.isEmpty(queryCols)) {
                throw new CatalogException(tablePath.getFullName() + "没有配置字段，请确认表的配置是正确的。");
            }
            for (Map<String, String> col : queryCols) {
                String colName = col.get(ColsMetaCol.name.getOriColName());
                String watermarkExpression = col.get(ColsMetaCol.watermarkExpression.getOriColName());
                // The watermark is attached to the named column whether that column turns out to
                // be physical or computed.
                if (StringUtil.isNotNull(watermarkExpression)) {
                    builder.watermark(colName, watermarkExpression);
                }
                String sqlexpression = col.get(ColsMetaCol.sqlexpression.getOriColName());
                // A column with an SQL expression becomes a computed column and skips the type
                // lookup entirely, so its stored type is never read.
                if (StringUtil.isNotNull(sqlexpression)) {// 特殊公式处理
                    builder.columnByExpression(colName, sqlexpression);
                    continue;
                }
                // The stored type string is mapped back to FlinkTypeEnum; an unknown string or an
                // enum constant without a converted DataType is rejected as unsupported.
                FlinkTypeEnum flinkTypeEnum = FlinkTypeEnum.findByFlinkRowType(col.get(ColsMetaCol.type.getOriColName()));
                if (flinkTypeEnum == null || flinkTypeEnum.getConvert().getObj() == null) {
                    throw new CatalogException("此类型[" + col.get(ColsMetaCol.type.getOriColName()) + "]还不支持，需要连接相关人员。");
                }
                DataType dataType = null;
                // Every type takes the default branch, which uses the DataType held by the enum's
                // converter.
                switch (flinkTypeEnum) {
                    default:
                        dataType = (DataType) flinkTypeEnum.getConvert().getObj();
                        // Only the exact value "yes" makes the column NOT NULL; null is treated as
                        // "no", and any other text, e.g. "YES", leaves the column nullable.
                        String notNullStr = col.get(ColsMetaCol.notNull.getOriColName());
                        // 表字段不支持null 设置notNull yes为非null
                        if ("yes".equals(StringUtil.hasNull(notNullStr, "no"))) {
                            dataType = dataType.notNull();
                        }else {
                            dataType = dataType.nullable();
                        }
                        // Physical columns are added in the order queryCols returned them.
                        builder.column(colName, dataType);
                }
            }
            //增加一个自定义属性，和udf搭配使用，比如PROCTIME()这种
            builder.columnByExpression("proc_time", "PROCTIME()");
            // The schema always gains a proc_time computed column from PROCTIME() at the end,
            // which is why createTable drops a column of that name; the table is assembled from
            // schema, logical comment, partition keys and options.
            CatalogTable retobj = CatalogTable.of(builder.build(), comment, partitionKeys, options);
            return retobj;
        } else if (objectName.startsWith(viewPre)) {
            // A view is built from its meta_view row, and its schema builder is left empty, so the
            // view declares no columns of its own.
            Schema.Builder builder = Schema.newBuilder();
            // The view comment comes from the remark column, next to the original and expanded
            // query text.
            String comment = tbinfo.get(ColsMetaView.remark.getOriColName());
            String originalQuery = tbinfo.get(ColsMetaView.originalQuery.getOriColName());
            String expandedQuery = tbinfo.get(ColsMetaView.expandedQuery.getOriColName());
            String optionsStr = tbinfo.get(ColsMetaView.withOptions.getOriColName());
            Map<String, String> options = null;
            if (StringUtil.isNotNull(optionsStr)) {
                JSONObject jsonObject = JSONObject.parseObject(optionsStr);
                options = JSONUtil.jsonToMapStr(jsonObject);
            } else {
                options = new HashMap<>();
            }
            // 忽略表结构
            CatalogView retobj = CatalogView.of(builder.build(), comment, originalQuery, expandedQuery, options);
            return retobj;
        } else {
            throw new CatalogException(String.format(errorMsg, tablePath));
        }
    }

    /**
     * Reads the meta_tb_logic row by its id within this tenant.
     */
    private Map<String, String> getTableInfoLogic(long logicTbId, ObjectPath tablePath) throws TableNotExistException {
        List<Map<String, String>> querySqlMap = MySqlAssitExt.querySqlMapPre(connection,
                String.format("select * from  %s where %s=? and  %s=?", "meta_tb_logic",
                        ColsMetaTb.id.getOriColName(), ColsMetaTb.tenantId.getOriColName()),
                false, logicTbId, tenantId);
        // Only the first matching row is used; no row means the table row points at a missing
        // logical row, which is reported as the requested table not existing.
        if (CollectionUtils.isNotEmpty(querySqlMap)) {
            return querySqlMap.get(0);
        } else {
            throw new TableNotExistException(this.getName(), tablePath);
        }
    }

    @Override
    public boolean tableExists(ObjectPath tablePath) throws CatalogException {
        try {
            // Existence is checked by building the whole table, so a stored table with no key or
            // no columns makes this throw CatalogException instead of returning false.
            CatalogBaseTable baseTable = this.getTable(tablePath);
            return baseTable != null ? true : false;
        } catch (TableNotExistException e) {
        }
        return false;
    }

    @Override
    public void dropTable(ObjectPath tablePath, boolean ignoreIfNotExists)
            throws TableNotExistException, CatalogException {
        try {
            // Deletion is delegated to CatalogAssit at level delLogicNotTb; the returned Result
            // says whether it succeeded and, if not, which error code applies.
            Result dropTable = CatalogAssit.dropTable(this.connection, this.getDefaultDatabase(), tablePath.getDatabaseName(),
                    tablePath.getObjectName(), DelLevel.delLogicNotTb, tenantId);
            if (dropTable.isSuc()) {
                return;
            }
            // Only the table-not-exists code maps to the Flink not-exists contract; any other
            // failure code becomes a CatalogException carrying the helper's message.
            if (ExceptAll.flink_catalog_tablenotexit == dropTable.getExcept()) {
                if (ignoreIfNotExists) {
                    return;
                }
                throw new TableNotExistException(this.getName(), tablePath);
            }
            throw new CatalogException(dropTable.getMessage());
        } catch (ProjectException e) {
            // Project exceptions are rewrapped with their message only, without the cause.
            throw new CatalogException(e.getMessage());
        }

    }

    @Override
    public void renameTable(ObjectPath tablePath, String newTableName, boolean ignoreIfNotExists)
            throws TableNotExistException, TableAlreadyExistException, CatalogException {
    }

    @Override
    public void createTable(ObjectPath tablePath, CatalogBaseTable table, boolean ignoreIfExists)
            throws TableAlreadyExistException, DatabaseNotExistException, CatalogException {
        // The database is checked first, so a missing database is reported before any table
        // lookup.
        validDb(tablePath);
        CatalogBaseTable baseTable = null;

        try {
            // For a name with neither prefix, getTable already throws CatalogException here,
            // before the prefix checks below are reached.
            baseTable = this.getTable(tablePath);
        } catch (TableNotExistException e) {
        }
        // With ignoreIfExists true an existing object is left untouched, because the whole create
        // block below runs only when baseTable is null.
        if (!ignoreIfExists && baseTable != null) {
            throw new TableAlreadyExistException(this.getName(), tablePath);
        }

        if (baseTable == null) {
            String objectName = tablePath.getObjectName();
            // Both prefix and kind must agree; a "t_" name handed a view goes to the error branch
            // at the end.
            if (objectName.startsWith(tbPre) && table.getTableKind() == CatalogBaseTable.TableKind.TABLE) {
                try {
                    // 主键设置
                    Optional<Schema.UnresolvedPrimaryKey> primaryKey = table.getUnresolvedSchema().getPrimaryKey();
                    // A schema without a primary key gives an empty list, so every column is
                    // stored with its key flag off.
                    List<String> primaryKeys = primaryKey.isPresent() ? primaryKey.get().getColumnNames()
                            : new ArrayList<>();
                    List<MySqlColBean> mysqlColList = new ArrayList<>();
                    List<Schema.UnresolvedColumn> columns = table.getUnresolvedSchema().getColumns();
                    for (Schema.UnresolvedColumn column : columns) {
                        // getTable adds proc_time itself, so the one an altered table hands back
                        // is not stored again.
                        if ("proc_time".equals(column.getName())) {
                            continue;
                        }
                        // Stays empty for computed columns, which are stored by expression instead
                        // of type.
                        String type = "";
                        // Only physical columns get a type. A computed column is stored with its
                        // expression, and a metadata column cannot be stored.
                        if (column instanceof Schema.UnresolvedMetadataColumn) {
                            // Metadata columns abort the whole create before anything is written.
                            throw new CatalogException("创建表[" + objectName + "]时类型检查异常，原因：还不支持元数据列[" + column.getName() + "]");
                        }
                        if (column instanceof Schema.UnresolvedPhysicalColumn) {
                            Schema.UnresolvedPhysicalColumn temp = (Schema.UnresolvedPhysicalColumn) column;
                            try {
                                // Only atomic types can be cast here; composite types such as
                                // ARRAY or ROW fail the cast and are reported as unsupported. The
                                // type-root name must match a FlinkTypeEnum constant, and only the
                                // root is kept, e.g. VARCHAR(20) is stored as VARCHAR.
                                LogicalTypeRoot typeRoot = ((AtomicDataType) temp.getDataType()).getLogicalType()
                                        .getTypeRoot();
                                FlinkTypeEnum flinkTypeEnum = FlinkTypeEnum.valueOf(typeRoot.name());
                                type = flinkTypeEnum.name();
                            } catch (Exception e) {
                                throw new CatalogException("创建表[" + objectName + "]时类型检查异常，原因：还不支持此类型[" + temp.getName() + "]"
                                        + e.getMessage(), e);
                            }
                        }
                        MySqlColBean tempbean = new MySqlColBean(column.getName(), type);
                        // The key flag is set by name match against the primary key columns.
                        tempbean.setPri(primaryKeys.contains(column.getName()));
                        tempbean.setDataType(type);
                        if (column instanceof Schema.UnresolvedComputedColumn) {
                            // The expression is stored as SQL text, which getTable feeds back into
                            // columnByExpression.
                            tempbean.setSqlExpression(CatalogAssit.sqlOf(((Schema.UnresolvedComputedColumn) column).getExpression()));
                        }
                        // Watermark specs are matched to columns by name; if several named the
                        // same column, the last one would win.
                        for (Schema.UnresolvedWatermarkSpec watermark : table.getUnresolvedSchema().getWatermarkSpecs()) {
                            if (watermark.getColumnName().equals(column.getName())) {
                                tempbean.setWatermarkExpression(CatalogAssit.sqlOf(watermark.getWatermarkExpression()));
                            }
                        }
                        mysqlColList.add(tempbean);
                    }

                    // Partition keys are joined with commas, e.g. ["dt", "hour"] gives "dt,hour",
                    // matching the split getTable performs when reading them back.
                    String partitionkeys = "";
                    if (table.getTableKind() == CatalogBaseTable.TableKind.TABLE) {
                        CatalogTable tableTrue = (CatalogTable) table;
                        if (CollectionUtils.isNotEmpty(tableTrue.getPartitionKeys())) {
                            partitionkeys = CollectionUtil.listJoin(tableTrue.getPartitionKeys(), ",");
                        }
                    }
                    // ----Middleware枚举常量设置
                    Map<MiddlewareOption, String> allOptmap = new HashMap<>();
                    // Every option key must map to a MiddlewareOption; one unknown key aborts the
                    // create before anything is written.
                    Map<String, String> options = table.getOptions();
                    if (MapUtils.isNotEmpty(options)) {
                        for (String optionstr : options.keySet()) {
                            MiddlewareOption findByNameUse = MiddlewareOption.findByNameUse(optionstr);
                            if (findByNameUse != null) {
                                allOptmap.put(findByNameUse, options.get(optionstr));
                            } else {
                                throw new CatalogException("创建表[" + objectName + "]时检查异常，原因还没支持此option["
                                        + optionstr + "].");
                            }
                        }
                    }
                    // proOptStr splits the recognised options into a pair; the left part is saved
                    // as withOptions, which getTable parses as a JSON object for the table
                    // options, and the right part as opt.
                    Pair<String, String> proOptStr = Middleware.proOptStr(allOptmap,
                            allOptmap.keySet().toArray(new MiddlewareOption[allOptmap.size()]));

                    // Tables created through SQL are stored with middleware set to Middleware.no
                    // and a fixed comment.
                    MySqlTbBean catalogTbInfo = MySqlTbBean.builder().db(tablePath.getDatabaseName()).tb(objectName)
                            .tbComment("通过sql创建").middleware(Middleware.no).partitionkeys(partitionkeys)
                            .opt(proOptStr.getRight()).withOptions(proOptStr.getLeft()).build();
                    // CatalogAssit writes the table and its column beans for this tenant and
                    // operator; a CatalogException raised inside this block is not a
                    // ProjectException, so it passes the catch below unchanged.
                    CatalogAssit.createTable(this.connection, this.getDefaultDatabase(), mysqlColList, catalogTbInfo,
                            tenantId, operate);
                } catch (ProjectException e) {
                    throw new CatalogException("创建表[" + objectName + "]时SQL异常，原因：" + e.getMessage(), e);
                }
            } else if (objectName.startsWith(viewPre) && table.getTableKind() == CatalogBaseTable.TableKind.VIEW) {
                try {
                    // One timestamp is used for both create and update time, so the two match on a
                    // new view.
                    Timestamp currentTime = new Timestamp(System.currentTimeMillis());
                    CatalogView catalogView = (CatalogView) table;
                    // Ten columns are inserted into meta_view: database, kind, name, both query
                    // texts, creator, updater, both times and tenant; the kind is the TableKind
                    // name, here "VIEW".
                    PreparedStatement insertColPre = this.connection.prepareStatement(String.format(
                            "insert %s(%s,%s,%s,%s,%s,%s,%s,%s,%s,%s) value(?,?,?,?,?,?,?,?,?,?)", "meta_view",
                            ColsMetaView.dbName.getOriColName(), ColsMetaView.kind.getOriColName(),
                            ColsMetaView.name.getOriColName(), ColsMetaView.originalQuery.getOriColName(),
                            ColsMetaView.expandedQuery.getOriColName(), ColsMetaView.createBy.getOriColName(),
                            ColsMetaView.updateBy.getOriColName(), ColsMetaView.createTime.getOriColName(),
                            ColsMetaView.updateTime.getOriColName(), ColsMetaView.tenantId.getOriColName()));
                    // The parameters are bound positionally, so their order must follow the column
                    // list in the statement above.
                    MySqlAssitExt.setPreParam(insertColPre, false, tablePath.getDatabaseName(),
                            catalogView.getTableKind().name(), objectName, catalogView.getOriginalQuery(),
                            catalogView.getExpandedQuery(), operate, operate, currentTime, currentTime, tenantId);
                    insertColPre.execute();
                } catch (Exception e) {
                    // Any failure, including a failed cast or SQL error, is wrapped with the view
                    // name.
                    throw new CatalogException("创建视图[" + objectName + "]时SQL异常", e);
                }
            } else {
                // Reached when prefix and kind disagree, for example a view named "t_x" or a table
                // named "v_x".
                throw new CatalogException(String.format("表以" + tbPre + "开头，视图以" + viewPre + "开头，不存在此类型的对象[%s]", tablePath));
            }
        }

    }

    /**
     * 校验是不是数据库存在
     *
     * @param tablePath
     * @throws DatabaseNotExistException
     */
    private void validDb(ObjectPath tablePath) throws DatabaseNotExistException {
        // ------检查库是不是存在---------
        CatalogDatabase database = null;
        try {
            // getDatabase never returns null, so database stays null only when it threw
            // not-exists.
            database = this.getDatabase(tablePath.getDatabaseName());
        } catch (DatabaseNotExistException e) {
        }
        if (database == null) {
            throw new DatabaseNotExistException(this.getName(), tablePath.getDatabaseName());
        }
    }

    private Map<String, String> queryTable(ObjectPath tablePath) throws SQLException {
        String objectName = tablePath.getObjectName();
        // Tables and views are read through different CatalogAssit lookups for this tenant;
        // getTable treats a null result from either as not found.
        if (objectName.startsWith(tbPre)) {
            Map<String, String> queryTable = CatalogAssit.queryTable(this.connection, this.getDefaultDatabase(),
                    tablePath.getDatabaseName(), tablePath.getObjectName(), tenantId);
            return queryTable;
        } else if (objectName.startsWith(viewPre)) {
            Map<String, String> queryView = CatalogAssit.queryView(this.connection, this.getDefaultDatabase(),
                    tablePath.getDatabaseName(), tablePath.getObjectName(), tenantId);
            return queryView;
        } else {
            // Names with neither prefix are rejected here, and getTable wraps that rejection in
            // its own CatalogException.
            throw new CatalogException(String.format(errorMsg, tablePath));
        }
    }

    private Map<String, String> queryFun(ObjectPath functionPath) throws SQLException {

        // Looks up a function row by tenant, database and name; the first row is returned, or null
        // when none matched, which getFunction and dropFunction treat as not found.
        List<Map<String, String>> querySqlMap = MySqlAssitExt
                .querySqlMapPre(this.connection,
                        String.format("select * from %s where %s=? and  %s=? and  %s=?", "meta_fun",
                                ColsMetaFun.tenantId.getOriColName(), ColsMetaFun.dbName.getOriColName(),
                                ColsMetaFun.name.getOriColName()),
                        false, tenantId, functionPath.getDatabaseName(), functionPath.getObjectName());
        if (CollectionUtils.isNotEmpty(querySqlMap)) {
            return querySqlMap.get(0);
        } else {
            return null;
        }
    }

    private List<Map<String, String>> queryCols(Long logicTableId) throws SQLException {

        // Reads the column rows of one logical table for this tenant in id order.
        List<Map<String, String>> querySqlMap = MySqlAssitExt
                .querySqlMapPre(this.connection,
                        String.format("select * from  %s where %s=? and  %s=? order by id", "meta_col",
                                ColsMetaCol.tenantId.getOriColName(), ColsMetaCol.tbLogicId.getOriColName()),
                        false, tenantId, logicTableId);
        return querySqlMap;
    }

    // TODO alter/rename 逻辑待考虑
    @Override
    public void alterTable(ObjectPath tablePath, CatalogBaseTable newTable, boolean ignoreIfNotExists)
            throws TableNotExistException, CatalogException {
        // Altering a table means dropping it, ignoring absence, and creating it again; the two
        // steps run as separate statements, so a failing create leaves the table dropped.
        this.dropTable(tablePath, true);
        try {
            // ignoreIfExists is false, so any object still found after the drop is reported,
            // wrapped in a CatalogException.
            this.createTable(tablePath, newTable, false);
        } catch (TableAlreadyExistException | DatabaseNotExistException e) {
            throw new CatalogException(e);
        }
    }
    // ------------------- table end -----------------------

    // ------------------- Partition start -----------------------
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
                                boolean ignoreIfExists)
            throws TableNotExistException, TableNotPartitionedException, PartitionSpecInvalidException,
            PartitionAlreadyExistsException, CatalogException {

    }

    @Override
    public void dropPartition(ObjectPath tablePath, CatalogPartitionSpec partitionSpec, boolean ignoreIfNotExists)
            throws PartitionNotExistException, CatalogException {

    }

    @Override
    public void alterPartition(ObjectPath tablePath, CatalogPartitionSpec partitionSpec, CatalogPartition newPartition,
                               boolean ignoreIfNotExists)
            throws PartitionNotExistException, CatalogException {

    }
    // ------------------- Partition end -----------------------

    // ------------------- Function start -----------------------
    @Override
    public List<String> listFunctions(String dbName) throws DatabaseNotExistException, CatalogException {
        // Lists functions of one database for this tenant, unlike the tenant-wide list that open()
        // reads.
        List<String> listFunctions = CatalogAssit.listFunctions(this.connection, dbName, tenantId);
        return listFunctions;
    }

    @Override
    public CatalogFunction getFunction(ObjectPath functionPath) throws FunctionNotExistException, CatalogException {

        Map<String, String> funinfo = null;
        try {
            // Query failures lose their cause and surface as a generic CatalogException.
            funinfo = queryFun(functionPath);
        } catch (Exception e) {
            throw new CatalogException("查询fun失败");
        }
        if (funinfo == null) {
            throw new FunctionNotExistException(this.getName(), functionPath);
        }
        // The identifier column becomes the function class name, and the language column must be a
        // FunctionLanguage constant name such as "JAVA"; any other text makes valueOf throw
        // IllegalArgumentException.
        CatalogFunction retFun = new CatalogFunctionImpl(funinfo.get(ColsMetaFun.identifier.getOriColName()),
                FunctionLanguage.valueOf(funinfo.get(ColsMetaFun.language.getOriColName())));
        return retFun;
    }

    @Override
    public boolean functionExists(ObjectPath functionPath) throws CatalogException {
        try {
            // getFunction either returns a function or throws, so a missing function ends in the
            // catch and returns false.
            CatalogFunction function = this.getFunction(functionPath);
            return function != null;
        } catch (FunctionNotExistException e) {
        }
        return false;
    }

    @Override
    public void createFunction(ObjectPath functionPath, CatalogFunction function, boolean ignoreIfExists)
            throws FunctionAlreadyExistException, DatabaseNotExistException, CatalogException {
        // The database must exist before the function check, as in createTable.
        validDb(functionPath);
        CatalogFunction baseFun = null;

        try {
            baseFun = this.getFunction(functionPath);
        } catch (FunctionNotExistException e) {
        }
        if (!ignoreIfExists && baseFun != null) {
            throw new FunctionAlreadyExistException(this.getName(), functionPath);
        }
        if (baseFun == null) {
            try {
                // Adapts the Flink path and function to IUdfEnum so SQL-created functions are
                // stored the same way as module UDFs in open(); only the class name is taken from
                // the CatalogFunction.
                CatalogAssit.createFunByMoudle(this.connection, this.getDefaultDatabase(), -1L,
                        functionPath.getDatabaseName(), new IUdfEnum() {

                            @Override
                            public String getName() {
                                return functionPath.getObjectName();
                            }

                            // 按创建时的名字保存，getFunction/dropFunction 按此名查找
                            @Override
                            public String getFullName() {
                                return functionPath.getObjectName();
                            }

                            @Override
                            public FunctionKind getKind() {
                                // Functions created through this path are always recorded as
                                // scalar.
                                return FunctionKind.SCALAR;
                            }

                            @Override
                            public String getClassFullName() {
                                return function.getClassName();
                            }

                            @Override
                            public String getDbName() {
                                return functionPath.getDatabaseName();
                            }
                        }, tenantId, operate);
            } catch (SQLException e) {
                // Only SQL errors are caught and wrapped here; runtime errors from the helper
                // propagate unchanged.
                throw new CatalogException("创建函数时失败", e);
            }
        }

    }

    @Override
    public void alterFunction(ObjectPath functionPath, CatalogFunction newFunction, boolean ignoreIfNotExists)
            throws FunctionNotExistException, CatalogException {
        // With ignoreIfNotExists false, a missing function fails in the drop before anything is
        // created; otherwise the old row is removed and the new one inserted.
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
        Map<String, String> funinfo = null;
        try {
            funinfo = queryFun(functionPath);
        } catch (Exception e) {
            throw new CatalogException("查询fun失败");
        }
        // The flag decides only whether absence is an error; when the function is absent nothing
        // is deleted either way.
        if (!ignoreIfNotExists && funinfo == null) {
            throw new FunctionNotExistException(this.getName(), functionPath);
        }
        if (funinfo != null) {
            try {
                // Deletes by the row id from the lookup above, so only the single matched function
                // row is removed.
                MySqlAssitExt.execSqlPre(connection,
                        String.format("delete from %s where %s=? ", "meta_fun", ColsMetaFun.id.getOriColName()),
                        Long.parseLong(funinfo.get(ColsMetaFun.id.getOriColName())));
            } catch (Exception e) {
                throw new CatalogException("删除函数时失败", e);
            }

        }
    }
    // ------------------- Function end -----------------------

    // ------------------- Statistics start -----------------------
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
    public void alterTableColumnStatistics(ObjectPath tablePath,
                                           CatalogColumnStatistics columnStatistics, boolean ignoreIfNotExists)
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
    // ------------------- Statistics end -----------------------

    // ------------------- database2  start -----------------------

    @Override
    public boolean databaseExists(String databaseName) throws CatalogException {
        // Counts meta_db rows for this tenant and name; any count above zero means the database
        // exists.
        String sql = "select count(1) from meta_db where " + ColsMetaDb.tenantId.getOriColName()
                + "=? and " + ColsMetaDb.name.getOriColName() + "=?";
        try {
            PreparedStatement ps = this.connection.prepareStatement(sql);
            ps.setLong(1, tenantId);
            ps.setString(2, databaseName);
            ResultSet rs = ps.executeQuery();
            if (rs.next()) {
                int count = rs.getInt(1);
                return (count == 0 ? false : true);
            }

        } catch (SQLException e) {
            // The SQL cause is not attached to the thrown exception.
            throw new CatalogException("查询表" + databaseName + "异常");
        }

        return false;
    }

    @Override
    public void createDatabase(String name, CatalogDatabase database, boolean ignoreIfExists)
            throws DatabaseAlreadyExistException, CatalogException {
        // Count stays 0 if the query returns no row, which is treated as the database not
        // existing.
        int count = 0;
        try {
            PreparedStatement ps = this.connection.prepareStatement(
                    String.format("select count(1) from %s where %s=? and %s=?", "meta_db",
                            ColsMetaDb.tenantId.getOriColName(), ColsMetaDb.name.getOriColName()));
            ps.setLong(1, tenantId);
            ps.setString(2, name);
            ResultSet rs = ps.executeQuery();
            if (rs.next()) {
                count = rs.getInt(1);
            }
        } catch (SQLException e) {
            throw new CatalogException("查询数据库" + name + "失败", e);
        }
        // An existing database is an error only when ignoreIfExists is false; otherwise the call
        // returns without updating the stored row.
        if (!ignoreIfExists && count > 0) {
            throw new DatabaseAlreadyExistException(this.getName(), name);
        }
        if (count == 0) {
            // A null database or absent description gives an empty description, e.g. the default
            // database created in open().
            String desc = database != null && database.getDescription().isPresent()
                    ? database.getDescription().get()
                    : "";
            CatalogAssit.createDb(this.connection, name, database == null ? "" : StringUtil.hasNull(database.getComment()),
                    desc, tenantId, operate);
        }

    }

    @Override
    public void dropDatabase(String name, boolean ignoreIfNotExists, boolean cascade)
            throws DatabaseNotExistException, DatabaseNotEmptyException, CatalogException {
        // Existence is checked by count, so a missing database returns quietly when
        // ignoreIfNotExists is true.
        if (!this.databaseExists(name)) {
            if (ignoreIfNotExists) {
                return;
            }
            throw new DatabaseNotExistException(this.getName(), name);
        }
        // Copied into a new list so views can be appended even when the returned table list is
        // fixed-size or immutable.
        List<String> objs = new ArrayList<>(this.listTables(name));
        objs.addAll(this.listViews(name));
        // Without cascade, any table, view or function in the database blocks the drop.
        if (!cascade && (!objs.isEmpty() || !this.listFunctions(name).isEmpty())) {
            throw new DatabaseNotEmptyException(this.getName(), name);
        }
        try {
            // cascade：先删库中的表、视图和函数
            for (String obj : objs) {
                // Every table and view name goes through dropTable with ignoreIfNotExists true;
                // remaining view and function rows are then deleted directly, and the meta_db row
                // goes last, after its contents.
                this.dropTable(new ObjectPath(name, obj), true);
            }
            MySqlAssitExt.execSqlPre(connection, String.format("delete from %s where %s=? and %s=?", "meta_view",
                    ColsMetaView.tenantId.getOriColName(), ColsMetaView.dbName.getOriColName()), tenantId, name);
            MySqlAssitExt.execSqlPre(connection, String.format("delete from %s where %s=? and %s=?", "meta_fun",
                    ColsMetaFun.tenantId.getOriColName(), ColsMetaFun.dbName.getOriColName()), tenantId, name);
            MySqlAssitExt.execSqlPre(connection, String.format("delete from %s where %s=? and %s=?", "meta_db",
                    ColsMetaDb.tenantId.getOriColName(), ColsMetaDb.name.getOriColName()), tenantId, name);
        } catch (TableNotExistException | SQLException e) {
            // SQL errors and table-not-exists errors are wrapped with the database name.
            throw new CatalogException("删除库[" + name + "]失败", e);
        }
    }

    @Override
    public void alterDatabase(String name, CatalogDatabase newDatabase, boolean ignoreIfNotExists)
            throws DatabaseNotExistException, CatalogException {

    }
    // ------------------- database2  end -----------------------

    @Override
    public Optional<Factory> getFactory() {
        // An empty factory leaves Flink to find each table's source or sink factory from the table
        // options.
        return Optional.empty();
    }

}
