/*
 * Builds the built-in business chain for one connection.
 */
package net.bravatia.tams.common.binlog.alone.constant;

import net.bravatia.tams.common.binlog.alone.ListenerConf;
import net.bravatia.tams.common.binlog.alone.binlog.listener.AbsBusi;
import net.bravatia.tams.common.binlog.alone.handlerConsumer.commonBusi.ConvertBusi;

/**
 * 内置的业务链
 */
public abstract class BusiAdapt {

	public static AbsBusi putInnerBusis(ListenerConf.ConnConf connConf) {
		// The chain is a single ConvertBusi with a null first argument.
		return new ConvertBusi(null, connConf);
	}
}
