/*
 * Flink table function that answers lookups from an in-memory map of project id to tenant entries,
 * each mapping saas_tenant_id to name. open fills the map from the dqc_dv_tenant query, filtered
 * by the configured catalog tenant id, then starts one timer thread that rebuilds it. eval and
 * init are both synchronized on the instance, so a lookup never sees the map while a reload is
 * rebuilding it. close stops the timer.
 */
package net.bravatia.tams.common.flink.module.function;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.bravatia.tams.common.Conf;
import net.bravatia.tams.common.apiext.CollectionUtil;
import net.bravatia.tams.common.apiext.StringUtil;
import net.bravatia.tams.common.apiext.jdbc.MySqlAssit;
import net.bravatia.tams.common.flink.common.FlinkAssit;
import net.bravatia.tams.common.jdbc.DruidAssit;

import org.apache.flink.table.annotation.DataTypeHint;
import org.apache.flink.table.annotation.FunctionHint;
import org.apache.flink.table.functions.FunctionContext;
import org.apache.flink.table.functions.TableFunction;
import org.apache.flink.types.Row;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Emits (tenant id, saas code) rows per project, loaded from the tams database
 * and reloaded every 600 seconds.
 */
@FunctionHint(output = @DataTypeHint("ROW<tenant_id STRING,saas_code STRING>"))
public class TenantTableFunction extends TableFunction<Row> {

	private static final Logger log = LoggerFactory.getLogger(TenantTableFunction.class);
	private static final long serialVersionUID = 1L;

	/**
	 * Key is project_id; each list element is a single-entry map of saas_tenant_id to name.
	 */
	private final Map<Integer, List<Map<String, String>>> projectTenant = new HashMap<Integer, List<Map<String, String>>>();
	private transient ScheduledExecutorService timerService;

	/**
	 * With a tenant id, emits at most one row, from the first entry holding that key; with a null
	 * tenant id, emits every entry of the project. A null or unknown project emits nothing.
	 */
	public synchronized void eval(Integer project, String tenantId) {
		if (StringUtil.isNull(project)) {
			return;
		}
		if (projectTenant.containsKey(project)) {
			if (StringUtil.isNotNull(tenantId)) {
				for (Map<String, String> data : projectTenant.get(project)) {
					if (data.containsKey(tenantId)) {
						collect(Row.of(tenantId, data.get(tenantId)));
						return;
					}
				}
			} else {
				for (Map<String, String> data : projectTenant.get(project)) {
					for (String key : data.keySet()) {
						collect(Row.of(key, data.get(key)));
					}
				}
			}
		}
	}

	/**
	 * Single-argument form for SQL calls without a tenant id; emits all of the project's rows.
	 */
	public void eval(Integer project) {
		eval(project, null);
	}

	@Override
	public void open(FunctionContext context) throws Exception {
		super.open(context);
		FlinkAssit.packageConfigForEnv();

		this.init();
		timerService = Executors.newScheduledThreadPool(1);
		// First reload runs 1 second after open, then every 600 seconds, on the timer thread
		// rather than the task thread.
		timerService.scheduleAtFixedRate(new Runnable() {
			@Override
			public void run() {
				init();
			}
		}, 1, 600, TimeUnit.SECONDS);
	}

	@Override
	public void close() throws Exception {
		super.close();
		// 停止定时重载，否则线程留在TaskManager（本地运行时JVM不退出）
		if (timerService != null) {
			timerService.shutdownNow();
		}
	}

	private synchronized void init() {
		Connection conn = null;
		try {
			conn = DruidAssit.getConnection("tams");
			String defaultDb = DruidAssit.getDefaultDb("tams");
			List<Map<String, String>> querySqlMap = MySqlAssit.querySqlMapPre(conn,
					String.format(
							"select saas_tenant_id,project_id,name from %s.dqc_dv_tenant where tenant_id=? and status='yes'",
							defaultDb),
					false, new Object[] { Conf.get("flink.catalog.tenantId") });
			// replace the previous load instead of appending to it
			projectTenant.clear();
			// Groups rows by project, e.g. two rows with project_id 5 give projectTenant[5] a list
			// of two single-entry maps.
			for (Map<String, String> map : querySqlMap) {
				// project_id must be a decimal integer string.
				int projectId = Integer.parseInt(map.get("project_id"));
				List<Map<String, String>> temp;
				if (projectTenant.containsKey(projectId)) {
					temp = projectTenant.get(projectId);
				} else {
					temp = new ArrayList<Map<String, String>>();
				}
				temp.add(CollectionUtil.newMapStr(new String[] { map.get("saas_tenant_id"), map.get("name") }));
				projectTenant.put(projectId, temp);
			}
		} catch (Throwable e) {
			log.error("save point error:", e);
		} finally {
			DruidAssit.close(conn);
		}
	}

}
