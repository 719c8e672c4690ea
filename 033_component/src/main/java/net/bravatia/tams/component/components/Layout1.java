/*
 * Backs a page layout component: it gives the template the module list, a localized title and icon
 * assets for each module, and the dialog list filtered by group. It also serves the menu tree of a
 * chosen module over an event link. The template reads getSwitchMenuLink for the URL, and a
 * request to it runs onDoSwitchmenu. That handler fires a switchMenu event so the container
 * supplies the menus, then returns them as an EasyUI tree in JSON text. setupRender refreshes the
 * current language before each render.
 */
package net.bravatia.tams.component.components;

import java.util.List;

import lombok.Data;
import net.bravatia.tams.common.apiext.IOUtil;
import net.bravatia.tams.common.apiext.StringUtil;
import net.bravatia.tams.common.apiext.json.EasyUiAssist;
import net.bravatia.tams.common.apiext.json.easyuibean.EasyUINode;
import net.bravatia.tams.common.apiext.json.easyuibean.EasyUINodeConf;
import net.bravatia.tams.component.assistbean.Menu;
import net.bravatia.tams.component.assistbean.Module;
import net.bravatia.tams.component.services.ISupportedLocales;
import net.bravatia.tams.component.tools.TapestryAssist;

import org.apache.commons.collections.Predicate;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.tapestry5.Asset;
import org.apache.tapestry5.BindingConstants;
import org.apache.tapestry5.ComponentResources;
import org.apache.tapestry5.StreamResponse;
import org.apache.tapestry5.annotations.Import;
import org.apache.tapestry5.annotations.Parameter;
import org.apache.tapestry5.annotations.Property;
import org.apache.tapestry5.commons.util.CollectionFactory;
import org.apache.tapestry5.http.Link;
import org.apache.tapestry5.http.services.Request;
import org.apache.tapestry5.http.services.RequestGlobals;
import org.apache.tapestry5.internal.util.CaptureResultCallback;
import org.apache.tapestry5.ioc.annotations.Inject;
import org.apache.tapestry5.ioc.annotations.InjectService;
import org.apache.tapestry5.ioc.annotations.Symbol;
import org.apache.tapestry5.json.JSONArray;
import org.apache.tapestry5.json.JSONObject;
import org.apache.tapestry5.services.AssetSource;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Import(stylesheet = "${path.comassets}/css/layout1.css", stack = { "easyuistack" })
public class Layout1 {
	private final static Logger log = LoggerFactory.getLogger(Layout1.class);

	@Inject
	private AssetSource assetSource;
	@Inject
	protected Request request;
	@Inject
	protected RequestGlobals requestGlobals;

	@InjectService("locales")
	protected ISupportedLocales supportedLocales;
	@Inject
	protected ComponentResources resources;
	@Inject
	@Symbol("tapestry.context-path")
	@Property
	protected String contextPath;

	@Data
	public static class DlgBean {
		private String id;
		private String name;
		private String opt = "dlg";
	}

	// 当前语言，每次渲染时取（页面实例会被多个请求复用）
	@Property
	protected String lan;

	void setupRender() {
		lan = supportedLocales.getCurLocale().getLanguage();
	}

	/**
	 * 主页
	 */
	@Parameter(defaultPrefix = BindingConstants.LITERAL)
	@Property
	private String home;

	/**
	 * 模块
	 */
	@Parameter(defaultPrefix = BindingConstants.LITERAL)
	private JSONArray modules;

	/**
	 * 模块
	 */
	@Parameter(defaultPrefix = BindingConstants.PROP)
	private List<Module> moduleList;

	// Current module; getModuleTitle and both icon getters read it, so it must be set before they
	// are called.
	@Property
	private Module module;

	/**
	 * 对话框
	 */
	@Parameter(defaultPrefix = BindingConstants.LITERAL)
	private JSONArray dlgs;

	/**
	 * 只显示指定过滤条件的对话框
	 */
	@Parameter(defaultPrefix = BindingConstants.LITERAL)
	private String dlgsGroup;

	@Property
	private DlgBean dlg;

	@Parameter(defaultPrefix = BindingConstants.LITERAL, value = "false")
	@Property
	private boolean isLan;

	// 图标的目录
	@Parameter(defaultPrefix = BindingConstants.LITERAL)
	private String iconDir;
	// Value of the path.comassets symbol, the base folder for module icons and their fallback
	// images.
	@Inject
	@Symbol("path.comassets")
	private String rjzjhpath;

