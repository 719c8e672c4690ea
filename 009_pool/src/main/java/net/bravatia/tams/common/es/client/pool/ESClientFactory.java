/*
 * Supplies the commons-pool2 lifecycle for ESClient instances: each new pool entry is a freshly
 * constructed ESClient wrapped in a DefaultPooledObject, and discarding an entry closes its
 * client.
 */
package net.bravatia.tams.common.es.client.pool;

import net.bravatia.tams.common.es.client.ESClient;

import org.apache.commons.pool2.PooledObject;
import org.apache.commons.pool2.PooledObjectFactory;
import org.apache.commons.pool2.impl.DefaultPooledObject;

public class ESClientFactory implements PooledObjectFactory<ESClient> {

	@Override
	public void destroyObject(PooledObject<ESClient> pooledObject) throws Exception {
		ESClient esClient = pooledObject.getObject();
		// Runs when the pool discards an entry, closing the wrapped client.
		esClient.close();
	}

	@Override
	public PooledObject<ESClient> makeObject() throws Exception {
		ESClient esClient = new ESClient();
		PooledObject<ESClient> ret = new DefaultPooledObject<ESClient>(esClient);
		return ret;
	}

	/**
	 * Activation and passivation are empty, so a client is lent and returned with no reset or
	 * preparation step.
	 */
	@Override
	public void activateObject(PooledObject<ESClient> pooledObject) throws Exception {
		
	}

	@Override
	public void passivateObject(PooledObject<ESClient> pooledObject) throws Exception {
		
	}

	// No check is made; every pooled client is treated as valid.
	@Override
	public boolean validateObject(PooledObject<ESClient> pooledObject) {
		return true;
	}

}
