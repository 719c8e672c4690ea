/*
 * Looks up dimension rows for a Flink table join, with each lookup sent to the tenant replica
 * database that a route key selects. open() must run before eval(): it finds the route column
 * among the key names, sets up the Redis pool, builds the optional Guava cache and maps each
 * non-route key to its statement parameter. For each call, eval() checks the cache, reads a
 * RouteInfo from Redis under redisprefix:routeValue, then picks or creates a Druid pool for that
 * replica. It then builds a prepared SELECT on the non-route keys and emits each converted row. An
 * invalid route emits one all-null row, and a failed query throws. close() destroys the Redis pool
 * and calls DruidAssit.shutdown().
 */
package net.bravatia.tams.common.flink.connector.jdbc.function;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import javax.sql.DataSource;

import net.bravatia.tams.common.Conf;
import net.bravatia.tams.common.exception.ExceptAll;
import net.bravatia.tams.common.exception.ProjectExceptionRuntime;
import net.bravatia.tams.common.flink.connector.jdbc.JdbcSourceOptions;
import net.bravatia.tams.common.flink.connector.jdbc.bean.RouteInfo;
import net.bravatia.tams.common.flink.connector.jdbc.converter.AbstractJdbcRowConverter;
import net.bravatia.tams.common.jdbc.DruidAssit;
import net.bravatia.tams.common.redis.RedisAssit;
import net.bravatia.tams.common.redis.pool.AbsPool;

import org.apache.commons.lang3.StringUtils;
import org.apache.flink.configuration.ReadableConfig;
import org.apache.flink.shaded.guava31.com.google.common.cache.Cache;
import org.apache.flink.shaded.guava31.com.google.common.cache.CacheBuilder;
import org.apache.flink.table.data.GenericRowData;
import org.apache.flink.table.data.RowData;
import org.apache.flink.table.functions.FunctionContext;
import org.apache.flink.table.functions.TableFunction;
import org.apache.flink.table.types.DataType;
import org.apache.flink.table.types.logical.LogicalType;
import org.apache.flink.table.types.logical.RowType;

import redis.clients.jedis.Jedis;

public class JdbcRowDataLookupFunction extends TableFunction<RowData> {
    ReadableConfig config;
    DataType dataType;
    /**
     * Lookup key names, in the same order as the values passed to eval; one of them is the route
     * column.
     */
    String[] keyNames;
    AbsPool absPool;
    RowType rowType;
    int routecolumnposition;//路由字段在关联维表sql中的字段位置
    private final  AbstractJdbcRowConverter.JdbcDeserializationConverter[] toInternalConverters;//反序列化器
    String redisprefix;
    List<String> tableprimarykeys;//关联维表字段中属于维表主键的
    List<LogicalType> logicalTypeswithoutroutecol = new ArrayList<LogicalType>();//关联维表sql字段中的数据类型(不包含routecolumn)
    /**
     * Formatted with the route's database and the configured table, e.g. "select * from db1.orders
     * where ".
     */
    final String preparedsqlprefix = "select * from %s.%s where ";
    final String preparedsqlitem = " =? ";
    final String preparedsqljoiner = "and";
    final String space = " ";
    final Map<Integer,Integer> relationmap = new HashMap<Integer, Integer>();//关联维表sql字段与真实字段位置关系对应
    /**
     * Transient and built in open(); stays null when caching is disabled.
     */
    private transient Cache<RowData, List<RowData>> cache;

    public JdbcRowDataLookupFunction(ReadableConfig config, DataType dataType, String[] keyNames, List<String> tableprimarykeys) {
        this.config = config;
        this.dataType = dataType;
        this.rowType = (RowType) dataType.getLogicalType();
        this.keyNames = keyNames;
        this.redisprefix = config.get(JdbcSourceOptions.searchkeyprefix);
        this.tableprimarykeys = tableprimarykeys;

        // 构造实例化字段相应类型的内部转换器,因为Flink sql数据类型与Java数据类型之间存在细微的差别
        toInternalConverters = new AbstractJdbcRowConverter.JdbcDeserializationConverter[rowType.getFieldCount()];

        for (int i = 0; i < rowType.getFieldCount(); i++) {
            // There is one nullable converter per output field, indexed by field position and
            // applied by toInternal to the column at that position.
            toInternalConverters[i] = AbstractJdbcRowConverter.createNullableInternalConverter(rowType.getTypeAt(i));
        }

    }

