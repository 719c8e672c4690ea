/*
 * Serves one CRD definition from the configuration entries under common.kubernetes.crd.conf.<key>,
 * read once into a map in the constructor, so later configuration changes are not seen. Getters
 * return the entries as stored; desc, group, plural and kind are null when absent.
 */
package net.bravatia.tams.common.kubernetes.apiserver.crd;

import java.util.Map;

import net.bravatia.tams.common.Conf;
import net.bravatia.tams.common.apiext.StringUtil;

/**
 * 由配置描述的CRD：common.kubernetes.crd.conf.&lt;key&gt;.{group, plural, kind, scope, shortNames, versions, desc}，
 * shortNames与versions以逗号分隔；scope缺省Namespaced，shortNames缺省为key
 */
public class CrdDefConfig implements ICrdDef {
	private final Map<String, String> conf;
	private final String confKey;

	public CrdDefConfig(String confKey) {
		this.confKey = confKey;
		this.conf = Conf.getPre("common.kubernetes.crd.conf." + confKey, true);
	}

	@Override
	public String getDesc() {
		return conf.get("desc");
	}

	@Override
	public String getGroup() {
		return conf.get("group");
	}

	@Override
	public String getPlural() {
		return conf.get("plural");
	}

	@Override
	public String getScope() {
		return StringUtil.hasNull(conf.get("scope"), "Namespaced");
	}

	@Override
	public String getKind() {
		return conf.get("kind");
	}

	@Override
	public String[] getShortNames() {
		// Example: with shortNames absent, key foo gives [foo]; a value "a,b" gives [a, b], with
		// no trimming of spaces.
		return StringUtil.hasNull(conf.get("shortNames"), confKey).split(",");
	}

	@Override
	public String[] getVersions() {
		// versions has no default; each comma-separated piece is returned untrimmed, so "v1,v2"
		// gives v1 and v2.
		return conf.get("versions").split(",");
	}
}
