/*
 * Keeps a MySQL catalog store in step with Flink catalog operations. It looks up tables, views and
 * functions by tenant, database and name, and it creates or removes their rows. A table is stored
 * as a logical row in meta_tb_logic, physical rows in meta_tb and column rows in meta_col, all
 * linked by the generated logical id. So a create inserts in that order and a drop deletes by that
 * id. Modules are synchronised by loading the module path with a class loader and writing one
 * meta_fun row per listed function through createFunByMoudle, inside the caller's transaction.
 * Lookups bind tenant, database and name as statement parameters, while the catalog schema and
 * table names are formatted straight into the SQL text.
 */
package net.bravatia.tams.common.flink.common;

import com.mysql.jdbc.exceptions.jdbc4.MySQLIntegrityConstraintViolationException;

import java.io.File;
import java.net.URL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.Set;

import net.bravatia.tams.common.Result;
import net.bravatia.tams.common.apiext.CollectionUtil;
import net.bravatia.tams.common.apiext.StringUtil;
import net.bravatia.tams.common.apiext.TamsURLClassLoader;
import net.bravatia.tams.common.apiext.jdbc.MySqlColBean;
import net.bravatia.tams.common.apiext.jdbc.MySqlTbBean;
import net.bravatia.tams.common.constant.FieldFormart;
import net.bravatia.tams.common.constant.Middleware;
import net.bravatia.tams.common.constant.PathType;
import net.bravatia.tams.common.constant.dic.YesOrNo;
import net.bravatia.tams.common.exception.ExceptAll;
import net.bravatia.tams.common.exception.ProjectException;
import net.bravatia.tams.common.exception.ProjectExceptionRuntime;
import net.bravatia.tams.common.flink.common.constant.DelLevel;
import net.bravatia.tams.common.flink.common.constant.FlinkKind;
import net.bravatia.tams.common.flink.common.constant.FlinkTypeEnum;
import net.bravatia.tams.common.flink.common.constant.db.ColsMetaCol;
import net.bravatia.tams.common.flink.common.constant.db.ColsMetaDb;
import net.bravatia.tams.common.flink.common.constant.db.ColsMetaFun;
import net.bravatia.tams.common.flink.common.constant.db.ColsMetaModule;
import net.bravatia.tams.common.flink.common.constant.db.ColsMetaTb;
import net.bravatia.tams.common.flink.common.constant.db.ColsMetaTbLogic;
import net.bravatia.tams.common.flink.common.constant.db.ColsMetaView;
import net.bravatia.tams.common.flink.common.module.IPackageEnum;
import net.bravatia.tams.common.flink.common.module.IUdfEnum;
import net.bravatia.tams.common.jdbc.MySqlAssitExt;

import org.apache.commons.collections.CollectionUtils;
import org.apache.flink.table.catalog.CatalogBaseTable;
import org.apache.flink.table.expressions.Expression;
import org.apache.flink.table.expressions.ResolvedExpression;
import org.apache.flink.table.expressions.SqlCallExpression;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static helpers that read and write the catalog metadata tables (meta_tb, meta_tb_logic,
 * meta_col, meta_view, meta_fun, meta_module, meta_db). Writes that touch several rows switch
 * auto-commit off and then commit or roll back as one unit; auto-commit is switched back on
 * afterwards.
 */
public class CatalogAssit {
	private final static Logger log = LoggerFactory.getLogger(CatalogAssit.class);
	public final static String tbPre = "t_";
	public final static String viewPre = "v_";

