package net.bravatia.tams.stubs.ons;

import java.io.IOException;
import java.net.InetSocketAddress;

import org.apache.commons.lang3.reflect.FieldUtils;
import org.apache.rocketmq.store.DefaultMessageStore;
import org.apache.rocketmq.store.ha.DefaultHAService;

/**
 * Part of the ONS stand-in: RocketMQ's HA service (chosen through META-INF/service) listening on 127.0.0.1 only,
 * as RocketMQ has no bind setting for the HA port.
 */
public class LocalHAService extends DefaultHAService {
	@Override
	public void init(DefaultMessageStore defaultMessageStore) throws IOException {
		super.init(defaultMessageStore);
		try {
			FieldUtils.writeField(acceptSocketService, "socketAddressListen",
					new InetSocketAddress("127.0.0.1", defaultMessageStore.getMessageStoreConfig().getHaListenPort()), true);
		} catch (IllegalAccessException e) {
			throw new IOException(e);
		}
	}
}
