-- duckula ops database initialisation; ${...} are filled by DuckulaInstall
create table if not exists duckula_deploy (
	deploy_id varchar(64) not null primary key,
	namespace varchar(128) not null,
	ops_host varchar(256),
	flink_subdomain varchar(128),
	ingress_suffix varchar(256),
	agent_url varchar(256),
	config_context text,
	create_time timestamp default current_timestamp
);
delete from duckula_deploy where deploy_id = '${duckula_deployId}';
insert into duckula_deploy (deploy_id, namespace, ops_host, flink_subdomain, ingress_suffix, agent_url, config_context)
values ('${duckula_deployId}', '${k8s_namespace}', '${duckula_ops_ingressHost}', '${ingressFlinkSubdomain}', '${ingressSuffix}', '${agentUrl}', '${configContext}');
