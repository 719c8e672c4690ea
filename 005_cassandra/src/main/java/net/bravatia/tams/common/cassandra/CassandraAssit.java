/*
 * Keeps one Cassandra cluster, session and object mapper per named pool in static maps. Each pool
 * is built lazily from the default pool's configuration keys, with the pool's own keys under
 * common.cassandra.pool.<name> layered on top. Callers fetch sessions or mappers by name, and the
 * no-argument forms use the default pool; getSessionNoConf registers properties in Conf before it
 * builds a pool. optDatas replays a batch of row changes as CQL strings built from value maps, and
 * queryCols and addCols read and extend a table's columns. shutdown closes every cluster and
 * empties all three maps.
 */
package net.bravatia.tams.common.cassandra;

import com.datastax.driver.core.Cluster;
import com.datastax.driver.core.CodecRegistry;
import com.datastax.driver.core.ConsistencyLevel;
import com.datastax.driver.core.HostDistance;
import com.datastax.driver.core.Metadata;
import com.datastax.driver.core.PoolingOptions;
import com.datastax.driver.core.QueryOptions;
import com.datastax.driver.core.ResultSet;
import com.datastax.driver.core.Session;
import com.datastax.driver.core.TypeCodec;
import com.datastax.driver.mapping.MappingManager;
import com.datastax.driver.mapping.Result;

