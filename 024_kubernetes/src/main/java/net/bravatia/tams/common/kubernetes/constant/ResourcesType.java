/*
 * Lists the Kubernetes resource kinds that the JDBC driver exposes as tables, each with its
 * columns, and each column bound to a JSON Pointer into the resource. find maps a table name to a
 * kind, getSortCol picks column definitions in query order, getColValue reads a row by turning the
 * resource into a Jackson tree, and setColValue writes values into such a tree and converts it to
 * a target class. CRD and UNKNOWN have no fixed columns. setValue creates any missing objects and
 * arrays along a pointer.
 */
package net.bravatia.tams.common.kubernetes.constant;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import io.fabric8.kubernetes.api.model.HasMetadata;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.bravatia.tams.common.exception.ExceptAll;
import net.bravatia.tams.common.exception.ProjectExceptionRuntime;
import net.bravatia.tams.common.kubernetes.apiserver.KubeClientTams;
import net.bravatia.tams.common.kubernetes.beans.KubernetesResultCol;

/**
 * JDBC驱动能访问的k8s资源种类。表名为常量名小写，CRD表名为KubeClientTams.cusCache中的名称；
 * 每种资源的列以jsonPath(JSON Pointer)指向资源对象中的值
 */
public enum ResourcesType {
	/**
	 * Each column spec is name:pointer; only the first two pieces of the split are used, so a
	 * pointer must not contain a colon.
	 */
	DEPLOYMENT("jdbc", "name:/metadata/name", "namespace:/metadata/namespace", "replicas:/spec/replicas",
			"image:/spec/template/spec/containers/0/image", "availableReplicas:/status/availableReplicas",
			"creationTimestamp:/metadata/creationTimestamp"),
	SERVICE("jdbc", "name:/metadata/name", "namespace:/metadata/namespace", "type:/spec/type",
			"clusterIP:/spec/clusterIP", "port:/spec/ports/0/port", "targetPort:/spec/ports/0/targetPort",
			"creationTimestamp:/metadata/creationTimestamp"),
	POD("jdbc", "name:/metadata/name", "namespace:/metadata/namespace", "phase:/status/phase", "podIP:/status/podIP",
			"nodeName:/spec/nodeName", "image:/spec/containers/0/image", "creationTimestamp:/metadata/creationTimestamp"),
	/**
	 * CRD has group jdbc but no fixed columns, so its columns reach the two-argument getSortCol as
	 * a parameter.
	 */
	CRD("jdbc"),
	/**
	 * UNKNOWN has a null group, so getByGroup never returns it.
	 */
	UNKNOWN(null);

	private static final ObjectMapper mapper = new ObjectMapper();
	private final String group;
	/**
	 * Filled once by the constructor; getJdbcColDef returns this list itself, so changes made
	 * through it change the constant's columns.
	 */
	private final List<KubernetesResultCol> jdbcColDef = new ArrayList<>();

	ResourcesType(String group, String... colPaths) {
		this.group = group;
		for (String colPath : colPaths) {
			String[] nameAndPath = colPath.split(":");
			KubernetesResultCol col = new KubernetesResultCol(nameAndPath[0]);
			col.setJsonPath(nameAndPath[1]);
			jdbcColDef.add(col);
		}
	}

	/**
	 * 表名对应的种类：cusCache中有的为CRD，其它按常量名(不分大小写)，都不是为UNKNOWN
	 */
	public static ResourcesType find(String tableName) {
		// The CRD cache is checked first and by exact key, so a CRD named pod maps to CRD;
		// constant names match ignoring case.
		if (KubeClientTams.cusCache.containsKey(tableName)) {
			return CRD;
		}
		for (ResourcesType value : values()) {
			// CRD is skipped so the name crd matches only through the cache; unknown matches
			// UNKNOWN, the same as the fallback.
			if (value != CRD && value.name().equalsIgnoreCase(tableName)) {
				return value;
			}
		}
		return UNKNOWN;
	}

	public static List<ResourcesType> getByGroup(String group) {
		List<ResourcesType> retlist = new ArrayList<>();
		for (ResourcesType value : values()) {
			// Matching uses the argument's equals, so UNKNOWN's null group is never matched;
			// results follow declaration order.
			if (group.equals(value.group)) {
				retlist.add(value);
			}
		}
		return retlist;
	}

	public List<KubernetesResultCol> getJdbcColDef() {
		return jdbcColDef;
	}

	public List<String> getJdbcCols() {
		List<String> retlist = new ArrayList<>();
		for (KubernetesResultCol col : jdbcColDef) {
			retlist.add(col.getName());
		}
		return retlist;
	}

	public List<KubernetesResultCol> getSortCol(String[] colNames) {
		return getSortCol(jdbcColDef, colNames);
	}

