/*
 * A one-method callback type whose single no-argument, no-result operation requests cancellation.
 */
package net.bravatia.tams.common.thread;

public interface ICancelHandle {
	public void doCancle();
}
