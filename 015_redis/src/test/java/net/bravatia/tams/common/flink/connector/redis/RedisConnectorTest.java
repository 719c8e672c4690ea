/*
 * End-to-end tests of the Redis connector against the Redis server configured as default, all
 * working on keys under tams_lookup:. Before each test every such key is deleted, and a fresh
 * table environment declares a users table with groupid tams_lookup; settings not given for that
 * server come from the default server. Tests write through the sink and inspect Redis directly,
 * seed hashes and read them by scan or lookup join, and check that lookup errors surface after
 * retries. One static connection serves all tests for direct checks and is returned after the last
 * one.
 */
package net.bravatia.tams.common.flink.connector.redis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.bravatia.tams.common.redis.RedisAssit;
import net.bravatia.tams.common.redis.pool.AbsPool;

import org.apache.flink.table.api.EnvironmentSettings;
import org.apache.flink.table.api.TableEnvironment;
import org.apache.flink.table.api.TableResult;
import org.apache.flink.types.Row;
import org.apache.flink.util.CloseableIterator;
import org.apache.flink.util.ExceptionUtils;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.StreamEntryID;

/**
 * 'connector'='redis' in Flink SQL on the Redis server of the default settings (keys tams_lookup:*)
 */
public class RedisConnectorTest {
    /**
     * The shared WITH clause names the json format, the key prefix, the group set, the change
     * stream and a lookup cache, which is on because both cache limits are above zero.
     */
    private static final String WITH = " WITH ('connector'='redis', 'groupid'='tams_lookup', 'format'='json',"
            + " 'searchkeyprefix'='tams_lookup:user', 'groupkey'='tams_lookup:users', 'streamkey'='tams_lookup:changes', 'cacheMaxSize'='100', 'cacheExpireMs'='60000')";
    private static AbsPool pool;
    private static Jedis jedis;
    private TableEnvironment tEnv;

    @BeforeAll
    public static void connect() {
        pool = RedisAssit.standalone("default");
        jedis = pool.getResource();
    }

    @AfterAll
    public static void disconnect() {
        AbsPool.returnResource(jedis);
        pool.destroy();
    }

    @BeforeEach
    public void clean() {
        // Deleting every tams_lookup:* key, the set and stream included, keeps each test from
        // seeing data left by earlier ones.
        for (String key : jedis.keys("tams_lookup:*")) {
            jedis.del(key);
        }
        // A new environment for each test lets several tests create their own orders table without
        // a name clash.
        tEnv = TableEnvironment.create(EnvironmentSettings.inStreamingMode());
        tEnv.executeSql("CREATE TABLE users (id INT, name STRING, PRIMARY KEY (id) NOT ENFORCED)" + WITH);
    }

    /**
     * Seeds Redis the way the sink would, with a hash at prefix:id and its key in the group set,
     * but adds no stream event.
     */
    private static void putUser(String id, String name) {
        Map<String, String> hash = new HashMap<String, String>();
        hash.put("id", id);
        hash.put("name", name);
        jedis.hset("tams_lookup:user:" + id, hash);
        jedis.sadd("tams_lookup:users", "tams_lookup:user:" + id);
    }

    @Test
    public void insertWritesHashesSetAndEvents() throws Exception {
        tEnv.executeSql("INSERT INTO users VALUES (1, 'alice'), (2, 'bob')").await();
        // Copying into a TreeMap sorts the fields, so the string comparison does not depend on
        // hash field order.
        assertEquals("{id=1, name=alice}", new TreeMap<String, String>(jedis.hgetAll("tams_lookup:user:1")).toString());
        assertEquals("{id=2, name=bob}", new TreeMap<String, String>(jedis.hgetAll("tams_lookup:user:2")).toString());
        // Both keys must be in the group set.
        assertEquals(2, jedis.scard("tams_lookup:users").intValue());
        // Takes one entry from the newest end of the stream, which must be the insert event for
        // row 2, the second row inserted.
        assertEquals("{key=tams_lookup:user:2, optType=insert}", new TreeMap<String, String>(
                jedis.xrevrange("tams_lookup:changes", (StreamEntryID) null, null, 1).get(0).getFields()).toString());
    }

