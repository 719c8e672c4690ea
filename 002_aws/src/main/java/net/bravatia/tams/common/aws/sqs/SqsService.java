/*
 * Wraps one Amazon SQS client to send, receive, create and delete queue messages, using a JSON
 * envelope around each payload. On the send side, the public send methods funnel into
 * sendRequestMsg. It writes msg, queueName, dataType, version and optional props and context into
 * the body, and moves payloads that are too large to S3 through convertS3, leaving only bucketName
 * and s3key in the body. On the receive side, queueReceiver parses that envelope back into
 * SqsData, fetching the payload from S3 when msg is absent. queueReceiverListener polls in a loop
 * on a named thread pool and hands each message to a listener. The first instance built starts a
 * monitor task and a shutdown hook through init.
 */
package net.bravatia.tams.common.aws.sqs;

import com.amazonaws.AmazonClientException;
import com.amazonaws.internal.SdkInternalMap;
import com.amazonaws.services.sqs.AmazonSQS;
import com.amazonaws.services.sqs.AmazonSQSClient;
import com.amazonaws.services.sqs.model.AmazonSQSException;
import com.amazonaws.services.sqs.model.CreateQueueRequest;
import com.amazonaws.services.sqs.model.DeleteMessageRequest;
import com.amazonaws.services.sqs.model.DeleteMessageResult;
import com.amazonaws.services.sqs.model.GetQueueAttributesRequest;
import com.amazonaws.services.sqs.model.GetQueueAttributesResult;
import com.amazonaws.services.sqs.model.ListQueuesRequest;
import com.amazonaws.services.sqs.model.ListQueuesResult;
import com.amazonaws.services.sqs.model.Message;
import com.amazonaws.services.sqs.model.MessageAttributeValue;
import com.amazonaws.services.sqs.model.QueueAttributeName;
import com.amazonaws.services.sqs.model.QueueDoesNotExistException;
import com.amazonaws.services.sqs.model.ReceiveMessageRequest;
import com.amazonaws.services.sqs.model.ReceiveMessageResult;
import com.amazonaws.services.sqs.model.SendMessageRequest;
import com.amazonaws.services.sqs.model.SendMessageResult;
import com.amazonaws.services.sqs.model.SetQueueAttributesRequest;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import net.bravatia.tams.common.Conf;
import net.bravatia.tams.common.Result;
import net.bravatia.tams.common.apiext.IOUtil;
import net.bravatia.tams.common.apiext.PwdUtil;
import net.bravatia.tams.common.apiext.StringUtil;
import net.bravatia.tams.common.apiext.TimeAssist;
import net.bravatia.tams.common.apiext.json.JSONUtil;
import net.bravatia.tams.common.aws.DataType;
import net.bravatia.tams.common.aws.SqsData;
import net.bravatia.tams.common.aws.common.AwsHelper;
import net.bravatia.tams.common.aws.common.CountingOutputStream;
import net.bravatia.tams.common.aws.common.TamsCredentialsProvider;
import net.bravatia.tams.common.aws.s3.S3Service;
import net.bravatia.tams.common.aws.s3.threadlocal.S3ClientThreadlocal;
import net.bravatia.tams.common.aws.sqs.bean.MessageCommon;
import net.bravatia.tams.common.aws.sqs.bean.QueueAttributes;
import net.bravatia.tams.common.aws.sqs.constant.QueryType;
import net.bravatia.tams.common.aws.sqs.listener.AbsSQSListener;
import net.bravatia.tams.common.aws.sqs.threadlocal.SqsClientThreadlocal;
import net.bravatia.tams.common.aws.sqs.threadlocal.SqsContext;
import net.bravatia.tams.common.thread.ThreadPool;
import net.bravatia.tams.common.thread.threadlocal.PerThreadValue;
import net.bravatia.tams.common.thread.threadlocal.PerthreadManager;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Both constructors are private, so code outside this class gets an instance through
 * getInstThread. Every request in this class goes through the single client held in sqs.
 */
public class SqsService {
    private static final Logger log = LoggerFactory.getLogger(SqsService.class);
    /**
     * This client is set once in a constructor and used by every send, receive, attribute, create
     * and delete call below.
     */
    private final AmazonSQS sqs;

    /**
     * Exposes the raw client so callers can make SQS requests that this class does not wrap.
     */
    public AmazonSQS getSqs() {
        return this.sqs;
    }

    public void close() {
    }

    /**
     * Wraps a client that is already built. init still runs, so whichever constructor runs first
     * sets up the monitor and the hook.
     */
    private SqsService(AmazonSQS sqs) {
        this.sqs = sqs;
        init();
    }

    private SqsService() {
        // The client's region comes from the config key common.aws.region, and its credentials
        // come from TamsCredentialsProvider.
        AmazonSQS sqs = AmazonSQSClient.builder().withRegion(Conf.get("common.aws.region"))
                .withCredentials(new TamsCredentialsProvider()).build();
        this.sqs = sqs;
        init();
    }

    public static SqsService getInstThread() {
        // Delegates to SqsClientThreadlocal.createPerThreadSqsClient. That call decides whether an
        // instance is created or reused.
        SqsService createPerThreadEsClient = SqsClientThreadlocal.createPerThreadSqsClient();
        return createPerThreadEsClient;
    }

    /**
     * Written into the "version" field of every envelope built by sendRequestMsg and
     * sendSqsDataMsg.
     */
    private static final String VERSION = "v2";
    /**
     * ***记得修改此处***<br/>
     * ***记得修改此处***<br/>
     * ***记得修改此处***<br/>
     */
    private static final String VERSIONJAR = "1.2.18";
    /**
     * Volatile so the unlocked first check in init sees a value set by another thread. Together
     * with the lock, this makes the monitor and the hook get set up at most once per loaded class.
     */
    private static volatile boolean isInit = false;
    /**
     * Maps a message id to a millisecond timestamp. The monitor in init only reads it, and counts
     * entries older than 30000 ms.
     */
    public final static Map<String, Long> doWithTime = new HashMap<>();