	/**
	 * 删除表
	 * 
	 * @param catalogConn
	 * @param catalogDb
	 * @param db
	 * @param tb
	 * @return
	 */
	public static Result dropTable(Connection catalogConn, String catalogDb, String db, String tb, DelLevel delLogic, long tenantId)
			throws ProjectException {
		// A failed lookup is reported like a missing table, as a result rather than an exception,
		// so callers see flink_catalog_tablenotexit in both cases.
		Map<String, String> tbinfo = null;
		try {
			tbinfo = queryTable(catalogConn, catalogDb, db, tb, tenantId);
		} catch (Exception e) {
			log.error("查询表错误:" + db + "." + tb, e);
			return new Result(ExceptAll.flink_catalog_tablenotexit);
		}

		if (tbinfo == null) {
			return new Result(ExceptAll.flink_catalog_tablenotexit);
		} else {
			// The id is parsed before auto-commit is switched off, so a missing or non-numeric id
			// throws NumberFormatException straight to the caller with nothing to roll back.
			long tbId = Long.parseLong(tbinfo.get(ColsMetaTb.id.getOriColName()));
			try {
				catalogConn.setAutoCommit(false);
				// 删除物理表
				MySqlAssitExt.execSql(catalogConn, String.format("delete from %s.%s where %s=%s and  %s=%s", catalogDb,
						"meta_tb", ColsMetaTb.tenantId.getOriColName(),tenantId, ColsMetaTb.id.getOriColName(), tbId));
				// delLogicNo removes only this physical row and leaves the logical table and its
				// columns in place; every other level goes on to consider the logical row.
				if (delLogic != DelLevel.delLogicNo) {
					// 删除逻辑表
					long logicTbId = Long.parseLong(tbinfo.get(ColsMetaTb.tbLogicId.getOriColName()));
					boolean needdellogic = true;
					// Force deletes every meta_tb row pointing at the same logical id, with no
					// tenant condition, and then drops the logical row and its columns.
					if (delLogic == DelLevel.delLogicForce) {
						MySqlAssitExt.execSql(catalogConn,
								String.format("delete from %s.%s where %s=%s", catalogDb, "meta_tb",
										ColsMetaTb.tbLogicId.getOriColName(), logicTbId));
					} else if (delLogic == DelLevel.delLogicNotTb) {
						// 判断是否还有这个物理表
						ResultSet querySql = MySqlAssitExt.querySql(catalogConn,
								String.format("select 1 from %s.%s where %s=%s limit 0,1", catalogDb,
										"meta_tb", ColsMetaTb.tbLogicId.getOriColName(), logicTbId));
						// This check runs after this table's own row was deleted in the same
						// transaction, so only other physical tables still linked to the logical
						// id keep it. For example, with two physical tables on one logical id,
						// dropping the first keeps the logical row and dropping the second removes
						// it.
						if (querySql.first()) {
							needdellogic = false;
						}
					}
					// Stays true for delLogicForce and for any level other than the three named
					// ones. For delLogicNotTb it stays true only when no other physical table was
					// found.
					if (needdellogic) {
						MySqlAssitExt.execSql(catalogConn,
								String.format("delete from %s.%s where %s=%s", catalogDb,
										"meta_tb_logic", ColsMetaTbLogic.id.getOriColName(), logicTbId));
						// 删除列信息
						MySqlAssitExt.execSql(catalogConn,
								String.format("delete from %s.%s where %s=%s", catalogDb, "meta_col",
										ColsMetaCol.tbLogicId.getOriColName(), logicTbId));
					}

				}
				catalogConn.commit();
			} catch (Exception e) {
				// A failure in any of the deletes, including the leftover-table query, undoes all
				// of them before it is wrapped in a ProjectException.
				try {
					catalogConn.rollback();
				} catch (Exception e2) {
					log.info("删除表时回滚失败", e);
				}
				throw new ProjectException(ExceptAll.flink_catalog_table, "删除表[" + db + "." + tb + "]时SQL异常", e);
			} finally {
				autoCommitOn(catalogConn);
			}
		}

		// Success is returned whether or not the chosen level removed the logical table.
		return Result.getSuc();
	}

