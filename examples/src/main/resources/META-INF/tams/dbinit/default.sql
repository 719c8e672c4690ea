-- tables of JdbcExample, made by ConfInit on pool "default" when the settings load
create table if not exists ex5_order (id int primary key, tenant_id bigint, create_by bigint, update_by bigint, amount decimal(10,2));
create table if not exists ex5_item (id int primary key, order_id int, name varchar(20));
create table if not exists ex5_customer (id int primary key, name varchar(20), birthday datetime, deleted tinyint);
