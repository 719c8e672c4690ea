/*
 * Flink SQL scalar function that turns a customer id and a tenant id into one id string through
 * Identities.generatePmsYmOneUid.
 */
package net.bravatia.tams.common.flink.module.function;

import net.bravatia.tams.common.flink.module.assit.Identities;

import org.apache.flink.table.functions.ScalarFunction;

public class OneidDtbtFunction extends ScalarFunction {

	private static final long serialVersionUID = 1L;

	public String eval(String customerId, String tenantId) {
		return Identities.generatePmsYmOneUid(customerId, tenantId);
	}

}