    @Override
    public void open(FunctionContext context) throws Exception {
        //获取路由字段在关联维表sql中的位置
        for (int i = 0; i < keyNames.length; i++) {
            if(keyNames[i].equals(config.get(JdbcSourceOptions.routecolumn))){
                routecolumnposition = i;
                break;
            }
        }

        //初始化redis线程池
        Properties properties = new Properties();
        // Settings are stored under the server name "default", the same name passed to getPool
        // below.
        properties.setProperty("common.redis.redisserver.default.host", config.get(JdbcSourceOptions.redisurl));
        properties.setProperty("common.redis.redisserver.default.port", config.get(JdbcSourceOptions.redisport));
        properties.setProperty("common.redis.redisserver.default.defaultDb", config.get(JdbcSourceOptions.redisdb));
        properties.setProperty("common.redis.redisserver.default.password", config.get(JdbcSourceOptions.redispassword));
        Conf.overProp(properties);
        absPool = RedisAssit.getPool("default");

        //初始化缓存
        this.cache = config.get(JdbcSourceOptions.cacheMaxSize) == -1L || config.get(JdbcSourceOptions.cacheExpireMs) == -1L ? null : CacheBuilder.newBuilder().expireAfterWrite(config.get(JdbcSourceOptions.cacheExpireMs), TimeUnit.MILLISECONDS).maximumSize(config.get(JdbcSourceOptions.cacheMaxSize)).build();

        //获取关联维表sql字段中的数据类型(不包含routecolumn)
        int logicalTypeswithoutroutecolindex = 0;
        // Example: with keys [tenant, user, org] and route at 0, the types become [type(user),
        // type(org)] and relationmap becomes {0→1, 1→2}. Each type is looked up by name in the
        // output row type.
        for (int i = 0; i < keyNames.length; i++) {
            if(i != routecolumnposition){
                logicalTypeswithoutroutecol.add(rowType.getTypeAt(rowType.getFieldIndex(keyNames[i])));
                //存储关联维表sql字段与真实字段位置关系
                relationmap.put(logicalTypeswithoutroutecolindex,i);
                logicalTypeswithoutroutecolindex++;
            }
        }

    }

    /**
     * 每条数据都会进入该方法.
     * <p>方法从关联字段值中获取一个路由字段来决定租户所在的备库,数据库对象可复用,连接对象需注意关闭(返回给连接池)
     * 自定义功能:
     * <li>根据备库地址缓存连接池</li>
     * <li>获取关联sql需要的字段和路由字段</li>
     *
     * @param keys 关联字段值
     */
    public void eval(Object... keys) throws SQLException {
        //从缓存中返回数据
        RowData keyRow = GenericRowData.of(keys);
        if (cache != null) {
            List<RowData> cachedRows = cache.getIfPresent(keyRow);
            // A hit emits the stored rows and skips both Redis and the database.
            if (cachedRows != null) {
                for (RowData cachedRow : cachedRows) {
                    collect(cachedRow);
                }
                return;
            }
        }

        //通过路由字段获取数据库路由信息
        RouteInfo routeInfo = null;
        Jedis jedis =null;
        try {
            jedis = absPool.getResource();
            // Redis key example: prefix "route" and route value 1001 give "route:1001". The
            // finally block hands the Jedis resource back even when the read throws.
            routeInfo = AbsPool.getObjByMapValue(RouteInfo.class, jedis, redisprefix.concat(":").concat(String.valueOf(keys[routecolumnposition])));
        } finally {
            absPool.returnResource(jedis);
        }

        //根据路由信息从备库获取数据
        Connection connection = null;
        try {
            //判断路由信息是否有效,无效直接返回
            if(routeInfo== null || StringUtils.isEmpty(routeInfo.getSlave_username()) || StringUtils.isEmpty(routeInfo.getSlave_password()) || StringUtils.isEmpty(routeInfo.getSlave_url())
            || StringUtils.isEmpty(routeInfo.getSlave_port()) || "null".equals(routeInfo.getSlave_username()) || "null".equals(routeInfo.getSlave_password()) || "null".equals(routeInfo.getSlave_url())
                    || "null".equals(routeInfo.getSlave_port())){
                GenericRowData emptyRowData = new GenericRowData(rowType.getFieldCount());
                collect(emptyRowData);
                return ;
            }

            //确定当前url决定的备库是否在连接池中,不存在则创建新的连接池
            DataSource dataSource = null;
            // Pools are keyed by slave_url, port and user, so routes that differ in any of them
            // get their own pool.
            String poolKey = routeInfo.getSlave_url() + ":" + routeInfo.getSlave_port() + ":" + routeInfo.getSlave_username();
            // A pool is created the first time its key appears and is reused by key after that.
            if (!DruidAssit.getDataSourceMap().containsKey(poolKey)) {
                Properties properties = new Properties();
                properties.setProperty("username", routeInfo.getSlave_username());
                properties.setProperty("password", routeInfo.getSlave_password());
                properties.setProperty("host", routeInfo.getSlave_url());
                // The port property is set only when the port is not "3306".
                if(!"3306".equals(routeInfo.getSlave_port())){
                    properties.setProperty("port", routeInfo.getSlave_port());
                }
                Conf.overProp(properties);
                dataSource = DruidAssit.getDataSourceNoConf(poolKey, properties);
            } else {
                dataSource = DruidAssit.getDataSource(poolKey);
            }

            //执行关联维表sql预处理语句
            connection = dataSource.getConnection();//从连接池获取
            // The database name comes from the route and the table name from the configuration.
            String sqlprefix = String.format(preparedsqlprefix, routeInfo.getDb(), config.get(JdbcSourceOptions.tablename));
            StringBuilder sqlformat = new StringBuilder();
            sqlformat.append(sqlprefix);
            // Example: keys [a, r, b] with route r give "where  a =? and b =? ". Keys [a, b, r]
            // give "where  a =? and b =? and", which ends in "and" because b was not the last key.
            for (int i =0;i < keyNames.length ;i++) {
                if(i != routecolumnposition){//跳过路由字段的谓词设置
                    if (i != keyNames.length - 1) {
                        sqlformat.append(space);
                        sqlformat.append(keyNames[i]);
                        sqlformat.append(preparedsqlitem);
                        sqlformat.append(preparedsqljoiner);
                    } else {//最后一位字段不需要拼接关联词
                        sqlformat.append(space);
                        sqlformat.append(keyNames[i]);
                        sqlformat.append(preparedsqlitem);
                    }
                }
            }
            //去除待预处理sql末尾处可能多余的关联词and(路由字段位于末尾的情况下)
            String preparedsql = sqlformat.toString();
            // Strips the trailing "and", so "… b =? and" becomes "… b =? ".
            if(preparedsql.lastIndexOf(preparedsqljoiner) + preparedsqljoiner.length() == preparedsql.length()){//sql以and结尾
                preparedsql = preparedsql.substring(0,preparedsql.lastIndexOf(preparedsqljoiner));
            }
            System.out.println("preparedsql==>" + preparedsql);
            // Placeholders follow the order of logicalTypeswithoutroutecol, which is the order
            // setPreparedsql binds them in.
            PreparedStatement ps = connection.prepareStatement(preparedsql);//待预处理的sql语句(?占位符)

            //设置预编译sql语句谓词值
            setPreparedsql(logicalTypeswithoutroutecol,ps,keys);

            //赋予数据类型并采集
            List<RowData> rows = new ArrayList();
            // Each row is emitted as soon as it is read and is also kept for the cache.
            ResultSet rs =  ps.executeQuery();//执行sql语句
            while (rs.next()) {
                RowData rowData = toInternal(rs);
                rows.add(rowData);
                collect(rowData);
            }

            //更新缓存
            if (!rows.isEmpty()) {
                if (cache != null) {
                    cache.put(keyRow, rows);
                }
            }

            rs.close();
            ps.close();

        } catch (Exception e) {
            //出现异常时查询失败，不返回空行
            throw new ProjectExceptionRuntime(ExceptAll.jdbc_exec_fail, "关联维表查询失败，备库：" + routeInfo.getSlave_url() + ":" + routeInfo.getSlave_port() + "/" + routeInfo.getDb(), e);
        } finally {
            // Runs on every path, including the invalid-route return, so a borrowed connection
            // goes back to the pool.
            DruidAssit.close(connection);
        }
    }

