package net.bravatia.tams.commons.callback;

/**
 * 锁监听
 */
public interface LockListener {
	/**
	 * 锁获取成功
	 */
	void lockAcquired();

	/**
	 * 锁失效了
	 */
	void lockReleased();

}
