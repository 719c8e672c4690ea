/*
 * Pools ESClient instances by giving GenericObjectPool an ESClientFactory; callers either pass a
 * pool config or take the defaults.
 */
package net.bravatia.tams.common.es.client.pool;

import net.bravatia.tams.common.es.client.ESClient;

import org.apache.commons.pool2.impl.GenericObjectPool;
import org.apache.commons.pool2.impl.GenericObjectPoolConfig;

public class ESClientPool extends GenericObjectPool<ESClient> {

	public ESClientPool(GenericObjectPoolConfig<ESClient>  poolConfig) {
		super(new ESClientFactory(), poolConfig);
	}

	public ESClientPool() {
		// Uses GenericObjectPoolConfig's default limits and settings.
		this(new GenericObjectPoolConfig<ESClient>());
	}

}
