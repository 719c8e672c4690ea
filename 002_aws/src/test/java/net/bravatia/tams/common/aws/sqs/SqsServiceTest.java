/*
 * Runs SqsService against the local servers, covering queue creation and attributes, the three
 * body kinds, sends too large for a message that go through S3, a missing queue, forwarding
 * between queues and a pooled listener. Most tests send, receive everything from a fresh queue and
 * delete each message as it is read. Tests that lower the size limit or clear the bucket undo it
 * in finally.
 */
package net.bravatia.tams.common.aws.sqs;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import com.amazonaws.services.sqs.model.QueueDoesNotExistException;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import net.bravatia.tams.common.Result;
import net.bravatia.tams.common.aws.AwsServersExtension;
import net.bravatia.tams.common.aws.DataType;
import net.bravatia.tams.common.aws.SqsData;
import net.bravatia.tams.common.aws.sqs.bean.MessageCommon;
import net.bravatia.tams.common.aws.sqs.bean.QueueAttributes;
import net.bravatia.tams.common.aws.sqs.constant.QueryType;
import net.bravatia.tams.common.aws.sqs.listener.AbsSQSListener;
import net.bravatia.tams.common.thread.ThreadPool;

/**
 * Ensures the local AWS servers are running before any test here uses the service.
 */
@ExtendWith(AwsServersExtension.class)
public class SqsServiceTest {
	/**
	 * The per-thread instance of the thread that creates this test object.
	 */
	private final SqsService sqs = SqsService.getInstThread();

	@Test
	public void createQueuesAndReadThem() {
		String standard = sqs.createQueue("t6-create-std");
		String fifo = sqs.createQueue("t6-create-order.fifo", QueryType.fifo, null, 0, 0, 0, 0);
		// The attributes read back show how the arguments are used: 45 becomes the visibility
		// timeout and 2 the dead-letter maxReceiveCount.
		String withDlq = sqs.createQueue("t6-create-main", "t6-create-dlq", 45, 0, 0, 2);
		assertTrue(standard.endsWith("/t6-create-std"));
		assertEquals("true", sqs.getSqs().getQueueAttributes(fifo, Collections.singletonList("FifoQueue"))
				.getAttributes().get("FifoQueue"));
		QueueAttributes attributes = sqs.getQueueAttributes(withDlq);
		assertEquals(2, attributes.getMaxReceiveCount());
		assertEquals(45, attributes.getVisibilityTimeout());
		// A queue created without a dead-letter queue reports a maxReceiveCount of 0.
		assertEquals(0, sqs.getQueueAttributes(standard).getMaxReceiveCount());
		List<String> names = sqs.queryQueuePrefix("t6-create-");
		assertTrue(names.containsAll(List.of("t6-create-std", "t6-create-order.fifo", "t6-create-main", "t6-create-dlq")));
		assertThrows(RuntimeException.class, () -> sqs.createQueue("t6-create-nofifo", QueryType.fifo, null, 0, 0, 0, 0));
	}

	@Test
	public void sendEachKindReceiveAndDelete() {
		String queue = sqs.createQueue("t6-send");
		// Holds every byte value from 0 to 255 once, so the base64 and inputStream round trips
		// prove that no byte value is lost.
		byte[] binary = new byte[256];
		for (int i = 0; i < binary.length; i++) {
			binary[i] = (byte) i;
		}
		// The non-ASCII text checks that str bodies round-trip through UTF-8.
		assertTrue(sqs.sendStrMsg(queue, "hello 世界", Map.of("source", "t6")).isSuc());
		// more than 10 properties travel in the body, as does the context
		Map<String, String> props = new HashMap<>();
		for (int i = 0; i < 11; i++) {
			props.put("p" + i, "v" + i);
		}
		assertTrue(sqs.sendBase64Msg(queue, binary, props, JsonNodeFactory.instance.objectNode().put("trace", "t6"), 0).isSuc());
		assertTrue(sqs.sendByteMsg(queue, binary, null).isSuc());
		// Results are keyed by DataType, so the three sends must each use a different kind.
		Map<DataType, SqsData> got = receiveAll(queue, 3);
		assertEquals("hello 世界", got.get(DataType.str).getMsg());
		assertTrue(got.get(DataType.str).getProperties().contains("\"source\":\"t6\""));
		assertArrayEquals(binary, Base64.getDecoder().decode(got.get(DataType.base64).getMsg()));
		assertTrue(got.get(DataType.base64).getProperties().contains("\"p10\":\"v10\""));
		assertTrue(got.get(DataType.base64).getContext().contains("\"trace\":\"t6\""));
		// inputStream bodies come back as one char per byte, so getBytes with ISO-8859-1 restores
		// the original bytes exactly.
		assertArrayEquals(binary, got.get(DataType.inputStream).getMsg().getBytes(StandardCharsets.ISO_8859_1));
		QueueAttributes left = sqs.getQueueAttributes(queue);
		// receiveAll deleted every message it read, so the queue should hold no messages, visible
		// or in flight.
		assertEquals(0, left.getApproximateNumberOfMessages() + left.getApproximateNumberOfMessagesNotVisible());
	}