import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import net.bravatia.tams.common.Conf;
import net.bravatia.tams.common.apiext.CollectionUtil;
import net.bravatia.tams.common.apiext.StringUtil;
import net.bravatia.tams.common.cassandra.bean.Columns;
import net.bravatia.tams.common.cassandra.jdbc.CassandraData;
import net.bravatia.tams.common.cassandra.jdbc.CassandraDatas;
import net.bravatia.tams.common.cassandra.jdbc.OptType;
import net.bravatia.tams.common.cassandra.typecodec.DateCodec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class CassandraAssit {
    private static final Logger log = LoggerFactory.getLogger(CassandraAssit.class);

    /**
     * All three maps are keyed by pool name and filled together in getCluster.
     */
    private static final Map<String, Cluster> instmap = new ConcurrentHashMap<String, Cluster>();
    private static final Map<String, Session> sessionmap = new ConcurrentHashMap<String, Session>();

    private static final Map<String, MappingManager> mappingManagermap = new ConcurrentHashMap<String, MappingManager>();

    /**
     * After shutdown, the next lookup of any name builds a fresh cluster and session.
     */
    public static void shutdown() {
	for (String poolname : instmap.keySet()) {
	    instmap.get(poolname).close();
	}
	instmap.clear();
	sessionmap.clear();
	mappingManagermap.clear();
    }

    /**
     * Double-checked: the unlocked check keeps the common path lock-free, and the second check
     * under the class lock stops two threads from building the same pool. A named pool starts from
     * the default pool's properties, and its own keys overwrite them. If connect throws, nothing
     * is stored, so the next call tries again.
     */
    private final static Cluster getCluster(String name) {
	if (instmap.get(name) == null) {
	    synchronized (CassandraAssit.class) {
		if (instmap.get(name) == null) {
		    Properties props = Conf.getPreToProp("common.cassandra.pool.default", true);
		    if (!"default".equals(name)) {
			Map<String, String> map = Conf.getPre("common.cassandra.pool." + name, true);
			for (String key : map.keySet()) {
			    props.put(key, map.get(key));
			}
		    }
		    Conf.overProp(props);
		    Cluster cluster = initCluster(props);
		    Session session = cluster.connect();
		    sessionmap.put(name, session);
		    mappingManagermap.put(name, new MappingManager(session));
		    // Stored last, so the unlocked outer check finds a cluster only once its session and
		    // mapper are already in place.
		    instmap.put(name, cluster);
		}
	    }
	}
	return instmap.get(name);
    }

    /**
     * Entries run on the default session in list order. Each column's type comes from
     * getTypeOrDefault and falls back to text.
     */
    public static void optDatas(CassandraDatas datas) {
	if (datas == null || datas.getDatasCount() == 0) {
	    return;
	}
	for (CassandraData data : datas.getDatasList()) {
	    switch (data.getOptType()) {
	    // insert removes the existing row by key first, then falls through to write it
	    case insert:
	    case delete:
		// The key value comes from this entry's value map. For key id of type int and value 7 in
		// ks.tb, this gives DELETE FROM  ks.tb WHERE id=7;
		String delsql = String.format("DELETE FROM  %s.%s WHERE %s=%s;", cqlName(datas.getKs()), cqlName(datas.getTb()), cqlName(datas.getKey()),
			CassandrType.formatValue(CassandrType.get(datas.getTypeOrDefault(datas.getKey(), "text")), data.getValueMap().get(datas.getKey())));
		ResultSet rs = getSession().execute(delsql);
		System.out.println("rs=" + rs);
		if (data.getOptType() == OptType.delete) {
		    break;
		}
	    // An INSERT with an existing primary key overwrites only the listed columns. So update
	    // keeps any unlisted columns, while insert loses them because the row was deleted just
	    // before.
	    case update:
		Set<String> valueKeys = data.getValueMap().keySet();
		String[] cols = new String[valueKeys.size()];
		String[] values = new String[valueKeys.size()];
		int i = 0;
		for (String col : valueKeys) {
		    // The column and value arrays share index j, so each name stays paired with its
		    // literal even though the key set has no fixed order.
		    int j = i++;
		    cols[j] = cqlName(col);
		    values[j] = CassandrType.formatValue(CassandrType.get(datas.getTypeOrDefault(col, "text")), data.getValueMap().get(col));
		}
		String sql = String.format("INSERT INTO %s.%s (%s) VALUES (%s);", cqlName(datas.getKs()), cqlName(datas.getTb()),
			CollectionUtil.arrayJoin(cols, ","), CollectionUtil.arrayJoin(values, ","));
		ResultSet rs2 = getSession().execute(sql);
		System.out.println("rs=" + rs2);
	    // Other operation types do nothing.
	    default:
		break;
	    }
	}
    }

    /**
     * Keyspace and table are bound as parameters, and each system_schema.columns row is mapped to
     * a Columns bean; all() loads every row.
     */
    public static List<Columns> queryCols(String ks, String table) {
	String sql = "select * from system_schema.columns where  keyspace_name=? and table_name=?;";
	ResultSet rs = getSession().execute(sql, ks, table);
	Result<Columns> map = getMappingManager().mapper(Columns.class).map(rs);
	return map.all();
    }

    /**
     * Issues one ALTER per entry and puts the map value in verbatim as the CQL type, so {age: int}
     * gives alter table ks.t add age int; if one fails, the columns added before it stay.
     */
    public static void addCols(String ks, String table, Map<String, String> addCols) {
	for (String key : addCols.keySet()) {
	    String sql = String.format("alter table %s.%s add %s %s;", cqlName(ks), cqlName(table), cqlName(key), addCols.get(key));
	    getSession().execute(sql);
	}
    }

    /**
     * Plain identifiers pass through unquoted, and Cassandra folds them to lower case. Any other
     * name is double-quoted by the driver, e.g. my-col becomes "my-col", and keeps its case.
     */
    private static String cqlName(String name) {
	if (name == null || name.matches("[a-zA-Z][a-zA-Z0-9_]*")) {
	    return name;
	}
	return Metadata.quote(name);
    }

    /**
     * The given props overwrite the default pool's values, and the merged set is republished under
     * common.cassandra.pool.<name> so getCluster reads it back like a configured pool. For a name
     * that already exists, props are ignored and the current session is returned.
     */
    public static Session getSessionNoConf(String name, Properties props) {
	if (sessionmap.containsKey(name)) {
	    log.warn("已存在此配置,可以调用getDataSource拿到数据源");
	    return sessionmap.get(name);
	}
	Properties propsDefault = Conf.getPreToProp("common.cassandra.pool.default", true);
	for (Object key : props.keySet()) {
	    propsDefault.put(String.valueOf(key), props.get(key));
	}
	Properties overprops = new Properties();
	for (Object keyobj : propsDefault.keySet()) {
	    overprops.put(String.format("common.cassandra.pool.%s.%s", name, keyobj), propsDefault.get(keyobj));
	}
	Conf.overProp(overprops);
	getCluster(name);
	return sessionmap.get(name);
    }

    public static boolean existSession(String name) {
	return sessionmap.containsKey(name);
    }

    public final static Session getSession() {
	getCluster("default");
	return sessionmap.get("default");
    }

    public static Session getSession(String name) {
	getCluster(name);
	return sessionmap.get(name);
    }

    public final static MappingManager getMappingManager(String name) {
	getCluster(name);
	return mappingManagermap.get(name);
    }

    public final static MappingManager getMappingManager() {
	return getMappingManager("default");
    }

    /**
     * Needs query.consistencyLevel (a ConsistencyLevel constant name such as ONE),
     * query.fetchSize, the three pooling keys, contactpoint and port; a missing number makes
     * parseInt throw. The pooling limits are set for LOCAL hosts only.
     */
    private static Cluster initCluster(Properties props) {
	QueryOptions queryOptions = new QueryOptions();
	queryOptions.setConsistencyLevel(ConsistencyLevel.valueOf(props.getProperty("query.consistencyLevel")));
	queryOptions.setFetchSize(Integer.parseInt(props.getProperty("query.fetchSize")));
	PoolingOptions poolingOptions = new PoolingOptions();
	poolingOptions.setMaxRequestsPerConnection(HostDistance.LOCAL, Integer.parseInt(props.getProperty("pooling.maxRequestsPerConnection")));
	poolingOptions.setConnectionsPerHost(HostDistance.LOCAL, Integer.parseInt(props.getProperty("pooling.coreConnectionsPerHost")),
		Integer.parseInt(props.getProperty("pooling.maxConnectionsPerHost")));
	Cluster.Builder builder = Cluster.builder().addContactPoint(props.getProperty("contactpoint")).withPoolingOptions(poolingOptions)
		.withPort(Integer.parseInt(props.getProperty("port"))).withQueryOptions(queryOptions);
	// A registry of its own keeps DateCodec limited to this cluster's sessions.
	CodecRegistry codecRegistry = new CodecRegistry();
	codecRegistry.register(new DateCodec(TypeCodec.date(), Date.class));
	builder.withCodecRegistry(codecRegistry).build();
	if (StringUtil.isNotNull(props.getProperty("username")) && StringUtil.isNotNull(props.getProperty("password"))) {
	    builder.withCredentials(props.getProperty("username"), props.getProperty("password"));
	}
	Cluster cluster = builder.build();
	return cluster;
    }
}
