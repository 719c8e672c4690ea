/*
 * Defines one callback, doBusi, taking an event whose type is the generic parameter DumpEvent.
 */
package net.bravatia.tams.common.binlog.dump.listener;

public interface IBusiFilter<DumpEvent> {
	public void doBusi(DumpEvent event);
}
