-- Kubernetes catalog: databases and tables as custom resources in namespace default (~/.kube/config, context demo)
CREATE CATALOG k8s WITH ('type'='k8s', 'namespace'='default', 'defaultdb'='default_database');
USE CATALOG k8s;
CREATE DATABASE IF NOT EXISTS ods;
SHOW DATABASES;
CREATE TABLE IF NOT EXISTS ods.t_order (id BIGINT NOT NULL, amount DECIMAL(10, 2), ts TIMESTAMP(3), total AS amount * 2, WATERMARK FOR ts AS ts - INTERVAL '5' SECOND, PRIMARY KEY (id) NOT ENFORCED) WITH ('connector'='datagen');
CREATE TABLE IF NOT EXISTS ods.t_city (id INT, name STRING, PRIMARY KEY (id) NOT ENFORCED) WITH ('connector'='jdbc', 'url'='jdbc:mysql://127.0.0.1:3306/tams_flink?useSSL=false', 'table-name'='city', 'username'='tams', 'password'='tams');
CREATE TABLE ods.t_user (id INT, name STRING COMMENT 'user name') WITH ('connector'='datagen');
SHOW TABLES FROM ods;
DESCRIBE ods.t_order;
SELECT id, name FROM ods.t_city ORDER BY id;
DROP TABLE ods.t_user;
SHOW TABLES FROM ods;
