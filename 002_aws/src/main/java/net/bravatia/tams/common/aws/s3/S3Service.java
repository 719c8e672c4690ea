package net.bravatia.tams.common.aws.s3;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.S3Object;
import com.amazonaws.util.IOUtils;

import net.bravatia.tams.common.aws.common.AwsHelper;
import net.bravatia.tams.common.exception.ExceptAll;
import net.bravatia.tams.common.exception.ProjectExceptionRuntime;

/**
 * Objects of the large SQS bodies. Writes go to the bucket and key that AwsHelper builds from the
 * relative path, as SqsService puts them in the envelope.
 */
public class S3Service {
	private final AmazonS3 s3;

	public S3Service(AmazonS3 s3) {
		this.s3 = s3;
	}

	/**
	 * Binary data, one char per byte (ISO-8859-1), as SqsService carries inputStream bodies.
	 */
	public String getObjectForStringStream(String bucket, String key) {
		return getObject(bucket, key, StandardCharsets.ISO_8859_1);
	}

	public String getObjectForString(String bucket, String key) {
		return getObject(bucket, key, StandardCharsets.UTF_8);
	}

	/**
	 * The text is stored as UTF-8, matching getObjectForString.
	 */
	public void putObjectForStr(String relaPath, String text) {
		putObjectForInputStream(relaPath, text.getBytes(StandardCharsets.UTF_8));
	}

	public void putObjectForInputStream(String relaPath, byte[] data) {
		ObjectMetadata metadata = new ObjectMetadata();
		// The length is given up front, so the client does not have to buffer the stream to learn
		// its size.
		metadata.setContentLength(data.length);
		// Writes always go to the configured bucket. Reads take the bucket and key as given, e.g.
		// from a message envelope.
		s3.putObject(AwsHelper.buildBucketName(null), AwsHelper.buildBucketKey(relaPath),
				new java.io.ByteArrayInputStream(data), metadata);
	}

	private String getObject(String bucket, String key, Charset charset) {
		// Both the object and its content stream are closed, on success or failure.
		try (S3Object object = s3.getObject(bucket, key); InputStream in = object.getObjectContent()) {
			return new String(IOUtils.toByteArray(in), charset);
		} catch (IOException e) {
			throw new ProjectExceptionRuntime(ExceptAll.Project_default, "read s3://" + bucket + "/" + key + " failed", e);
		}
	}
}
