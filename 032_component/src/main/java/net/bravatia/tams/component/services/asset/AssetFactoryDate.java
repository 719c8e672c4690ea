/*
 * Implements Tapestry's AssetFactory by returning null for both the root resource and every
 * created asset.
 */
package net.bravatia.tams.component.services.asset;

import org.apache.tapestry5.Asset;
import org.apache.tapestry5.commons.Resource;
import org.apache.tapestry5.services.AssetFactory;

public class AssetFactoryDate implements AssetFactory {

	@Override
	public Resource getRootResource() {
		return null;
	}

	@Override
	public Asset createAsset(Resource resource) {
		return null;
	}

}
