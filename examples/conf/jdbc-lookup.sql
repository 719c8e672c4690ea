-- 'connector'='tamsjdbc': the route of tenant <tenant_id> is the Redis hash tams_lookup:route:<tenant_id>
CREATE TABLE customer (id INT, tenant_id STRING, name STRING) WITH ('connector'='tamsjdbc',
  'searchkeyprefix'='tams_lookup:route', 'routecolumn'='tenant_id', 'tablename'='customer',
  'redisurl'='127.0.0.1', 'redisport'='6379', 'cacheMaxSize'='1000', 'cacheExpireMs'='60000');
CREATE VIEW orders AS SELECT order_id, customer_id, tenant_id, PROCTIME() AS pt
  FROM (VALUES (10, 1, 't1'), (11, 2, 't1'), (12, 1, 't2')) AS t (order_id, customer_id, tenant_id);
SELECT o.order_id, o.tenant_id, c.id, c.name FROM orders o JOIN customer FOR SYSTEM_TIME AS OF o.pt AS c
  ON o.customer_id = c.id AND o.tenant_id = c.tenant_id;
