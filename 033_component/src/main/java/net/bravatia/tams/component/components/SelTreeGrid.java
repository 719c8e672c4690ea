/*
 * Backs a tree-grid selection component: the template reads the columns, the grid options, an
 * empty-data flag and a URL for creating a root node. A request to that URL runs onTreeCreate. It
 * passes the rootName request parameter to the container through the seltreegrid.createroot event
 * and sends the returned Result back as text.
 */
package net.bravatia.tams.component.components;

import net.bravatia.tams.common.Result;
import net.bravatia.tams.component.components.base.BaseProjectComponent;
import net.bravatia.tams.component.tools.TapestryAssist;

import org.apache.tapestry5.BindingConstants;
import org.apache.tapestry5.ComponentResources;
import org.apache.tapestry5.annotations.Parameter;
import org.apache.tapestry5.annotations.Property;
import org.apache.tapestry5.annotations.SetupRender;
import org.apache.tapestry5.http.Link;
import org.apache.tapestry5.http.services.Request;
import org.apache.tapestry5.internal.util.CaptureResultCallback;
import org.apache.tapestry5.ioc.annotations.Inject;
import org.apache.tapestry5.json.JSONArray;
import org.apache.tapestry5.json.JSONObject;
import org.apache.tapestry5.util.TextStreamResponse;

/**
 * 选择树与Grid模块组件
 */
public class SelTreeGrid extends BaseProjectComponent {

	// 没有根节点则新建时名称
	@Parameter(required = false, value = "根节点", defaultPrefix = BindingConstants.LITERAL)
	@Property
	private String noroottitle;

	@Parameter(defaultPrefix = BindingConstants.LITERAL)
	@Property
	protected Integer width;// 宽度
	@Parameter(value = "250", defaultPrefix = BindingConstants.LITERAL)
	@Property
	protected Integer widthleft;// 宽度
	@Parameter(value = "400", defaultPrefix = BindingConstants.LITERAL)
	@Property
	protected Integer height;// 高度

	@Parameter(required = false, defaultPrefix = BindingConstants.LITERAL)
	private JSONArray columns;
	@Parameter(required = false, value = "id", defaultPrefix = BindingConstants.LITERAL)
	@Property
	private String idField;
	@Parameter(required = false, value = "text", defaultPrefix = BindingConstants.LITERAL)
	@Property
	private String treeField;
	@Parameter(required = false, defaultPrefix = BindingConstants.LITERAL)
	@Property
	private JSONArray data;
	@Parameter(required = false, value = "{}", defaultPrefix = BindingConstants.LITERAL)
	private JSONObject params;
	@Parameter(required = false, defaultPrefix = BindingConstants.LITERAL)
	@Property
	private String dbClickHandle;

	@Inject
	protected ComponentResources resources;

	/**
	 * Uses the bound columns only when they are non-empty; otherwise it returns one header row
	 * with a single text column 100 wide.
	 */
	public JSONArray getColumns() {
		if (resources.isBound("columns") && columns != null && columns.size() != 0) {
			return columns;
		}
		JSONArray retobj = new JSONArray("[[{field:'text',width:100,title:'text'}]]");
		return retobj;
	}

	/**
	 * Starts from a new empty object when params is unbound or null. When dbClickHandle is bound,
	 * it adds that value as the onDblClickRow option, writing into the params object itself.
	 */
	public JSONObject getParams() {
		if (!resources.isBound("params") || params == null) {
			params = new JSONObject();
		}
		if (resources.isBound("dbClickHandle")) {
			params.put("onDblClickRow", dbClickHandle);
		}
		return params;
	}

	/**
	 * True when data is null or has no entries.
	 */
	public boolean isEmptyOrg() {
		return (data == null || data.size() == 0);
	}

	@Property
	private String createUrl;// 新建根节点的url

	@Inject
	protected Request request;

	private void queryCharts(JSONObject param) {
	}

	@SetupRender
	void initializeValues() {
		// getBasePath gives the event URL without a query string, so the caller must append
		// rootName itself.
		Link link = resources.createEventLink("treeCreate");
		createUrl = link.getBasePath();
	}

	TextStreamResponse onTreeCreate() {
		// The container's handler for seltreegrid.createroot supplies the Result; the callback
		// captures it and sends it back unchanged as text.
		String rootName = request.getParameter("rootName");
		CaptureResultCallback<Result> callback = new CaptureResultCallback<Result>();
		resources.triggerEvent("seltreegrid.createroot", new Object[] { rootName }, callback);
		return TapestryAssist.getTextStreamResponse(callback.getResult());
	}

}
