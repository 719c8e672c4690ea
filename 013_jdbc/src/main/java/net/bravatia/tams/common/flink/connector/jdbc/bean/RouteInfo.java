/*
 * Serializable Lombok bean holding one tenant's route record, read from Redis: replica host, port,
 * user, password and database; @ToString.Exclude keeps the password out of toString.
 */
package net.bravatia.tams.common.flink.connector.jdbc.bean;

import java.io.Serializable;

import lombok.Data;
import lombok.ToString;

@Data
public class RouteInfo implements Serializable {
    private String saascode;
    private String instance_id;
    private String slave_username;
    private String slave_url;
    // 租户id
    private String saas_tenantid;
    private String master_url;
    @ToString.Exclude
    private String slave_password;
    private String project;
    private String db;
    private String status;
    private String slave_port;
}
