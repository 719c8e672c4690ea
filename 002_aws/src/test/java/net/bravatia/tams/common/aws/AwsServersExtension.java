/*
 * A JUnit extension that starts the local SQS, S3 and STS servers once for the whole test run,
 * using the endpoints, key pair and bucket from the settings. After the first start it stores
 * itself in the root context store, so JUnit stops the servers only when the run ends.
 */
package net.bravatia.tams.common.aws;

import java.net.URI;

import org.junit.jupiter.api.extension.BeforeAllCallback;
import org.junit.jupiter.api.extension.ExtensionContext;

import net.bravatia.tams.common.Conf;
import net.bravatia.tams.stubs.aws.AwsLocalServers;

/**
 * Starts SQS, S3 and STS once for all tests, at the addresses of the settings the code reads.
 */
public class AwsServersExtension implements BeforeAllCallback, ExtensionContext.Store.CloseableResource {
	/**
	 * Static, so every test class that uses the extension shares one set of servers.
	 */
	private static AwsLocalServers servers;

	/**
	 * The method is synchronized and checks for null, so test classes running in parallel cannot
	 * start the servers twice.
	 */
	@Override
	public synchronized void beforeAll(ExtensionContext context) throws Exception {
		if (servers == null) {
			servers = new AwsLocalServers(URI.create(Conf.get("common.aws.sqs.endpoint")),
					URI.create(Conf.get("common.aws.s3.endpoint")), URI.create(Conf.get("common.aws.sts.endpoint")),
					Conf.get("common.aws.accessKeyId"), Conf.get("common.aws.secretKey"),
					Conf.get("common.aws.s3.bucketName"));
			// JUnit calls close on a CloseableResource held in the root GLOBAL store when the root
			// context closes, which happens after all tests have finished.
			context.getRoot().getStore(ExtensionContext.Namespace.GLOBAL).put(AwsServersExtension.class.getName(), this);
		}
	}

	@Override
	public void close() throws Exception {
		// Reached only after beforeAll has run, so servers is set by then.
		servers.stop();
	}
}