    /**
     * 预编译sql语句谓词值设置
     * @param logicalTypeswithoutroutecol 维表sql字段除路由字段外的数据类型
     * @param ps
     * @param keys 当前值
     */
    private void setPreparedsql(List<LogicalType> logicalTypeswithoutroutecol, PreparedStatement ps, Object[] keys) throws SQLException {
        // JDBC parameters are 1-based, hence i+1. Only integer types and VARCHAR are bound; CHAR
        // and every other type reach default and throw.
        for (int i = 0; i < logicalTypeswithoutroutecol.size(); i++) {
            switch (logicalTypeswithoutroutecol.get(i).getTypeRoot()){
                case TINYINT:
                case SMALLINT:
                case INTEGER:
                case BIGINT:
                    // Integer keys go through their string form into a long, so a key that does
                    // not parse as a number throws and the lookup fails.
                    // Parameter i+1 matches the i-th non-route key via relationmap.
                    ps.setLong(i+1,Long.valueOf(String.valueOf(keys[relationmap.get(i)])));
                    break;
                case VARCHAR://字符串类型
                    ps.setString(i+1, String.valueOf(keys[relationmap.get(i)]));
                    break;
                default:
                    throw new RuntimeException("当前关联维表的索引类型仅支持整形或字符串，其他暂不支持！");
            }
        }
    }

    /**
     * 实现类型转换,赋值给org.apache.flink.table.data.RowData
     * {@link GenericRowData}
     */
    public RowData toInternal(ResultSet resultSet) throws SQLException {
        // Columns are read by position 1..fieldCount, so the order of the select * columns must
        // match the output row's field order. Any extra trailing columns are ignored.
        GenericRowData genericRowData = new GenericRowData(rowType.getFieldCount());
        for (int pos = 0; pos < rowType.getFieldCount(); pos++) {
            Object field = resultSet.getObject(pos + 1);
            genericRowData.setField(pos, toInternalConverters[pos].deserialize(field));
        }
        return genericRowData;
    }

    @Override
    public void close() throws IOException {
        // Closes the shared Redis pool and Druid pools that eval used.
        absPool.destroy();
        DruidAssit.shutdown();
    }
}
