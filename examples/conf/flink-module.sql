-- LOAD MODULE tams: the module's functions as system functions (tams_tenant reads dqc_dv_tenant of datasource tams, tenant flink.catalog.tenantId)
LOAD MODULE tams;
SHOW MODULES;
SELECT tams_substring('flink', 1, 3) AS sub, tams_oneid_dtbt('c1', 't1') AS customer, tams_oneid_dtdt(42, 't1') AS patient;
SELECT p.id, t.tenant_id, t.saas_code FROM (VALUES (3), (4)) AS p(id), LATERAL TABLE(tams_tenant(p.id)) AS t;
