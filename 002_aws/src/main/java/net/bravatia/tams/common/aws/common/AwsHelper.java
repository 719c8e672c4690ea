package net.bravatia.tams.common.aws.common;

import com.amazonaws.client.builder.AwsClientBuilder;
import com.amazonaws.client.builder.AwsClientBuilder.EndpointConfiguration;

import net.bravatia.tams.common.Conf;
import net.bravatia.tams.common.apiext.IOUtil;
import net.bravatia.tams.common.apiext.StringUtil;

public abstract class AwsHelper {

	/**
	 * The given bucket, else common.aws.s3.bucketName.
	 */
	public static String buildBucketName(String bucketOrNull) {
		return StringUtil.hasNull(bucketOrNull, Conf.get("common.aws.s3.bucketName"));
	}

	/**
	 * The object key: the path under common.aws.s3.keyPrefix.
	 */
	public static String buildBucketKey(String relativePath) {
		return IOUtil.mergeFolderAndFilePath(Conf.get("common.aws.s3.keyPrefix"), relativePath);
	}

	/**
	 * The client goes to common.aws.&lt;service&gt;.endpoint when it is set, else to the AWS
	 * endpoint of common.aws.region.
	 */
	public static <B extends AwsClientBuilder<B, ?>> B withEndpoint(B builder, String service) {
		// The key is built from the service name, e.g. "s3" gives common.aws.s3.endpoint.
		String endpoint = Conf.get("common.aws." + service + ".endpoint");
		// The builder must not have both a region and an endpoint configuration. So with an
		// endpoint, the region goes in only as the signing region.
		if (StringUtil.isNull(endpoint)) {
			return builder.withRegion(Conf.get("common.aws.region"));
		}
		return builder.withEndpointConfiguration(new EndpointConfiguration(endpoint, Conf.get("common.aws.region")));
	}
}