	/**
	 * 删除逻辑表及其物理表和列信息
	 * 
	 * @param catalogConn
	 * @param catalogDb
	 * @param logicTbId
	 * @return
	 */
	public static Result dropTableLogic(Connection catalogConn, String catalogDb, Long logicTbId) throws ProjectException {
		// Deletes the physical rows, the logical row and its columns for the id in one
		// transaction, with no tenant or name condition, so a failure part-way leaves none of them
		// removed.
		try {
			catalogConn.setAutoCommit(false);
			MySqlAssitExt.execSql(catalogConn,
					String.format("delete from %s.%s where %s=%s", catalogDb, "meta_tb",
							ColsMetaTb.tbLogicId.getOriColName(), logicTbId));
			MySqlAssitExt.execSql(catalogConn,
					String.format("delete from %s.%s where %s=%s", catalogDb, "meta_tb_logic",
							ColsMetaTbLogic.id.getOriColName(), logicTbId));
			// 删除列信息
			MySqlAssitExt.execSql(catalogConn,
					String.format("delete from %s.%s where %s=%s", catalogDb, "meta_col",
							ColsMetaCol.tbLogicId.getOriColName(), logicTbId));
			catalogConn.commit();
		} catch (Exception e) {
			try {
				catalogConn.rollback();
			} catch (Exception e2) {
				log.info("删除表时回滚失败", e);
			}
			throw new ProjectException(ExceptAll.flink_catalog_table, "删除逻辑表[" + logicTbId + "]时SQL异常", e);
		} finally {
			autoCommitOn(catalogConn);
		}

		return Result.getSuc();
	}

	/**
	 * Returns the first meta_tb row matching tenant, database and name as a column-name-to-text
	 * map, or null when none matches. dropTable reads id and tbLogicId from this map by their
	 * column names.
	 */
	public static Map<String, String> queryTable(Connection catalogConn, String catalogDb, String db, String tb, long tenantId)
			throws SQLException {
		List<Map<String, String>> querySqlMap = MySqlAssitExt.querySqlMapPre(catalogConn,
				String.format("select * from  %s.%s where %s=? and  %s=? and %s=?", catalogDb,
						"meta_tb", ColsMetaTb.tenantId.getOriColName(), ColsMetaTb.dbName.getOriColName(),
						ColsMetaTb.name.getOriColName()), false, tenantId, db, tb);
		if (CollectionUtils.isNotEmpty(querySqlMap)) {
			return querySqlMap.get(0);
		} else {
			return null;
		}
	}

	/**
	 * Same lookup as queryTable, run against meta_view, returning the first match or null.
	 */
	public static Map<String, String> queryView(Connection catalogConn, String catalogDb, String db, String view, long tenantId)
			throws SQLException {
		List<Map<String, String>> querySqlMap = MySqlAssitExt.querySqlMapPre(catalogConn,
				String.format("select * from  %s.%s where %s=? and  %s=? and %s=?", catalogDb,
						"meta_view", ColsMetaView.tenantId.getOriColName(),
						ColsMetaView.dbName.getOriColName(), ColsMetaView.name.getOriColName()),
				false, tenantId, db, view);
		if (CollectionUtils.isNotEmpty(querySqlMap)) {
			return querySqlMap.get(0);
		} else {
			return null;
		}
	}

	public static List<String> listTableOrViewByDb(Connection catalogConn, String databaseName, CatalogBaseTable.TableKind kind, long tenantId) {
		// No catalog schema prefix is used below, so the tables resolve in the connection's
		// current database. A kind other than TABLE or VIEW skips both queries and works on this
		// empty list.
		List<Map<String, String>> querySqlMap = new ArrayList<>();
		if (kind == CatalogBaseTable.TableKind.TABLE) {
			querySqlMap = MySqlAssitExt.querySqlMapPre(catalogConn,
					String.format("select %s from  %s where %s=? and  %s=? and %s=?", ColsMetaTb.name.getOriColName(),
							"meta_tb", ColsMetaTb.tenantId.getOriColName(), ColsMetaTb.dbName.getOriColName(),
							ColsMetaTb.kind.getOriColName()),
					false, tenantId, databaseName, kind.name());
		} else if (kind == CatalogBaseTable.TableKind.VIEW) {
			querySqlMap = MySqlAssitExt.querySqlMapPre(catalogConn,
					String.format("select %s from  %s where %s=? and %s=? and %s=?", ColsMetaView.name.getOriColName(),
							"meta_view", ColsMetaView.tenantId.getOriColName(),
							ColsMetaView.dbName.getOriColName(), ColsMetaView.kind.getOriColName()),
					false, tenantId, databaseName, kind.name());
		}
		List<String> colFromObj = CollectionUtil.getColFromObj(querySqlMap, ColsMetaTb.name.getOriColName());
		return colFromObj;
	}