    /**
     * Uses double-checked locking: the cheap volatile read skips the lock once setup is done, and
     * the second check inside the lock stops two racing constructors from each scheduling a
     * monitor.
     */
    private void init() {
        if (!isInit) {
            synchronized (SqsService.class) {
                if (!isInit) {
                    // A single background thread runs the task first 10 seconds after setup, then
                    // every 30 seconds. By the contract of ScheduledExecutorService, an exception
                    // thrown by one run stops later runs.
                    ScheduledExecutorService service = Executors.newSingleThreadScheduledExecutor();
                    service.scheduleAtFixedRate(new Runnable() {
                        public void run() {
                            Map<String, ExecutorService> poolmap = ThreadPool.getExecutorservicemap();
                            for (String key : poolmap.keySet()) {
                                // The cast expects each pool registered in ThreadPool to be a
                                // ThreadPoolExecutor. Only then are the active, maximum and task
                                // counts available to log.
                                ThreadPoolExecutor cur = (ThreadPoolExecutor) poolmap.get(key);
                                int activeCount = cur.getActiveCount();
                                long taskCount = cur.getTaskCount();
                                log.info("the pool name={} activeCount={} maxCount={} taskCount={}", key, activeCount,
                                        cur.getMaximumPoolSize(), taskCount);
                            }
                            int doWithLongNum = 0;
                            for (String msgId : doWithTime.keySet()) {
                                // Example: an entry stamped at 1000 ms is counted once the clock
                                // reads more than 31000 ms.
                                if (System.currentTimeMillis() - doWithTime.get(msgId) > 30000L) {
                                    doWithLongNum++;
                                }
                            }
                            log.info("Number of records processed for timeout:{}", doWithLongNum);
                        }
                    }, 10, 30, TimeUnit.SECONDS);
                    log.info("version========={}", VERSIONJAR);
                    // When the JVM exits, the hook shuts down the pools held by ThreadPool, which
                    // includes the listener pools created below.
                    Runtime.getRuntime().addShutdownHook(new Thread() {
                        public void run() {
                            log.info(
                                    "----------------------执行关闭进程 钩子开始-------------------------------------");
                            ThreadPool.shutdown();
                            log.info(
                                    "----------------------执行关闭进程 钩子完成-------------------------------------");
                        }
                    });
                    // The flag is set last, still inside the lock. A thread that sees true
                    // therefore never skips setup that has not finished.
                    isInit = true;
                }
            }
        }
    }

    /**
     * Uses the configured common.aws.sqs.receiver.maxNumberOfMessages and waitTimeSeconds, and
     * asks for no message attributes.
     */
    public List<MessageCommon> queueReceiver(final String queueName) {
        return queueReceiver(queueName, Conf.getInt("common.aws.sqs.receiver.maxNumberOfMessages"),
                Conf.getInt("common.aws.sqs.receiver.waitTimeSeconds"));
    }

    public List<MessageCommon> queueReceiver(String queueName, String... attributeNames) {

        return queueReceiver(queueName, Conf.getInt("common.aws.sqs.receiver.maxNumberOfMessages"),
                Conf.getInt("common.aws.sqs.receiver.waitTimeSeconds"), attributeNames);
    }

    /**
     * ".*" is the SQS wildcard for the message attribute names, so every message attribute comes
     * back and is merged into properties.
     */
    public List<MessageCommon> queueReceiverAllattr(String queueName) {
        return queueReceiver(queueName, Conf.getInt("common.aws.sqs.receiver.maxNumberOfMessages"),
                Conf.getInt("common.aws.sqs.receiver.waitTimeSeconds"), ".*");
    }

    /**
     * Starts one polling task on the namespace's pool. That same pool also runs the handler task
     * for each received message. The visible loop has no exit, so the poller keeps one pool thread
     * busy for good.
     */
    public void queueReceiverListener(final String queueName, final String namespace, final AbsSQSListener sqsListerer,
                                      int maxNumberOfMessages, final int waitTimeSeconds, final String... attributeNames) {
        // The "default" namespace uses a copy of the whole configuration. Any other namespace gets
        // pool settings built by getNoDefaultPoolConf.
        Properties props = "default".equals(namespace) ? Conf.copyProperties() : getNoDefaultPoolConf(namespace);
        // A positive argument always wins. Otherwise the "default" namespace keeps the value, and
        // queueReceiverOri later swaps it for the config default. Other namespaces read
        // common.apiext.thread.pool.<namespace>.maxNumberOfMessages. Example: namespace "img"
        // reads common.apiext.thread.pool.img.maxNumberOfMessages. If that key is missing,
        // parseInt(null) throws NumberFormatException before any thread starts.
        final int maxNumberOfMessagesTrue = maxNumberOfMessages > 0 ? maxNumberOfMessages
                : "default".equals(namespace) ? maxNumberOfMessages
                : Integer.parseInt(props
                .getProperty(String.format("common.apiext.thread.pool.%s.maxNumberOfMessages", namespace)));
        log.info("the namespace:{} queueName:{} maxNumberOfMessages:{}", namespace, queueName,
                maxNumberOfMessagesTrue);
        // The pool is looked up or created by name with these properties. The polling task and all
        // handler tasks below share it.
        ExecutorService threadPool = ThreadPool.getThreadPoolByName(namespace, props);
        threadPool.submit(new Runnable() {

            public void run() {
                // The thread is renamed to "Listener---<queueName>" so the poller can be picked
                // out in logs and thread dumps.
                Thread.currentThread().setName(String.format("Listener---%s", queueName));
                // Each pass receives a batch, then dispatches it. On a failure, the batch is
                // replaced by an empty list after a pause, so the loop goes on.
                while (true) {
                    List<MessageCommon> queueRecievList = null;
                    try {
                        queueRecievList = queueReceiver(queueName, maxNumberOfMessagesTrue, waitTimeSeconds,
                                attributeNames);
                        // A successful receive resets the TimeAssist state kept under the key
                        // "aws-sqs", which the branch for AmazonSQSException consults.
                        TimeAssist.reDoWaitInit("aws-sqs");
                    } catch (QueueDoesNotExistException e) {
                        // QueueDoesNotExistException is a subclass of AmazonSQSException, so this
                        // catch must come first. A missing queue is retried every 60 seconds.
                        log.error("队列：" + queueName + "不存在", e);
                        queueRecievList = new ArrayList<>();
                        try {
                            Thread.sleep(60000);
                        } catch (InterruptedException e1) {

                        }
                    } catch (AmazonSQSException e) {
                        // Any other SQS service error is logged. TimeAssist.reDoWait with key
                        // "aws-sqs" and 5 decides whether this pass pauses 32 seconds before
                        // polling again.
                        log.error("此帐号有太多的请求，队列：" + queueName, e);
                        queueRecievList = new ArrayList<>();
                        boolean reDoWait = TimeAssist.reDoWait("aws-sqs", 5);
                        if (reDoWait) {
                            try {
                                Thread.sleep(32000);
                            } catch (InterruptedException e1) {

                            }
                        }
                    } catch (Throwable e) {
                        // Any other failure, including errors from parsing or from S3 inside
                        // queueReceiver, pauses the poller for 60 seconds.
                        log.error("拉取记录时失败", e);
                        queueRecievList = new ArrayList<>();
                        try {
                            Thread.sleep(60000);
                        } catch (InterruptedException e1) {

                        }
                    }
                    // Each message becomes its own task. The poller does not wait for results, so
                    // the next receive starts while handlers are still running, and the returned
                    // Boolean is not read here.
                    for (final MessageCommon messageTams : queueRecievList) {
                        FutureTask<Boolean> futureTask = new FutureTask<Boolean>(new Callable<Boolean>() {

                            @Override
                            public Boolean call() {
                                // Runs on the worker thread, not the poller. It stores the
                                // namespace under "tams-namespace" so the listener code can read
                                // which pool it runs in.
                                PerThreadValue<String> createValue = PerthreadManager.getInstance()
                                        .createValue("tams-namespace", String.class);
                                createValue.set(namespace);
                                return sqsListerer.doListener(messageTams);
                            }
                        });
                        threadPool.submit(futureTask);
                    }
                }
            }
        });
    }

