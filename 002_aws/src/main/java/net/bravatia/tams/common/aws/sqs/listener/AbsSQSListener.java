package net.bravatia.tams.common.aws.sqs.listener;

import net.bravatia.tams.common.aws.sqs.bean.MessageCommon;

/**
 * Handles one received message on a pool thread of SqsService.queueReceiverListener.
 */
public abstract class AbsSQSListener {

	/**
	 * The listener in SqsServiceTest deletes each message itself after handling it.
	 */
	public abstract Boolean doListener(MessageCommon messageCommon);
}
