/*
 * Page model for the selection-tree example. createRoot answers the component's create-root event
 * and appends a non-blank name to a list kept in the session. setupRender turns that list into the
 * tree data for the next render. With create = false the list stays null until the first
 * successful create, so a fresh session renders an empty array.
 */
package net.bravatia.tams.examples.tapestry.pages;

import java.util.ArrayList;
import java.util.List;

import net.bravatia.tams.common.Result;
import net.bravatia.tams.component.SymbolConstantsCus;

import org.apache.tapestry5.annotations.Import;
import org.apache.tapestry5.annotations.OnEvent;
import org.apache.tapestry5.annotations.Property;
import org.apache.tapestry5.annotations.SessionState;
import org.apache.tapestry5.json.JSONArray;
import org.apache.tapestry5.json.JSONObject;

/**
 * SelTreeGrid（它本身不引入easyui栈，由页面引入）：没有根节点时，容器的seltreegrid.createroot处理新建根节点（存于会话）
 */
@Import(stack = "easyuistack")
public class Seltree {
	@SessionState(create = false)
	private ArrayList<String> roots;

	@Property
	private JSONArray data;

	void setupRender() {
		data = new JSONArray();
		if (roots != null) {
			for (int i = 0; i < roots.size(); i++) {
				// Root i gets the id ri and one child ri-1; for example, roots [HQ] give
				// {id:r0,text:HQ,children:[{id:r0-1,text:HQ-1}]}.
				data.add(new JSONObject("id", "r" + i, "text", roots.get(i)).put("children",
						new JSONArray(new JSONObject("id", "r" + i + "-1", "text", roots.get(i) + "-1"))));
			}
		}
	}

	@OnEvent(SymbolConstantsCus.EVENT_SELTREEGRID_CREATEROOT)
	Result createRoot(String rootName) {
		if (rootName == null || rootName.trim().isEmpty()) {
			return Result.getError("rootName is empty");
		}
		if (roots == null) {
			roots = new ArrayList<>();
		}
		roots.add(rootName);
		return Result.getSuc(rootName);
	}

	public List<String> getRoots() {
		return roots;
	}
}