    /**
     * Builds the pool properties for a non-default namespace. Conf.replacePre maps the
     * common.aws.sqs.receiver.pool settings under the prefix
     * common.apiext.thread.pool.<namespace>. The namespace's own keys from getPre are then put on
     * top, so they win where both define a key.
     */
    private Properties getNoDefaultPoolConf(String namespace) {
        String preStr = "common.apiext.thread.pool." + namespace;
        Properties oriProps = Conf.replacePre("common.aws.sqs.receiver.pool", preStr);
        Map<String, String> overmap = Conf.getPre(preStr, false);
        oriProps.putAll(overmap);
        return oriProps;
    }

    public void queueReceiverListener(final String queueName, AbsSQSListener sqsListerer, int maxNumberOfMessages,
                                      int waitTimeSeconds, int visibilityTimeout, String... attributeNames) {
        // Always uses the "default" namespace and its global configuration.
        queueReceiverListener(queueName, "default", sqsListerer, maxNumberOfMessages, waitTimeSeconds, attributeNames);
    }

    public void queueReceiverListenerVar(final String queueNameVar, AbsSQSListener sqsListerer,
                                         int maxNumberOfMessages, int waitTimeSeconds, int visibilityTimeout, String... attributeNames) {
        // The first argument is a config key. Conf.get turns it into the queue URL before
        // delegating.
        queueReceiverListener(Conf.get(queueNameVar), "default", sqsListerer, maxNumberOfMessages, waitTimeSeconds,
                attributeNames);
    }

    public void queueReceiverListener(String queueName, AbsSQSListener sqsListerer, String... attributeNames) {
        // Zero for both limits means the configured receiver defaults apply, through
        // queueReceiverOri.
        queueReceiverListener(queueName, "default", sqsListerer, 0, 0, attributeNames);
    }

    public void queueReceiverListenerVar(String queueNameVar, AbsSQSListener sqsListerer, String... attributeNames) {
        queueReceiverListener(Conf.get(queueNameVar), "default", sqsListerer, 0, 0, attributeNames);
    }

    public void queueReceiverListener(String queueName, String namespace, AbsSQSListener sqsListerer,
                                      String... attributeNames) {
        // With zero for the batch size, a non-default namespace takes its batch size from its own
        // pool config key.
        queueReceiverListener(queueName, namespace, sqsListerer, 0, 0, attributeNames);
    }

    public void queueReceiverListenerVar(String queueNameVar, String namespace, AbsSQSListener sqsListerer,
                                         String... attributeNames) {
        queueReceiverListener(Conf.get(queueNameVar), namespace, sqsListerer, 0, 0, attributeNames);
    }

    /**
     * queueName is passed as the queue URL. SentTimestamp and ApproximateReceiveCount are always
     * requested, because queueReceiver turns them into sentTimestamp and receiveCount.
     */
    public ReceiveMessageResult queueReceiverOri(final String queueName, int maxNumberOfMessages, int waitTimeSeconds,
                                                 int visibilityTimeout, String... attributeNames) {
        // A wait time or batch size of zero or less falls back to
        // common.aws.sqs.receiver.waitTimeSeconds or maxNumberOfMessages. Example:
        // maxNumberOfMessages 0 becomes the configured value, while 5 is sent as 5.
        ReceiveMessageRequest receiveMessageRequest = new ReceiveMessageRequest().withQueueUrl(queueName)
                .withWaitTimeSeconds(
                        waitTimeSeconds > 0 ? waitTimeSeconds : Conf.getInt("common.aws.sqs.receiver.waitTimeSeconds"))
                .withAttributeNames("SentTimestamp", "ApproximateReceiveCount").withMaxNumberOfMessages(
                        maxNumberOfMessages > 0 ? maxNumberOfMessages
                                : Conf.getInt("common.aws.sqs.receiver.maxNumberOfMessages"));
        // A visibility timeout is only set when positive. Otherwise the queue's own setting
        // applies.
        if (visibilityTimeout > 0) {
            receiveMessageRequest.withVisibilityTimeout(visibilityTimeout);
        }
        // Message attribute names are only requested when some are given. With none, message
        // attributes are not requested and no attributes are merged into properties.
        if (ArrayUtils.isNotEmpty(attributeNames)) {
            receiveMessageRequest.withMessageAttributeNames(attributeNames);
        }

        ReceiveMessageResult result = this.sqs.receiveMessage(receiveMessageRequest);
        return result;
    }

