CREATE TABLE snk (id INT, name STRING, PRIMARY KEY (id) NOT ENFORCED)
WITH ('connector'='tamskafka', 'properties.bootstrap.servers'='127.0.0.1:19592', 'topic'='tams_mq_json', 'format'='json');
INSERT INTO snk VALUES (1, 'alpha'), (2, 'beta');
CREATE TABLE src (id INT, name STRING)
WITH ('connector'='tamskafka', 'properties.bootstrap.servers'='127.0.0.1:19592', 'topic'='tams_mq_json', 'format'='json');
SELECT * FROM src