	/**
	 * Lists the tenant's function names in one database. Names pass through a set, so duplicates
	 * collapse and the order comes from that set rather than from the query.
	 */
	public static List<String> listFunctions(Connection catalogConn, String databaseName, long tenantId) {
		List<Map<String, String>> funs = MySqlAssitExt.querySqlMapPre(catalogConn,
				String.format("select %s from %s where %s=? and %s=?", ColsMetaFun.name.getOriColName(),
						"meta_fun", ColsMetaFun.tenantId.getOriColName(),ColsMetaFun.dbName.getOriColName()),
				false,tenantId,databaseName);
		Set<String> cols = CollectionUtil.getColSetFromObj(funs, ColsMetaFun.name.getOriColName());
		return new ArrayList<String>(cols);
	}
	/**
	 * Same as the overload above, but across every database of the tenant, so a name defined in
	 * two databases appears once.
	 */
	public static List<String> listFunctions( Connection catalogConn, long tenantId) {		
		List<Map<String, String>> funs = MySqlAssitExt.querySqlMapPre(catalogConn,
				String.format("select %s from %s where %s=?", ColsMetaFun.name.getOriColName(),
						"meta_fun", ColsMetaFun.tenantId.getOriColName()),
				false,tenantId);
		Set<String> cols = CollectionUtil.getColSetFromObj(funs, ColsMetaFun.name.getOriColName());
		return new ArrayList<String>(cols);		
	}