    // 收取消息列表
    public List<MessageCommon> queueReceiver(final String queueName, int maxNumberOfMessages, int waitTimeSeconds,
                                             String... attributeNames) {
        // Passing 0 for the visibility timeout keeps the queue's own setting. That setting is also
        // what gets stored on each MessageCommon.
        ReceiveMessageResult result = queueReceiverOri(queueName, maxNumberOfMessages, waitTimeSeconds, 0,
                attributeNames);
        List<MessageCommon> retlist = new ArrayList<>();
        // Queue attributes are fetched only for a non-empty batch, so an empty long poll costs one
        // request, not two.
        if (!result.getMessages().isEmpty()) {
            QueueAttributes queueAttributes = getQueueAttributes(queueName);
            List<Message> messages = result.getMessages();
            for (Message message : messages) {
                MessageCommon messagecommon = new MessageCommon();
                // Each message starts out marked not successful and stamped with the local receive
                // time. Together with the queue's visibility timeout, this lets later code judge
                // how long the message stays hidden.
                messagecommon.setSuc(false);
                messagecommon.setReceiveTime(System.currentTimeMillis());
                messagecommon.setVisibilityTimeout(queueAttributes.getVisibilityTimeout());
                messagecommon.setMessage(message);
                String body = message.getBody();
                SqsData.Builder sqsDataBuilder = SqsData.newBuilder();
                sqsDataBuilder.setMessageId(message.getMessageId());
                sqsDataBuilder.setQueueNameReceive(queueName);
                sqsDataBuilder.setReceiptHandle(message.getReceiptHandle());
                Map<String, String> attributes = message.getAttributes();
                // System attributes arrive as strings and are parsed to numbers. Example:
                // ApproximateReceiveCount "3" becomes receiveCount 3.
                if (MapUtils.isNotEmpty(attributes)) {
                    if (attributes.containsKey("SentTimestamp")) {
                        sqsDataBuilder.setSentTimestamp(Long.parseLong(attributes.get("SentTimestamp")));
                    }
                    if (attributes.containsKey("ApproximateReceiveCount")) {
                        sqsDataBuilder.setReceiveCount(Integer.parseInt(attributes.get("ApproximateReceiveCount")));
                    }
                }
                try {
                    // Expects the body to be a JSON object in the envelope format written by
                    // sendRequestMsg, and copies each known field that is present. Anything thrown
                    // while parsing, converting dataType or reading S3 drops to the catch below.
                    ObjectNode parseObject = (ObjectNode) JSONUtil.parserStr(new ObjectMapper(), body);
                    if (parseObject.has("bucketName")) {
                        sqsDataBuilder.setBucketName(parseObject.get("bucketName").asText());
                    }
                    if (parseObject.has("s3key")) {
                        sqsDataBuilder.setS3Key(parseObject.get("s3key").asText());
                    }
                    if (parseObject.has("queueName")) {
                        sqsDataBuilder.setQueueName(parseObject.get("queueName").asText());
                    }
                    if (parseObject.has("msg")) {
                        sqsDataBuilder.setMsg(parseObject.get("msg").asText());
                    }
                    if (parseObject.has("props")) {
                        // props and context may be stored as a JSON string or as a nested object.
                        // Text is taken as it is, and an object is serialized back to a JSON
                        // string.
                        sqsDataBuilder.setProps(parseObject.get("props").isTextual() ? parseObject.get("props").asText()
                                : parseObject.get("props").toString());
                    }
                    if (parseObject.has("version")) {
                        sqsDataBuilder.setVersion(parseObject.get("version").asText());
                    }
                    if (parseObject.has("context")) {
                        sqsDataBuilder.setContext(parseObject.get("context").isTextual()
                                ? parseObject.get("context").asText() : parseObject.get("context").toString());
                    }
                    if (parseObject.has("dataType")) {
                        // valueOf throws IllegalArgumentException for a name that DataType does
                        // not define, which sends the message to the plain-string fallback.
                        DataType dataType = DataType.valueOf(parseObject.get("dataType").asText());
                        sqsDataBuilder.setDataType(dataType);
                        // 需要根据dataType来进行转换
                        if (StringUtil.isNull(sqsDataBuilder.getMsg())
                                && StringUtil.isNotNull(sqsDataBuilder.getS3Key())) {
                            // 以下代码需要做缓存。
                            S3Service s3 = S3ClientThreadlocal.createPerThreadS3Client();
                            // An empty msg together with an s3key means the payload was moved to
                            // S3 when sent. inputStream payloads are read back with the stream
                            // method, which matches the raw-byte upload in convertS3. Other types
                            // are read as text.
                            if (dataType == DataType.inputStream) {
                                String objectForString = s3.getObjectForStringStream(sqsDataBuilder.getBucketName(),
                                        sqsDataBuilder.getS3Key());
                                sqsDataBuilder.setMsg(objectForString);
                            } else {
                                String objectForString = s3.getObjectForString(sqsDataBuilder.getBucketName(),
                                        sqsDataBuilder.getS3Key());
                                sqsDataBuilder.setMsg(objectForString);
                            }
                        }
                    }
                } catch (Exception e) {
                    // The body is treated as a plain string sent by something other than
                    // sendRequestMsg. Fields set before the failure, such as bucketName, stay on
                    // the builder.
                    sqsDataBuilder.setQueueName(queueName);
                    sqsDataBuilder.setDataType(DataType.str);
                    sqsDataBuilder.setMsg(body);
                }
                // ----------------自己的属性,需要转换json---------------------------
                ObjectNode properJson = JsonNodeFactory.instance.objectNode();
                if (StringUtil.isNotNull(sqsDataBuilder.getProps())) {
                    properJson = (ObjectNode) JSONUtil.parserStr(new ObjectMapper(), sqsDataBuilder.getProps());
                }
                // ----------------非自己发送的消息, 增加Attribute属性，或者没有Props属性,props有属性，使用props属性,增加新的属性放在属性的下面-------
                if (MapUtils.isNotEmpty(message.getMessageAttributes())) {
                    // 合并属性
                    Map<String, MessageAttributeValue> properties = message.getMessageAttributes();
                    // Message attributes are put after props, so an attribute with the same key
                    // overwrites the props value. A binary attribute has no string value, so its
                    // entry becomes JSON null.
                    for (String key : properties.keySet()) {
                        properJson.put(key, properties.get(key).getStringValue());
                    }
                }
                // properties is always set, to at least "{}". sendSqsDataMsg parses it back when
                // the data is re-sent.
                sqsDataBuilder.setProperties(properJson.toString());
                // ----- 别忘了把消息加入到列表中 ------------------
                messagecommon.setSqsData(sqsDataBuilder.build());
                retlist.add(messagecommon);
            }
        }
        return retlist;
    }

    /**
     * queueName is used as the queue URL. Only RedrivePolicy can be absent, which happens when the
     * queue has no dead-letter queue. Each of the other five is parsed with new Integer, so a
     * missing value would throw NumberFormatException.
     */
    public QueueAttributes getQueueAttributes(String queueName) {
        GetQueueAttributesRequest quest = new GetQueueAttributesRequest(queueName);
        quest.withAttributeNames("RedrivePolicy", "VisibilityTimeout", "ApproximateNumberOfMessages",
                "ApproximateNumberOfMessagesDelayed", "ApproximateNumberOfMessagesNotVisible",
                "MessageRetentionPeriod");
        GetQueueAttributesResult queueAttributes = sqs.getQueueAttributes(quest);
        QueueAttributes.QueueAttributesBuilder builder = QueueAttributes.builder();
        String jsonstr = queueAttributes.getAttributes().get("RedrivePolicy");
        if (StringUtil.isNotNull(jsonstr)) {
            // maxReceiveCount is read from the redrive policy JSON. A queue without a policy
            // leaves it unset on the builder.
            int intValue = JSONUtil.parserStr(new ObjectMapper(), jsonstr).get("maxReceiveCount").intValue();
            builder.maxReceiveCount(intValue);
        }
        // Example: a VisibilityTimeout of "30" gives 30 seconds. queueReceiver stores this value
        // on every message in the batch.
        builder.VisibilityTimeout(new Integer(queueAttributes.getAttributes().get("VisibilityTimeout")));
        // 大致的消息数量
        builder.approximateNumberOfMessages(
                new Integer(queueAttributes.getAttributes().get("ApproximateNumberOfMessages")));
        // 大致的延时消息数量
        builder.approximateNumberOfMessagesDelayed(
                new Integer(queueAttributes.getAttributes().get("ApproximateNumberOfMessagesDelayed")));
        builder.approximateNumberOfMessagesNotVisible(
                new Integer(queueAttributes.getAttributes().get("ApproximateNumberOfMessagesNotVisible")));
        builder.MessageRetentionPeriod(new Integer(queueAttributes.getAttributes().get("MessageRetentionPeriod")));
        return builder.build();
    }

    /**
     * 发送消息捕获异常<br>
     *
     * @param queueName  队列名字
     * @param message    消息字符串
     * @param properties 消息属性
     * @return Result 对象，没有错误就成功,get发送id
     */
    public Result sendStrMsg(String queueName, String message, Map<String, String> properties, ObjectNode context,
                             int delaySeconds) {
        // The text is sent as UTF-8 bytes with DataType.str. No bucketName is given, so convertS3
        // gets null if the payload has to go to S3. Exceptions, including Validate failures from
        // sendRequestMsg, become an error Result rather than being thrown.
        try {
            Result sendRequestMsg = sendRequestMsg(queueName, message.getBytes("utf-8"), null, DataType.str, properties,
                    context, delaySeconds);
            return sendRequestMsg;
        } catch (Exception e) {
            log.error("send error", e);
            return Result.getError("send error：" + e.getMessage());
        }
    }

