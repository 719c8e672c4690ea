/*
 * Holds an SQS Message together with an SqsData, a success flag, a receive time and a visibility
 * timeout. Lombok's @Data adds equals, hashCode and toString, while the explicit setters stand in
 * for the ones it would create.
 */
package net.bravatia.tams.common.aws.sqs.bean;

import com.amazonaws.services.sqs.model.Message;

import lombok.Data;
import lombok.Getter;
import net.bravatia.tams.common.aws.SqsData;

@Data
public class MessageCommon {
	@Getter
	private boolean isSuc;
	@Getter
	private long receiveTime;
	@Getter
	private long visibilityTimeout;
	@Getter
	private Message message;
	@Getter
	private SqsData sqsData;

	/**
	 * Lombok names the boolean isSuc's getter isSuc(), so this setter matches that pairing.
	 */
	public void setSuc(boolean isSuc) {
		this.isSuc = isSuc;
	}

	public void setReceiveTime(long receiveTime) {
		this.receiveTime = receiveTime;
	}

	public void setVisibilityTimeout(long visibilityTimeout) {
		this.visibilityTimeout = visibilityTimeout;
	}

	public void setMessage(Message message) {
		this.message = message;
	}

	public void setSqsData(SqsData sqsData) {
		this.sqsData = sqsData;
	}
	
}
