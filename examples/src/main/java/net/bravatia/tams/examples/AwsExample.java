/*
 * A command-line tool over SqsService and StsService. args[0] picks a command, the remaining
 * arguments are its operands, and results go to standard output. Every command but sts goes
 * through SqsService.getInstThread(). Received messages are printed by print, which shows binary
 * payloads as a size and a SHA-256 hash instead of their bytes, and then deleted. main always ends
 * with System.exit, using 1 after an error.
 */
package net.bravatia.tams.examples;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.List;

import com.amazonaws.services.securitytoken.model.Credentials;

import net.bravatia.tams.common.Conf;
import net.bravatia.tams.common.Result;
import net.bravatia.tams.common.aws.SqsData;
import net.bravatia.tams.common.aws.sqs.SqsService;
import net.bravatia.tams.common.aws.sqs.bean.MessageCommon;
import net.bravatia.tams.common.aws.sqs.constant.QueryType;
import net.bravatia.tams.common.aws.sqs.listener.AbsSQSListener;
import net.bravatia.tams.common.aws.sts.StsService;

/**
 * AWS（SQS/S3/STS）的示例，地址取自配置common.aws.*：
 * create NAME [fifo | DLQNAME]    建普通队列、FIFO队列或带死信队列的队列，打印URL
 * attrs URL | list PREFIX          队列属性 / 按前缀列出队列
 * send URL str TEXT | base64 FILE | bytes FILE    发送，打印消息id
 * receive URL                     长轮询收取，打印后删除
 * listen URL SECONDS              监听器在线程池上处理每条消息，到时退出（关闭钩子关掉线程池）
 * forward FROM TO                 收取FROM的一条消息转发到TO
 * sts ACCESSID ACCESSKEY          取临时凭证
 */
public class AwsExample {

	public static void main(String[] args) throws Exception {
		try {
			run(args);
		} catch (Exception e) {
			// SqsService's scheduler thread keeps the JVM alive: end here after showing the error
			e.printStackTrace();
			System.exit(1);
		}
		System.exit(0);
	}

	private static void run(String[] args) throws Exception {
		// For sts, sqs stays null, which is safe only because the sts case never touches it.
		SqsService sqs = "sts".equals(args[0]) ? null : SqsService.getInstThread();
		switch (args[0]) {
		case "create":
			// With two arguments a plain queue is created, and a third argument of "fifo" creates
			// a FIFO queue with the other settings null or 0. Any other third argument is passed
			// as a second queue name, the dead-letter queue.
			String url = args.length < 3 ? sqs.createQueue(args[1])
					: "fifo".equals(args[2]) ? sqs.createQueue(args[1], QueryType.fifo, null, 0, 0, 0, 0)
							: sqs.createQueue(args[1], args[2]);
			System.out.println(url);
			break;
		case "attrs":
			System.out.println(sqs.getQueueAttributes(args[1]));
			break;
		case "list":
			System.out.println(sqs.queryQueuePrefix(args[1]));
			break;
		case "send":
			// str sends args[3] itself as text, while base64 and bytes read the file at args[3];
			// any type other than str or base64 sends raw bytes.
			Result result = "str".equals(args[2]) ? sqs.sendStrMsg(args[1], args[3], null)
					: "base64".equals(args[2]) ? sqs.sendBase64Msg(args[1], Files.readAllBytes(Paths.get(args[3])), null)
							: sqs.sendByteMsg(args[1], Files.readAllBytes(Paths.get(args[3])), null);
			System.out.println((result.isSuc() ? "sent " : "failed ") + result.getMessage());
			if (!result.isSuc()) {
				// Exits with status 1 here, so main's System.exit(0) is never reached for a failed
				// send.
				System.exit(1);
			}
			break;
		case "receive":
			List<MessageCommon> messages = sqs.queueReceiverAllattr(args[1]);
			for (MessageCommon message : messages) {
				print(message.getSqsData());
				sqs.deleteMessage(message.getSqsData());
			}
			System.out.println(messages.size() + " received and deleted");
			break;
		case "listen":
			// 监听循环出错只记日志并重试：先取一次队列属性，队列不通时报错退出
			sqs.getQueueAttributes(args[1]);
			sqs.queueReceiverListener(args[1], new AbsSQSListener() {
				@Override
				public Boolean doListener(MessageCommon message) {
					print(message.getSqsData());
					// Deletes through getInstThread() called on the listener's own thread, not
					// through the captured sqs.
					SqsService.getInstThread().deleteMessage(message.getSqsData());
					return true;
				}
			});
			// The main thread only sleeps for SECONDS; after run returns, main's System.exit(0)
			// ends the listener.
			Thread.sleep(Long.parseLong(args[2]) * 1000L);
			break;
		case "forward":
			for (MessageCommon message : sqs.queueReceiver(args[1], 1, 0, ".*")) {
				// The message is deleted from FROM only after the send to TO returns. If the send
				// throws, the message stays in FROM.
				System.out.println("forwarded as " + sqs.sendMessageTamsMsg(message, args[2]).getMessage());
				sqs.deleteMessage(message.getSqsData());
			}
			break;
		case "sts":
			// Prints the key id, the expiry and only the length of the session token, not the
			// token itself.
			Credentials credentials = new StsService().createSessionToken(args[1], args[2]);
			System.out.println("AccessKeyId=" + credentials.getAccessKeyId() + " Expiration="
					+ credentials.getExpiration().toInstant() + " SessionToken length="
					+ credentials.getSessionToken().length());
			break;
		default:
			throw new IllegalArgumentException("不支持的命令：" + args[0]);
		}
	}

	private static void print(SqsData data) {
		String msg = data.getMsg();
		String shown;
		switch (data.getDataType()) {
		case base64:
			shown = digest(Base64.getDecoder().decode(msg)) + " (base64)";
			break;
		case inputStream:
			// The payload is held as a String; ISO_8859_1 turns each char from 0 to 255 back into
			// one byte for hashing.
			shown = digest(msg.getBytes(StandardCharsets.ISO_8859_1));
			break;
		default:
			// Text over 80 chars is cut to its first 80; for example, a 200-char message ends in
			// "... (200 chars)".
			shown = msg.length() > 80 ? msg.substring(0, 80) + "... (" + msg.length() + " chars)" : msg;
		}
		// The S3 location is appended only when getS3Key is non-empty.
		System.out.println(data.getMessageId() + " " + data.getDataType() + " " + shown
				+ (data.getS3Key().isEmpty() ? "" : " via s3://" + data.getBucketName() + "/" + data.getS3Key())
				+ " props=" + data.getProperties() + " on " + Thread.currentThread().getName());
	}

	private static String digest(byte[] data) {
		try {
			byte[] sha = MessageDigest.getInstance("SHA-256").digest(data);
			// %064x pads the positive BigInteger to 64 hex digits, so leading zero bytes of the
			// hash still show.
			return data.length + " bytes sha256=" + String.format("%064x", new BigInteger(1, sha));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
