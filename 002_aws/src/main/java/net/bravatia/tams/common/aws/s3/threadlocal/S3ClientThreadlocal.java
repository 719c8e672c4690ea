/*
 * Lazily builds and caches one S3Service per thread. Each thread's first call creates an S3 client
 * whose endpoint and region come from AwsHelper and whose credentials come from the settings.
 */
package net.bravatia.tams.common.aws.s3.threadlocal;

import com.amazonaws.services.s3.AmazonS3ClientBuilder;

import net.bravatia.tams.common.aws.common.AwsHelper;
import net.bravatia.tams.common.aws.common.TamsCredentialsProvider;
import net.bravatia.tams.common.aws.s3.S3Service;

/**
 * One S3Service per thread (endpoint, region and credentials from the settings).
 */
public abstract class S3ClientThreadlocal {
	/**
	 * withInitial runs the builder only on a thread's first get. Path-style access puts the bucket
	 * name in the URL path rather than the host name.
	 */
	private static final ThreadLocal<S3Service> s3Local = ThreadLocal.withInitial(
			() -> new S3Service(AwsHelper.withEndpoint(AmazonS3ClientBuilder.standard(), "s3")
					.withPathStyleAccessEnabled(true).withCredentials(new TamsCredentialsProvider()).build()));

	public static S3Service createPerThreadS3Client() {
		return s3Local.get();
	}
}