    public Result sendStrMsg(String queueName, String message, Map<String, String> properties) {
        // Sends with no context and no delay.
        return sendStrMsg(queueName, message, properties, null, 0);
    }

    /**
     * 发送消息捕获异常<br>
     *
     * @param queueName  队列名字
     * @param message    消息字符串
     * @param bucketName 点大型文件时指定
     * @param properties 消息属性
     * @return Result 对象，没有错误就成功,get发送id
     */
    public Result sendStrMsg(String queueName, String message, String bucketName, Map<String, String> properties) {
        try {
            // This overload insists on a bucket so that oversized payloads have somewhere to go.
            // An empty bucketName returns an error before anything is sent.
            if (StringUtil.isNull(bucketName)) {
                return Result.getError("Failed：bucketName cannot be null");
            }
            Result result = sendRequestMsg(queueName, message.getBytes("utf-8"), bucketName, DataType.str, properties,
                    null, 0);
            return result;
        } catch (Exception e) {
            log.error("send error", e);
            return Result.getError("send error：" + e.getMessage());
        }

    }

    /**
     * 发送消息捕获异常<br>
     *
     * @param queueName  队列名字
     * @param message    消息字符串
     * @param properties 消息属性
     * @return Result 对象，没有错误就成功,get发送id
     */
    public Result sendBase64Msg(String queueName, byte[] message, Map<String, String> properties, ObjectNode context,
                                int delaySeconds) {
        try {
            // The raw bytes are Base64-encoded inside sendRequestMsg. The size limits apply to the
            // encoded text, which is about four thirds the raw length.
            Result sendRequestMsg = sendRequestMsg(queueName, message, null, DataType.base64, properties, context,
                    delaySeconds);
            return sendRequestMsg;
        } catch (Exception e) {
            log.error("send error", e);
            return Result.getError("send error：" + e.getMessage());
        }
    }

    public Result sendBase64Msg(String queueName, byte[] message, Map<String, String> properties) {
        return sendBase64Msg(queueName, message, properties, null, 0);
    }

    /**
     * 发送消息捕获异常<br>
     *
     * @param queueName  队列名字
     * @param message    消息
     * @param bucketName 大型消息时指定
     * @param properties 消息属性
     * @return Result 对象，没有错误就成功,get发送id
     */
    public Result sendBase64Msg(String queueName, byte[] message, String bucketName, Map<String, String> properties) {
        try {
            // As with the text overload, an empty bucketName is rejected before any request is
            // made.
            if (StringUtil.isNull(bucketName)) {
                return Result.getError("Failed：BucketName cannot be null");
            }
            Result sendRequestMsg = sendRequestMsg(queueName, message, bucketName, DataType.base64, properties, null,
                    0);
            return sendRequestMsg;
        } catch (Exception e) {
            log.error("send error", e);
            return Result.getError("send error：" + e.getMessage());
        }
    }

    /**
     * 发送消息捕获异常<br>
     *
     * @param queueName  队列名字
     * @param msgBytes   消息
     * @param properties 消息属性
     * @return Result 对象，没有错误就成功,get发送id
     */
    public Result sendByteMsg(String queueName, byte[] msgBytes, Map<String, String> properties, ObjectNode context,
                              int delaySeconds) {
        try {
            // DataType.inputStream maps each byte to one ISO-8859-1 character, so binary data
            // passes through the JSON body without loss.
            Result sendRequestMsg = sendRequestMsg(queueName, msgBytes, null, DataType.inputStream, properties, context,
                    delaySeconds);
            return sendRequestMsg;
        } catch (Exception e) {
            log.error("send error", e);
            return Result.getError("send error：" + e.getMessage());
        }
    }

    public Result sendByteMsg(String queueName, byte[] msgBytes, Map<String, String> properties) {
        return sendByteMsg(queueName, msgBytes, properties, null, 0);
    }

    /**
     * 发送消息捕获异常<br>
     *
     * @param queueName  队列名字
     * @param msgBytes   消息
     * @param bucketName 大型消息时指定
     * @param properties 消息属性
     * @return Result 对象，没有错误就成功,get发送id
     */
    public Result sendByteMsg(String queueName, byte[] msgBytes, String bucketName, Map<String, String> properties) {
        try {
            // Same bucket check as the other bucket overloads. Context is null and the delay is 0.
            if (StringUtil.isNull(bucketName)) {
                return Result.getError("Failed：BucketName cannot be null");
            }
            Result sendRequestMsg = sendRequestMsg(queueName, msgBytes, bucketName, DataType.inputStream, properties,
                    null, 0);
            return sendRequestMsg;
        } catch (Exception e) {
            log.error("send error", e);
            return Result.getError("send error：" + e.getMessage());
        }
    }

