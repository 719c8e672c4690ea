/*
 * Holds string constants shared across the component module: configuration keys for resource
 * paths, upload directory, input width and the EasyUI theme cookie name, plus event names for
 * query, save, locale and menu switching.
 */
package net.bravatia.tams.component;

/**
 * Each member is a compile-time constant String, so callers inline its value and must be
 * recompiled when one changes.
 */
public class SymbolConstantsCus {
	/** 是否需要bootstrap的key */
	public static final String NEED_BOOTSTRAP = "need.bootstrap";
	/** 项目Js模块的路径 */
	public static final String PATH_MODULES = "path.modules";
	/** EASYUI的jar包路径 */
	public static final String PATH_EASYUI = "path.easyui";
	/** 通用的资源路径 */
	public static final String PATH_COMASSETS = "path.comassets";
	/** 文件上传保存的目录 */
	public static final String PATH_FILE_UPLOAD_DIR = "path.file.upload.dir";
	/** jquery插件的路径 */
	public static final String PATH_JQUERYPLUGIN = "path.jquery.plugin";
	
	/** 框宽度的symbol的key */
	public static final String INPUT_WIDTH = "input.width";
	/** 项目默认easyui主题保存在cookie中时的key */
	public static final String EASYUI_DEFAULT_THEME_COOKKIENAME = "easyui.default.theme.cookiename";

	

	// 事件定义
	/** 查询事件 */
	public static final String EVENT_QUERY = "query";
	/** 保存事件 */
	public static final String EVENT_SAVE = "save";
	/** 保存选中行事件 */
	public static final String EVENT_SAVESEL = "savesel";
	/** 切换语言事件 */
	public static final String EVENT_CHANGELOCALE = "changLocale";
	/** 切换菜单事件 */
	public static final String EVENT_SWITCHMENU = "switchMenu";

}
