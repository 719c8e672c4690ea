/*
 * Project error codes, each paired with a short description; the exception classes put both at the
 * front of their messages. Codes are five-digit strings whose first two digits name the area: 00
 * general, 01 JDBC, 02 duckula, 03 Flink, 04 Kubernetes and 05 SSH. Within an area they count up
 * from 001, except the general group, which starts at 000.
 */
package net.bravatia.tams.common.exception;

/**
 * 项目所有的错误码
 */
public enum ExceptAll {
	Project_default("00000", "未知错误"), Param_typenofit("00001", "参数类型不匹配"), param_error("00002", "参数错误"),
	param_notfit("00003", "参数不合要求"), project_nonull("00004", "不能为空"), project_nosupport("00005", "不支持此操作"),
	project_timeout("00006", "超时"),

	jdbc_exec_fail("01001", "SQL执行失败"), jdbc_conn_fail("01002", "数据库连接失败"),
	jdbc_sql_notOpenRs("01003", "SQL不返回结果集"),

	duckula_nodata("02001", "没有数据"), duckula_datanofit("02002", "数据格式不符"),

	flink_udf_errorformate("03001", "UDF格式错误"), flink_catalog_tablenotexit("03002", "表不存在"),
	flink_catalog_logictableexit("03003", "逻辑表已存在"), flink_catalog_table("03004", "catalog表操作失败"),

	k8s_conn_error("04001", "k8s连接错误"), k8s_api_pagenotfound("04002", "k8s资源不存在"),
	k8s_api_exists("04003", "k8s资源已存在"), k8s_api_other("04004", "k8s接口其它错误"),
	k8s_deploy_conflict("04005", "k8s部署冲突"), k8s_deploy_excetion("04006", "k8s部署异常"),

	ssh_session_open("05001", "ssh会话打开失败"), ssh_client_create("05002", "ssh客户端创建失败"),
	ssh_session_command("05003", "ssh命令执行失败");

	/**
	 * Kept as a string so the leading zeros survive, as in "00001".
	 */
	private final String errorCode;
	private final String desc;

	ExceptAll(String errorCode, String desc) {
		this.errorCode = errorCode;
		this.desc = desc;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public String getDesc() {
		return desc;
	}
}
