package net.bravatia.tams.component;

/** 自定义的符号常量（在框架基础上增加的） */
public class SymbolConstantsCus {
	/** 是否需要bootstrap框架 */
	public static final String NEED_BOOTSTRAP = "need.bootstrap";
	/** 模块的目录,用于获取css和js */
	public static final String PATH_MODULES = "path.modules";
	/** easyui的地址在jquery目录下的地址 */
	public static final String PATH_EASYUI = "path.easyui";
	/** webssh的地址在public目录下的地址 */
	public static final String PATH_WEBSSH = "path.webssh";
	/** codemirror的地址在public目录下的地址 */
	public static final String PATH_CODEMIRROR = "path.codemirror";
	/** 公共资源的目录,用于获取css和js */
	public static final String PATH_COMASSETS = "path.comassets";
	/** 上传文件存放的目录 */
	public static final String PATH_FILE_UPLOAD_DIR = "path.file.upload.dir";
	/** jquery插件内容 */
	public static final String PATH_JQUERYPLUGIN = "path.jquery.plugin";
	/** 缺省的input宽度 */
	public final static String INPUT_WIDTH = "input.width";
	/** 在cookkie中存放缺省的easyUI样式的名字 */
	public static final String EASYUI_DEFAULT_THEME_COOKKIENAME = "easyui.default.theme.cookiename";

	/** 公共事件-查询 */
	public static final String EVENT_QUERY = "query";
	/** 公共事件-保存 */
	public static final String EVENT_SAVE = "saveGroupEvent";
	/** 公共事件-保存选项 */
	public static final String EVENT_SAVESEL = "savesel";
	/** 公共事件-切换语言 */
	public static final String EVENT_CHANGELOCALE = "changLocale";
	/** 编码转换-根据表名查询出列名和中文名 */
	public static final String EVENT_QueryAlisConvert = "queryAlisConvert";
	/** 通用的属性注解 */
	public static final String EVENT_AnnotationContext = "annotationContext";
	/** 切换菜单 */
	public static final String EVENT_SWITCHMENU = "switchMenu";
	/**
	 * 传统树下拉框-创建最顶层节点
	 */
	public static final String EVENT_SELTREEGRID_CREATEROOT = "seltreegrid.createroot";

}
