-- 项目的租户表，tams_tenant（TenantTableFunction）读取 tenant_id=flink.catalog.tenantId 且 status='yes' 的行
CREATE TABLE IF NOT EXISTS dqc_dv_tenant (
  id bigint NOT NULL AUTO_INCREMENT,
  saas_tenant_id varchar(64) NOT NULL,
  project_id int NOT NULL,
  name varchar(128) DEFAULT NULL,
  tenant_id bigint NOT NULL,
  status varchar(8) NOT NULL DEFAULT 'yes',
  PRIMARY KEY (id)
);
