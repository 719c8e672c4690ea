/*
 * Lazily builds one SqsService per thread on that thread's first call and returns the cached
 * instance on later calls. Because SqsService's constructors are private, they are reached by
 * reflection. Any reflection failure surfaces as a ProjectExceptionRuntime instead of a checked
 * exception.
 */
package net.bravatia.tams.common.aws.sqs.threadlocal;

import java.lang.reflect.Constructor;

import com.amazonaws.services.sqs.AmazonSQS;
import com.amazonaws.services.sqs.AmazonSQSClientBuilder;

import net.bravatia.tams.common.Conf;
import net.bravatia.tams.common.apiext.StringUtil;
import net.bravatia.tams.common.aws.common.AwsHelper;
import net.bravatia.tams.common.aws.common.TamsCredentialsProvider;
import net.bravatia.tams.common.aws.sqs.SqsService;
import net.bravatia.tams.common.exception.ExceptAll;
import net.bravatia.tams.common.exception.ProjectExceptionRuntime;

/**
 * One SqsService per thread, made through its private constructors: with common.aws.sqs.endpoint
 * set, on a client for that endpoint; else the service builds its own client for the region.
 */
public abstract class SqsClientThreadlocal {
	/**
	 * The supplier runs once per thread, so each thread keeps its own service and its own client.
	 */
	private static final ThreadLocal<SqsService> sqsLocal = ThreadLocal.withInitial(() -> newService());

	public static SqsService createPerThreadSqsClient() {
		return sqsLocal.get();
	}

	/**
	 * Picks the constructor by the endpoint setting, so that setting must be in place before a
	 * thread first asks for its service.
	 */
	private static SqsService newService() {
		try {
			if (StringUtil.isNull(Conf.get("common.aws.sqs.endpoint"))) {
				Constructor<SqsService> constructor = SqsService.class.getDeclaredConstructor();
				// setAccessible is required because the constructor is private; without it
				// newInstance throws IllegalAccessException.
				constructor.setAccessible(true);
				return constructor.newInstance();
			}
			// Only this branch passes in a client, built from the endpoint setting with the key
			// pair from the settings.
			AmazonSQS sqs = AwsHelper.withEndpoint(AmazonSQSClientBuilder.standard(), "sqs")
					.withCredentials(new TamsCredentialsProvider()).build();
			Constructor<SqsService> constructor = SqsService.class.getDeclaredConstructor(AmazonSQS.class);
			constructor.setAccessible(true);
			return constructor.newInstance(sqs);
		} catch (ReflectiveOperationException e) {
			throw new ProjectExceptionRuntime(ExceptAll.Project_default, "create SqsService failed", e);
		}
	}
}
