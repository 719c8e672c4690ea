CREATE TABLE snk (id INT, name STRING, amount DECIMAL(8,2), _changed STRING, PRIMARY KEY (id) NOT ENFORCED)
WITH ('connector'='tamskafka', 'properties.bootstrap.servers'='127.0.0.1:19592', 'topic'='tams_mq_demo', 'hedge'='physics');
INSERT INTO snk VALUES (1, 'alpha', 12.50, CAST(NULL AS STRING)), (2, 'beta', -3.75, '{"id":5}'), (3, 'gamma', 0.10, '{"name":"g"}');
CREATE TABLE src (id INT, name STRING, amount DECIMAL(8,2), _changed STRING, tams_opttype STRING)
WITH ('connector'='tamskafka', 'properties.bootstrap.servers'='127.0.0.1:19592', 'topic'='tams_mq_demo', 'format'='duckula');
SELECT * FROM src
