-- tables of the 023_jdbc tests; the bad statement in between must not stop the script
create table if not exists t5_order (id int primary key, tenant_id bigint, update_by bigint, amount decimal(10,2));
create tabel t5_broken (id int);
create table if not exists t5_item (id int primary key, order_id int, name varchar(20));
-- when the script last ran
create table if not exists t5_initrun (id int primary key, run_at datetime);
replace into t5_initrun (id, run_at) values (1, now());
