/*
 * Flink test of the 'tamsjdbc' lookup connector. The setup writes rows to a MariaDB database and
 * writes Redis hashes routing tenant t1 to that database and tenant t3 to a host with a wrong
 * password, while t2 gets no route. A lookup join by id and tenant must find t1's rows, give nulls
 * for t2 and fail for t3.
 */
package net.bravatia.tams.common.flink.connector.jdbc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.bravatia.tams.common.Conf;
import net.bravatia.tams.common.jdbc.DruidAssit;
import net.bravatia.tams.common.redis.RedisAssit;
import net.bravatia.tams.common.redis.pool.AbsPool;

import org.apache.flink.table.api.EnvironmentSettings;
import org.apache.flink.table.api.TableEnvironment;
import org.apache.flink.types.Row;
import org.apache.flink.util.CloseableIterator;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import redis.clients.jedis.Jedis;

/**
 * 'connector'='tamsjdbc': the tenant's route from a Redis hash, the rows from the tenant's MariaDB database
 */
public class JdbcLookupTest {

    @Test
    @Timeout(value = 120, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    public void lookupJoinFollowsTenantRoute() throws Exception {
        Connection conn = DruidAssit.getConnection("tams15");
        try (Statement st = conn.createStatement()) {
            st.execute("CREATE DATABASE IF NOT EXISTS tams_lookup_t1");
            st.execute("DROP TABLE IF EXISTS tams_lookup_t1.customer");
            st.execute("CREATE TABLE tams_lookup_t1.customer (id INT PRIMARY KEY, tenant_id VARCHAR(20), name VARCHAR(50))");
            st.execute("INSERT INTO tams_lookup_t1.customer VALUES (1, 't1', 'alice'), (2, 't1', 'bob')");
        } finally {
            DruidAssit.close(conn);
        }
        // Routes are Redis hashes keyed by searchkeyprefix, then a colon, then the tenant value.
        AbsPool pool = RedisAssit.standalone("default");
        Jedis jedis = pool.getResource();
        try {
            Map<String, String> route = new HashMap<String, String>();
            route.put("slave_url", Conf.get("tams15.route.host"));
            route.put("slave_port", Conf.get("tams15.route.port"));
            route.put("slave_username", "tams");
            route.put("slave_password", "tams");
            route.put("db", "tams_lookup_t1");
            // Deleting the keys first leaves t2 with no route even if an earlier run wrote one.
            jedis.del("tams_lookup:route:t1", "tams_lookup:route:t2", "tams_lookup:route:t3");
            jedis.hset("tams_lookup:route:t1", route);
            // tenant t3: a route with a wrong password (its own pool, as pools are named by slave_url)
            route.put("slave_url", "localhost");
            route.put("slave_password", "wrong");
            jedis.hset("tams_lookup:route:t3", route);
        } finally {
            AbsPool.returnResource(jedis);
            pool.destroy();
        }
        TableEnvironment tEnv = TableEnvironment.create(EnvironmentSettings.inStreamingMode());
        tEnv.executeSql("CREATE TABLE customer (id INT, tenant_id STRING, name STRING) WITH ('connector'='tamsjdbc',"
                + " 'searchkeyprefix'='tams_lookup:route', 'routecolumn'='tenant_id', 'tablename'='customer',"
                + " 'redisurl'='" + Conf.get("common.redis.redisserver.default.host") + "', 'redisport'='"
                + Conf.get("common.redis.redisserver.default.port") + "', 'cacheMaxSize'='100', 'cacheExpireMs'='60000')");
        // The duplicate (1, 't1') order yields two joined rows, and each t1 lookup matches only
        // that tenant's row.
        List<String> rows = join(tEnv, "(1, 't1'), (2, 't1'), (1, 't1'), (3, 't2')");
        // Row order from the streaming job is not fixed, so the rows are sorted before comparing.
        rows.sort(null);
        // tenant t2 has no route: its row joins a row of nulls
        assertEquals("[+I[1, t1, alice], +I[1, t1, alice], +I[2, t1, bob], +I[3, t2, null]]", rows.toString());
        // t3's connection fails: the lookup fails, it gives no row of nulls
        assertThrows(Exception.class, () -> join(tEnv, "(1, 't3')"));
    }

    /**
     * orders holds SQL tuples of (id, tenant_id); PROCTIME() supplies the time attribute that FOR
     * SYSTEM_TIME AS OF needs.
     */
    private static List<String> join(TableEnvironment tEnv, String orders) throws Exception {
        List<String> rows = new ArrayList<String>();
        try (CloseableIterator<Row> it = tEnv.executeSql("SELECT o.id, o.tenant_id, c.name FROM (SELECT id, tenant_id, PROCTIME() AS pt"
                + " FROM (VALUES " + orders + ") AS t (id, tenant_id)) o JOIN customer"
                + " FOR SYSTEM_TIME AS OF o.pt AS c ON o.id = c.id AND o.tenant_id = c.tenant_id").collect()) {
            while (it.hasNext()) {
                rows.add(it.next().toString());
            }
        }
        return rows;
    }
}
