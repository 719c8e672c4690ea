package net.bravatia.tams.commons.zookeeper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import net.bravatia.tams.common.binlog.self.bean.Host;

import org.junit.jupiter.api.Test;

/**
 * The lock Main takes: the first holder gets it, later ones wait in line and are told in turn.
 */
class ZKLockManagerTest {
	@Test
	void waitersGetTheLockInTurn() throws Exception {
		String root = "/zorro/locks/listener-locktest";
		Host host = Host.builder().hostName("h").hostIp("127.0.0.1").port(1).build();
		ZKLockManager manager = new ZKLockManager(root, host);
		CountDownLatch secondGot = new CountDownLatch(1);
		CountDownLatch thirdGot = new CountDownLatch(1);

		// lock returns the node it waits behind and its own node; an empty first value means the
		// lock is held at once.
		String[] first = manager.lock(event -> {
		});
		assertEquals("", first[0]);
		String[] second = manager.lock(event -> secondGot.countDown());
		String[] third = manager.lock(event -> thirdGot.countDown());
		// Each waiter waits on the node just before it.
		assertEquals(first[1], second[0]);
		assertEquals(second[1], third[0]);

		// the second gives up while waiting: the third now waits for the first
		manager.unlock(second[1]);
		// The third is not told while the first still holds the lock.
		assertFalse(thirdGot.await(500, TimeUnit.MILLISECONDS));
		manager.unlock(first[1]);
		assertTrue(thirdGot.await(10, TimeUnit.SECONDS));
		// The second gave up, so its callback never ran.
		assertEquals(1, secondGot.getCount());
		manager.unlock(third[1]);
		// After every unlock no node is left under the root.
		assertTrue(ZK.getInstance().getZk().getChildren(root, false).isEmpty());
	}
}
