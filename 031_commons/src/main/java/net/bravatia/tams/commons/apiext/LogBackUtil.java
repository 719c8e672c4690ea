/*
 * Builds and starts a Logback rolling file appender bound to the running LoggerContext; the caller
 * still has to attach the returned appender to a logger.
 */
package net.bravatia.tams.commons.apiext;

import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.encoder.PatternLayoutEncoder;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.rolling.RollingFileAppender;
import ch.qos.logback.core.rolling.TimeBasedRollingPolicy;

import org.slf4j.LoggerFactory;

public class LogBackUtil {
	/**
	 * 按时间滚动的文件日志：file当前文件，pattern日志格式，fileNamePattern滚动后的文件名，maxHistory保留份数
	 */
	public static RollingFileAppender<ILoggingEvent> newFileAppender(String file, String pattern,
			String fileNamePattern, int maxHistory) {
		LoggerContext context = (LoggerContext) LoggerFactory.getILoggerFactory();
		RollingFileAppender<ILoggingEvent> appender = new RollingFileAppender<ILoggingEvent>();
		appender.setContext(context);
		// The file path also serves as the appender name.
		appender.setName(file);
		appender.setFile(file);
		appender.setAppend(true);

		TimeBasedRollingPolicy<ILoggingEvent> policy = new TimeBasedRollingPolicy<ILoggingEvent>();
		policy.setContext(context);
		// The policy needs its parent appender before it starts, because it works from the
		// appender's file when rolling.
		policy.setParent(appender);
		policy.setFileNamePattern(fileNamePattern);
		policy.setMaxHistory(maxHistory);
		appender.setRollingPolicy(policy);
		// The policy and the encoder are both started before the appender, which needs them
		// running when it starts.
		policy.start();

		PatternLayoutEncoder encoder = new PatternLayoutEncoder();
		encoder.setContext(context);
		encoder.setPattern(pattern);
		encoder.start();
		appender.setEncoder(encoder);
		// The appender starts last, once the policy and the encoder are attached and running.
		appender.start();
		return appender;
	}
}
