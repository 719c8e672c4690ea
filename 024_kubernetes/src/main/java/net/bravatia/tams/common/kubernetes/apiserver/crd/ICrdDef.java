/*
 * Describes a custom resource definition and derives its full name, its API version string and a
 * client context from the parts an implementer supplies.
 */
package net.bravatia.tams.common.kubernetes.apiserver.crd;

import io.fabric8.kubernetes.client.dsl.base.CustomResourceDefinitionContext;

public interface ICrdDef {
	public String getDesc();
	public String getGroup();
	public default String getCrdName() {
		// For example, plural widgets and group example.com give widgets.example.com.
		return String.format("%s.%s",getPlural(),getGroup());
	}
	public String getPlural();
	public String getScope();
	public String getKind();
	public String[] getShortNames();
	public String[] getVersions();
	public default String getApiVersion(int versionIndex) {
		// An index outside getVersions throws ArrayIndexOutOfBoundsException.
		return String.format("%s/%s",getGroup(),getVersions()[versionIndex]);
	}
	
	public default CustomResourceDefinitionContext getCrd() {
		// The context always takes the first entry of getVersions.
		int indexOf = 0;
		CustomResourceDefinitionContext context = new CustomResourceDefinitionContext.Builder()
                .withGroup(getGroup())
                .withKind(getKind())
                .withName(getCrdName())
                .withPlural(getPlural())
                .withScope(getScope())
                .withVersion(getVersions()[indexOf])
                .build();
		return context;
	}
}