	/**
	 * 创建表所需要的信息
	 * 
	 * @param catalogConn
	 * @param catalogDb
	 * @param mysqlColList
	 * @param catalogTbInfo
	 * @throws ProjectException
	 */
	public static void createTable(Connection catalogConn, String catalogDb, List<MySqlColBean> mysqlColList,
			MySqlTbBean catalogTbInfo, long tenantId, long operate) throws ProjectException {
		// The logical row is inserted first because its generated id is the link written into the
		// physical row and every column row. All inserts share one timestamp and one transaction.
		try {
			Timestamp currentTime = new Timestamp(System.currentTimeMillis());
			catalogConn.setAutoCommit(false);
			PreparedStatement insertTbLogicPre = catalogConn.prepareStatement(
					String.format("insert %s.%s(%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s) value(?,?,?,?,?,?,?,?,?,?,?)",
							catalogDb, "meta_tb_logic", ColsMetaTbLogic.dbName.getOriColName(),
							ColsMetaTbLogic.name.getOriColName(), ColsMetaTbLogic.kind.getOriColName(),
							ColsMetaTbLogic.keyCol.getOriColName(), ColsMetaTbLogic.comment.getOriColName(),
							ColsMetaTbLogic.partitionkeys.getOriColName(), ColsMetaTbLogic.createBy.getOriColName(),
							ColsMetaTbLogic.updateBy.getOriColName(), ColsMetaTbLogic.createTime.getOriColName(),
							ColsMetaTbLogic.updateTime.getOriColName(), ColsMetaTbLogic.tenantId.getOriColName()),
					Statement.RETURN_GENERATED_KEYS);
			// Primary-key columns, in list order, become keyCol joined by commas and are also the
			// only columns marked notNull. For columns id (primary), name and ts, keyCol is "id"
			// and only id gets yes.
			List<String> keylist = new ArrayList<>();
			mysqlColList.stream().forEach(mySqlColBean -> {
				if (mySqlColBean.isPri()) {
					keylist.add(mySqlColBean.getColumnNameStandard(FieldFormart.ori));
				}
			});
			String keyColStr = CollectionUtil.listJoin(keylist, ",");
			MySqlAssitExt.setPreParam(insertTbLogicPre, false, catalogTbInfo.getDb(), catalogTbInfo.getTb(),
					FlinkKind.TABLE.name(), StringUtil.hasNull(keyColStr), StringUtil.hasNull(catalogTbInfo.getTbComment()),
					StringUtil.hasNull(catalogTbInfo.getPartitionkeys()), operate, operate, currentTime, currentTime, tenantId);
			// A duplicate logical table surfaces as an integrity violation, which is rolled back
			// here and rethrown as flink_catalog_logictableexit. That exception is not an
			// SQLException, so the outer catch lets it pass and only the finally block runs.
			try {
				insertTbLogicPre.executeUpdate();
			} catch (MySQLIntegrityConstraintViolationException e) {
				try {
					catalogConn.rollback();
				} catch (Exception e2) {
					log.error("创建表事务失败", e);
				}
				throw new ProjectException(ExceptAll.flink_catalog_logictableexit,
						"逻辑表[" + catalogTbInfo.getDb() + "." + catalogTbInfo.getTb() + "]已存在，请确认。", e);
			}
			// Exactly one row was inserted, so the first generated key is the new logical id.
			ResultSet insertTbLogicPreRs = insertTbLogicPre.getGeneratedKeys();
			insertTbLogicPreRs.next();
			long logicId = insertTbLogicPreRs.getLong(1);

			PreparedStatement insertTablePre = catalogConn
					.prepareStatement(String.format(
							"insert %s.%s(%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s) value(?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
							catalogDb, "meta_tb", ColsMetaTb.dbName.getOriColName(),
							ColsMetaTb.name.getOriColName(), ColsMetaTb.kind.getOriColName(),
							ColsMetaTb.tbLogicId.getOriColName(), ColsMetaTb.middleware.getOriColName(),
							ColsMetaTb.opt.getOriColName(), ColsMetaTb.withOptions.getOriColName(),
							ColsMetaTb.tag.getOriColName(), ColsMetaTb.remark.getOriColName(),
							ColsMetaTb.createBy.getOriColName(), ColsMetaTb.updateBy.getOriColName(),
							ColsMetaTb.createTime.getOriColName(), ColsMetaTb.updateTime.getOriColName(),
							ColsMetaTb.tenantId.getOriColName()),
							Statement.RETURN_GENERATED_KEYS);

			// A table without a middleware is stored as Middleware.no, and the remark is always
			// the fixed text saying the client added it.
			MySqlAssitExt.setPreParam(insertTablePre, false, catalogTbInfo.getDb(), catalogTbInfo.getTb(),
					FlinkKind.TABLE.name(), logicId,
					catalogTbInfo.getMiddleware() == null ? Middleware.no.name() : catalogTbInfo.getMiddleware().name(),
					StringUtil.hasNull(catalogTbInfo.getOpt()), StringUtil.hasNull(catalogTbInfo.getWithOptions()),
					StringUtil.hasNull(catalogTbInfo.getTag()), "通过client添加物理表", operate, operate, currentTime, currentTime, tenantId);
			insertTablePre.executeUpdate();
			// The physical id is only logged; the column rows link to the logical id, not to this
			// one.
			ResultSet insertTablePreRs = insertTablePre.getGeneratedKeys();
			insertTablePreRs.next();
			long tbId = insertTablePreRs.getLong(1);
			log.info("已创建表：{} 对应的逻辑表{}", tbId, logicId);
			PreparedStatement insertColPre = catalogConn.prepareStatement(String.format(
					"insert %s.%s(%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s) value(?,?,?,?,?,?,?,?,?,?,?,?,?)", catalogDb,
					"meta_col", ColsMetaCol.dbName.getOriColName(), ColsMetaCol.tbLogicId.getOriColName(),
					ColsMetaCol.name.getOriColName(), ColsMetaCol.type.getOriColName(), ColsMetaCol.notNull.getOriColName(),
					ColsMetaCol.sqlexpression.getOriColName(),
					ColsMetaCol.watermarkRowTimeAttribute.getOriColName(), ColsMetaCol.watermarkExpression.getOriColName(),
					ColsMetaCol.createBy.getOriColName(), ColsMetaCol.updateBy.getOriColName(),
					ColsMetaCol.createTime.getOriColName(), ColsMetaCol.updateTime.getOriColName(),
					ColsMetaCol.tenantId.getOriColName()));
			// One prepared statement is re-bound and executed once per column, in list order. An
			// empty column list still commits the logical and physical rows.
			for (MySqlColBean col : mysqlColList) {
				// A column without an expression or a watermark gets an empty string.
				String sqlexpression = StringUtil.hasNull(col.getSqlExpression(), "");
				String watermarkRowTimeAttribute = "";
				String watermarkExpression = StringUtil.hasNull(col.getWatermarkExpression(), "");

				String columnName = col.getColumnNameStandard(FieldFormart.ori);
				// MysqlCatalog gives the FlinkTypeEnum name; a MySQL type maps by the middleware
				// (tinyint(1) of mysql is BOOLEAN).
				FlinkTypeEnum flinkTypeEnum = FlinkTypeEnum.findByMysqlType(col.getDataType(),
						catalogTbInfo.getMiddleware());

				// Matching uses the standardised name, the same form used to fill keylist, so key
				// detection and the stored column name agree.
				String notnull = keylist.contains(columnName) ? YesOrNo.yes.name() : YesOrNo.no.name();
				MySqlAssitExt.setPreParam(insertColPre, false, catalogTbInfo.getDb(), logicId, columnName,
						flinkTypeEnum.name(), notnull, sqlexpression, watermarkRowTimeAttribute, watermarkExpression,
						operate, operate, currentTime, currentTime, tenantId);
				insertColPre.execute();
			}
			catalogConn.commit();

		} catch (SQLException e) {
			try {
				catalogConn.rollback();
			} catch (Exception e2) {
				log.error("创建表事务失败", e);
			}
			throw new ProjectException(ExceptAll.flink_catalog_table,
					"创建表[" + catalogTbInfo.getDb() + "." + catalogTbInfo.getTb() + "]时SQL异常", e);

		} finally {
			autoCommitOn(catalogConn);
		}

	}

