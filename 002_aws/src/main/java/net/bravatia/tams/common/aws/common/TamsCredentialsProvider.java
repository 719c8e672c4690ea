/*
 * Gives the AWS SDK one fixed key pair, created once when the provider is built. Every later
 * getCredentials call returns that same object.
 */
package net.bravatia.tams.common.aws.common;

import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.auth.BasicAWSCredentials;

import net.bravatia.tams.common.Conf;

/**
 * Fixed key pair: given, or read from common.aws.accessKeyId / common.aws.secretKey.
 */
public class TamsCredentialsProvider implements AWSCredentialsProvider {
	/**
	 * Built in the constructor and never replaced, so every client using this provider signs with
	 * the same pair.
	 */
	private final AWSCredentials credentials;

	/**
	 * The settings are read only once, at construction; a later change to them does not affect an
	 * existing provider.
	 */
	public TamsCredentialsProvider() {
		this(Conf.get("common.aws.accessKeyId"), Conf.get("common.aws.secretKey"));
	}

	public TamsCredentialsProvider(String accessId, String accessKey) {
		this.credentials = new BasicAWSCredentials(accessId, accessKey);
	}

	@Override
	public AWSCredentials getCredentials() {
		return credentials;
	}

	/**
	 * Nothing is reloaded here, because the pair is fixed for the provider's lifetime.
	 */
	@Override
	public void refresh() {
	}
}
