/*
 * Holds the receipt system, application and message IDs that ResponseBean nests, with accessors
 * generated by Lombok.
 */
package net.bravatia.tams.common.apiext.json;

import lombok.Data;

@Data
public class ResponseInfoBean {
	private String receiptSystem;
	private String receiptApplication;
	private String msgId;
	private String msgIdResp;
}
