/*
 * A processing step built on a preceding AbsBusi and connection settings, whose own handling of
 * published data only prints a start marker.
 */
package net.bravatia.tams.common.binlog.alone.handlerConsumer.commonBusi;

import net.bravatia.tams.common.binlog.alone.ListenerConf;
import net.bravatia.tams.common.binlog.alone.binlog.bean.PushlishBean;
import net.bravatia.tams.common.binlog.alone.binlog.listener.AbsBusi;

public class ConvertBusi extends AbsBusi {

	public ConvertBusi(AbsBusi preBusi, ListenerConf.ConnConf connConf) {
		super(preBusi, connConf);
	}

	@Override
	public void doSelf(PushlishBean data) {
		System.out.println("ConvertBusi=======================begin");
	}

}
