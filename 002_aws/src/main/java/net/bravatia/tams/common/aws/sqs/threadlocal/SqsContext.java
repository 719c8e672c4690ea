package net.bravatia.tams.common.aws.sqs.threadlocal;

import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * The context object of the current thread, sent with each message that carries a context.
 */
public abstract class SqsContext {
	/**
	 * There is one mutable node per thread. Fields put on it stay there for every later message
	 * sent from that thread.
	 */
	private static final ThreadLocal<ObjectNode> contextLocal = ThreadLocal
			.withInitial(() -> JsonNodeFactory.instance.objectNode());

	public static ObjectNode createPerThreadSqsContext() {
		return contextLocal.get();
	}
}
