/*
 * Checks that Netty's native epoll transport loads; the assumption skips the test on any
 * architecture but aarch64.
 */
package net.bravatia.tams.examples;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import org.junit.jupiter.api.Test;

import io.netty.channel.epoll.Epoll;

/**
 * 示例的类路径：netty的epoll本地库只有一份（两份内容不同时epoll加载失败，Cassandra打印异常后退回NIO）
 */
class ClasspathTest {

	@Test
	void epollLoads() {
		// x86_64：ons-client还带一份不同的本地库，去不掉
		assumeTrue("aarch64".equals(System.getProperty("os.arch")));
		// On failure the message gives the cause Netty reports for epoll being unavailable.
		assertTrue(Epoll.isAvailable(), String.valueOf(Epoll.unavailabilityCause()));
	}
}