	@Test
	public void overSizeBodyGoesThroughS3AndComesBackWhole() {
		String queue = sqs.createQueue("t6-large");
		// 500 characters of text and 400 bytes of binary both exceed the 100 limit set just below.
		String text = "0123456789".repeat(50);
		byte[] binary = new byte[400];
		for (int i = 0; i < binary.length; i++) {
			binary[i] = (byte) (i * 7);
		}
		// The limit is lowered only for these two sends and cleared in finally, so later tests
		// keep the configured size.
		System.setProperty("common.aws.sqs.sender.maxSize", "100");
		try {
			assertTrue(sqs.sendStrMsg(queue, text, null).isSuc());
			assertTrue(sqs.sendByteMsg(queue, binary, null).isSuc());
		} finally {
			System.clearProperty("common.aws.sqs.sender.maxSize");
		}
		Map<DataType, SqsData> got = receiveAll(queue, 2);
		// A non-empty S3 key shows the body went through S3, and the assertion after it shows the
		// text was read back whole.
		assertFalse(got.get(DataType.str).getS3Key().isEmpty());
		assertEquals(text, got.get(DataType.str).getMsg());
		assertArrayEquals(binary, got.get(DataType.inputStream).getMsg().getBytes(StandardCharsets.ISO_8859_1));
	}

	@Test
	public void overSizeWithoutBucketIsAnError() {
		String queue = sqs.createQueue("t6-nos3");
		System.setProperty("common.aws.sqs.sender.maxSize", "100");
		// With an empty bucket name, an oversize body has nowhere to go, so the send must fail.
		System.setProperty("common.aws.s3.bucketName", "");
		try {
			Result result = sqs.sendStrMsg(queue, "x".repeat(500), null);
			assertFalse(result.isSuc());
			assertTrue(result.getMessage().startsWith("send error"));
		} finally {
			System.clearProperty("common.aws.sqs.sender.maxSize");
			System.clearProperty("common.aws.s3.bucketName");
		}
		// The failed send must not have left a message on the queue.
		assertTrue(sqs.queueReceiver(queue, 10, 1).isEmpty());
	}

	@Test
	public void missingQueue() {
		// Takes the URL of a queue that really exists and swaps in a name that was never created,
		// so only the queue itself is missing.
		String missing = sqs.createQueue("t6-exists").replace("t6-exists", "t6-missing");
		// A send to the missing queue reports failure through its Result, whereas a receive throws
		// the SDK exception.
		assertFalse(sqs.sendStrMsg(missing, "lost", null).isSuc());
		assertThrows(QueueDoesNotExistException.class, () -> sqs.queueReceiver(missing, 1, 1));
	}

	@Test
	public void forwardToAnotherQueue() {
		String from = sqs.createQueue("t6-from");
		String to = sqs.createQueue("t6-to");
		sqs.sendStrMsg(from, "forward me", Map.of("k", "v"));
		// Receives with all attributes so that the message can be forwarded as it arrived.
		MessageCommon received = sqs.queueReceiverAllattr(from).get(0);
		assertTrue(sqs.sendMessageTamsMsg(received, to).isSuc());
		assertTrue(sqs.sendSqsDataMsg(received.getSqsData(), to).isSuc());
		List<MessageCommon> forwarded = sqs.queueReceiverAllattr(to);
		// One receive can return fewer messages than are queued, so the test polls once more
		// before asserting the count.
		if (forwarded.size() < 2) {
			forwarded.addAll(sqs.queueReceiverAllattr(to));
		}
		assertEquals(2, forwarded.size());
		for (MessageCommon message : forwarded) {
			assertEquals("forward me", message.getSqsData().getMsg());
			// After forwarding, the receiving queue recorded on each message is the target queue's
			// URL.
			assertEquals(to, message.getSqsData().getQueueNameReceive());
			assertTrue(message.getSqsData().getProperties().contains("\"k\""));
		}
	}

	@Test
	public void listenerGetsEachMessageOnceAndStopsOnShutdown() throws Exception {
		String queue = sqs.createQueue("t6-listen");
		Map<String, AtomicInteger> seen = new ConcurrentHashMap<>();
		// The listener runs on pool threads, so it deletes through getInstThread, the service of
		// its own thread, rather than the test's instance.
		sqs.queueReceiverListener(queue, "t6", new AbsSQSListener() {
			@Override
			public Boolean doListener(MessageCommon message) {
				seen.computeIfAbsent(message.getSqsData().getMsg(), k -> new AtomicInteger()).incrementAndGet();
				SqsService.getInstThread().deleteMessage(message.getSqsData());
				return true;
			}
		});
		for (int i = 0; i < 5; i++) {
			sqs.sendStrMsg(queue, "m" + i, null);
		}
		// Polls for up to 100 rounds of 200 ms, about 20 seconds, stopping as soon as all five
		// messages have been seen.
		for (int i = 0; i < 100 && seen.size() < 5; i++) {
			Thread.sleep(200);
		}
		// The extra second gives a duplicate delivery time to arrive before the counts are
		// checked.
		Thread.sleep(1000);
		assertEquals(5, seen.size());
		seen.values().forEach(count -> assertEquals(1, count.get()));
		// After the pool shuts down, the listener must stop, so a message sent afterwards stays
		// unseen for the 3-second wait.
		ThreadPool.shutdown();
		sqs.sendStrMsg(queue, "after", null);
		Thread.sleep(3000);
		assertFalse(seen.containsKey("after"));
	}

	/**
	 * Reads for up to 5 rounds until count distinct DataTypes have arrived, deleting each message
	 * it reads. A second message of the same kind overwrites the first, so count means distinct
	 * kinds, not messages.
	 */
	private Map<DataType, SqsData> receiveAll(String queue, int count) {
		Map<DataType, SqsData> got = new ConcurrentHashMap<>();
		for (int i = 0; i < 5 && got.size() < count; i++) {
			for (MessageCommon message : sqs.queueReceiver(queue, 10, 2, ".*")) {
				got.put(message.getSqsData().getDataType(), message.getSqsData());
				sqs.deleteMessage(message.getSqsData());
			}
		}
		// Fails when fewer kinds than expected arrived within the 5 rounds.
		assertEquals(count, got.size());
		return got;
	}
}
