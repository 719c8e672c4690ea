/*
 * Lists the three custom resource kinds a Kubernetes-backed Flink catalog uses, for databases,
 * tables and views, each with its own description, plural and kind. All three share one API group,
 * version v1 and namespaced scope. Each constant's own name is its only short name, for example
 * fctb.
 */
package net.bravatia.tams.common.flink.k8s;

import net.bravatia.tams.common.kubernetes.apiserver.crd.ICrdDef;

/**
 * k8s catalog用到的自定义资源（定义在classpath的/crd/下）：库、表、视图
 */
public enum CrdVesion implements ICrdDef {
	fcdb("flink catalog的库", "fcdbs", "Fcdb"), fctb("flink catalog的表", "fctbs", "Fctb"),
	fcview("flink catalog的视图", "fcviews", "Fcview");

	private final String desc;
	private final String plural;
	private final String kind;

	CrdVesion(String desc, String plural, String kind) {
		this.desc = desc;
		this.plural = plural;
		this.kind = kind;
	}

	@Override
	public String getDesc() {
		return desc;
	}

	@Override
	public String getGroup() {
		return "flink.tams.bravatia.net";
	}

	@Override
	public String getPlural() {
		return plural;
	}

	@Override
	public String getScope() {
		return "Namespaced";
	}

	@Override
	public String getKind() {
		return kind;
	}

	@Override
	public String[] getShortNames() {
		return new String[] { this.name() };
	}

	@Override
	public String[] getVersions() {
		return new String[] { "v1" };
	}
}
