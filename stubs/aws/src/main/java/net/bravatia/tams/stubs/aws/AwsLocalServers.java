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
 * Starts AWS on this machine in one JVM: ElasticMQ (a real SQS server), S3Proxy on an in-memory
 * store (a real S3 server, with the given bucket made) and the STS stand-in.
 */
public class AwsLocalServers {
	private final SQSRestServer sqs;
	private final S3Proxy s3;
	private final StsStandIn sts;

	public AwsLocalServers(URI sqsEndpoint, URI s3Endpoint, URI stsEndpoint, String accessKey, String secretKey,
			String bucket) throws Exception {
		sqs = SQSRestServerBuilder.withInterface(sqsEndpoint.getHost()).withPort(sqsEndpoint.getPort())
				.withServerAddress(new NodeAddress("http", sqsEndpoint.getHost(), sqsEndpoint.getPort(), "")).start();
		sqs.waitUntilStarted();
		BlobStore store = ContextBuilder.newBuilder("transient").build(BlobStoreContext.class).getBlobStore();
		store.createContainerInLocation(null, bucket);
		s3 = S3Proxy.builder().blobStore(store).endpoint(s3Endpoint)
				.awsAuthentication(AuthenticationType.AWS_V2_OR_V4, accessKey, secretKey).build();
		s3.start();
		sts = new StsStandIn(stsEndpoint.getHost(), stsEndpoint.getPort());
		sts.start();
	}

	public void stop() throws Exception {
		sts.stop();
		s3.stop();
		sqs.stopAndWait();
	}
}
