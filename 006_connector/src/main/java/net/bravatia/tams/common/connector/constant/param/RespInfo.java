/*
 * String constants naming the keys of a response-info section, each constant's value matching its
 * own name.
 */
package net.bravatia.tams.common.connector.constant.param;

import lombok.NoArgsConstructor;

@NoArgsConstructor
public class RespInfo {
	/**
	 * Returns the section's own key, so printing or concatenating an instance yields "respInfo".
	 */
	@Override
	public String toString() {
		return "respInfo";
	}

	public static final String receiptSystem = "receiptSystem";
	public static final String receiptApplication = "receiptApplication";
	public static final String msgId = "msgId";
	public static final String msgIdResp = "msgIdResp";

}