	/**
	 * 按查询的列名顺序取列定义，"*"展开为全部列
	 */
	public List<KubernetesResultCol> getSortCol(List<KubernetesResultCol> def, String[] colNames) {
		List<KubernetesResultCol> retlist = new ArrayList<>();
		for (String colName : colNames) {
			// Example: columns [name, *] on POD give name followed by all seven POD columns, so
			// name appears twice.
			if ("*".equals(colName)) {
				retlist.addAll(def);
				continue;
			}
			// The probe is built from the name alone, so finding it with indexOf depends on
			// KubernetesResultCol's equals.
			int indexOf = def.indexOf(new KubernetesResultCol(colName));
			if (indexOf < 0) {
				// The message starts with the constant's lower-case name, such as pod.
				throw new ProjectExceptionRuntime(ExceptAll.param_error, name().toLowerCase() + "没有此列:" + colName);
			}
			retlist.add(def.get(indexOf));
		}
		return retlist;
	}

	/**
	 * 按列的jsonPath取资源对象中的值，对象与数组取其JSON串
	 */
	public String[] getColValue(HasMetadata po, List<KubernetesResultCol> cols) {
		// The resource is serialised with this mapper's default settings, so pointers follow the
		// field names it writes.
		JsonNode node = mapper.valueToTree(po);
		String[] ret = new String[cols.size()];
		for (int i = 0; i < cols.size(); i++) {
			// Example: /spec/containers/0/image reads the first container's image; any missing
			// step gives a missing node.
			JsonNode value = node.at(cols.get(i).getJsonPath());
			// Missing and null both give null; scalars give their text, so replicas 3 becomes "3",
			// and objects and arrays give their JSON text.
			ret[i] = value.isMissingNode() || value.isNull() ? null : value.isValueNode() ? value.asText() : value.toString();
		}
		return ret;
	}

	/**
	 * 把列值按jsonPath写入资源对象，返回clazz类型的新对象。isNew为新建，此时以name作为选择器标签与容器名
	 */
	public Object setColValue(HasMetadata po, Map<String, Object> values, Class<?> clazz, boolean isNew) {
		// The cast needs the resource to serialise as a JSON object.
		ObjectNode node = mapper.valueToTree(po);
		for (Map.Entry<String, Object> entry : values.entrySet()) {
			// Only the constant's own columns are accepted, so for CRD, whose list is empty, every
			// key fails.
			int indexOf = jdbcColDef.indexOf(new KubernetesResultCol(entry.getKey()));
			if (indexOf < 0) {
				throw new ProjectExceptionRuntime(ExceptAll.param_error, name().toLowerCase() + "没有此列:" + entry.getKey());
			}
			// Each value is turned into a tree node and written at the column's pointer, with
			// missing parents created on the way.
			setValue(node, jdbcColDef.get(indexOf).getJsonPath(), mapper.valueToTree(entry.getValue()));
		}
		// Only for a new resource with a non-null name: DEPLOYMENT gets it as selector label app,
		// pod label app and first container name, SERVICE as selector app, and other kinds get
		// nothing extra.
		if (isNew && values.get("name") != null) {
			// String.valueOf turns a non-string name into text before it is used as a label.
			JsonNode name = mapper.valueToTree(String.valueOf(values.get("name")));
			if (this == DEPLOYMENT) {
				setValue(node, "/spec/selector/matchLabels/app", name);
				setValue(node, "/spec/template/metadata/labels/app", name);
				setValue(node, "/spec/template/spec/containers/0/name", name);
			} else if (this == SERVICE) {
				setValue(node, "/spec/selector/app", name);
			}
		}
		try {
			// A new object of clazz is built from the tree; any conversion failure becomes
			// param_error.
			return mapper.treeToValue(node, clazz);
		} catch (Exception e) {
			throw new ProjectExceptionRuntime(ExceptAll.param_error, "列值不符合资源定义", e);
		}
	}

	private static void setValue(JsonNode root, String jsonPath, JsonNode value) {
		// Dropping the first character assumes the pointer starts with a slash; tokens are used
		// literally, without JSON Pointer escape decoding.
		String[] paths = jsonPath.substring(1).split("/");
		JsonNode parent = root;
		for (int i = 0; i < paths.length; i++) {
			boolean last = i == paths.length - 1;
			// A numeric next token makes a missing parent an array instead of an object, so
			// /spec/ports/0/port creates ports as an array.
			boolean nextIsIndex = !last && paths[i + 1].matches("\\d+");
			if (parent instanceof ArrayNode) {
				ArrayNode array = (ArrayNode) parent;
				int index = Integer.parseInt(paths[i]);
				// Arrays are padded with empty objects up to the index, so writing index 2 into an
				// empty array leaves empty objects at 0 and 1.
				while (array.size() <= index) {
					array.addObject();
				}
				if (last) {
					array.set(index, value);
				} else {
					parent = array.get(index);
				}
			} else {
				ObjectNode obj = (ObjectNode) parent;
				if (last) {
					obj.set(paths[i], value);
				} else {
					// An existing non-null child is reused as it is; an absent or null child is
					// replaced by a new object or array.
					if (!obj.has(paths[i]) || obj.get(paths[i]).isNull()) {
						if (nextIsIndex) {
							obj.putArray(paths[i]);
						} else {
							obj.putObject(paths[i]);
						}
					}
					parent = obj.get(paths[i]);
				}
			}
		}
	}
}
