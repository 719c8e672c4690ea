/*
 * Lombok-generated data holder carrying the socket operation to perform.
 */
package net.bravatia.tams.common.spring.autoconfig.beans;

import lombok.Data;
import net.bravatia.tams.common.spring.autoconfig.constant.Operate;

@Data
public class SocketParamBean {
    private Operate operate;
}
