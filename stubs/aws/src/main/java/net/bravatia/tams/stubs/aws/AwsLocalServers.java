package net.bravatia.tams.stubs.aws;

import java.net.URI;

import org.elasticmq.NodeAddress;
import org.elasticmq.rest.sqs.SQSRestServer;
import org.elasticmq.rest.sqs.SQSRestServerBuilder;
import org.gaul.s3proxy.AuthenticationType;
import org.gaul.s3proxy.S3Proxy;
import org.jclouds.ContextBuilder;
import org.jclouds.blobstore.BlobStore;
import org.jclouds.blobstore.BlobStoreContext;

/**
 * Starts AWS on this machine in one JVM: ElasticMQ (a real SQS server) behind SqsAttributeProxy, S3Proxy on an in-memory
 * store (a real S3 server, with the given bucket made) and the STS stand-in.
 */
public class AwsLocalServers {
	private final SQSRestServer sqs;
	private final SqsAttributeProxy sqsProxy;
	private final S3Proxy s3;
	private final StsStandIn sts;

	public AwsLocalServers(URI sqsEndpoint, URI s3Endpoint, URI stsEndpoint, String accessKey, String secretKey,
			String bucket) throws Exception {
		// ElasticMQ listens 50 ports above the endpoint, where the attribute proxy listens; queue URLs
		// name the endpoint
		int elasticPort = sqsEndpoint.getPort() + 50;
		sqs = SQSRestServerBuilder.withInterface(sqsEndpoint.getHost()).withPort(elasticPort)
				.withServerAddress(new NodeAddress("http", sqsEndpoint.getHost(), sqsEndpoint.getPort(), "")).start();
		sqs.waitUntilStarted();
		sqsProxy = new SqsAttributeProxy(sqsEndpoint.getHost(), sqsEndpoint.getPort(),
				URI.create("http://" + sqsEndpoint.getHost() + ":" + elasticPort));
		sqsProxy.start();
		BlobStore store = ContextBuilder.newBuilder("transient").build(BlobStoreContext.class).getBlobStore();
		// The bucket lives in a transient store, so objects are lost when the process ends, unlike
		// real S3.
		store.createContainerInLocation(null, bucket);
		// no signature check: S3Proxy rejects the SDK's signature for keys with "//" (keys holding a queue URL)
		s3 = S3Proxy.builder().blobStore(store).endpoint(s3Endpoint)
				.awsAuthentication(AuthenticationType.NONE, accessKey, secretKey).build();
		s3.start();
		sts = new StsStandIn(stsEndpoint.getHost(), stsEndpoint.getPort());
		sts.start();
	}

	/**
	 * Arguments: SQS, S3 and STS endpoints, access key, secret key, bucket (the values of the 002_aws settings
	 * common.aws.sqs.endpoint, common.aws.s3.endpoint, common.aws.sts.endpoint, common.aws.accessKeyId,
	 * common.aws.secretKey, common.aws.s3.bucketName). Runs until the process is ended.
	 */
	public static void main(String[] args) throws Exception {
		new AwsLocalServers(URI.create(args[0]), URI.create(args[1]), URI.create(args[2]), args[3], args[4], args[5]);
		System.out.println("SQS, S3, STS started at " + args[0] + ", " + args[1] + ", " + args[2]);
		Thread.currentThread().join();
	}

	public void stop() throws Exception {
		sts.stop();
		s3.stop();
		sqsProxy.stop();
		sqs.stopAndWait();
	}
}