    /**
     * Returns queue names rather than URLs, taking the text after the last "/". Example:
     * "a/b/orders" gives "orders". An empty or null list from SQS gives an empty result.
     */
    public List<String> queryQueuePrefix(String queueNamePrefix) {
        ListQueuesRequest request = new ListQueuesRequest();
        request.withQueueNamePrefix(queueNamePrefix);
        ListQueuesResult listQueues = sqs.listQueues(request);
        List<String> queueUrls = listQueues.getQueueUrls();
        List<String> retlist = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(queueUrls)) {
            for (String queueUrl : queueUrls) {
                int lastIndexOf = queueUrl.lastIndexOf("/");
                String substring = queueUrl.substring(lastIndexOf + 1);
                retlist.add(substring);
            }
        }
        return retlist;
    }

    public Result sendSqsDataMsg(SqsData sqsData, String queueName) {
        // A non-empty argument wins. Otherwise the queue name stored in the SqsData is used, and
        // if both are blank Validate.notBlank throws.
        queueName = StringUtil.isNull(queueName) ? sqsData.getQueueName() : queueName;
        Validate.notBlank(queueName, "数据不规则，QueueName为空值");
        // When the payload already sits in S3, only a pointer envelope is sent and nothing is
        // uploaded again.
        if (StringUtil.isNotNull(sqsData.getS3Key())) {
            SendMessageRequest messageRequest = new SendMessageRequest();
            // 势将props 转换成 messageAttributes
            ObjectNode propsJson = (ObjectNode) JSONUtil.parserStr(new ObjectMapper(), sqsData.getProperties());
            ObjectNode bodyjson = JsonNodeFactory.instance.objectNode();
            // Properties with fewer than 10 fields become String message attributes. With 10 or
            // more, the props text goes into the body instead. Note that sendRequestMsg moves
            // properties to the body only above 10.
            if (propsJson != null && propsJson.size() < 10) {
                SdkInternalMap<String, MessageAttributeValue> messageAttributes = new SdkInternalMap<>();
                Iterator<String> iterator = propsJson.fieldNames();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    MessageAttributeValue attributeValue = new MessageAttributeValue();
                    if (StringUtil.isNotNull(propsJson.get(key))) {
                        attributeValue.setStringValue(propsJson.get(key).asText());
                        attributeValue.setDataType("String");
                        messageAttributes.put(key, attributeValue);
                    }
                }
                messageRequest.setMessageAttributes(messageAttributes);
            } else if (propsJson != null) {
                bodyjson.put("props", sqsData.getProps());
            }
            if (StringUtil.isNotNull(sqsData.getContext())) {
                bodyjson.put("context", sqsData.getContext());
            }
            // The body has no msg field, so queueReceiver sees an empty msg with an s3key and
            // loads the payload from S3.
            bodyjson.put("dataType", sqsData.getDataType().name());
            bodyjson.put("bucketName", sqsData.getBucketName());
            bodyjson.put("s3key", sqsData.getS3Key());
            bodyjson.put("version", sqsData.getVersion());
            bodyjson.put("queueName", queueName);
            // queueName serves both as the request URL and as the envelope's queueName field.
            messageRequest.setQueueUrl(queueName);
            messageRequest.setMessageBody(bodyjson.toString());
            SendMessageResult sendMessage = sqs.sendMessage(messageRequest);
            return Result.getSuc(sendMessage.getMessageId());
        } else {
            // Without an S3 key, the stored context and properties are parsed back into objects.
            // The whole message then goes through sendRequestMsg again, with the same size rules
            // and S3 fallback.
            ObjectNode contextObj = (ObjectNode) JSONUtil.parserStr(new ObjectMapper(), sqsData.getContext());
            Map jsonToMap = JSONUtil.jsonToMap(
                    (ObjectNode) JSONUtil.parserStr(new ObjectMapper(), sqsData.getProperties()));
            try {
                byte[] bytes = sqsData.getMsg().getBytes("utf-8");
                return sendRequestMsg(queueName, bytes, sqsData.getBucketName(), sqsData.getDataType(),
                        (Map<String, String>) jsonToMap, contextObj, 0);
            } catch (UnsupportedEncodingException e) {
                // Every Java platform must support UTF-8, so this branch is not expected to run.
                throw new RuntimeException("no suppered utf-8");
            }
        }
    }

    public Result sendMessageTamsMsg(MessageCommon messagecommon, String queueName) {
        // Both checks test queueName. The original Message is required because its body and
        // attributes are copied.
        Validate.notBlank(queueName, "queueName不能为空");
        Validate.notBlank(queueName, "数据不规则，QueueName为空值");
        Validate.notNull(messagecommon.getMessage(), "需要原始信息");

        SendMessageRequest messageRequest = new SendMessageRequest();
        messageRequest.setQueueUrl(queueName);
        // The body and message attributes are forwarded unchanged. System attributes such as
        // SentTimestamp are not copied, so the target queue assigns its own.
        Map<String, MessageAttributeValue> messageAttributesOri = messagecommon.getMessage().getMessageAttributes();
        if (MapUtils.isNotEmpty(messageAttributesOri)) {
            messageRequest.setMessageAttributes(messageAttributesOri);
        }
        String body = messagecommon.getMessage().getBody();
        messageRequest.setMessageBody(body);
        SendMessageResult sendMessage = sqs.sendMessage(messageRequest);
        return Result.getSuc(sendMessage.getMessageId());
    }

    public Result sendSqsDataMsg(SqsData sqsData) {
        // A null queue name makes sendSqsDataMsg use the queue name stored in the SqsData.
        return sendSqsDataMsg(sqsData, null);
    }

    private Result sendRequestMsg(String queueName, byte[] msgBytes, String bucketName, DataType dataType,
                                  Map<String, String> properties, ObjectNode context, int delaySeconds) {
        // Missing input returns an error Result instead of throwing. Validate failures further
        // down do throw IllegalArgumentException, which the public send wrappers catch.
        if (StringUtil.isNull(queueName)) {
            return Result.getError("Failed：QueueName cannot be null");
        }
        if (ArrayUtils.isEmpty(msgBytes)) {
            return Result.getError("Failed：MsgBytes cannot be null");
        }
        if (dataType == null) {
            return Result.getError("Failed：dataType cannot be null");
        }

        SendMessageRequest messageRequest = new SendMessageRequest();
        // ---------------存放检验前的message--------------
        ObjectNode jsonObject = JsonNodeFactory.instance.objectNode();
        String propsStr = "";
        // bodyMaxSize is a byte budget for the payload. Anything else placed in the body, such as
        // props or context, is subtracted first.
        int bodyMaxSize = Conf.getInt("common.aws.sqs.sender.maxSize");
        SdkInternalMap<String, MessageAttributeValue> messageAttributes = null;
        if (!MapUtils.isEmpty(properties)) {
            // More than ten properties go into the body as "props", and ten or fewer become String
            // message attributes. Example: 11 properties go into props, while 10 become
            // attributes.
            if (properties.keySet().size() > 10) {
                propsStr = JSONUtil.getJsonForMapStr(properties);
                try {
                    // Example: with a maxSize of 200000 and a props JSON of 1000 UTF-8 bytes,
                    // 199000 bytes remain for the payload. If the result drops below zero,
                    // Validate.isTrue throws.
                    bodyMaxSize = bodyMaxSize - propsStr.getBytes("utf-8").length;
                } catch (UnsupportedEncodingException e) {
                    log.error("Unsupported utf-8" + e);
                }
                Validate.isTrue(bodyMaxSize >= 0, "属性不能超过body最大值：" + Conf.getInt("common.aws.sqs.sender.maxSize"));
                jsonObject.set("props", JSONUtil.parserStr(new ObjectMapper(), propsStr));
            } else {
                messageAttributes = new SdkInternalMap<String, MessageAttributeValue>();
                for (String key : properties.keySet()) {
                    MessageAttributeValue attributeValue = new MessageAttributeValue();
                    // Values rejected by StringUtil.isNotNull are dropped, so they do not reach
                    // the receiver.
                    if (StringUtil.isNotNull(properties.get(key))) {
                        attributeValue.setStringValue(String.valueOf(properties.get(key)));
                        attributeValue.setDataType("String");
                        messageAttributes.put(key, attributeValue);
                    }
                }
                messageRequest.setMessageAttributes(messageAttributes);
            }
        }
        if (delaySeconds > 0) {
            // 只能推迟15分钟
            delaySeconds = delaySeconds < 900 ? delaySeconds : 900;
            messageRequest.setDelaySeconds(delaySeconds);
        }
        if (context != null && context.size() > 0) {
            // Context entries are copied into the node returned by
            // SqsContext.createPerThreadSqsContext. That node's serialized size is charged to the
            // same budget as props, and the node itself goes into the body.
            ObjectNode createPerThreadSqsContext = SqsContext.createPerThreadSqsContext();
            Map<String, Object> jsonToMap = JSONUtil.jsonToMap(context);
            for (String key : jsonToMap.keySet()) {
                createPerThreadSqsContext.putPOJO(key, jsonToMap.get(key));
            }
            try {
                bodyMaxSize = bodyMaxSize - createPerThreadSqsContext.toString().getBytes("utf-8").length;
            } catch (UnsupportedEncodingException e) {
                log.error("Unsupported utf-8" + e);
            }
            Validate.isTrue(bodyMaxSize >= 0, "属性和context之和不能超过body最大值：" + Conf.getInt("common.aws.sqs.sender.maxSize"));
            jsonObject.put("context", createPerThreadSqsContext);
        }
        // -----------增加msg属性------------------------------------
        // 数据类型.每一特定的类型，数据类型都不一样，其中str 是utf-8编码，inputStream是ISO8859_1
        String msg = null;
        try {
            switch (dataType) {
                case base64:
                    // For base64, msgBytes is replaced by the bytes of the encoded text, so the
                    // size check and any S3 upload use the encoded form. Example: 3 input bytes
                    // become 4 characters.
                    msg = PwdUtil.base64FromBin(msgBytes);
                    // 注意： 此处要转换
                    msgBytes = msg.getBytes("utf-8");

                    break;
                case str:
                    // str decodes UTF-8 and inputStream uses ISO-8859-1, one character per byte.
                    // On an encoding failure msg stays null and the body carries a null msg.
                    msg = new String(msgBytes, "utf-8");
                    break;
                case inputStream:
                    msg = new String(msgBytes, "ISO-8859-1");
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            log.error("不支持的编码", e);
        }
        // The payload stays inline only if its byte length fits the remaining budget. Otherwise it
        // is uploaded and replaced by bucketName and s3key.
        if (msgBytes.length <= bodyMaxSize) {
            // 未超过body最大值时才放入到body中，否则存入S3
            jsonObject.put("msg", msg);
        } else {
            convertS3(queueName, msgBytes, bucketName, dataType, jsonObject, msg);
        }
        // ------------------------初始化其它属性-----------------------------------
        messageRequest.setQueueUrl(queueName);
        // 当前数据发向的队列名字
        jsonObject.put("queueName", queueName);
        // The receiver reads this field back with DataType.valueOf.
        jsonObject.putPOJO("dataType", dataType);
        // 是否需要此版本号待定
        jsonObject.put("version", VERSION);

        String msgAllStr = jsonObject.toString();

        // The second check measures the whole serialized body plus the attribute sizes against
        // 262144. This catches escaping and envelope overhead that the budget check did not count.
        // If it triggers, msg is removed and the payload is uploaded to S3 before the body is
        // serialized again.
        try {
            // 262144 为SQS单条消息的最大字节数
            if (msgAllStr.getBytes("utf-8").length
                    + getMsgAttributesSize(messageAttributes) >= 262144) {
                // 直接送到S3中。解决临时性问题。
                jsonObject.remove("msg");
                convertS3(queueName, msgBytes, bucketName, dataType, jsonObject, msg);
                msgAllStr = jsonObject.toString();
            }
        } catch (UnsupportedEncodingException e) {
            log.error("Unsupported utf-8" + e);
        }

        messageRequest.setMessageBody(msgAllStr);
        SendMessageResult sendMessage = sqs.sendMessage(messageRequest);
        return Result.getSuc(sendMessage.getMessageId());
    }

    /**
     * Estimates how much the message attributes add to the message size. It sums the UTF-8 byte
     * lengths of each name, data type and string value, plus binary lengths. Example: name "k",
     * type "String" and value "v" count 1 + 6 + 1 = 8. Null input counts 0.
     */
    private int getMsgAttributesSize(Map<String, MessageAttributeValue> msgAttributes) {
        int totalMsgAttributesSize = 0;
        if (msgAttributes == null) {
            return totalMsgAttributesSize;
        }
        for (Map.Entry<String, MessageAttributeValue> entry : msgAttributes.entrySet()) {
            // Add name length
            totalMsgAttributesSize += getStringSizeInBytes(entry.getKey());

            // Add data type length
            MessageAttributeValue entryVal = entry.getValue();
            if (entryVal.getDataType() != null) {
                totalMsgAttributesSize += getStringSizeInBytes(entryVal.getDataType());
            }

            // Add string value length if not null
            String stringVal = entryVal.getStringValue();
            if (stringVal != null) {
                totalMsgAttributesSize += getStringSizeInBytes(entryVal.getStringValue());

            }

            // Add binary value length if not null
            ByteBuffer binaryVal = entryVal.getBinaryValue();
            if (binaryVal != null) {
                // A binary value adds the length of its backing array.
                totalMsgAttributesSize += binaryVal.array().length;
            }

        }
        return totalMsgAttributesSize;
    }

    /**
     * Helper to get the byte size of the given string in UTF-8.
     *
     * @param str
     *            Input string to get the byte size for
     *
     */
    private static long getStringSizeInBytes(String str) {
        // Get string size in bytes without creating a temporary object on heap.
        CountingOutputStream counterOutputStream = new CountingOutputStream();
        Writer writer;
        try {
            // Example: "é" writes 2 bytes to the counter, while "a" writes 1.
            writer = new OutputStreamWriter(counterOutputStream, "UTF-8");
            writer.write(str);
            writer.flush();
            writer.close();

        } catch (IOException e) {
            String errorMessage = "Failed to calculate the size of message payload.";
            log.error(errorMessage, e);

            // An IOException is rethrown as AmazonClientException, so callers see an SDK exception
            // type.
            throw new AmazonClientException(errorMessage, e);
        }

        return counterOutputStream.getTotalSize();
    }

    private void convertS3(String queueName, byte[] msgBytes, String bucketName, DataType dataType,
                           ObjectNode jsonObject, String msg) {
        // Each upload gets a fresh random UUID under a folder named after the queue, so two sends
        // never share a path.
        String relaPath = IOUtil.mergeFolderAndFilePath(queueName, UUID.randomUUID().toString());
        bucketName = AwsHelper.buildBucketName(bucketName);
        String s3key = AwsHelper.buildBucketKey(relaPath);

        // The envelope records the bucket and key built by AwsHelper. The upload itself is handed
        // relaPath.
        jsonObject.put("bucketName", bucketName);
        jsonObject.put("s3key", s3key);
        // 以下代码需要做缓存。
        S3Service s3 = S3ClientThreadlocal.createPerThreadS3Client();
        // 注意这里传进去的是真实的数据。
        // 数据类型.每一特定的类型，数据类型都不一样，其中str 是utf-8编码，inputStred是ISO8859_1--此处有转换。
        switch (dataType) {
            // base64 and str upload the text form. inputStream uploads the raw bytes, which pairs
            // with getObjectForStringStream on the receive side.
            case base64:
                s3.putObjectForStr(relaPath, msg);
                break;
            case str:
                s3.putObjectForStr(relaPath, msg);
                break;
            case inputStream:
                s3.putObjectForInputStream(relaPath, msgBytes);
                break;
            default:
                break;
        }
    }

    /**
     * 给定默认队列,当前就是普通队列
     *
     * @param queueName
     * @return
     */
    public String createQueue(String queueName) {
        // Creates a standard queue with no dead-letter queue, and every numeric setting taken from
        // config.
        return createQueue(queueName, QueryType.queue, null, 0, 0, 0, 0);
    }

    /**
     * 创建一个队列可以是普通的，fifo以及死信对列。
     * <p/>
     * 创建者需要对队列的可见性负责。
     *
     * @param sourceQueueName               队列名
     * @param queryType                     队列类型
     * @param dlQueueName                   死信对列名字
     * @param VisibilityTimeout             可见的超时时间
     * @param ReceiveMessageWaitTimeSeconds 轮训时间，小于等于0时取配置值,最大值为20
     * @param MessageRetentionPeriod        消息保留时间以秒为单位
     * @param maxReceiveCount               进入死信队列的重试次数
     * @return 队列的URL
     */
    public String createQueue(String sourceQueueName, QueryType queryType, String dlQueueName,
                               int VisibilityTimeout, int ReceiveMessageWaitTimeSeconds, int MessageRetentionPeriod, int maxReceiveCount) {
        String queueUrl = "";
        try {
            // These checks throw inside the try, so callers receive them as a RuntimeException
            // whose message is prefixed with the queue name.
            if (sourceQueueName == null) {
                throw new java.lang.IllegalArgumentException("SourceQueueName cannot be null.");
            }
            if (queryType == null) {
                throw new java.lang.IllegalArgumentException("QueryType cannot be null.");
            }

            SetQueueAttributesRequest queueAttributes = new SetQueueAttributesRequest();
            // 放入欲创建队列的属性和值
            Map<String, String> attributes = new HashMap<>();
            // 设定为死信队列
            if (StringUtil.isNotNull(dlQueueName)) {
                // The dead-letter queue is created first because its ARN must go into the
                // RedrivePolicy of the source queue.
                String deadLetterQueueUrl = creteQueue(dlQueueName, true);
                // 得到死信对列的名称
                GetQueueAttributesResult deadLetterQueueAttributes = sqs
                        .getQueueAttributes(new GetQueueAttributesRequest(deadLetterQueueUrl)
                                .withAttributeNames(new String[]{"QueueArn"}));
                String deadLetterQueueArn = deadLetterQueueAttributes.getAttributes().get("QueueArn");

                ObjectNode redrivePolicy = JsonNodeFactory.instance.objectNode();
                // 重新尝试的次数
                redrivePolicy.put("maxReceiveCount",
                        maxReceiveCount <= 0 ? Conf.get("common.aws.sqs.dlq.maxReceiveCount") : maxReceiveCount + "");
                redrivePolicy.put("deadLetterTargetArn", deadLetterQueueArn);

                attributes.put(QueueAttributeName.RedrivePolicy.toString(), redrivePolicy.toString());
            }
            // Each numeric setting falls back to its config key when zero or less. Example:
            // VisibilityTimeout 0 uses common.aws.sqs.queue.visibilityTimeout, while 45 is written
            // as "45".
            attributes.put(QueueAttributeName.VisibilityTimeout.toString(),
                    VisibilityTimeout <= 0 ? Conf.get("common.aws.sqs.queue.visibilityTimeout")
                            : VisibilityTimeout + "");
            attributes.put(QueueAttributeName.ReceiveMessageWaitTimeSeconds.toString(),
                    ReceiveMessageWaitTimeSeconds <= 0 ? Conf.get("common.aws.sqs.queue.waitTimeSeconds")
                            : ReceiveMessageWaitTimeSeconds + "");
            // 消息的最大寿命
            attributes.put(QueueAttributeName.MessageRetentionPeriod.toString(),
                    MessageRetentionPeriod <= 0 ? Conf.get("common.aws.sqs.queue.MessageRetentionPeriod")
                            : MessageRetentionPeriod + "");

            queueAttributes.setAttributes(attributes);

            // A FIFO queue is created with only FifoQueue and ContentBasedDeduplication, because
            // those must be set at creation. The other attributes are applied afterwards like for
            // any queue.
            if (queryType == QueryType.fifo) {
                // 创建队列名称以.fifo 结尾，请参阅对 Amazon SQS 标识符的要求。
                if (!sourceQueueName.endsWith(".fifo")) {
                    throw new java.lang.IllegalArgumentException(
                            "The FIFO queue name must end with the .fifo suffix.");
                }
                // 只设置在FIFO队列,启用基于内容的重复数据消除功能; SQS takes them only when the queue is created
                Map<String, String> fifoAttributes = new HashMap<>();
                fifoAttributes.put("FifoQueue", "true");
                fifoAttributes.put("ContentBasedDeduplication", "true");
                // 创建队列
                queueUrl = sqs.createQueue(new CreateQueueRequest(sourceQueueName).withAttributes(fifoAttributes))
                        .getQueueUrl();
            } else {
                // 创建队列
                queueUrl = creteQueue(sourceQueueName, false);
            }

            // Both kinds of queue get the collected attributes through a separate
            // setQueueAttributes call after creation.
            queueAttributes.setQueueUrl(queueUrl);
            // 设置队列属性
            sqs.setQueueAttributes(queueAttributes);
            return queueUrl;
        } catch (Exception e) {
            log.error("创建[" + sourceQueueName + "]队列失败", e);
            // Any failure is logged with its cause and rethrown as a RuntimeException that keeps
            // only the cause's message.
            throw new RuntimeException("创建[" + sourceQueueName + "]队列失败：" + e.getMessage());
        }
    }

    /**
     * @param sourceQueueName
     * @param dlQueueName
     * @param VisibilityTimeout
     * @param ReceiveMessageWaitTimeSeconds
     * @param MessageRetentionPeriod
     * @param maxReceiveCount
     * @return
     */
    public String createQueue(String sourceQueueName, String dlQueueName, int VisibilityTimeout,
                              int ReceiveMessageWaitTimeSeconds,
                              int MessageRetentionPeriod, int maxReceiveCount) {
        return createQueue(sourceQueueName, QueryType.queue, dlQueueName, VisibilityTimeout,
                ReceiveMessageWaitTimeSeconds, MessageRetentionPeriod, maxReceiveCount);
    }

    /**
     * 创建普通队列，指定死信队列名字
     *
     * @param sourceQueueName
     * @param dlQueueName
     * @return
     */
    public String createQueue(String sourceQueueName, String dlQueueName) {
        return createQueue(sourceQueueName, QueryType.queue, dlQueueName, 0, 0, 0, 0);
    }

    private String creteQueue(String queueName, boolean isDlq) {
        if (isDlq) {
            // For a dead-letter queue, the name goes through StringUtil.hasNull together with the
            // config key common.aws.sqs.dlq.name. An empty result is rejected.
            queueName = StringUtil.hasNull(queueName, Conf.get("common.aws.sqs.dlq.name"));
            if (StringUtil.isNull(queueName)) {
                throw new java.lang.IllegalArgumentException("DLQueueName cannot be null.");
            }
        }
        // Returns the URL of the queue with this name.
        return sqs.createQueue(queueName).getQueueUrl();
    }

    /**
     * 删除消息记录
     *
     * @return 删除结果
     */
    public DeleteMessageResult deleteMessage(SqsData msg) {
        // queueNameReceive holds the queue URL that queueReceiver was given, and the receipt
        // handle comes from that receive. SqsData built by other means may lack both.
        DeleteMessageRequest batchRequest = new DeleteMessageRequest()
                .withQueueUrl(msg.getQueueNameReceive()).withReceiptHandle(msg.getReceiptHandle());
        DeleteMessageResult deleteMessage = sqs.deleteMessage(batchRequest);
        return deleteMessage;
    }
}
