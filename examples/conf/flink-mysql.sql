-- MySQL catalog: metadata in the meta_* tables of datasource tams (tenant 1); tables are named t_*, views v_*
CREATE CATALOG mc WITH ('type'='mysql', 'tenantid'='1');
USE CATALOG mc;
CREATE DATABASE IF NOT EXISTS ods;
SHOW DATABASES;
USE ods;
CREATE TABLE IF NOT EXISTS t_city (id INT, name STRING, PRIMARY KEY (id) NOT ENFORCED) WITH ('connector'='jdbc', 'url'='jdbc:mysql://127.0.0.1:3306/tams_flink?useSSL=false', 'table-name'='city', 'username'='tams', 'password'='tams');
CREATE VIEW IF NOT EXISTS v_city AS SELECT id, UPPER(name) AS name FROM t_city;
SHOW TABLES;
SHOW VIEWS;
DESCRIBE t_city;
SELECT id, name FROM t_city ORDER BY id;
CREATE FUNCTION IF NOT EXISTS sub2 AS 'net.bravatia.tams.common.flink.module.function.SubstringFunction';
SHOW USER FUNCTIONS;
DROP TABLE t_city;
SHOW TABLES;