	// Filters dlgs in place, walking from the end so a removal does not shift entries still to be
	// checked, then parses what remains into beans. An entry with a non-empty groups value
	// survives only if dlgsGroup is set and appears among its comma-separated groups. For example,
	// with groups "a,b", dlgsGroup "b" keeps the entry and an unset dlgsGroup drops it. Entries
	// without groups are always kept.
	public List<DlgBean> getDlgList() {
		if (dlgs == null || dlgs.size() == 0) {
			return CollectionFactory.newList();
		}
		for (int i = dlgs.size() - 1; i >= 0; i--) {
			JSONObject jsonObject = dlgs.getJSONObject(i);
			if (jsonObject.containsKey("groups")) {
				if (StringUtil.isNotNull(jsonObject.getString("groups"))) {
					String[] groups = jsonObject.getString("groups").split(",");
					if (StringUtil.isNull(dlgsGroup) || !ArrayUtils.contains(groups, dlgsGroup)) {
						dlgs.remove(i);
					}
				}
			}
		}
		List<DlgBean> retlist = com.alibaba.fastjson.JSONObject.parseArray(dlgs.toString(true), DlgBean.class);
		return retlist;
	}

	// A bound moduleList wins over modules; with neither bound the result is an empty list.
	public List<Module> getModuleList() {
		if (resources.isBound("moduleList")) {
			return moduleList;
		}
		if (resources.isBound("modules")) {
			List<Module> moduleList = com.alibaba.fastjson.JSONObject.parseArray(modules.toString(true), Module.class);
			return moduleList;
		}
		return CollectionFactory.newList();
	}

	// Uses a fixed placeholder when the module has no alt text, then passes the text through the
	// current locale's converter.
	public String getModuleTitle() {
		return supportedLocales.getConvert()
				.getStr(StringUtil.isNull(module.getAlt()) ? "缺少模块名" : module.getAlt());
	}

	// Looks up the module's B icon under images/tool_ico; any Throwable from the lookup, such as a
	// missing file, yields default_b.png instead.
	public Asset getModuleImageB() {
		Asset asset = null;
		try {
			asset = assetSource
					.getExpandedAsset(IOUtil.mergeFolderAndFilePath(String.format("%s/images/tool_ico/%s", rjzjhpath, module.getIconB())));
		} catch (Throwable e) {
			asset = assetSource.getExpandedAsset(String.format("%s/images/layout1/icons/default_b.png", rjzjhpath));
		}
		return asset;
	}

	// Same lookup for the W icon, falling back to default_w.png.
	public Asset getModuleImageW() {
		Asset asset = null;
		try {
			asset = assetSource
					.getExpandedAsset(IOUtil.mergeFolderAndFilePath(String.format("%s/images/tool_ico/%s", rjzjhpath, module.getIconW())));
		} catch (Throwable e) {
			asset = assetSource.getExpandedAsset(String.format("%s/images/layout1/icons/default_w.png", rjzjhpath));
		}
		return asset;
	}

	public Object getSwitchMenuLink() {
		Link link = resources.createEventLink("doSwitchmenu");
		return link.toURI();
	}

	// The container answers the switchMenu event with the menus for the requested moduleId. Nodes
	// are keyed by id, labeled by resName and linked by parentId, and they carry resValue and
	// resType as attributes. A value counts as a root when it equals moduleId, ignoring case.
	StreamResponse onDoSwitchmenu() {
		String moduleId = request.getParameter("moduleId");
		CaptureResultCallback<List<Menu>> callback = new CaptureResultCallback<>();
		resources.triggerEvent("switchMenu", new Object[] { moduleId }, callback);
		List<Menu> menus = callback.getResult();
		EasyUINodeConf conf = new EasyUINodeConf("id", "resName", "parentId");
		conf.setAttrCols(new String[] { "resValue", "resType" });
		conf.setIsRoot(new Predicate() {
			@Override
			public boolean evaluate(Object object) {
				return moduleId.equalsIgnoreCase(String.valueOf(object));
			}
		});
		// 判断当前语言
		conf.setTextConvert(supportedLocales.getConvert("resName"));
		List<EasyUINode> retlist = CollectionFactory.newList();
		try {
			retlist = EasyUiAssist.getTreeRoot(menus, conf);
		} catch (Exception e) {
			// A failure while building the tree is logged, and an empty tree is sent instead of an
			// error.
			log.error("生成模块树错误", e);
		}
		String json = EasyUiAssist.getTreeFromList(retlist);
		return TapestryAssist.getTextStreamResponse(json);
	}

}
