/*
 * Flink SQL scalar function that turns a numeric patient id into text and passes it, with the
 * tenant id, to Identities.generatePmsKqOneUid.
 */
package net.bravatia.tams.common.flink.module.function;

import net.bravatia.tams.common.flink.module.assit.Identities;

import org.apache.flink.table.functions.ScalarFunction;

public class OneidDtdtFunction extends ScalarFunction {

	private static final long serialVersionUID = 1L;

	public String eval(long patientId, String tenantId) {
		return Identities.generatePmsKqOneUid(String.valueOf(patientId), tenantId);
	}

}
