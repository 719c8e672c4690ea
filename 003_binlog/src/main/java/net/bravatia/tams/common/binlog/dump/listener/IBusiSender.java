/*
 * Declares a sender with init, which takes a configuration string, and doSend, which takes one
 * DumpEvent-typed event.
 */
package net.bravatia.tams.common.binlog.dump.listener;

public interface IBusiSender<DumpEvent> {
	public void init(String config);
	public void doSend(DumpEvent event);
}
