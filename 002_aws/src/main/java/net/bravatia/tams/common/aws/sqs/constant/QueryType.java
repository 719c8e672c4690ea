package net.bravatia.tams.common.aws.sqs.constant;

/**
 * Queue kinds: standard queue, FIFO queue.
 */
public enum QueryType {
	/**
	 * A fifo queue's name must end in ".fifo", as SqsServiceTest checks.
	 */
	queue, fifo
}