    @Test
    public void scanGivesSnapshotThenStream() throws Exception {
        putUser("1", "alice");
        putUser("2", "bob");
        TableResult result = tEnv.executeSql("SELECT id, name FROM users");
        CloseableIterator<Row> it = result.collect();
        List<String> rows = new ArrayList<String>();
        rows.add(it.next().toString());
        rows.add(it.next().toString());
        // The two snapshot rows may arrive in either order.
        rows.sort(null);
        assertEquals("[+I[1, alice], +I[2, bob]]", rows.toString());
        // the consumer group (named as the groupid) is made when the source starts following the stream
        while (!jedis.exists("tams_lookup:changes") || jedis.xinfoGroup("tams_lookup:changes").isEmpty()) {
            Thread.sleep(100);
        }
        putUser("3", "carol");
        // The event holds only the key, so the hash is written first for the row to come out as
        // +I[3, carol].
        jedis.xadd("tams_lookup:changes", StreamEntryID.NEW_ENTRY, event("tams_lookup:user:3", "insert"));
        assertEquals("+I[3, carol]", it.next().toString());
        // a delete (the hash is gone) comes as the -D row of the event's key
        jedis.del("tams_lookup:user:1");
        jedis.xadd("tams_lookup:changes", StreamEntryID.NEW_ENTRY, event("tams_lookup:user:1", "delete"));
        // assertTimeoutPreemptively caps the wait at 30 s, since it.next() would block forever if
        // the delete never came through.
        assertEquals("-D[1, alice]", assertTimeoutPreemptively(Duration.ofSeconds(30), () -> it.next().toString()));
        // cancel ends the source: it stops waiting for the stream once its pool is closed
        it.close();
    }

    /**
     * Builds a change event with the same field names the sink writes, key and optType.
     */
    private static Map<String, String> event(String key, String optType) {
        Map<String, String> event = new HashMap<String, String>();
        event.put("key", key);
        event.put("optType", optType);
        return event;
    }

    @Test
    public void lookupJoinReadsHashes() throws Exception {
        putUser("1", "alice");
        // The datagen sequence 1 to 2 is bounded, so the join job ends and hasNext eventually
        // returns false.
        tEnv.executeSql("CREATE TABLE orders (id INT, pt AS PROCTIME()) WITH ('connector'='datagen',"
                + " 'fields.id.kind'='sequence', 'fields.id.start'='1', 'fields.id.end'='2')");
        List<String> rows = new ArrayList<String>();
        try (CloseableIterator<Row> it = tEnv.executeSql("SELECT o.id, u.name FROM orders o"
                + " JOIN users FOR SYSTEM_TIME AS OF o.pt AS u ON o.id = u.id").collect()) {
            while (it.hasNext()) {
                rows.add(it.next().toString());
            }
        }
        rows.sort(null);
        // a missing hash gives no row, so the inner join drops order 2
        assertEquals("[+I[1, alice]]", rows.toString());
    }

    @Test
    public void lookupFailsAfterRetries() throws Exception {
        // A plain string at the hash key makes HGETALL fail with a wrong-type error on every
        // attempt.
        jedis.set("tams_lookup:user:1", "not a hash");
        tEnv.executeSql("CREATE TABLE orders (id INT, pt AS PROCTIME()) WITH ('connector'='datagen',"
                + " 'fields.id.kind'='sequence', 'fields.id.start'='1', 'fields.id.end'='1')");
        Exception e = assertThrows(Exception.class, () -> tEnv.executeSql("SELECT o.id, u.name FROM orders o JOIN users"
                + " /*+ OPTIONS('maxRetryTimes'='1') */ FOR SYSTEM_TIME AS OF o.pt AS u ON o.id = u.id").await());
        // The lookup function's failure message must appear somewhere in the cause chain.
        assertTrue(ExceptionUtils.findThrowableWithMessage(e, "Execution of Redis lookup failed.").isPresent());
    }
}
