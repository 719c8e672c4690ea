/*
 * Supplies the assets of the easyuistack stack for each request. The scripts pick a language file
 * from the thread's locale. The stylesheets pick a theme from a cookie, checked against
 * EasyUIStyle. Every path is built on the easyui path symbol, and core is declared as a stack this
 * one depends on.
 */
package net.bravatia.tams.component.services;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import net.bravatia.tams.component.SymbolConstantsCus;
import net.bravatia.tams.component.constant.EasyUIStyle;

import org.apache.tapestry5.Asset;
import org.apache.tapestry5.ioc.annotations.Symbol;
import org.apache.tapestry5.ioc.services.ThreadLocale;
import org.apache.tapestry5.services.AssetSource;
import org.apache.tapestry5.services.Cookies;
import org.apache.tapestry5.services.javascript.JavaScriptAggregationStrategy;
import org.apache.tapestry5.services.javascript.JavaScriptStack;
import org.apache.tapestry5.services.javascript.StylesheetLink;

/**
 * JavaScript栈"easyuistack"：easyui、它的语言文件，主题（名字存在cookie中，缺省default）与图标样式
 */
public class EasyUIStack implements JavaScriptStack {
	private final AssetSource assetSource;
	private final ThreadLocale threadLocale;
	private final Cookies cookies;
	private final String easyuiPath;
	private final String themeCookieName;

	public EasyUIStack(AssetSource assetSource, ThreadLocale threadLocale, Cookies cookies,
			@Symbol(SymbolConstantsCus.PATH_EASYUI) String easyuiPath,
			@Symbol(SymbolConstantsCus.EASYUI_DEFAULT_THEME_COOKKIENAME) String themeCookieName) {
		this.assetSource = assetSource;
		this.threadLocale = threadLocale;
		this.cookies = cookies;
		this.easyuiPath = easyuiPath;
		this.themeCookieName = themeCookieName;
	}

	/**
	 * getExpandedAsset expands symbols in the path. With the factory default path,
	 * asset("themes/icon.css") gives classpath:META-INF/assets/easyui/themes/icon.css.
	 */
	private Asset asset(String path) {
		return assetSource.getExpandedAsset(easyuiPath + "/" + path);
	}

	@Override
	public List<String> getStacks() {
		return Collections.singletonList("core");
	}

	@Override
	public List<Asset> getJavaScriptLibraries() {
		// Only the language is compared, so zh_TW also gets zh_CN, and every other language gets
		// en.
		String lang = Locale.CHINESE.getLanguage().equals(threadLocale.getLocale().getLanguage()) ? "zh_CN" : "en";
		return Arrays.asList(asset("jquery.easyui.min.js"), asset("locale/easyui-lang-" + lang + ".js"));
	}

	@Override
	public List<StylesheetLink> getStylesheets() {
		String theme = EasyUIStyle.defaultSty.getValue();
		// With no cookie the value is null, which matches no style value and keeps the default.
		// Only a value equal to an EasyUIStyle value reaches the asset path.
		String cookie = cookies.readCookieValue(themeCookieName);
		for (EasyUIStyle style : EasyUIStyle.values()) {
			if (style.getValue().equals(cookie)) {
				theme = cookie;
			}
		}
		return Arrays.asList(new StylesheetLink(asset("themes/" + theme + "/easyui.css")),
				new StylesheetLink(asset("themes/icon.css")));
	}

	@Override
	public List<String> getModules() {
		return Collections.emptyList();
	}

	@Override
	public JavaScriptAggregationStrategy getJavaScriptAggregationStrategy() {
		// DO_NOTHING serves each script as its own file, with no combining or minimizing.
		return JavaScriptAggregationStrategy.DO_NOTHING;
	}

	@Override
	public String getInitialization() {
		// null means the stack adds no inline initialization script.
		return null;
	}
}
