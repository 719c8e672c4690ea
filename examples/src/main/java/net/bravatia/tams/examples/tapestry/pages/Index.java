package net.bravatia.tams.examples.tapestry.pages;

import java.util.Arrays;
import java.util.List;

import net.bravatia.tams.component.assistbean.Menu;
import net.bravatia.tams.component.constant.ResType;
import net.bravatia.tams.component.services.ISupportedLocales;

import org.apache.tapestry5.ioc.annotations.InjectService;

/**
 * Layout1：模块、对话框，容器的switchMenu处理给出所选模块的菜单
 */
public class Index {
	@InjectService("locales")
	private ISupportedLocales locales;

	List<Menu> onSwitchMenu(String moduleId) {
		if ("ops".equals(moduleId)) {
			return Arrays.asList(menu("o1", "menu.about", ResType.dlg, "about", "ops"));
		}
		return Arrays.asList(menu("c", "menu.components", ResType.dir, null, "sys"),
				menu("c1", "menu.grid", ResType.url, locales.buildUrl("grid"), "c"), menu("c2", "menu.combo", ResType.url, locales.buildUrl("combo"), "c"),
				menu("c3", "menu.number", ResType.url, locales.buildUrl("number"), "c"), menu("c4", "menu.seltree", ResType.url, locales.buildUrl("seltree"), "c"),
				menu("c5", "menu.gauge", ResType.url, locales.buildUrl("gauge/[{name:'cpu',value:72}]/{max:100}"), "c"));
	}

	private Menu menu(String id, String resName, ResType resType, String resValue, String parentId) {
		return Menu.builder().id(id).resName(resName).resType(resType).resValue(resValue).parentId(parentId).build();
	}
}
