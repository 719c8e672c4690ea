/*
 * Adds to a definition the resource and list classes that the controller uses to build its typed
 * client and informer.
 */
package net.bravatia.tams.common.kubernetes.apiserver.crd;

import io.fabric8.kubernetes.api.model.DefaultKubernetesResourceList;
import io.fabric8.kubernetes.client.CustomResource;

public interface ICrdRealize extends ICrdDef{
	public <CR extends CustomResource<S,T>,CRS extends DefaultKubernetesResourceList<CR>,S,T> Class<CR> getCrClass();
	public <CR extends CustomResource<S,T>,CRS extends DefaultKubernetesResourceList<CR>,S,T> Class<CRS> getCrsClass();
}
