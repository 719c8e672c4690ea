/*
 * Holds SQS queue settings and approximate message counts as ints, built through @Builder.
 */
package net.bravatia.tams.common.aws.sqs.bean;

import lombok.Builder;
import lombok.Data;
import lombok.Getter;
import lombok.Setter;

@Builder
@Data
public class QueueAttributes {
	@Getter
	@Setter
	private int maxReceiveCount;
	/**
	 * Lombok still yields getVisibilityTimeout here, but the builder method keeps the field's
	 * capital, as VisibilityTimeout(int).
	 */
	@Getter
	@Setter
	private int VisibilityTimeout;
	@Getter
	@Setter
	private int MessageRetentionPeriod;
	@Getter
	@Setter
	private int approximateNumberOfMessages;
	@Getter
	@Setter
	private int approximateNumberOfMessagesDelayed;
	@Getter
	@Setter
	private int approximateNumberOfMessagesNotVisible;
}