	public static void createModule(Connection catalogConn, String catalogDb, Long moduleid, String dbName, String name,
			String modulePath, String comment, Long catalogid, long tenantId, long operate) throws ProjectException {
		try {
			catalogConn.setAutoCommit(false);
			boolean isUpdate = false;
			Timestamp currentTime = new Timestamp(System.currentTimeMillis());
			// A null id means a new module, and its generated key becomes moduleid for the
			// function rows. Otherwise the row with that id is rewritten, and createBy and
			// createTime are kept.
			if (moduleid == null) {
				PreparedStatement insertModulePre = catalogConn.prepareStatement(
						String.format("insert %s.%s(%s,%s,%s,%s,%s,%s,%s,%s,%s,%s) value(?,?,?,?,?,?,?,?,?,?)",
								catalogDb, "meta_module", ColsMetaModule.name.getOriColName(),
								ColsMetaModule.dbName.getOriColName(), ColsMetaModule.modulePath.getOriColName(),
								ColsMetaModule.comment.getOriColName(), ColsMetaModule.catalogId.getOriColName(),
								ColsMetaModule.createBy.getOriColName(), ColsMetaModule.updateBy.getOriColName(),
								ColsMetaModule.createTime.getOriColName(), ColsMetaModule.updateTime.getOriColName(),
								ColsMetaModule.tenantId.getOriColName()),
						Statement.RETURN_GENERATED_KEYS);
				MySqlAssitExt.setPreParam(insertModulePre, false, name, dbName, modulePath, comment, catalogid, operate,
						operate, currentTime, currentTime, tenantId);
				insertModulePre.executeUpdate();
				ResultSet insertTablePreRs = insertModulePre.getGeneratedKeys();
				insertTablePreRs.next();
				moduleid = insertTablePreRs.getLong(1);
				isUpdate = false;
				log.info("已创建模块：{}，catalogDb：{} name：{}", moduleid, catalogDb, name);
			} else {
				PreparedStatement updateModulePre = catalogConn.prepareStatement(String.format(
						"update %s.%s set %s=?,%s=?,%s=?,%s=?,%s=?,%s=?,%s=? where %s=?", catalogDb,
						"meta_module", ColsMetaModule.name.getOriColName(),
						ColsMetaModule.dbName.getOriColName(), ColsMetaModule.modulePath.getOriColName(),
						ColsMetaModule.comment.getOriColName(), ColsMetaModule.catalogId.getOriColName(),
						ColsMetaModule.updateBy.getOriColName(), ColsMetaModule.updateTime.getOriColName(),
						ColsMetaModule.id.getOriColName()));
				MySqlAssitExt.setPreParam(updateModulePre, false, name, dbName, modulePath, comment, catalogid, operate,
						currentTime, moduleid);
				updateModulePre.executeUpdate();
				isUpdate = true;
				log.info("已更新模块：{}，catalogDb：{} name：{}", moduleid, catalogDb, name);

			}

			// The delete runs inside the same transaction, so a failed reload rolls back to the
			// module's previous function list instead of leaving it empty.
			if (isUpdate) {
				// 更新模块时先删除其原有函数，再重新添加
				MySqlAssitExt.execSql(catalogConn,
						String.format("delete from %s.%s where %s=%s", catalogDb, "meta_fun",
								ColsMetaFun.moduleId.getOriColName(), moduleid));
			}
			// The module path is resolved through PathType and opened by a TamsURLClassLoader that
			// is given the thread's context class loader as its parent.
			ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
			URL url = new File(PathType.getPath(modulePath)).toURI().normalize().toURL();
			TamsURLClassLoader loader = new TamsURLClassLoader(new URL[] { url }, classLoader);

			// ServiceLoader finds each IPackageEnum provider on the loaded path, and each one
			// contributes its queryAll entries. A path without providers leaves the module with no
			// function rows.
			ServiceLoader<IPackageEnum> udffats = ServiceLoader.load(IPackageEnum.class, loader);
			List<IUdfEnum> funs = new ArrayList<>();
			for (IPackageEnum udffat : udffats) {
				funs.addAll(Arrays.asList(udffat.queryAll()));
			}
			// Each function row is inserted without a commit, so the single commit below publishes
			// the module and all its functions together.
			for (IUdfEnum udfEnum : funs) {
				createFunByMoudle(catalogConn, catalogDb, moduleid, dbName, udfEnum, tenantId, operate);
			}
			catalogConn.commit();
		} catch (Throwable e) {
			log.error("同步模块的函数失败", e);
			try {
				catalogConn.rollback();
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			throw new ProjectException(ExceptAll.Project_default, "同步模块[" + name + "]的函数失败",
					e instanceof Exception ? (Exception) e : new Exception(e));
		} finally {
			autoCommitOn(catalogConn);
		}

	}

	/**
	 * Removes the module row and then its functions in one transaction. A failure is logged and
	 * rolled back but not rethrown, so the method returns normally either way.
	 */
	public static void deleteModule(Connection catalogConn, String catalogDb, Long moduleid) throws ProjectException {
		try {
			catalogConn.setAutoCommit(false);
			PreparedStatement deleteModulePre = catalogConn.prepareStatement(
					String.format("delete from %s.%s  where %s=?", catalogDb, "meta_module", ColsMetaModule.id.getOriColName()));
			MySqlAssitExt.setPreParam(deleteModulePre, false, moduleid);
			deleteModulePre.executeUpdate();

			PreparedStatement deleteFunPre = catalogConn.prepareStatement(
					String.format("delete from %s.%s  where %s=?", catalogDb, "meta_fun", ColsMetaFun.moduleId.getOriColName()));
			MySqlAssitExt.setPreParam(deleteFunPre, false, moduleid);
			deleteFunPre.executeUpdate();
			catalogConn.commit();
		} catch (Exception e) {
			log.error("删除模块的失败", e);
			try {
				catalogConn.rollback();
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
		} finally {
			autoCommitOn(catalogConn);
		}
	}

	/**
	 * Returns every meta_fun row of the module, with no tenant condition, as column-name-to-text
	 * maps.
	 */
	public static List<Map<String, String>> queryFunByModule(Connection catalogConn, String catalogDb, Long moduleId)
			throws SQLException {
		List<Map<String, String>> querySqlMap = MySqlAssitExt.querySqlMapPre(catalogConn,
				String.format("select * from  %s.%s where %s=?", catalogDb, "meta_fun",
						ColsMetaFun.moduleId.getOriColName()),
				false, moduleId);
		return querySqlMap;
	}

	/**
	 * Does not commit, so the caller's transaction decides whether the row stays. The full name is
	 * stored as the name, the class name as the identifier.
	 */
	public static void createFunByMoudle(Connection catalogConn, String catalogDb, long moduleId, String dbName,
			IUdfEnum udfEnum, long tenantId, long operate) throws SQLException {
		// A new statement is prepared for each function, and both create and update time take the
		// moment of this call.
		Timestamp currentTime = new Timestamp(System.currentTimeMillis());
		PreparedStatement insertModuleFunPre = catalogConn.prepareStatement(String.format(
				"insert %s.%s(%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s) value(?,?,?,?,?,?,?,?,?,?,?,?,?)", catalogDb,
				"meta_fun", ColsMetaFun.moduleId.getOriColName(), ColsMetaFun.name.getOriColName(),
				ColsMetaFun.dbName.getOriColName(), ColsMetaFun.kind.getOriColName(),
				ColsMetaFun.language.getOriColName(), ColsMetaFun.identifier.getOriColName(),
				ColsMetaFun.description.getOriColName(), ColsMetaFun.detailDescription.getOriColName(),
				ColsMetaFun.createBy.getOriColName(), ColsMetaFun.updateBy.getOriColName(),
				ColsMetaFun.createTime.getOriColName(), ColsMetaFun.updateTime.getOriColName(),
				ColsMetaFun.tenantId.getOriColName()));

		MySqlAssitExt.setPreParam(insertModuleFunPre, false, moduleId, udfEnum.getFullName(), dbName,
				udfEnum.getKind().name(), udfEnum.getLanguage().name(), udfEnum.getClassFullName(), udfEnum.getDescription(),
				udfEnum.getDetailDescription(), operate, operate, currentTime, currentTime, tenantId);

		insertModuleFunPre.executeUpdate();

	}

	/**
	 * Writes to meta_db in the connection's current database, in whatever commit mode the
	 * connection is in. An SQL error becomes the unchecked ProjectExceptionRuntime rather than a
	 * checked exception.
	 */
	public static void createDb(Connection catalogConn, String dbname, String comment, String desc, long tenantId,
			long operate) {
		try {
			Timestamp currentTime = new Timestamp(System.currentTimeMillis());
			MySqlAssitExt.execSqlPre(catalogConn, String.format("insert into %s(%s,%s,%s,%s,%s,%s,%s,%s) values(?,?,?,?,?,?,?,?)",
					"meta_db", ColsMetaDb.name.getOriColName(), ColsMetaDb.comment.getOriColName(),
					ColsMetaDb.description.getOriColName(), ColsMetaDb.createBy.getOriColName(),ColsMetaDb.updateBy.getOriColName(), 
					ColsMetaDb.createTime.getOriColName(),ColsMetaDb.updateTime.getOriColName(),ColsMetaDb.tenantId.getOriColName()),
					dbname, comment, desc, operate, operate, currentTime, currentTime, tenantId);
		} catch (SQLException e) {
			throw new ProjectExceptionRuntime(ExceptAll.Project_default, "创建库[" + dbname + "]时SQL异常", e);
		}
	}

	/**
	 * Called from every finally block that switched auto-commit off. A failure here is only
	 * logged, so it never replaces the exception already leaving the caller.
	 */
	private static void autoCommitOn(Connection catalogConn) {
		try {
			catalogConn.setAutoCommit(true);
		} catch (SQLException e) {
			log.error("恢复自动提交失败", e);
		}
	}

	/**
	 * 计算列或watermark表达式的SQL文本，即建表时写下的样子
	 */
	public static String sqlOf(Expression expression) {
		// A SqlCallExpression still holds the SQL text as written, so that text is returned
		// unchanged. Resolved expressions are serialised, and anything else falls back to its
		// summary string.
		if (expression instanceof SqlCallExpression) {
			return ((SqlCallExpression) expression).getSqlExpression();
		}
		return expression instanceof ResolvedExpression ? ((ResolvedExpression) expression).asSerializableString()
				: expression.asSummaryString();
	}
}
