/*
 * Layout page whose switchMenu handler answers the container's menu-switch event with the menu
 * list for the chosen module. The "ops" module gets a single dialog entry, and any other id gets
 * the components tree: a "c" directory under "sys" with five URL entries built through locales.
 */
package net.bravatia.tams.examples.tapestry.pages;

import java.util.Arrays;
import java.util.List;

import net.bravatia.tams.component.SymbolConstantsCus;
import net.bravatia.tams.component.assistbean.Menu;
import net.bravatia.tams.component.constant.ResType;
import net.bravatia.tams.component.services.ISupportedLocales;

import org.apache.tapestry5.annotations.OnEvent;
import org.apache.tapestry5.ioc.annotations.Inject;
import org.apache.tapestry5.ioc.annotations.InjectService;
import org.apache.tapestry5.services.URLEncoder;

/**
 * Layout1：模块、对话框，容器的switchMenu处理给出所选模块的菜单
 */
public class Index {
	@InjectService("locales")
	private ISupportedLocales locales;
	@Inject
	private URLEncoder urlEncoder;

	@OnEvent(SymbolConstantsCus.EVENT_SWITCHMENU)
	List<Menu> switchMenu(String moduleId) {
		if ("ops".equals(moduleId)) {
			return Arrays.asList(menu("o1", "menu.about", ResType.dlg, "about", "ops"));
		}
		// parentId links the five URL entries to the "c" directory.
		return Arrays.asList(menu("c", "menu.components", ResType.dir, null, "sys"),
				menu("c1", "menu.grid", ResType.url, locales.buildUrl("grid"), "c"), menu("c2", "menu.combo", ResType.url, locales.buildUrl("combo"), "c"),
				menu("c3", "menu.number", ResType.url, locales.buildUrl("number"), "c"), menu("c4", "menu.seltree", ResType.url, locales.buildUrl("seltree"), "c"),
				menu("c5", "menu.gauge", ResType.url, locales.buildUrl(
						"gauge/" + urlEncoder.encode("[{name:'cpu',value:72}]") + "/" + urlEncoder.encode("{max:100}")), "c"));
	}

	private Menu menu(String id, String resName, ResType resType, String resValue, String parentId) {
		return Menu.builder().id(id).resName(resName).resType(resType).resValue(resValue).parentId(parentId).build();
	}
}
